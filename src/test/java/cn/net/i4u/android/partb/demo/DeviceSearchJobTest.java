/*
 * Runs a device search against the test server from start to finish. The search screen takes a
 * client from the client list and a keyword, the list screen sends them and shows the matches, and
 * a tapped match opens its detail. The refused cases are a search with neither field set (also
 * after a picked client is reset), an empty result that closes the list, and a login that expired
 * between searches.
 */
package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;

/** Devices searched by client and keyword from the home tile, and a found device's detail. */
public class DeviceSearchJobTest extends JobTestBase {

	@Test
	public void searchByClientAndKeywordThenOpenDevice() {
		MainActivity main = signIn("manager", "123456");
		// the manager's tiles: equipment, add, reminders, search...
		((GridView) main.findViewById(R.id.id_gd_home_noScrollgridview)).performItemClick(null, 3, 0);
		SearchClientDeviceActivity search = follow(SearchClientDeviceActivity.class);
		search.findViewById(R.id.id_equipment_device_ly_clientId).performClick();
		pickClient(search, 3);
		// Client pick 3 gives 西湖商业广场, whose id c3 is checked on the outgoing request below.
		assertEquals("西湖商业广场", text(search, R.id.id_equipment_device_tv_clientId));
		type(search, R.id.id_equipment_device_et_keyWord, "北区");
		search.findViewById(R.id.id_equipment_device_ly_search).performClick();

		MaintenanceListActivity found = follow(MaintenanceListActivity.class);
		// Lets the list screen's delayed first load fire before polling for rows.
		idleFor(500);
		ListView list = (ListView) found.findViewById(R.id.id_xlist_miantence_list);
		waitFor(() -> rowCount(list) > 0);
		// The client goes to the server as its id, not its name.
		assertEquals("c3", server.lastRequest().p("clientId"));
		assertEquals("设备名称：分体空调-北区办公室|西湖商业广场|序列号：AC-S-2018-0013|"
				+ "设备名称：分体空调-北区会议室|西湖商业广场|序列号：AC-S-2018-0014|"
				+ "设备名称：北区2号客梯|西湖商业广场|序列号：EL-P-2016-0017|", String.join("", rowTexts(list)));

		// Position 3 opens 北区2号客梯, the third row listed, as the wait on the header name confirms.
		list.performItemClick(null, 3, 0);
		MaintenceDeviceDetailActivity detail;
		// the reply waits for the screen's layout, as on a device (see JobTestBase.openDevice)
		synchronized (server.store()) {
			detail = follow(MaintenceDeviceDetailActivity.class);
		}
		waitFor(() -> text(detail, R.id.id_item_device_deviceName).equals("北区2号客梯"));
	}

	@Test
	public void emptySearchRefusedNothingFoundAndExpiredLogin() {
		signIn("manager", "123456");
		SearchClientDeviceActivity search = start(SearchClientDeviceActivity.class, new Intent());
		search.findViewById(R.id.id_equipment_device_ly_search).performClick();
		assertEquals("请输入关键字或选择客户", dialogMessage());
		// a client picked, then reset: nothing to search by again
		search.findViewById(R.id.id_equipment_device_ly_clientId).performClick();
		pickClient(search, 1);
		search.findViewById(R.id.top_right_btn).performClick();
		search.findViewById(R.id.id_equipment_device_ly_search).performClick();
		assertEquals("请输入关键字或选择客户", dialogMessage());
		// Neither refused search started a screen.
		assertNull(shadowOf(app()).getNextStartedActivity());

		// nothing found: told so, and the list closes
		type(search, R.id.id_equipment_device_et_keyWord, "无此设备");
		search.findViewById(R.id.id_equipment_device_ly_search).performClick();
		MaintenanceListActivity found = follow(MaintenanceListActivity.class);
		idleFor(500);
		awaitDialog("没有找到符合条件的设备");
		clickPositive();
		// Confirming the no-match message leaves the list screen finishing.
		assertTrue(found.isFinishing());

		// the login expired meanwhile
		user("manager").addProperty("password", "changed");
		// The keyword replaces 无此设备, and the changed stored password makes the server's reply ask
		// for a new sign-in.
		type(search, R.id.id_equipment_device_et_keyWord, "空调");
		search.findViewById(R.id.id_equipment_device_ly_search).performClick();
		follow(MaintenanceListActivity.class);
		idleFor(500);
		awaitDialog("登录已过期，请重新登录");
	}
}
