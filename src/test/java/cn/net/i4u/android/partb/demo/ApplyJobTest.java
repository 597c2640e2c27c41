/*
 * Exercises the applications inbox end to end against the fake backend in `server`: each test
 * signs in, opens ApplyActivity, waits for a tab's XListView to fill, then clicks through rows,
 * popups and dialogs, following every activity the app starts. Results go back innermost first
 * with answerOk, for example confirm to detail, then detail to inbox. Only then is the inbox list
 * checked and the stored application JSON read. The private helpers at the end bundle the shared
 * steps: finding a tab's list, opening a row to make an order, and the confirm-then-success dialog
 * pairs.
 */
package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import com.bravoza.libs.xlistview.XListView;
import com.bravoza.zxing.CaptureActivity;
import com.google.gson.JsonObject;

/** The applications inbox, an application's detail, confirming / rejecting it or making an order of it. */
public class ApplyJobTest extends JobTestBase {

	/** Confirm one application with a note, reject another with the note taken from the typed-input history. */
	@Test
	public void confirmAndRejectApplications() {
		signIn("manager", "123456");
		ApplyActivity inbox = start(ApplyActivity.class, new Intent());
		// loadedTab waits until tab 0 (waiting) shows this text, so the assertion below reads a
		// loaded list rather than an empty one.
		XListView waiting = loadedTab(inbox, 0, "分体空调遥控失灵。");
		// shownRows gives each shown text followed by "|", so the startsWith check pins a1's row
		// as the first data row.
		String shown = shownRows(waiting);
		assertTrue(shown, shown.startsWith("2026-12-15 10:20|中央空调机组-03|3号馆空调出风口有异味，请安排检查。|")
				&& shown.contains("大厦电梯运行时有异响。") && !shown.contains("灭火器压力表指针在红区。"));

		// Position 1 is the first data row; position 0 of an XListView is its pull header.
		ApplyDetailActivity detail = openRow(waiting, 1, ApplyDetailActivity.class);
		XListView detailRows = (XListView) detail.findViewById(R.id.id_xlist_apply_detail);
		shown = shownRows(detailRows);
		// The detail rows of a1 show the applicant, the applicant's phone, the device and the
		// unprocessed state.
		assertTrue(shown, shown.contains("周经理|") && shown.contains("13900000001|") && shown.contains("中央空调机组-03|")
				&& shown.contains("未处理|"));
		// A null view is enough here; the listener only uses the position, and the phone row asks
		// in a dialog before dialling.
		detailRows.performItemClick(null, 3, 3); // the applicant's phone
		assertEquals("13900000001", dialogMessage());
		clickPositive();
		Intent call = shadowOf(app()).getNextStartedActivity();
		// The positive answer starts ACTION_CALL with a tel: URI built from the shown number.
		assertEquals(Intent.ACTION_CALL + " tel:13900000001", call.getAction() + " " + call.getData());
		// Row 4 opens the device detail with the application's device id "d3".
		detailRows.performItemClick(null, 4, 4); // the device
		Intent device = shadowOf(app()).getNextStartedActivity();
		assertEquals(MaintenceDeviceDetailActivity.class.getName(), device.getComponent().getClassName());
		assertEquals("d3", device.getStringExtra("deviceId"));
		detail.findViewById(R.id.id_ibtn_submit).performClick();
		popupChoose(R.string.btn_confirm);
		// followController keeps the controller so the screen can be paused and resumed, which
		// stands in for coming back from the history screen.
		ActivityController<ConfirmOrRejectApplyActivity> confirming = followController(ConfirmOrRejectApplyActivity.class);
		ConfirmOrRejectApplyActivity confirm = confirming.get();
		assertEquals("确认申请", text(confirm, R.id.top_title));
		type(confirm, R.id.et_apply, "已电话联系，下周巡检时处理");
		// the history opened and left without a pick: the typed note stays
		confirm.findViewById(R.id.top_right_btn).performClick();
		// The history is followed but never answered, so nothing is handed back to the confirm
		// screen.
		follow(TypeInHistoryActivity.class);
		confirming.pause().resume();
		assertEquals("已电话联系，下周巡检时处理", text(confirm, R.id.et_apply));
		// submit goes through the confirm dialog and the success dialog.
		submit(confirm);
		// Results are handed down the stack in order: confirm to detail, then detail to inbox; the
		// inbox is only checked after that.
		answerOk(detail, confirm);
		answerOk(inbox, detail);
		waitFor(() -> !shownRows(waiting).contains("3号馆空调出风口有异味"));
		// In the stored record, confirming sets processState "1" and processWay "2"; rejecting
		// gives processWay "3", and making an order gives "1".
		JsonObject a1 = server.store().find("applications", "id", "a1");
		assertEquals("1", a1.get("processState").getAsString());
		assertEquals("2", a1.get("processWay").getAsString());
		assertEquals("已电话联系，下周巡检时处理", a1.get("processNote").getAsString());

		detail = openRow(waiting, 2, ApplyDetailActivity.class); // 分体空调遥控失灵。
		detail.findViewById(R.id.id_ibtn_submit).performClick();
		popupChoose(R.string.btn_reject);
		ConfirmOrRejectApplyActivity reject = follow(ConfirmOrRejectApplyActivity.class);
		assertEquals("驳回申请", text(reject, R.id.top_title));
		reject.findViewById(R.id.top_right_btn).performClick();
		// The history now holds the note typed while confirming a1, so this part relies on the
		// first half of the test.
		TypeInHistoryActivity history = follow(TypeInHistoryActivity.class);
		ListView notes = (ListView) history.findViewById(R.id.id_list_type_in_history);
		// rowWith turns the matching visible child into an adapter position, which
		// performItemClick needs.
		int note = rowWith(notes, "已电话联系，下周巡检时处理");
		notes.performItemClick(notes.getChildAt(note), note, note);
		// Picking a note finishes the history with OK; handing it back fills the reject screen's
		// note field.
		answerOk(reject, history);
		assertEquals("已电话联系，下周巡检时处理", text(reject, R.id.et_apply));
		submit(reject);
		answerOk(detail, reject);
		answerOk(inbox, detail);
		waitFor(() -> !shownRows(waiting).contains("分体空调遥控失灵。"));
		assertEquals("3", server.store().find("applications", "id", "a3").get("processWay").getAsString());

		// both now in the done tab
		inbox.findViewById(R.id.top_title2).performClick();
		XListView done = tabList(inbox, 1);
		waitFor(() -> shownRows(done).contains("分体空调遥控失灵。") && shownRows(done).contains("3号馆空调出风口有异味"));
		// Opening a processed application shows its state and note, and the one-button submit bar
		// is hidden.
		ApplyDetailActivity processed = openRow(done, 1, ApplyDetailActivity.class);
		shown = shownRows((XListView) processed.findViewById(R.id.id_xlist_apply_detail));
		assertTrue(shown, shown.contains("已处理|") && shown.contains("已电话联系，下周巡检时处理|"));
		assertEquals(View.GONE, processed.findViewById(R.id.submit_btn_one).getVisibility());
		// This done application was made into an order, so its detail has an order row at position
		// 7, carrying workTaskId "w8".
		ApplyDetailActivity withOrder = openRow(done, 4, ApplyDetailActivity.class); // 消防设备间漏水。, made an order
		((XListView) withOrder.findViewById(R.id.id_xlist_apply_detail)).performItemClick(null, 7, 7);
		Intent order = shadowOf(app()).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("w8", order.getStringExtra("workTaskId"));
	}

	/** An application without a device: the device is scanned, then an outside-service order is made of it. */
	@Test
	public void createOrderFromApplicationWithScannedDevice() throws Exception {
		// The code is set before the capture screen exists, so the scan returns it as soon as the
		// screen runs.
		scanPicture("QR-DEV-0013");
		signIn("manager", "123456");
		ApplyActivity inbox = start(ApplyActivity.class, new Intent());
		XListView waiting = loadedTab(inbox, 0, "大厦电梯运行时有异响。");
		// Row 2 is the application with no device, so the app asks how to find one; the scan entry
		// is chosen.
		ApplyDetailActivity detail = createOrderFrom(waiting, 2, R.string.str_pop_device_scan);
		// The current popup is kept so the wait below can tell when a new popup, the service-type
		// choice, appears after the scan result.
		PopupWindow before = shadowOf(app()).getLatestPopupWindow();
		answerOk(detail, follow(CaptureActivity.class));
		waitFor(() -> shadowOf(app()).getLatestPopupWindow() != before);
		popupChoose(R.string.str_pop_outside_service);

		CreateOrderActivity form = follow(CreateOrderActivity.class);
		XListView rows = (XListView) form.findViewById(R.id.id_xlist_create_order);
		// The form is filled from the scanned device, so its name row and client name appear.
		waitFor(() -> shownRows(rows).contains("西湖商业广场"));
		assertTrue(shownRows(rows).startsWith("设备名称|分体空调-北区办公室|"));
		// Row 9 is the comment row; typeText follows TextModifyActivity and hands the text back.
		rows.performItemClick(null, 9, 9);
		typeText(form, TextModifyActivity.class, "客户申请：遥控失灵");
		// For an outside-service order, row 10 opens the partner chooser instead of the
		// service-person chooser.
		OutsideServiceListActivity partners = openRow(rows, 10, OutsideServiceListActivity.class);
		ExpandableListView list = (ExpandableListView) partners.findViewById(R.id.id_choose_service_expandablelistview);
		// The adapter is only set once the partner list has loaded, so it is checked for null
		// before counting groups.
		waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
		tapChild(list, 0, 0);
		partners.findViewById(R.id.id_ibtn_submit).performClick();
		answerOk(form, partners);
		createOrder(form);
		answerOk(detail, form);
		answerOk(inbox, detail);
		waitFor(() -> !shownRows(waiting).contains("大厦电梯运行时有异响。"));

		// The application's workTaskId links it to the new order; the order carries the scanned
		// device d13 and partner pn1.
		JsonObject a2 = server.store().find("applications", "id", "a2");
		JsonObject order = order(a2.get("workTaskId").getAsString());
		assertEquals("1", a2.get("processWay").getAsString());
		assertEquals("d13", order.get("deviceId").getAsString());
		assertEquals("pn1", order.get("partnerId").getAsString());
		assertEquals("客户申请：遥控失灵", order.get("workTaskComment").getAsString());
	}

	/** An application without a device gets one by search; the order made closes the search screens and the detail. */
	@Test
	public void createOrderFromApplicationWithSearchedDevice() {
		signIn("manager", "123456");
		ApplyActivity inbox = start(ApplyActivity.class, new Intent());
		XListView waiting = loadedTab(inbox, 0, "大厦电梯运行时有异响。");
		ApplyDetailActivity detail = createOrderFrom(waiting, 2, R.string.str_pop_device_search);
		// The device search path opens the filter screen, then the list of devices found.
		MaintenceDeviceFileterActivity filter = follow(MaintenceDeviceFileterActivity.class);
		type(filter, R.id.id_equipment_device_et_keyWord, "货梯");
		filter.findViewById(R.id.id_equipment_device_ly_search).performClick();
		MaintenanceListActivity found = follow(MaintenanceListActivity.class);
		XListView devices = (XListView) found.findViewById(R.id.id_xlist_miantence_list);
		// The idle gives the found list time to start loading before the wait polls it.
		idleFor(500);
		waitFor(() -> shownRows(devices).contains("B座货梯"));
		devices.performItemClick(null, 1, 1);
		popupChoose(R.string.str_pop_alarm_service);

		CreateOrderActivity form = follow(CreateOrderActivity.class);
		XListView rows = (XListView) form.findViewById(R.id.id_xlist_create_order);
		waitFor(() -> shownRows(rows).contains("苏州工业园区科技大厦"));
		rows.performItemClick(null, 9, 9);
		typeText(form, TextModifyActivity.class, "货梯异响");
		ServicePersonListActivity people = openRow(rows, 10, ServicePersonListActivity.class);
		ExpandableListView persons = (ExpandableListView) people.findViewById(R.id.id_choose_person_expandablelistview);
		waitFor(() -> persons.getExpandableListAdapter().getGroupCount() == 2);
		// Group 0, child 3 is the person stored as userCode "engineer2".
		tapChild(persons, 0, 3);
		people.findViewById(R.id.id_ibtn_submit).performClick();
		answerOk(form, people);
		createOrder(form);
		// The order's result travels back through every screen opened since the detail; answerOk
		// asserts RESULT_OK on each, so any screen that closes without OK fails the test.
		answerOk(found, form);
		answerOk(filter, found);
		answerOk(detail, filter);
		answerOk(inbox, detail);
		waitFor(() -> !shownRows(waiting).contains("大厦电梯运行时有异响。"));

		JsonObject a2 = server.store().find("applications", "id", "a2");
		JsonObject order = order(a2.get("workTaskId").getAsString());
		assertEquals("d18", order.get("deviceId").getAsString());
		assertEquals("engineer2", order.get("userCode").getAsString());
	}

	/** A session whose password changed (status "500"), a code of no device, an application processed meanwhile. */
	@Test
	public void serverRefusals() throws Exception {
		// This code matches no device, so the scan ends in a dialog and no order form opens.
		scanPicture("QR-NOT-A-DEVICE");
		signIn("manager", "123456");
		ApplyActivity inbox = start(ApplyActivity.class, new Intent());
		XListView waiting = loadedTab(inbox, 0, "大厦电梯运行时有异响。");
		ApplyDetailActivity detail = createOrderFrom(waiting, 2, R.string.str_pop_device_scan);
		answerOk(detail, follow(CaptureActivity.class));
		awaitDialog("未找到该二维码对应的设备");

		// Marking a2 processed on the server behind the app makes the later reject request fail.
		server.store().find("applications", "id", "a2").addProperty("processState", "1");
		detail.findViewById(R.id.id_ibtn_submit).performClick();
		popupChoose(R.string.btn_reject);
		ConfirmOrRejectApplyActivity reject = follow(ConfirmOrRejectApplyActivity.class);
		reject.findViewById(R.id.ly_ok).performClick();
		clickPositive();
		awaitDialog("该申请已处理");
		// A refused reject leaves the reject screen open for another try.
		assertFalse(reject.isFinishing());

		// Changing the stored password makes the session stale, so the server answers the next
		// list request with status "500".
		user("manager").addProperty("password", "changed");
		ApplyActivity again = start(ApplyActivity.class, new Intent());
		XListView none = tabList(again, 0);
		awaitDialog("登录已过期，请重新登录");
		// After the refusal the waiting tab stays empty.
		assertEquals("", shownRows(none));
	}

	/** The list of a tab of the inbox (the pager's fragments carry the FragmentPagerAdapter tags). */
	private static XListView tabList(ApplyActivity inbox, int tab) {
		// The idle lets the pager attach its fragments before tab looks one up.
		idleFor(500);
		return (XListView) tab(inbox, tab).findViewById(R.id.id_xlist);
	}

	/** The list of a tab of the inbox, once it shows the text. */
	private static XListView loadedTab(ApplyActivity inbox, int tab, String text) {
		XListView list = tabList(inbox, tab);
		waitFor(() -> shownRows(list).contains(text));
		return list;
	}

	/** Opens the application of a row and asks to make an order of it, its device found the way chosen. */
	private static ApplyDetailActivity createOrderFrom(XListView waiting, int position, int deviceBy) {
		ApplyDetailActivity detail = openRow(waiting, position, ApplyDetailActivity.class);
		detail.findViewById(R.id.id_ibtn_submit).performClick();
		// Two popups come in order: first the make-order entry, then how the device is found.
		popupChoose(R.string.str_confirm_create_order);
		popupChoose(deviceBy);
		return detail;
	}

	/** Sends the note: confirm, then the success dialog's OK. */
	private static void submit(ConfirmOrRejectApplyActivity screen) {
		// The note is sent only after the confirm dialog's positive answer; the success dialog
		// then needs its own OK.
		screen.findViewById(R.id.ly_ok).performClick();
		assertEquals("确认提交确认信息吗？", dialogMessage());
		clickPositive();
		awaitDialog("处理信息提交成功！");
		clickPositive();
	}

	/** Submits the order form: confirm, then the success dialog's OK. */
	private static void createOrder(CreateOrderActivity form) {
		form.findViewById(R.id.id_ibtn_submit).performClick();
		clickPositive();
		awaitDialog("工单创建成功");
		clickPositive();
	}

	/** Hands a screen's result back to the screen that asked for it; the screens here answer OK. */
	private static void answerOk(Activity caller, Activity asked) {
		// Checking the result code first makes the test fail at the screen that did not answer OK,
		// not later.
		assertEquals(Activity.RESULT_OK, shadowOf(asked).getResultCode());
		answer(caller, asked);
	}

	/**
	 * shownRows is called for its effect on the list before the children are read; only visible
	 * children are searched, and child index i maps to position getFirstVisiblePosition() + i, for
	 * example first visible 0 and child 2 give position 2; a text not among them fails with
	 * AssertionError.
	 */
	private static int rowWith(ListView list, String text) {
		shownRows(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getFirstVisiblePosition() + i;
			}
		}
		throw new AssertionError("no row " + text);
	}
}
