package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import com.bravoza.libs.xlistview.XListView;

/** Picking a client from the client list, and a client's card with navigation to it. */
public class ClientJobTest extends JobTestBase {

	/** The device search screen picks its client here: a search narrows the list, a tap returns the client. */
	@Test
	public void pickClientFromSearchAndReturnIt() {
		signIn("manager", "123456");
		SearchClientDeviceActivity search = start(SearchClientDeviceActivity.class, new Intent());
		search.findViewById(R.id.id_equipment_device_ly_clientId).performClick();
		ClientListActivity list = follow(ClientListActivity.class);
		XListView xList = (XListView) list.findViewById(R.id.id_xlist_client_list);
		idleFor(500);
		waitFor(() -> shownRows(xList).contains("西湖商业广场"));
		assertEquals("浦东国际会展中心|苏州工业园区科技大厦|西湖商业广场|江北人民医院|", shownRows(xList));

		type(list, R.id.id_et_search, "苏州");
		assertEquals("苏州工业园区科技大厦|", shownRows(xList));
		xList.performItemClick(null, 1, 1);

		ShadowActivity shadow = shadowOf(list);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("c2", shadow.getResultIntent().getStringExtra("clientId"));
		answer(search, list);
		assertEquals("苏州工业园区科技大厦", text(search, R.id.id_equipment_device_tv_clientId));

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

		installApp("com.autonavi.minimap");
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		popupChoose(R.string.str_pop_lbs_navi);
		Intent navi = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, navi.getAction());
		assertEquals("com.autonavi.minimap", navi.getPackage());
		String uri = navi.getData().toString();
		assertTrue(uri, uri.startsWith("androidamap://route?") && uri.contains("&dlat=31.2085&dlon=121.5568"));
	}
}
