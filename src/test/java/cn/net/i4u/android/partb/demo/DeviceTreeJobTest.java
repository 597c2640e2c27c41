package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.bravoza.libs.xlistview.XListView;

/** J14: the device tree from the home tile: folders, devices 10 a page, the filter, a device's detail. */
public class DeviceTreeJobTest extends JobTestBase {

	@Test
	public void browseFoldersPageFilterAndOpenDevice() {
		MainActivity main = signIn("manager", "123456");
		// the manager's first home tile is the equipment tile
		((GridView) main.findViewById(R.id.id_gd_home_noScrollgridview)).performItemClick(null, 0, 0);
		MaintenanceDeviceActivity root = follow(MaintenanceDeviceActivity.class);
		XListView list = loaded(root, 3);
		assertTrue(texts(list).contains("空调设备|设备数量：15|电梯设备|设备数量：3|消防设备|设备数量：2|"));

		list.performItemClick(null, 1, 0);
		MaintenanceDeviceActivity airCon = follow(MaintenanceDeviceActivity.class);
		assertEquals("空调设备", ((TextView) airCon.findViewById(R.id.top_title)).getText().toString());
		list = loaded(airCon, 2);
		assertTrue(texts(list).contains("中央空调|设备数量：12|分体空调|设备数量：3|"));

		list.performItemClick(null, 1, 0);
		MaintenanceDeviceActivity central = follow(MaintenanceDeviceActivity.class);
		list = loaded(central, 10);
		assertEquals(10, rows(list));
		assertTrue(texts(list).contains("设备名称：中央空调机组-01|浦东国际会展中心|序列号：AC-C-2015-0001|"));
		// pull up: the next page, after the last row shown
		footer(list).performClick();
		XListView page = list;
		waitFor(() -> rows(page) == 12);
		assertEquals("d10", server.lastRequest().p("lastDeviceId"));

		// filter by a client and a keyword, through the client list
		central.findViewById(R.id.top_right_btn).performClick();
		MaintenceDeviceFileterActivity filter = follow(MaintenceDeviceFileterActivity.class);
		filter.findViewById(R.id.id_equipment_device_ly_clientId).performClick();
		ClientListActivity clients = follow(ClientListActivity.class);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		ListView clientList = (ListView) clients.findViewById(R.id.id_xlist_client_list);
		waitFor(() -> clientList.getAdapter().getCount() > 4);
		clientList.performItemClick(null, 2, 0);
		answer(filter, clients);
		assertTrue(texts(filter.getWindow().getDecorView()).contains("苏州工业园区科技大厦"));
		((EditText) filter.findViewById(R.id.id_equipment_device_et_keyWord)).setText(" 11 ");
		filter.findViewById(R.id.id_equipment_device_ly_search).performClick();
		answer(central, filter);
		waitFor(() -> rows(page) == 1);
		assertTrue(texts(list).contains("设备名称：中央空调机组-11|苏州工业园区科技大厦|"));
		assertEquals("11", server.lastRequest().p("keyword"));

		// a device opens its detail
		list.performItemClick(null, 1, 0);
		ShadowActivity.IntentForResult detail = shadowOf(central).getNextStartedActivityForResult();
		assertEquals(MaintenceDeviceDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
		assertEquals(111, detail.requestCode);
		MaintenceDeviceDetailActivity device;
		// on a device the screen is laid out (its pager makes the info tab) in the message that starts it, before
		// any reply; Robolectric's setup runs the looper between the steps, so the reply waits for the setup here
		synchronized (server.store()) {
			device = start(MaintenceDeviceDetailActivity.class, detail.intent);
		}
		waitFor(() -> texts(device.findViewById(R.id.id_item_device_deviceName)).equals("中央空调机组-11|"));
	}

	@Test
	public void filterFindingNothingAndExpiredLogin() {
		signIn("manager", "123456");
		MaintenanceDeviceActivity root = start(MaintenanceDeviceActivity.class, new Intent());
		XListView list = loaded(root, 3);
		root.findViewById(R.id.top_right_btn).performClick();
		MaintenceDeviceFileterActivity filter = follow(MaintenceDeviceFileterActivity.class);
		((EditText) filter.findViewById(R.id.id_equipment_device_et_keyWord)).setText("无此设备");
		filter.findViewById(R.id.id_equipment_device_ly_search).performClick();
		answer(root, filter);
		// no folder holds a match: the list shows its empty row
		waitFor(() -> texts(list).contains("暂无数据"));
		assertFalse(texts(list).contains("设备数量"));
		assertEquals("无此设备", server.lastRequest().p("keyword"));

		server.store().find("users", "userCode", "manager").addProperty("password", "changed");
		list.startRefresh();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogMessage().equals("登录已过期，请重新登录"));
	}

	/** The list after the screen's delayed first refresh has been answered with at least n rows. */
	private static XListView loaded(Activity screen, int n) {
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		XListView list = (XListView) screen.findViewById(R.id.id_xlist_miantence_list);
		waitFor(() -> rows(list) >= n);
		return list;
	}

	/** Rows of the adapter (without the list's header and footer). */
	private static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static View footer(ListView list) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		return adapter.getView(adapter.getCount() - 1, null, list);
	}

	/** Hands the result of a finished screen to the screen that started it. */
	private static void answer(Activity caller, Activity finished) {
		assertTrue(finished.isFinishing());
		Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
		shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}
}
