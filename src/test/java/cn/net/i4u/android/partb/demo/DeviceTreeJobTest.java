package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import com.bravoza.libs.xlistview.XListView;

/** The device tree from the home tile: folders, devices 10 a page, the filter, a device's detail. */
public class DeviceTreeJobTest extends JobTestBase {

	@Test
	public void browseFoldersPageFilterAndOpenDevice() {
		MainActivity main = signIn("manager", "123456");
		// the manager's first home tile is the equipment tile
		((GridView) main.findViewById(R.id.id_gd_home_noScrollgridview)).performItemClick(null, 0, 0);
		MaintenanceDeviceActivity root = follow(MaintenanceDeviceActivity.class);
		XListView list = loadedTree(root, 3);
		assertTrue(texts(list).contains("空调设备|设备数量：15|电梯设备|设备数量：3|消防设备|设备数量：2|"));

		list.performItemClick(null, 1, 0);
		MaintenanceDeviceActivity airCon = follow(MaintenanceDeviceActivity.class);
		assertEquals("空调设备", text(airCon, R.id.top_title));
		list = loadedTree(airCon, 2);
		assertTrue(texts(list).contains("中央空调|设备数量：12|分体空调|设备数量：3|"));

		list.performItemClick(null, 1, 0);
		MaintenanceDeviceActivity central = follow(MaintenanceDeviceActivity.class);
		list = loadedTree(central, 10);
		assertEquals(10, rowCount(list));
		assertTrue(texts(list).contains("设备名称：中央空调机组-01|浦东国际会展中心|序列号：AC-C-2015-0001|"));
		// pull up: the next page, after the last row shown
		footer(list).performClick();
		XListView page = list;
		waitFor(() -> rowCount(page) == 12);
		assertEquals("d10", server.lastRequest().p("lastDeviceId"));

		// filter by a client and a keyword, through the client list
		central.findViewById(R.id.top_right_btn).performClick();
		MaintenceDeviceFileterActivity filter = follow(MaintenceDeviceFileterActivity.class);
		filter.findViewById(R.id.id_equipment_device_ly_clientId).performClick();
		pickClient(filter, 2);
		assertTrue(texts(filter.getWindow().getDecorView()).contains("苏州工业园区科技大厦"));
		type(filter, R.id.id_equipment_device_et_keyWord, " 11 ");
		filter.findViewById(R.id.id_equipment_device_ly_search).performClick();
		answer(central, filter);
		waitFor(() -> rowCount(page) == 1);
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
		XListView list = loadedTree(root, 3);
		root.findViewById(R.id.top_right_btn).performClick();
		MaintenceDeviceFileterActivity filter = follow(MaintenceDeviceFileterActivity.class);
		type(filter, R.id.id_equipment_device_et_keyWord, "无此设备");
		filter.findViewById(R.id.id_equipment_device_ly_search).performClick();
		answer(root, filter);
		// no folder holds a match: the list shows its empty row
		waitFor(() -> texts(list).contains("暂无数据"));
		assertFalse(texts(list).contains("设备数量"));
		assertEquals("无此设备", server.lastRequest().p("keyword"));

		user("manager").addProperty("password", "changed");
		list.startRefresh();
		awaitDialog("登录已过期，请重新登录");
	}

	/** The tree's list after the screen's delayed first refresh has been answered with at least n rows. */
	private static XListView loadedTree(Activity screen, int n) {
		idleFor(500);
		XListView list = (XListView) screen.findViewById(R.id.id_xlist_miantence_list);
		waitFor(() -> rowCount(list) >= n);
		return list;
	}
}
