package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Store;
import cn.net.i4u.android.image.ImageCaptureActivity;
import cn.net.i4u.android.image.page.ImagePagerActivity;

import com.bravoza.zxing.CaptureActivity;
import com.google.gson.JsonObject;

/**
 * A device's detail (header, info, reminder and record tabs), its edits through each editor saved with
 * partBClientDeviceRegister and seen on the next open, its pictures, and its unregistering.
 */
public class DeviceDetailJobTest extends JobTestBase {

	/* flat positions of the info list of d1 (central air conditioner): group 0 = 7 fixed rows + 3 category rows */
	private static final int CLIENT = 1, QR = 3, NAME = 4, POSITION = 6, BOOT = 7, REFRIGERANT = 9, FEATURES = 13;

	@Test
	public void viewTabsEditNameAndSeeItOnNextOpen() {
		signIn("manager", "123456");
		MaintenceDeviceDetailActivity detail = openDevice("d1");
		assertEquals("中央空调机组-01|客户名称：浦东国际会展中心|设备类别：中央空调|", header(detail));
		String info = expandableRows(info(detail));
		assertTrue(info, info.contains("序列号|AC-C-2015-0001|") && info.contains("设备型号|30XA-252|")
				&& info.contains("制冷剂|R134a|") && info.contains("自定义信息|安装楼层|B1|"));

		// the reminder tab shows the device's reminders, the record tab its past orders
		showTab(detail, 1);
		assertTrue(tabRows(detail, R.id.id_tab_device_alerm).contains("中央空调季度保养"));
		showTab(detail, 2);
		assertTrue(tabRows(detail, R.id.id_tab_device_record).contains("1号中央空调不制冷，客户报修。"));

		showTab(detail, 0);
		info(detail).performItemClick(null, NAME, 0);
		typeText(detail, TextModifyActivity.class, "中央空调机组-01（主楼）");
		save(detail);
		assertEquals("中央空调机组-01（主楼）", Store.str(device("d1"), "deviceName"));
		assertEquals("操作", text(detail, R.id.id_tv_submit));

		MaintenceDeviceDetailActivity again = openDevice("d1");
		assertTrue(header(again).startsWith("中央空调机组-01（主楼）|"));
		assertTrue(expandableRows(info(again)).contains("设备名称|中央空调机组-01（主楼）|"));
	}

	@Test
	public void editWithEachEditorSavesEveryField() throws Exception {
		signIn("manager", "123456");
		MaintenceDeviceDetailActivity detail = openDevice("d1");

		// another client, from the client list
		info(detail).performItemClick(info(detail), CLIENT, 0);
		popupChoose(R.string.str_pop_edit_customer);
		pickClient(detail, 2);

		// single choice of a category row
		info(detail).performItemClick(null, REFRIGERANT, 0);
		SelectSourceSingleValueActivity single = follow(SelectSourceSingleValueActivity.class);
		((ListView) single.findViewById(R.id.id_listview_select)).performItemClick(null, 2, 0);
		single.findViewById(R.id.top_right_btn).performClick();
		answer(detail, single);

		// several choices of a custom row: "变频,新风" and now also "除湿"
		info(detail).performItemClick(null, FEATURES, 0);
		SelectSourceMultiValueActivity multi = follow(SelectSourceMultiValueActivity.class);
		((ListView) multi.findViewById(R.id.id_listview_select)).performItemClick(null, 1, 0);
		multi.findViewById(R.id.top_right_btn).performClick();
		answer(detail, multi);

		// a new QR code, read by the scanner
		scanPicture("QR-DEV-0101");
		info(detail).performItemClick(null, QR, 0);
		SetQRCodeActivity setQR = follow(SetQRCodeActivity.class);
		setQR.findViewById(R.id.id_ibtn_submit).performClick();
		CaptureActivity scanner = follow(CaptureActivity.class);
		answer(setQR, scanner);
		answer(detail, setQR);

		// the position where the user stands
		info(detail).performItemClick(null, POSITION, 0);
		LongiLatiActivity position = follow(LongiLatiActivity.class);
		locate("上海市浦东新区龙阳路2345号", 31.2101, 121.5599);
		position.findViewById(R.id.id_ibtn_submit).performClick();
		clickPositive();
		answer(detail, position);

		// the boot date
		info(detail).performItemClick(null, BOOT, 0);
		pickDate(2016, 0, 5);

		save(detail);
		JsonObject d1 = device("d1");
		assertEquals("c2", Store.str(d1, "clientId"));
		assertEquals("R410A", Store.str(d1.getAsJsonObject("defaultValues"), "refrigerant"));
		assertEquals("710", Store.str(d1.getAsJsonObject("defaultValues"), "coolingCapacity"));
		assertEquals("变频,除湿,新风", Store.str(d1.getAsJsonObject("customValues"), "features"));
		assertEquals("QR-DEV-0101", Store.str(d1, "QRCode"));
		assertEquals("121.5599", Store.str(d1, "longi"));
		assertEquals("31.2101", Store.str(d1, "lati"));
		assertEquals("2016-01-05", Store.str(d1, "bootTime"));
		MaintenceDeviceDetailActivity again = openDevice("d1");
		assertTrue(header(again).contains("客户名称：苏州工业园区科技大厦|"));
		String info = expandableRows(info(again));
		assertTrue(info, info.contains("制冷剂|R410A|") && info.contains("附加功能|变频,除湿,新风|")
				&& info.contains("开机时间|2016-01-05|"));
	}

	@Test
	public void deletePictureAndAddOneFromCamera() throws Exception {
		signIn("manager", "123456");
		MaintenceDeviceDetailActivity detail = openDevice("d1");
		detail.findViewById(R.id.id_img_maintence_device).performClick();
		ImageCaptureActivity pictures = follow(ImageCaptureActivity.class);
		GridView grid = (GridView) pictures.findViewById(R.id.noScrollgridview);

		// the first picture, in the viewer, deleted; the viewer turned keeps the deletion
		grid.performItemClick(null, 0, 0);
		ActivityController<ImagePagerActivity> viewing = Robolectric.buildActivity(ImagePagerActivity.class,
				shadowOf(app()).getNextStartedActivity()).setup();
		viewing.get().findViewById(R.id.top_right_btn).performClick();
		popupChoose(R.string.str_pop_delete);
		ImagePagerActivity viewer = viewing.recreate().get();
		viewer.findViewById(R.id.top_left_btn).performClick();
		answer(pictures, viewer);

		// a new one from the camera
		addCameraPicture(pictures, grid);

		pictures.findViewById(R.id.top_right_btn).performClick();
		waitFor(pictures::isFinishing);
		assertEquals(2, device("d1").getAsJsonArray("deviceImages").size());
		assertEquals("/Asset/11.png", device("d1").getAsJsonArray("deviceImages").get(0).getAsString());
		String kept = device("d1").getAsJsonArray("deviceImages").get(1).getAsString();
		assertTrue(server.store().fileBytes(kept.substring(kept.lastIndexOf('/') + 1)) != null);
		answer(detail, pictures);
		// the detail took the saved pictures: the editor opens with them
		detail.findViewById(R.id.id_img_maintence_device).performClick();
		Intent next = shadowOf(app()).getNextStartedActivity();
		assertEquals(2, next.getStringArrayListExtra("imgUriList").size());
		assertTrue(next.getStringArrayListExtra("imgUriList").get(1).endsWith(kept));
	}

	@Test
	public void unregisterRemovesItFromTheTree() {
		signIn("manager", "123456");
		// the central air conditioners' folder, as its parent folder opens it
		MaintenanceDeviceActivity tree = start(MaintenanceDeviceActivity.class, new Intent().putExtra("parentId", "cat11")
				.putExtra("title", "中央空调").putExtra("clientId", "").putExtra("keyword", "").putExtra("clientName", ""));
		idleFor(500);
		ListView list = (ListView) tree.findViewById(R.id.id_xlist_miantence_list);
		waitFor(() -> firstDevice(list).equals("设备名称：中央空调机组-01"));
		list.performItemClick(null, 1, 0);
		Intent started = shadowOf(tree).peekNextStartedActivityForResult().intent;
		MaintenceDeviceDetailActivity detail;
		synchronized (server.store()) {
			detail = follow(MaintenceDeviceDetailActivity.class);
		}
		waitFor(() -> header(detail).startsWith("中央空调机组-01|"));
		assertEquals("d1", started.getStringExtra("deviceId"));

		detail.findViewById(R.id.id_ibtn_submit).performClick();
		popupChoose(R.string.str_pop_delete_device);
		assertEquals("确定删除该设备吗？", dialogMessage());
		clickPositive();
		awaitDialog("设备删除成功");
		clickPositive();
		assertEquals("Y", Store.str(device("d1"), "deleted"));
		answer(tree, detail);
		idleFor(500);
		waitFor(() -> firstDevice(list).equals("设备名称：中央空调机组-02"));
	}

	@Test
	public void refusalsAndErrors() {
		signIn("manager", "123456");
		// a device with no client: no operations
		MaintenceDeviceDetailActivity spare = openDevice("d15");
		spare.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("该设备尚未登记客户，无法操作", dialogMessage());

		// a device that is gone: the server's message, and its operations do nothing
		MaintenceDeviceDetailActivity gone;
		synchronized (server.store()) {
			gone = start(MaintenceDeviceDetailActivity.class, new Intent().putExtra("deviceId", "d99"));
		}
		awaitDialog("设备不存在");
		clickPositive();
		gone.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals(null, shownDialog());

		// an edit saved after the login expired: sign in again, the edit kept
		MaintenceDeviceDetailActivity detail = openDevice("d2");
		info(detail).performItemClick(null, NAME, 0);
		typeText(detail, TextModifyActivity.class, "改名");
		user("manager").addProperty("password", "changed");
		detail.findViewById(R.id.id_ibtn_submit).performClick();
		clickPositive();
		awaitDialog("登录已过期，请重新登录");
		assertEquals("中央空调机组-02", Store.str(device("d2"), "deviceName"));
		assertEquals("保存", text(detail, R.id.id_tv_submit));
	}

	@Test
	public void engineerWithoutEditRightOnlyViews() {
		signIn("engineer", "123456");
		MaintenceDeviceDetailActivity detail = openDevice("d1");
		info(detail).performItemClick(null, NAME, 0);
		assertEquals(null, shadowOf(app()).getNextStartedActivity());
		info(detail).performItemClick(null, 1, 0);
		assertEquals("c1", shadowOf(app()).getNextStartedActivity().getStringExtra("clientId"));
		detail.findViewById(R.id.id_img_maintence_device).performClick();
		Intent viewer = shadowOf(app()).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
		assertFalse(viewer.getBooleanExtra("canDelete", true));
		// the operations: reminders and patrol only
		detail.findViewById(R.id.id_ibtn_submit).performClick();
		ListView menu = popupList();
		assertEquals(2, menu.getAdapter().getCount());
		assertEquals(R.string.str_pop_add_alerm, menu.getAdapter().getItem(0));
	}

	/* ---------------- helpers ---------------- */

	/** The name line of the first device row of a tree list. */
	private static String firstDevice(ListView list) {
		if (rowCount(list) == 0) {
			return "";
		}
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		return ((TextView) row.findViewById(R.id.id_item_device_deviceName)).getText().toString();
	}

	/** The texts of the header: name, client, category. */
	private static String header(Activity detail) {
		return texts((View) detail.findViewById(R.id.id_item_device_deviceName).getParent());
	}

	private static ExpandableListView info(Activity detail) {
		return (ExpandableListView) detail.findViewById(R.id.id_expandablelistview_info);
	}

	/** Taps a tab of the strip and lets its delayed first load run. */
	private static void showTab(MaintenceDeviceDetailActivity detail, int index) {
		ViewGroup strip = (ViewGroup) detail.findViewById(R.id.id_intent_follow_tabs);
		((ViewGroup) strip.getChildAt(0)).getChildAt(index).performClick();
		idleFor(500);
	}

	/** The rows of a tab's list once loaded. */
	private static String tabRows(Activity detail, int listId) {
		ListView list = (ListView) detail.findViewById(listId);
		waitFor(() -> rowCount(list) > 0);
		return String.join("", rowTexts(list));
	}

	/** Save, confirmed: waits for the success tip. */
	private static void save(MaintenceDeviceDetailActivity detail) {
		assertEquals("保存", text(detail, R.id.id_tv_submit));
		detail.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals(detail.getString(R.string.dialog_sure_submit_data), dialogMessage());
		clickPositive();
		awaitDialog(detail.getString(R.string.dialog_submit_data_success));
	}

	private static JsonObject device(String id) {
		return server.store().find("devices", "deviceId", id);
	}
}
