package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import com.bravoza.libs.xlistview.XListView;

import cn.net.i4u.android.partb.adapter.PopwindowSelectAdapter;

/** J19: picking a client from the client list, and a client's card with navigation to it. */
public class ClientJobTest extends JobTestBase {

	/** The device search screen picks its client here: a search narrows the list, a tap returns the client. */
	@Test
	public void pickClientFromSearchAndReturnIt() {
		signIn("manager", "123456");
		SearchClientDeviceActivity search = start(SearchClientDeviceActivity.class, new Intent());
		search.findViewById(R.id.id_equipment_device_ly_clientId).performClick();
		Intent asked = shadowOf(app()).peekNextStartedActivityForResult().intent;
		ClientListActivity list = follow(ClientListActivity.class);
		XListView xList = (XListView) list.findViewById(R.id.id_xlist_client_list);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		waitFor(() -> rows(xList).contains("西湖商业广场"));
		assertEquals("浦东国际会展中心|苏州工业园区科技大厦|西湖商业广场|江北人民医院|", rows(xList));

		((EditText) list.findViewById(R.id.id_et_search)).setText("苏州");
		assertEquals("苏州工业园区科技大厦|", rows(xList));
		xList.performItemClick(null, 1, 1);

		ShadowActivity shadow = shadowOf(list);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("c2", shadow.getResultIntent().getStringExtra("clientId"));
		shadowOf(search).receiveResult(asked, shadow.getResultCode(), shadow.getResultIntent());
		assertEquals("苏州工业园区科技大厦",
				((TextView) search.findViewById(R.id.id_equipment_device_tv_clientId)).getText().toString());

		// the search goes on with the picked client
		search.findViewById(R.id.id_equipment_device_ly_search).performClick();
		assertEquals("c2", shadowOf(app()).getNextStartedActivity().getStringExtra("clientId"));
	}

	/** A client's card (opened from a device's or an order's client row) and navigation to its address. */
	@Test
	public void viewClientCardAndNavigate() {
		signIn("engineer", "123456");
		Intent fromDevice = new Intent(); // as ModifyInfoUtil.viewCustomName and OrderDetailAdapter put it
		fromDevice.putExtra("clientId", "c1");
		ClientInfomationActivity card = start(ClientInfomationActivity.class, fromDevice);
		TextView name = (TextView) card.findViewById(R.id.id_tv_client_name);
		waitFor(() -> name.getText().length() > 0);
		assertEquals("浦东国际会展中心", name.getText().toString());
		String seen = texts(card.getWindow().getDecorView());
		assertTrue(seen, seen.contains("专业版") && seen.contains("会展") && seen.contains("上海市浦东新区龙阳路2345号")
				&& seen.contains("周经理") && seen.contains("13900000001"));
		assertEquals("c1", server.lastRequest().p("clientId"));

		// the address row offers navigation only when the map app is there
		ListView rows = (ListView) card.findViewById(R.id.id_list_info);
		rows.performItemClick(null, 1, 1);
		assertEquals("请先安装高德地图！", dialogMessage());

		PackageInfo map = new PackageInfo();
		map.packageName = "com.autonavi.minimap";
		shadowOf(app().getPackageManager()).installPackage(map);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		popupChoose(R.string.str_pop_lbs_navi);
		Intent navi = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, navi.getAction());
		assertEquals("com.autonavi.minimap", navi.getPackage());
		String uri = navi.getData().toString();
		assertTrue(uri, uri.startsWith("androidamap://route?") && uri.contains("&dlat=31.2085&dlon=121.5568"));
	}

	/** The texts of the list's rows on screen, without its pull header and footer. */
	private static String rows(ListView list) {
		shadowOf(Looper.getMainLooper()).idle();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			int position = list.getFirstVisiblePosition() + i;
			if (position >= list.getHeaderViewsCount() && position < list.getCount() - list.getFooterViewsCount()) {
				out.append(texts(list.getChildAt(i)));
			}
		}
		return out.toString();
	}

	/** Taps the popup row whose label is the given string (the popups' keys are their labels). */
	private static void popupChoose(int label) {
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertTrue(popup != null && popup.isShowing());
		ListView items = (ListView) popup.getContentView().findViewById(R.id.id_pop_listview);
		PopwindowSelectAdapter adapter = (PopwindowSelectAdapter) items.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == label) {
				items.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no popup row " + app().getString(label));
	}
}
