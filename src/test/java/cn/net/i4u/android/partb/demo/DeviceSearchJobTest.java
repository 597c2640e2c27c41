package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** J17: devices searched by client and keyword from the home tile, and a found device's detail. */
public class DeviceSearchJobTest extends JobTestBase {

	@Test
	public void searchByClientAndKeywordThenOpenDevice() {
		MainActivity main = signIn("manager", "123456");
		// the manager's tiles: equipment, add, reminders, search...
		((GridView) main.findViewById(R.id.id_gd_home_noScrollgridview)).performItemClick(null, 3, 0);
		SearchClientDeviceActivity search = follow(SearchClientDeviceActivity.class);
		pickClient(search, 3);
		assertEquals("西湖商业广场", ((TextView) search.findViewById(R.id.id_equipment_device_tv_clientId)).getText().toString());
		((EditText) search.findViewById(R.id.id_equipment_device_et_keyWord)).setText("北区");
		search.findViewById(R.id.id_equipment_device_ly_search).performClick();

		MaintenanceListActivity found = follow(MaintenanceListActivity.class);
		ListView list = loaded(found);
		assertEquals("c3", server.lastRequest().p("clientId"));
		assertEquals("设备名称：分体空调-北区办公室|西湖商业广场|序列号：AC-S-2018-0013|"
				+ "设备名称：分体空调-北区会议室|西湖商业广场|序列号：AC-S-2018-0014|"
				+ "设备名称：北区2号客梯|西湖商业广场|序列号：EL-P-2016-0017|", rows(list));

		list.performItemClick(null, 3, 0);
		MaintenceDeviceDetailActivity detail;
		// the reply waits for the screen's layout, as on a device (see DeviceDetailJobTest.open)
		synchronized (server.store()) {
			detail = follow(MaintenceDeviceDetailActivity.class);
		}
		waitFor(() -> ((TextView) detail.findViewById(R.id.id_item_device_deviceName)).getText().toString()
				.equals("北区2号客梯"));
	}

	@Test
	public void emptySearchRefusedNothingFoundAndExpiredLogin() {
		signIn("manager", "123456");
		SearchClientDeviceActivity search = start(SearchClientDeviceActivity.class, new Intent());
		search.findViewById(R.id.id_equipment_device_ly_search).performClick();
		assertEquals("请输入关键字或选择客户", dialogMessage());
		// a client picked, then reset: nothing to search by again
		pickClient(search, 1);
		search.findViewById(R.id.top_right_btn).performClick();
		search.findViewById(R.id.id_equipment_device_ly_search).performClick();
		assertEquals("请输入关键字或选择客户", dialogMessage());
		assertNull(shadowOf(app()).getNextStartedActivity());

		// nothing found: told so, and the list closes
		((EditText) search.findViewById(R.id.id_equipment_device_et_keyWord)).setText("无此设备");
		search.findViewById(R.id.id_equipment_device_ly_search).performClick();
		MaintenanceListActivity found = follow(MaintenanceListActivity.class);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		waitFor(() -> dialogMessage().equals("没有找到符合条件的设备"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(found.isFinishing());

		// the login expired meanwhile
		server.store().find("users", "userCode", "manager").addProperty("password", "changed");
		((EditText) search.findViewById(R.id.id_equipment_device_et_keyWord)).setText("空调");
		search.findViewById(R.id.id_equipment_device_ly_search).performClick();
		follow(MaintenanceListActivity.class);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		waitFor(() -> dialogMessage().equals("登录已过期，请重新登录"));
	}

	/** Picks the client at a list position through the client list, and hands it back. */
	private static void pickClient(Activity caller, int position) {
		caller.findViewById(R.id.id_equipment_device_ly_clientId).performClick();
		ClientListActivity clients = follow(ClientListActivity.class);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		ListView list = (ListView) clients.findViewById(R.id.id_xlist_client_list);
		waitFor(() -> list.getAdapter().getCount() > 4);
		list.performItemClick(null, position, 0);
		assertTrue(clients.isFinishing());
		Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
		shadowOf(caller).receiveResult(started, shadowOf(clients).getResultCode(), shadowOf(clients).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView loaded(Activity screen) {
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		ListView list = (ListView) screen.findViewById(R.id.id_xlist_miantence_list);
		waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
		return list;
	}

	/** What the rows of a list show. */
	private static String rows(ListView list) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
			out.append(texts(adapter.getWrappedAdapter().getView(i, null, list)));
		}
		return out.toString();
	}
}
