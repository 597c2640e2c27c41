package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.bravoza.libs.xlistview.XListView;
import com.bravoza.zxing.CaptureActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cn.net.i4u.android.partb.vo.OrderDetailWriteReportDetailDataGroupReportPropertyVo;
import cn.net.i4u.android.partb.vo.ReportSubmitVo;
import cn.net.i4u.android.partb.vo.TypeInHistoryVo;

/**
 * From the order detail, write a report from a template (each field with its editor, typed-input history, a
 * picture, the customer's signature), keep it as a draft, and submit the order's reports.
 */
public class ReportJobTest extends JobTestBase {

	private OrderDetailSubmitReportActivity reports;
	private OrderDetailReportTemplateChooseActivity chooser;
	private String signedIn;

	@Test
	public void writeSignAndSubmitAReport() throws IOException {
		openReports("engineer", "w1");
		OrderDetailWriteReportDetailActivity1 write = newReport("维修报告");
		typeField(write, 0, 0, "冷凝水管堵塞");
		choose(write, 0, 1, "机械故障");
		tapField(write, 1, 0);
		pickDate(2026, 11, 20);
		typeFromHistory(write, 1, 4, "冷凝水管堵塞");
		addCameraPicture(write, (GridView) write.findViewById(R.id.noScrollgridview));
		sign(write);
		String shown = texts(write.getWindow().getDecorView());
		assertTrue(shown, shown.contains("故障描述|冷凝水管堵塞|*|故障类型|机械故障|")
				&& shown.contains("使用配件|1种|客户签名|已签名|"));
		assertEquals("2026-12-20", field(write, 1, 0).getValue());

		write.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals(write.getString(R.string.dialog_confirm_save_report), dialogMessage());
		clickPositive();
		backToReports(write);
		// a second report on the same order, without pictures
		addMaintenanceReport("清洗滤网", "良好", 200);
		String finished = reports.getString(R.string.str_submit_report_finished);
		shown = texts(reports.getWindow().getDecorView());
		assertTrue(shown, shown.contains("维修报告|" + finished + "|保养报告|" + finished + "|"));

		reports.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("确定提交报告吗？", dialogMessage());
		clickPositive();
		awaitDialog(reports.getString(R.string.dialog_order_report_submit_success));
		clickPositive();
		assertTrue(reports.isFinishing());
		// the detail is told, as after the other operations
		assertEquals(Activity.RESULT_OK, shadowOf(reports).getResultCode());

		// the server recorded both against the order: values, the order's part, signature, the first one's picture
		JsonObject order = order("w1");
		JsonArray ids = order.getAsJsonArray("reports");
		assertEquals(2, ids.size());
		JsonObject report = server.store().find("reports", "reportId", ids.get(0).getAsString());
		assertEquals("engineer", report.get("userCode").getAsString());
		assertEquals("维修报告", report.get("reportName").getAsString());
		String values = report.get("reportList").toString();
		assertTrue(values, values.contains("{\"title\":\"故障描述\",\"value\":\"冷凝水管堵塞\"}")
				&& values.contains("{\"title\":\"故障类型\",\"value\":\"机械故障\"}")
				&& values.contains("{\"title\":\"维修日期\",\"value\":\"2026-12-20\"}")
				&& values.contains("{\"title\":\"处理结果\",\"value\":\"冷凝水管堵塞\"}"));
		JsonObject part = report.getAsJsonArray("partBaseList").get(0).getAsJsonObject();
		assertEquals("空调滤网|C01|1", part.get("name").getAsString() + "|" + part.get("code").getAsString() + "|"
				+ part.get("count").getAsString());
		assertTrue(isPng(report.get("sign").getAsString()));
		assertEquals(1, report.getAsJsonArray("assetList").size());
		assertTrue(isPng(report.getAsJsonArray("assetList").get(0).getAsString()));
		JsonObject second = server.store().find("reports", "reportId", ids.get(1).getAsString());
		assertEquals("保养报告", second.get("reportName").getAsString());
		assertTrue(second.get("reportList").toString().contains("{\"title\":\"保养项目\",\"value\":\"清洗滤网\"}"));
		assertTrue(isPng(second.get("sign").getAsString()));
		// each report keeps its own drawing
		assertFalse(Arrays.equals(kept(report.get("sign").getAsString()), kept(second.get("sign").getAsString())));
		assertEquals(0, second.getAsJsonArray("assetList").size());
		JsonArray flow = order.getAsJsonArray("workflow");
		assertEquals(ids.get(1).getAsString(), flow.get(flow.size() - 1).getAsJsonObject().get("report").getAsString());

		// the order's timeline opens the first report as recorded
		OrderWorkFlowActivity steps = openTimeline(openOrder("w1"));
		((XListView) steps.findViewById(R.id.id_xlist_order_work_flow)).performItemClick(null, 2, 2);
		ViewReportActivity view = follow(ViewReportActivity.class);
		waitFor(() -> texts(view.getWindow().getDecorView()).contains("报告模板|维修报告|"));
		shown = texts(view.getWindow().getDecorView());
		assertTrue(shown, shown.contains("故障描述|冷凝水管堵塞|") && shown.contains("空调滤网|编码：|C01|数量：|1|"));
	}

	/** The other types of field open their own editors: a number, a time, a date and time, a scanned QR code. */
	@Test
	public void eachTypeOfFieldOpensItsEditor() throws IOException {
		openReports("engineer", "w1");
		OrderDetailWriteReportDetailActivity1 write = newReport("维修报告");
		tapField(write, 1, 3);
		TextModifyActivity number = follow(TextModifyActivity.class);
		EditText box = (EditText) number.findViewById(R.id.id_ed_modify_content);
		// an empty text is refused and not kept in the typed-input history
		number.findViewById(R.id.id_tv_modify_btn).performClick();
		assertFalse(number.isFinishing());
		assertTrue(TypeInHistoryVo.queryAll().isEmpty());
		assertEquals(InputType.TYPE_CLASS_NUMBER, box.getInputType() & InputType.TYPE_MASK_CLASS);
		box.setText("2.5");
		number.findViewById(R.id.id_tv_modify_btn).performClick();
		answer(write, number);
		assertEquals("2.5", field(write, 1, 3).getValue());

		tapField(write, 1, 1);
		AlertDialog time = (AlertDialog) ShadowDialog.getLatestDialog();
		find(time.getWindow().getDecorView(), TimePicker.class).setHour(9);
		find(time.getWindow().getDecorView(), TimePicker.class).setMinute(5);
		clickPositive();
		assertEquals("09:05", field(write, 1, 1).getValue());

		tapField(write, 1, 2);
		AlertDialog dateTime = (AlertDialog) ShadowDialog.getLatestDialog();
		find(dateTime.getWindow().getDecorView(), DatePicker.class).updateDate(2026, 11, 21);
		find(dateTime.getWindow().getDecorView(), TimePicker.class).setHour(16);
		find(dateTime.getWindow().getDecorView(), TimePicker.class).setMinute(30);
		clickPositive();
		assertEquals("2026-12-21 16:30", field(write, 1, 2).getValue());

		scanPicture("AC-C-2015-0001");
		tapField(write, 0, 3);
		SetQRCodeActivity qr = follow(SetQRCodeActivity.class);
		qr.findViewById(R.id.id_ibtn_submit).performClick();
		CaptureActivity scanner = follow(CaptureActivity.class);
		answer(qr, scanner);
		answer(write, qr);
		assertEquals("AC-C-2015-0001", field(write, 0, 3).getValue());
	}

	/** A report is saved only with its required fields and a signature; the list submits only finished reports. */
	@Test
	public void requiredFieldsSignatureAndFinishedReports() {
		openReports("engineer", "w1");
		reports.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("请添加报告", ShadowToast.getTextOfLatestToast());

		OrderDetailWriteReportDetailActivity1 write = newReport("保养报告");
		write.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("请选择保养项目！", ShadowToast.getTextOfLatestToast());
		choose(write, 0, 0, "清洗滤网", "紧固接线");
		write.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("请选择设备状况！", ShadowToast.getTextOfLatestToast());
		choose(write, 0, 1, "良好");
		write.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals(write.getString(R.string.dialog_please_sign), ShadowToast.getTextOfLatestToast());
		assertFalse(write.isFinishing());

		// back keeps what was written as an unfinished report, which stops the submit
		write.findViewById(R.id.top_left_btn).performClick();
		backToReports(write);
		assertTrue(texts(reports.getWindow().getDecorView())
				.contains("保养报告|" + reports.getString(R.string.str_submit_report_not_finished)));
		reports.findViewById(R.id.id_ibtn_submit).performClick();
		clickPositive();
		assertEquals("报告[保养报告]数据填写不完整，请检查！", dialogMessage());
		assertEquals("partBGetWorkTemplateProperty", server.lastRequest().action);

		// the row opens the report again as it was left; signed and saved, it is finished in place
		((ListView) reports.findViewById(R.id.lv_reports)).performItemClick(null, 0, 0);
		write = follow(OrderDetailWriteReportDetailActivity1.class);
		assertEquals("清洗滤网,紧固接线", field(write, 0, 0).getValue());
		sign(write);
		write.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals(write.getString(R.string.dialog_no_pic_confirm_submit_report), dialogMessage());
		clickPositive();
		answer(reports, write);
		assertEquals(1, ((ListView) reports.findViewById(R.id.lv_reports)).getAdapter().getCount());
		assertTrue(texts(reports.getWindow().getDecorView())
				.contains("保养报告|" + reports.getString(R.string.str_submit_report_finished)));
	}

	/** A cleared signature is drawn again or kept; a picture gone before the submit takes no other report's file. */
	@Test
	public void clearedSignatureAndAPictureGoneBeforeTheSubmit() throws IOException {
		openReports("engineer", "w1");
		OrderDetailWriteReportDetailActivity1 write = newReport("保养报告");
		choose(write, 0, 0, "清洗滤网");
		choose(write, 0, 1, "良好");
		addCameraPicture(write, (GridView) write.findViewById(R.id.noScrollgridview));
		sign(write);
		write.findViewById(R.id.id_write_report_detail_ly_customer_sign).performClick();
		SignActivity pad = follow(SignActivity.class);
		pad.findViewById(R.id.img_clear).performClick();
		pad.findViewById(R.id.img_submit).performClick();
		assertEquals(write.getString(R.string.dialog_please_sign), ShadowToast.getTextOfLatestToast());
		assertFalse(pad.isFinishing());
		pad.findViewById(R.id.img_cancel).performClick();
		answer(write, pad);
		write.findViewById(R.id.id_ibtn_submit).performClick();
		clickPositive();
		backToReports(write);
		addMaintenanceReport("紧固接线", "一般", 200);
		// the first report's picture is gone from the phone, as after clearing the cache
		ListView list = (ListView) reports.findViewById(R.id.lv_reports);
		assertTrue(new File(((ReportSubmitVo) list.getAdapter().getItem(0)).getImgUriList().get(0).substring(7)).delete());

		reports.findViewById(R.id.id_ibtn_submit).performClick();
		clickPositive();
		awaitDialog(reports.getString(R.string.dialog_order_report_submit_success));
		JsonArray ids = order("w1").getAsJsonArray("reports");
		JsonObject first = server.store().find("reports", "reportId", ids.get(0).getAsString());
		assertEquals(0, first.getAsJsonArray("assetList").size());
		assertTrue(isPng(first.get("sign").getAsString()));
		assertTrue(isPng(server.store().find("reports", "reportId", ids.get(1).getAsString()).get("sign").getAsString()));
	}

	/** Leaving with unsubmitted reports keeps them as a draft of the order, offered again when the list opens. */
	@Test
	public void draftIsKeptAndOfferedAgain() {
		openReports("manager", "w4");
		OrderDetailWriteReportDetailActivity1 write = newReport("保养报告");
		choose(write, 0, 1, "一般");
		write.findViewById(R.id.top_left_btn).performClick();
		backToReports(write);

		reports.findViewById(R.id.top_left_btn).performClick();
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertTrue(texts(popup.getContentView()).contains("报告还未提交，是否需要保存当前报告数据？"));
		popupChoose(R.string.str_pop_save);
		assertTrue(reports.isFinishing());

		openReports("manager", "w4");
		assertEquals("该工单有保存的报告数据，是否加载？", dialogMessage());
		clickPositive();
		assertTrue(texts(reports.getWindow().getDecorView()).contains("保养报告|"));
		((ListView) reports.findViewById(R.id.lv_reports)).performItemClick(null, 0, 0);
		write = follow(OrderDetailWriteReportDetailActivity1.class);
		assertEquals("一般", field(write, 0, 1).getValue());

		// finished and submitted, the draft is gone (the service manager may write reports on a finished order)
		choose(write, 0, 0, "润滑轴承");
		sign(write);
		write.findViewById(R.id.id_ibtn_submit).performClick();
		clickPositive();
		answer(reports, write);
		reports.findViewById(R.id.id_ibtn_submit).performClick();
		clickPositive();
		awaitDialog(reports.getString(R.string.dialog_order_report_submit_success));
		clickPositive();
		openReports("manager", "w4");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** A submit the server refuses: a stale password ("500") asks to sign in again, an error shows its msg. */
	@Test
	public void submitRefusedShowsWhy() {
		openReports("engineer", "w1");
		addMaintenanceReport("检查冷媒", "较差", 0);

		user("engineer").addProperty("password", "changed");
		reports.findViewById(R.id.id_ibtn_submit).performClick();
		clickPositive();
		awaitDialog(reports.getString(R.string.dialog_pass_time_out));

		server.reset();
		server.store().array("workTemplates").remove(1);
		reports.findViewById(R.id.id_ibtn_submit).performClick();
		clickPositive();
		awaitDialog("报告模板不存在");
		assertFalse(reports.isFinishing());
		assertEquals(0, order("w1").getAsJsonArray("reports").size());
	}

	/* ---------------- helpers ---------------- */

	/** Signs in (unless signed in as that user), opens the order's detail and its reports through "write report". */
	private void openReports(String user, String workTaskId) {
		if (!user.equals(signedIn)) {
			signIn(user, "123456");
			signedIn = user;
		}
		reports = openReports(workTaskId);
	}

	/** Adds a report: picks the template by name and confirms; waits for the template's fields. */
	private OrderDetailWriteReportDetailActivity1 newReport(String name) {
		chooser = chooseTemplate(reports, name);
		return reportForm();
	}

	/** A maintenance report with its two choices, signed (the stroke moved right by dx) and saved back to the list. */
	private void addMaintenanceReport(String item, String condition, int dx) {
		OrderDetailWriteReportDetailActivity1 write = newReport("保养报告");
		choose(write, 0, 0, item);
		choose(write, 0, 1, condition);
		sign(write, R.id.id_write_report_detail_ly_customer_sign, dx);
		write.findViewById(R.id.id_ibtn_submit).performClick();
		clickPositive();
		backToReports(write);
	}

	/** The saved report goes back through the template chooser to the list of reports. */
	private void backToReports(OrderDetailWriteReportDetailActivity1 write) {
		answer(chooser, write);
		answer(reports, chooser);
	}

	private static OrderDetailWriteReportDetailDataGroupReportPropertyVo field(Activity write, int group, int child) {
		return (OrderDetailWriteReportDetailDataGroupReportPropertyVo) reportFields(write).getExpandableListAdapter()
				.getChild(group, child);
	}

	private static void tapField(Activity write, int group, int child) {
		tapChild(reportFields(write), group, child);
	}

	/** A text field: its editor, typed in and confirmed. */
	private static void typeField(Activity write, int group, int child, String text) {
		tapField(write, group, child);
		typeText(write, TextModifyActivity.class, text);
	}

	/** A text field filled from the typed-input history. */
	private static void typeFromHistory(Activity write, int group, int child, String earlier) {
		tapField(write, group, child);
		TextModifyActivity editor = follow(TextModifyActivity.class);
		editor.findViewById(R.id.top_right_btn).performClick();
		TypeInHistoryActivity history = follow(TypeInHistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.id_list_type_in_history);
		shadowOf(list).populateItems();
		assertTrue(texts(list).contains(earlier + "|"));
		list.performItemClick(null, 0, 0);
		answer(editor, history);
		assertEquals(earlier, text(editor, R.id.id_ed_modify_content));
		editor.findViewById(R.id.id_tv_modify_btn).performClick();
		answer(write, editor);
	}

	/** A single or multiple choice field: its options ticked and confirmed. */
	private static void choose(Activity write, int group, int child, String... options) {
		tapField(write, group, child);
		chooseOptions(write, options);
	}

	private static void sign(Activity write) {
		sign(write, R.id.id_write_report_detail_ly_customer_sign);
	}

	/** A file the server kept (by its path "/Asset/x.png"), holding a picture. */
	private static boolean isPng(String path) {
		byte[] bytes = kept(path);
		return bytes != null && android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length) != null;
	}

	/** The bytes of a file the server kept, by its path. */
	private static byte[] kept(String path) {
		try {
			return server.store().fileBytes(path.substring(path.lastIndexOf('/') + 1));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
