package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.bravoza.libs.xlistview.XListView;
import com.bravoza.zxing.CaptureActivity;
import com.bravoza.zxing.encode.EncodeQR;
import com.google.gson.JsonObject;

import cn.net.i4u.android.partb.adapter.PopwindowSelectAdapter;

/** J22: the applications inbox, an application's detail, confirming / rejecting it or making an order of it. */
public class ApplyJobTest extends JobTestBase {

	@After
	public void noScanPicture() {
		System.clearProperty(CaptureActivity.SCAN_IMAGE_PROPERTY);
	}

	/** Confirm one application with a note, reject another with the note taken from the typed-input history. */
	@Test
	public void confirmAndRejectApplications() {
		signIn("manager", "123456");
		ApplyActivity inbox = start(ApplyActivity.class, new Intent());
		XListView waiting = tabList(inbox, 0);
		waitFor(() -> rows(waiting).contains("分体空调遥控失灵。"));
		String shown = rows(waiting);
		assertTrue(shown, shown.startsWith("2026-12-15 10:20|中央空调机组-03|3号馆空调出风口有异味，请安排检查。|")
				&& shown.contains("大厦电梯运行时有异响。") && !shown.contains("灭火器压力表指针在红区。"));

		ApplyDetailActivity detail = openRow(waiting, 1);
		shown = rows((XListView) detail.findViewById(R.id.id_xlist_apply_detail));
		assertTrue(shown, shown.contains("周经理|") && shown.contains("13900000001|") && shown.contains("中央空调机组-03|")
				&& shown.contains("未处理|"));
		XListView detailRows = (XListView) detail.findViewById(R.id.id_xlist_apply_detail);
		detailRows.performItemClick(null, 3, 3); // the applicant's phone
		assertEquals("13900000001", dialogMessage());
		positive();
		Intent call = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:13900000001", call.getAction() + " " + call.getData());
		detailRows.performItemClick(null, 4, 4); // the device
		Intent device = shadowOf(app()).getNextStartedActivity();
		assertEquals(MaintenceDeviceDetailActivity.class.getName(), device.getComponent().getClassName());
		assertEquals("d3", device.getStringExtra("deviceId"));
		detail.findViewById(R.id.id_ibtn_submit).performClick();
		popupChoose(R.string.btn_confirm);
		ConfirmOrRejectApplyActivity confirm = follow(ConfirmOrRejectApplyActivity.class);
		assertEquals("确认申请", ((TextView) confirm.findViewById(R.id.top_title)).getText().toString());
		((EditText) confirm.findViewById(R.id.et_apply)).setText("已电话联系，下周巡检时处理");
		submit(confirm);
		answer(detail, confirm);
		answer(inbox, detail);
		waitFor(() -> !rows(waiting).contains("3号馆空调出风口有异味"));
		JsonObject a1 = server.store().find("applications", "id", "a1");
		assertEquals("1", a1.get("processState").getAsString());
		assertEquals("2", a1.get("processWay").getAsString());
		assertEquals("已电话联系，下周巡检时处理", a1.get("processNote").getAsString());

		detail = openRow(waiting, 2); // 分体空调遥控失灵。
		detail.findViewById(R.id.id_ibtn_submit).performClick();
		popupChoose(R.string.btn_reject);
		ConfirmOrRejectApplyActivity reject = follow(ConfirmOrRejectApplyActivity.class);
		assertEquals("驳回申请", ((TextView) reject.findViewById(R.id.top_title)).getText().toString());
		reject.findViewById(R.id.top_right_btn).performClick();
		TypeInHistoryActivity history = follow(TypeInHistoryActivity.class);
		ListView notes = (ListView) history.findViewById(R.id.id_list_type_in_history);
		int note = rowWith(notes, "已电话联系，下周巡检时处理");
		notes.performItemClick(notes.getChildAt(note), note, note);
		answer(reject, history);
		assertEquals("已电话联系，下周巡检时处理", ((EditText) reject.findViewById(R.id.et_apply)).getText().toString());
		submit(reject);
		answer(detail, reject);
		answer(inbox, detail);
		waitFor(() -> !rows(waiting).contains("分体空调遥控失灵。"));
		assertEquals("3", server.store().find("applications", "id", "a3").get("processWay").getAsString());

		// both now in the done tab
		inbox.findViewById(R.id.top_title2).performClick();
		XListView done = tabList(inbox, 1);
		waitFor(() -> rows(done).contains("分体空调遥控失灵。") && rows(done).contains("3号馆空调出风口有异味"));
		ApplyDetailActivity processed = openRow(done, 1);
		shown = rows((XListView) processed.findViewById(R.id.id_xlist_apply_detail));
		assertTrue(shown, shown.contains("已处理|") && shown.contains("已电话联系，下周巡检时处理|"));
		assertEquals(View.GONE, processed.findViewById(R.id.submit_btn_one).getVisibility());
		ApplyDetailActivity withOrder = openRow(done, 4); // 消防设备间漏水。, made an order
		((XListView) withOrder.findViewById(R.id.id_xlist_apply_detail)).performItemClick(null, 7, 7);
		Intent order = shadowOf(app()).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("w8", order.getStringExtra("workTaskId"));
	}

	/** An application without a device: the device is scanned, then an outside-service order is made of it. */
	@Test
	public void createOrderFromApplicationWithScannedDevice() throws Exception {
		scanPicture("QR-DEV-0013");
		signIn("manager", "123456");
		ApplyActivity inbox = start(ApplyActivity.class, new Intent());
		XListView waiting = tabList(inbox, 0);
		waitFor(() -> rows(waiting).contains("大厦电梯运行时有异响。"));
		ApplyDetailActivity detail = openRow(waiting, 2);
		detail.findViewById(R.id.id_ibtn_submit).performClick();
		popupChoose(R.string.str_confirm_create_order);
		popupChoose(R.string.str_pop_device_scan);
		PopupWindow before = shadowOf(app()).getLatestPopupWindow();
		answer(detail, follow(CaptureActivity.class));
		waitFor(() -> shadowOf(app()).getLatestPopupWindow() != before);
		popupChoose(R.string.str_pop_outside_service);

		CreateOrderActivity form = follow(CreateOrderActivity.class);
		XListView rows = (XListView) form.findViewById(R.id.id_xlist_create_order);
		waitFor(() -> rows(rows).contains("西湖商业广场"));
		assertTrue(rows(rows).startsWith("设备名称|分体空调-北区办公室|"));
		TextModifyActivity comment = openForm(rows, 8, TextModifyActivity.class);
		((EditText) comment.findViewById(R.id.id_ed_modify_content)).setText("客户申请：遥控失灵");
		comment.findViewById(R.id.id_tv_modify_btn).performClick();
		answer(form, comment);
		OutsideServiceListActivity partners = openForm(rows, 9, OutsideServiceListActivity.class);
		ExpandableListView list = (ExpandableListView) partners.findViewById(R.id.id_choose_service_expandablelistview);
		waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		partners.findViewById(R.id.id_ibtn_submit).performClick();
		answer(form, partners);
		form.findViewById(R.id.id_ibtn_submit).performClick();
		positive();
		waitFor(() -> "工单创建成功".equals(dialogMessage()));
		positive();
		answer(detail, form);
		answer(inbox, detail);
		waitFor(() -> !rows(waiting).contains("大厦电梯运行时有异响。"));

		JsonObject a2 = server.store().find("applications", "id", "a2");
		JsonObject order = server.store().find("orders", "workTaskId", a2.get("workTaskId").getAsString());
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
		XListView waiting = tabList(inbox, 0);
		waitFor(() -> rows(waiting).contains("大厦电梯运行时有异响。"));
		ApplyDetailActivity detail = openRow(waiting, 2);
		detail.findViewById(R.id.id_ibtn_submit).performClick();
		popupChoose(R.string.str_confirm_create_order);
		popupChoose(R.string.str_pop_device_search);
		MaintenceDeviceFileterActivity filter = follow(MaintenceDeviceFileterActivity.class);
		((EditText) filter.findViewById(R.id.id_equipment_device_et_keyWord)).setText("货梯");
		filter.findViewById(R.id.id_equipment_device_ly_search).performClick();
		MaintenanceListActivity found = follow(MaintenanceListActivity.class);
		XListView devices = (XListView) found.findViewById(R.id.id_xlist_miantence_list);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		waitFor(() -> rows(devices).contains("B座货梯"));
		devices.performItemClick(null, 1, 1);
		popupChoose(R.string.str_pop_alarm_service);

		CreateOrderActivity form = follow(CreateOrderActivity.class);
		XListView rows = (XListView) form.findViewById(R.id.id_xlist_create_order);
		waitFor(() -> rows(rows).contains("苏州工业园区科技大厦"));
		TextModifyActivity comment = openForm(rows, 8, TextModifyActivity.class);
		((EditText) comment.findViewById(R.id.id_ed_modify_content)).setText("货梯异响");
		comment.findViewById(R.id.id_tv_modify_btn).performClick();
		answer(form, comment);
		ServicePersonListActivity people = openForm(rows, 9, ServicePersonListActivity.class);
		ExpandableListView persons = (ExpandableListView) people.findViewById(R.id.id_choose_person_expandablelistview);
		waitFor(() -> persons.getExpandableListAdapter().getGroupCount() == 2);
		persons.performItemClick(null, persons.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 3)), 0);
		people.findViewById(R.id.id_ibtn_submit).performClick();
		answer(form, people);
		form.findViewById(R.id.id_ibtn_submit).performClick();
		positive();
		waitFor(() -> "工单创建成功".equals(dialogMessage()));
		positive();
		answer(found, form);
		answer(filter, found);
		answer(detail, filter);
		answer(inbox, detail);
		waitFor(() -> !rows(waiting).contains("大厦电梯运行时有异响。"));

		JsonObject a2 = server.store().find("applications", "id", "a2");
		JsonObject order = server.store().find("orders", "workTaskId", a2.get("workTaskId").getAsString());
		assertEquals("d18", order.get("deviceId").getAsString());
		assertEquals("engineer2", order.get("userCode").getAsString());
	}

	/** A session whose password changed (status "500"), a code of no device, an application processed meanwhile. */
	@Test
	public void serverRefusals() throws Exception {
		scanPicture("QR-NOT-A-DEVICE");
		signIn("manager", "123456");
		ApplyActivity inbox = start(ApplyActivity.class, new Intent());
		XListView waiting = tabList(inbox, 0);
		waitFor(() -> rows(waiting).contains("大厦电梯运行时有异响。"));

		ApplyDetailActivity detail = openRow(waiting, 2);
		detail.findViewById(R.id.id_ibtn_submit).performClick();
		popupChoose(R.string.str_confirm_create_order);
		popupChoose(R.string.str_pop_device_scan);
		answer(detail, follow(CaptureActivity.class));
		waitFor(() -> "未找到该二维码对应的设备".equals(lastDialog()));

		server.store().find("applications", "id", "a2").addProperty("processState", "1");
		detail.findViewById(R.id.id_ibtn_submit).performClick();
		popupChoose(R.string.btn_reject);
		ConfirmOrRejectApplyActivity reject = follow(ConfirmOrRejectApplyActivity.class);
		reject.findViewById(R.id.ly_ok).performClick();
		positive();
		waitFor(() -> "该申请已处理".equals(lastDialog()));
		assertFalse(reject.isFinishing());

		server.store().find("users", "userCode", "manager").addProperty("password", "changed");
		ApplyActivity again = start(ApplyActivity.class, new Intent());
		XListView none = tabList(again, 0);
		waitFor(() -> "登录已过期，请重新登录".equals(lastDialog()));
		assertEquals("", rows(none));
	}

	/** A picture of a QR code for the scanner stand-in. */
	private static void scanPicture(String code) throws Exception {
		Bitmap bitmap = EncodeQR.createQRImage(app(), code);
		File file = new File(app().getCacheDir(), "scan.png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.setProperty(CaptureActivity.SCAN_IMAGE_PROPERTY, file.getPath());
	}

	/** The list of a tab of the inbox (the pager's fragments carry the FragmentPagerAdapter tags). */
	private static XListView tabList(ApplyActivity inbox, int tab) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		View view = inbox.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + tab).getView();
		return (XListView) view.findViewById(R.id.id_xlist);
	}

	/** Taps a row of a tab and follows the detail it opens. */
	private static ApplyDetailActivity openRow(XListView list, int position) {
		list.performItemClick(null, position, position);
		return follow(ApplyDetailActivity.class);
	}

	private static <T extends Activity> T openForm(XListView rows, int row, Class<T> screen) {
		rows.performItemClick(null, row + 1, row + 1);
		return follow(screen);
	}

	/** Sends the note: confirm, then the success dialog's OK. */
	private static void submit(ConfirmOrRejectApplyActivity screen) {
		screen.findViewById(R.id.ly_ok).performClick();
		assertEquals("确认提交确认信息吗？", dialogMessage());
		positive();
		waitFor(() -> "处理信息提交成功！".equals(lastDialog()));
		positive();
	}

	/** Hands a screen's result back to the screen that asked for it. */
	private static void answer(Activity caller, Activity asked) {
		ShadowActivity result = shadowOf(asked);
		assertTrue(asked.isFinishing());
		assertEquals(Activity.RESULT_OK, result.getResultCode());
		shadowOf(caller).receiveResult(asked.getIntent(), result.getResultCode(), result.getResultIntent());
	}

	private static String lastDialog() {
		return ShadowDialog.getLatestDialog() == null ? null : dialogMessage();
	}

	private static void positive() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int rowWith(ListView list, String text) {
		rows(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getFirstVisiblePosition() + i;
			}
		}
		throw new AssertionError("no row " + text);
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
