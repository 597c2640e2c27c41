/*
 * Drives the app's reminder screens through Robolectric against the test server from JobTestBase,
 * then checks both what the screens show and what the server's "schedules" array holds. Each test
 * signs in and moves between activities with follow, which picks up the next started screen, and
 * answer, which hands a finished screen's result back to the one below it. Several checks use
 * waitFor because the list, the device tab and the session's reminder count refresh after server
 * calls. The helpers look up schedules on the server, find the equipment menu in the view tree and
 * wrap the date, choice, text and save steps of the reminder form.
 */
package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.net.i4u.android.partb.common.SessionVo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The reminders. The list (equipment tab) shows, opens and deletes them; the device detail adds one, its
 * reminder tab edits, opens and deletes; the list, the tab and the login's reminder count follow the server.
 */
public class ReminderJobTest extends JobTestBase {

	@Test
	public void listOpenAndDeleteFromTheEquipmentTab() {
		MainActivity main = signIn("manager", "123456");
		main.findViewById(R.id.id_indicator_equipment).performClick();
		ListView menu = equipmentMenu(main);
		// The row's last column is the reminder count the login reported: 5 here, and 4 once one
		// reminder is deleted below.
		assertTrue(allRows(menu), allRows(menu).contains("设备提醒|查看设备保养提醒|5|"));
		tapRow(menu, "设备提醒");
		MaintenanceAlermListActivity reminders = follow(MaintenanceAlermListActivity.class);
		ListView list = loaded(reminders, R.id.id_xlist_miantence_list, "电梯年检准备");
		for (String name : new String[] { "客梯月度保养", "灭火器年检", "滤网清洗", "中央空调季度保养" }) {
			assertTrue(name, allRows(list).contains(name));
		}
		// Each row gives the client, the device with its serial number in brackets, the warranty
		// deadline and the reminder time; here the reminder falls one day before the deadline,
		// 2027-01-05 to 2027-01-04.
		assertTrue(allRows(list).contains("客户：浦东国际会展中心|设备：中央空调机组-02(AC-C-2015-0002)|特保期限：2027-01-05|提醒时间：2027-01-04|"));

		tapRow(list, "滤网清洗");
		MaintenanceAlermListDetailActivity detail = follow(MaintenanceAlermListDetailActivity.class);
		String shown = allRows((ListView) detail.findViewById(R.id.id_list_alerm_detail));
		assertTrue(shown, shown.contains("浦东国际会展中心") && shown.contains("AC-C-2015-0002") && shown.contains("2027-01-04")
				&& shown.contains("李明[派工主管]") && shown.contains("未派工"));
		detail.findViewById(R.id.id_ibtn_submit).performClick();
		popupChoose(R.string.str_pop_delete_alerm);
		assertEquals(detail.getString(R.string.dialog_delete_alerm), dialogMessage());
		clickPositive();
		awaitDialog(detail.getString(R.string.dialog_delete_alerm_success));
		// Deleting "滤网清洗" removed schedule s2 from the server before the success dialog is closed.
		assertNull(schedule("s2"));
		clickPositive();
		// The detail's result goes back to the list, which reloads; the wait needs the deleted row
		// gone and another row still there, so an empty list does not pass.
		answer(reminders, detail);
		idleFor(500);
		waitFor(() -> !allRows(list).contains("滤网清洗") && allRows(list).contains("电梯年检准备"));

		// the reminder count of the login follows: the tab shows it when shown again
		waitFor(() -> "4".equals(SessionVo.getDefault().getRemindMessInfo().getRemindMessCount()));
		// Switching to another tab and back makes the equipment tab show the session's new count.
		main.findViewById(R.id.id_indicator_home).performClick();
		main.findViewById(R.id.id_indicator_equipment).performClick();
		assertTrue(allRows(menu), allRows(menu).contains("设备提醒|查看设备保养提醒|4|"));
	}

	@Test
	public void addFromTheDeviceEditAndDeleteFromItsReminderTab() {
		signIn("dispatcher", "123456");
		MaintenceDeviceDetailActivity device = openDevice("d3");
		((ViewPager) device.findViewById(R.id.id_intent_follow_viewpager)).setCurrentItem(1);
		idleFor(500);
		// Page 1 of the device pager holds the reminder tab.
		ListView tab = (ListView) device.findViewById(R.id.id_tab_device_alerm);
		waitFor(() -> allRows(tab).contains("暂无数据"));

		device.findViewById(R.id.id_ibtn_submit).performClick();
		popupChoose(R.string.str_pop_add_alerm);
		MaintenceDeviceAddAlermActivity add = follow(MaintenceDeviceAddAlermActivity.class);
		assertEquals(add.getString(R.string.str_title_add_alerm), text(add, R.id.top_title));
		// The month is zero-based: 2 is March, saved as "2027-03-10 00:00:00".
		pickDate(add, R.id.id_ly_add_alerm_warranyTime, 2027, 2, 10);
		// "每月" is saved as eventInterval 5 and "3天前" as eventTime 2, as the assertion below shows.
		choose(add, R.id.id_ly_add_alerm_eventinterval, "每月");
		choose(add, R.id.id_ly_add_alerm_eventTime, "3天前");
		typeRow(add, R.id.id_ly_add_alerm_eventName, "压缩机检查");
		// Month 11 is December, saved as the date-only endTime "2027-12-31".
		pickDate(add, R.id.id_ly_add_alerm_endtime, 2027, 11, 31);
		save(add, R.string.dialog_add_alerm, R.string.dialog_add_alerm_success);
		List<JsonObject> saved = schedulesOf("d3");
		assertEquals(1, saved.size());
		JsonObject s = saved.get(0);
		// createBy holds the signed-in user's code; warranyTime carries a time of day, endTime
		// does not.
		assertEquals("2027-03-10 00:00:00|5|2|压缩机检查|2027-12-31|dispatcher", s.get("warranyTime").getAsString() + "|"
				+ s.get("eventInterval").getAsString() + "|" + s.get("eventTime").getAsString() + "|"
				+ s.get("eventName").getAsString() + "|" + s.get("endTime").getAsString() + "|"
				+ s.get("createBy").getAsString());
		answer(device, add);
		idleFor(500);
		// The tab works out the reminder time as the deadline minus the chosen lead: 2027-03-10
		// minus 3 days gives 2027-03-07.
		waitFor(() -> allRows(tab).contains("压缩机检查|特保期限：2027-03-10|提醒时间：2027-03-07|"));
		waitFor(() -> "6".equals(SessionVo.getDefault().getRemindMessInfo().getRemindMessCount()));

		// edit it from the tab: the form shows what was saved
		tapRow(tab, "压缩机检查");
		// Tapping a tab row opens a popup offering edit and see-detail.
		popupChoose(R.string.str_pop_edit_alerm);
		MaintenceDeviceAddAlermActivity edit = follow(MaintenceDeviceAddAlermActivity.class);
		assertEquals(edit.getString(R.string.str_title_edit_alerm), text(edit, R.id.top_title));
		String form = texts(edit.getWindow().getDecorView());
		assertTrue(form, form.contains("2027-03-10") && form.contains("每月") && form.contains("3天前")
				&& form.contains("压缩机检查") && form.contains("2027-12-31"));
		typeRow(edit, R.id.id_ly_add_alerm_eventName, "压缩机与冷凝器检查");
		save(edit, R.string.dialog_edit_alerm, R.string.dialog_edit_alerm_success);
		// the count is asked for again after the save, so the edit need not be the last request
		assertEquals(s.get("scheduleId").getAsString(), server.lastRequest("partBClientDeviceEditSchedule2").p("scheduleId"));
		// The edit changes the same schedule in place, so d3 still has one schedule, at index 0.
		assertEquals("压缩机与冷凝器检查", schedulesOf("d3").get(0).get("eventName").getAsString());
		answer(device, edit);
		idleFor(500);
		waitFor(() -> allRows(tab).contains("压缩机与冷凝器检查"));

		// open it from the tab and delete it there: the tab follows
		tapRow(tab, "压缩机与冷凝器检查");
		popupChoose(R.string.str_pop_see_detail);
		MaintenanceAlermListDetailActivity detail = follow(MaintenanceAlermListDetailActivity.class);
		detail.findViewById(R.id.id_ibtn_submit).performClick();
		popupChoose(R.string.str_pop_delete_alerm);
		clickPositive();
		awaitDialog(detail.getString(R.string.dialog_delete_alerm_success));
		clickPositive();
		// After the delete the server holds no schedules for d3.
		assertTrue(schedulesOf("d3").isEmpty());
		answer(device, detail);
		idleFor(500);
		waitFor(() -> allRows(tab).contains("暂无数据"));
	}

	@Test
	public void requiredFieldsEndDateAndPlannedReminders() {
		signIn("manager", "123456");
		Intent intent = new Intent();
		intent.putExtra("deviceId", "d4");
		// The form opens with only a deviceId extra, so every field starts empty.
		MaintenceDeviceAddAlermActivity add = start(MaintenceDeviceAddAlermActivity.class, intent);
		add.findViewById(R.id.id_ibtn_submit).performClick();
		// Each submit names only the first missing field, in this order: warranty time, event
		// time, event name, end time.
		assertEquals(add.getString(R.string.tips_input_warranyTime), ShadowToast.getTextOfLatestToast());
		// With no warranty date set, the end-date row shows a dialog instead of its date picker.
		add.findViewById(R.id.id_ly_add_alerm_endtime).performClick();
		assertEquals(add.getString(R.string.tips_warranyTime_early_endtime), dialogMessage());
		pickDate(add, R.id.id_ly_add_alerm_warranyTime, 2027, 2, 10);
		add.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals(add.getString(R.string.tips_input_eventTime), ShadowToast.getTextOfLatestToast());
		choose(add, R.id.id_ly_add_alerm_eventTime, "1周前");
		add.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals(add.getString(R.string.tips_input_eventName), ShadowToast.getTextOfLatestToast());
		typeRow(add, R.id.id_ly_add_alerm_eventName, "年度检修");
		add.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals(add.getString(R.string.tips_input_endtime), ShadowToast.getTextOfLatestToast());
		// an end date before the warranty date is refused
		pickDate(add, R.id.id_ly_add_alerm_endtime, 2027, 2, 1);
		assertEquals(add.getString(R.string.tips_warranyTime_early_endTime), dialogMessage());
		// The refused date leaves the end-date text empty, and nothing has reached the server.
		assertEquals("", text(add, R.id.id_tv_item_device_endtime));
		assertTrue(schedulesOf("d4").isEmpty());
		// "never" repeats: no end date needed
		choose(add, R.id.id_ly_add_alerm_eventinterval, "永不");
		// Choosing "永不" hides the end-date row's text, so no end date is asked for.
		assertEquals(View.INVISIBLE, add.findViewById(R.id.id_tv_item_device_xiaohao).getVisibility());
		save(add, R.string.dialog_add_alerm, R.string.dialog_add_alerm_success);
		JsonObject s = schedulesOf("d4").get(0);
		// "永不" is saved as interval 0 and "1周前" as eventTime 6; the endTime is empty, so the
		// joined string ends with "|".
		assertEquals("0|6|", s.get("eventInterval").getAsString() + "|" + s.get("eventTime").getAsString() + "|"
				+ s.get("endTime").getAsString());

		// a planned-package reminder is edited on the web only
		MaintenanceAlermListActivity reminders = start(MaintenanceAlermListActivity.class, new Intent());
		ListView list = loaded(reminders, R.id.id_xlist_miantence_list, "中央空调季度保养");
		tapRow(list, "中央空调季度保养");
		MaintenanceAlermListDetailActivity detail = follow(MaintenanceAlermListDetailActivity.class);
		detail.findViewById(R.id.id_ibtn_submit).performClick();
		popupChoose(R.string.str_pop_edit_alerm);
		// Editing a planned-package reminder only shows a dialog; the next assertion checks that
		// no editor screen was started.
		assertTrue(dialogMessage().contains("只能再Web端进行编辑"));
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void serverRefusalsAreShown() {
		signIn("manager", "123456");
		MaintenanceAlermListActivity reminders = start(MaintenanceAlermListActivity.class, new Intent());
		ListView list = loaded(reminders, R.id.id_xlist_miantence_list, "滤网清洗");
		tapRow(list, "滤网清洗");
		MaintenanceAlermListDetailActivity detail = follow(MaintenanceAlermListDetailActivity.class);

		// removed meanwhile: the server's message shows, the detail stays
		server.data().getAsJsonArray("schedules").remove(schedule("s2"));
		detail.findViewById(R.id.id_ibtn_submit).performClick();
		popupChoose(R.string.str_pop_delete_alerm);
		clickPositive();
		awaitDialog("提醒不存在");
		// A refused delete keeps the detail screen open.
		assertFalse(detail.isFinishing());

		// password changed elsewhere: status "500" asks to sign in again, the list keeps its rows
		user("manager").addProperty("password", "changed");
		// The row count before the refresh; a refused refresh must keep it unchanged.
		int before = list.getAdapter().getCount();
		((com.bravoza.libs.xlistview.XListView) list).startRefresh();
		awaitDialog(reminders.getString(R.string.dialog_pass_time_out));
		assertEquals(before, list.getAdapter().getCount());
	}

	/* ---------------- helpers ---------------- */

	private static JsonObject schedule(String id) {
		// Linear search of the server's schedules by scheduleId; returns null when none matches.
		for (JsonElement e : server.data().getAsJsonArray("schedules")) {
			if (id.equals(e.getAsJsonObject().get("scheduleId").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * Collects every schedule of the device, in the server's order; empty when it has none.
	 */
	private static List<JsonObject> schedulesOf(String deviceId) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : server.data().getAsJsonArray("schedules")) {
			if (deviceId.equals(e.getAsJsonObject().get("deviceId").getAsString())) {
				found.add(e.getAsJsonObject());
			}
		}
		return found;
	}

	/** The equipment tab's menu. */
	private static ListView equipmentMenu(Activity main) {
		ListView found = findMenu(main.getWindow().getDecorView());
		// Fails the test when the equipment tab's menu is not in the view tree.
		assertNotNull(found);
		return found;
	}

	private static ListView findMenu(View view) {
		// Both the id and the "设备提醒" text are needed; the search goes depth first through children
		// in order and returns the first match, or null.
		if (view instanceof ListView && view.getId() == R.id.id_listview && texts(view).contains("设备提醒")) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = findMenu(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A date row: its date dialog set and accepted. */
	private static void pickDate(Activity form, int row, int year, int month, int day) {
		// Opens the row's date dialog; the base class's pickDate then sets the date and accepts
		// it.
		form.findViewById(row).performClick();
		pickDate(year, month, day);
	}

	/** A single choice row: its option ticked on the choice screen and confirmed. */
	private static void choose(Activity form, int row, String option) {
		form.findViewById(row).performClick();
		// peekNextStartedActivity leaves the started intent in place, so chooseOptions can still
		// follow it to the choice screen.
		assertEquals(SelectSourceSingleValueActivity.class.getName(),
				shadowOf(app()).peekNextStartedActivity().getComponent().getClassName());
		chooseOptions(form, option);
	}

	/** A text row: typed on its text screen and confirmed. */
	private static void typeRow(Activity form, int row, String text) {
		form.findViewById(row).performClick();
		// The reminder form's text rows open ModifyInfoTextActivity, not TextModifyActivity.
		typeText(form, ModifyInfoTextActivity.class, text);
	}

	/** Saves the form: confirms, waits for the server's answer and closes the success dialog. */
	private static void save(Activity form, int confirm, int success) {
		form.findViewById(R.id.id_ibtn_submit).performClick();
		// Saving asks for confirmation first; the server is only called after the positive button
		// is clicked.
		assertEquals(form.getString(confirm), dialogMessage());
		clickPositive();
		awaitDialog(form.getString(success));
		clickPositive();
		// After the success dialog is closed, the form finishes itself, so the caller can pass its
		// result back with answer.
		assertTrue(form.isFinishing());
	}
}
