/*
 * Drives the device patrol through the UI: from a device's detail, a template is chosen, then its
 * number, option and date fields are filled. It also adds a camera and a gallery picture, signs
 * and submits, and checks the patrol the test server recorded. The other two tests start the
 * patrol form directly through openForm, with the extras the chooser passes. They check the
 * refusals: a missing required choice, a missing signature, a template change, nothing picked in
 * the chooser, an expired session and a withdrawn template. The number and choose helpers work the
 * numeric and option editor screens and return each value to the form through answer.
 */
package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * From the device detail, a patrol: the templates of the device's category, one picked and filled, pictures
 * taken and chosen, signed and submitted; the server records the patrol on the device.
 */
public class PatrolJobTest extends JobTestBase {

	@Test
	public void patrolADeviceWithPictures() throws IOException {
		signIn("engineer", "123456");
		MaintenceDeviceDetailActivity device = openDevice("d1");
		device.findViewById(R.id.id_ibtn_submit).performClick();
		popupChoose(R.string.str_pop_device_patrol);
		DeviceDetailPatrolActivity patrol = follow(DeviceDetailPatrolActivity.class);
		patrol.findViewById(R.id.id_device_detail_patrol_report_ly_report_template).performClick();
		DeviceDetailReportTemplateChooseActivity choose = follow(DeviceDetailReportTemplateChooseActivity.class);
		// The wait ends once 日常点检 is listed, a template for every device, so the category filter
		// can be checked on a loaded list.
		ListView templates = loaded(choose, R.id.id_xlist, "日常点检");
		// the air conditioner's templates: those for every device and those of its category
		assertTrue(allRows(templates), allRows(templates).contains("空调季度巡检"));
		// The elevator and fire-safety templates belong to other categories and must be left out
		// for device d1.
		assertFalse(allRows(templates), allRows(templates).contains("电梯月检") || allRows(templates).contains("消防巡查"));
		tapRow(templates, "空调季度巡检");
		idleFor(100);
		choose.findViewById(R.id.id_ibtn_submit).performClick();
		DeviceDetailPatrolDetailActivity fill = follow(DeviceDetailPatrolDetailActivity.class);
		ExpandableListView fields = fields(fill);
		// The form's fields come from the server, so it waits until at least one group is there.
		waitFor(() -> fields.getExpandableListAdapter().getGroupCount() > 0);
		assertTrue(texts(fill.getWindow().getDecorView()).contains("空调季度巡检"));

		number(fill, 0, 0, "0.85");
		choose(fill, 0, 1, "需清洗");
		tapChild(fields(fill), 0, 2);
		// The month is zero-based, so (2027, 0, 15) shows as 2027-01-15, as the next assertion
		// checks.
		pickDate(2027, 0, 15);
		GridView grid = (GridView) fill.findViewById(R.id.noScrollgridview);
		addCameraPicture(fill, grid);
		addGalleryPicture(fill, grid, jpeg(new File(app().getExternalFilesDir(null), "gallery.jpg"), 0x3366AA));
		sign(fill, R.id.id_patrol_detail_ly_customer_sign);
		String shown = texts(fill.getWindow().getDecorView());
		assertTrue(shown, shown.contains("冷媒压力(MPa)|0.85|") && shown.contains("滤网状态|需清洗|")
				&& shown.contains("巡检日期|2027-01-15|"));
		// Two pictures were added, and the grid's count of 3 includes one more cell besides them;
		// the server records 2 assets.
		assertEquals(3, grid.getAdapter().getCount());

		fill.findViewById(R.id.id_ibtn_submit).performClick();
		// With pictures attached, the confirm is dialog_confirm_submit_report; without them,
		// submit() expects the no-picture confirmation instead.
		assertEquals(fill.getString(R.string.dialog_confirm_submit_report), dialogMessage());
		clickPositive();
		awaitDialog(fill.getString(R.string.dialog_patrol_report_submit_success));
		clickPositive();
		JsonArray patrols = server.data().getAsJsonArray("patrolReports");
		assertEquals(1, patrols.size());
		JsonObject recorded = patrols.get(0).getAsJsonObject();
		// pt2 is the 空调季度巡检 template picked above.
		assertEquals("d1|pt2|engineer", recorded.get("deviceId").getAsString() + "|"
				+ recorded.get("templateId").getAsString() + "|" + recorded.get("userCode").getAsString());
		// Each field's title and value is stored under its group, in the order the form lists
		// them, with values kept as text.
		assertEquals("[{\"groupName\":\"制冷系统\",\"reportPropertyList\":[{\"title\":\"冷媒压力(MPa)\",\"value\":\"0.85\"},"
				+ "{\"title\":\"滤网状态\",\"value\":\"需清洗\"},{\"title\":\"巡检日期\",\"value\":\"2027-01-15\"}]}]",
				recorded.get("reportList").toString());
		assertFalse(recorded.get("sign").getAsString().isEmpty());
		assertEquals(2, recorded.getAsJsonArray("assetList").size());

		// the chain closes back to the device
		answer(choose, fill);
		answer(patrol, choose);
		assertTrue(patrol.isFinishing());
	}

	@Test
	public void requiredFieldsSignatureAndTemplateChange() {
		// Signs in as a different user (dispatcher) for the elevator form pt3.
		signIn("dispatcher", "123456");
		DeviceDetailPatrolDetailActivity fill = openForm("pt3", "电梯月检", "d16", "cat21");
		fill.findViewById(R.id.id_ibtn_submit).performClick();
		// The first missing required choice is named in a toast, before the signature is checked
		// and before any request.
		assertEquals("请选择制动器！", ShadowToast.getTextOfLatestToast());
		choose(fill, 0, 0, "正常");
		fill.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals(fill.getString(R.string.dialog_please_sign), ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.data().getAsJsonArray("patrolReports").size());

		// another template: confirmed, then picked in the chooser (nothing picked is refused)
		fill.findViewById(R.id.id_patrol_detail_ly_report_template).performClick();
		// Changing the template warns that the input will be reset, and the chooser only opens
		// after OK.
		assertEquals(fill.getString(R.string.dialog_intput_data_reset), dialogMessage());
		clickPositive();
		DeviceDetailReportTemplateChooseActivity choose = follow(DeviceDetailReportTemplateChooseActivity.class);
		ListView templates = loaded(choose, R.id.id_xlist, "电梯月检");
		assertTrue(allRows(templates).contains("日常点检"));
		tapRow(templates, "日常点检");
		idleFor(100);
		choose.findViewById(R.id.id_ibtn_submit).performClick();
		answer(fill, choose);
		// The new template has two groups, so the wait is for exactly 2 and not just for the
		// fields to come.
		waitFor(() -> fields(fill).getExpandableListAdapter().getGroupCount() == 2);
		String shown = texts(fill.getWindow().getDecorView());
		assertTrue(shown, shown.contains("日常点检") && shown.contains("外观检查") && !shown.contains("制动器"));
		// The form asked the server for the fields of pt1, the id of 日常点检.
		assertEquals("pt1", server.lastRequest().p("templateId"));

		// The chooser is started directly with the category and device, so nothing in it is picked
		// yet.
		DeviceDetailReportTemplateChooseActivity none = start(DeviceDetailReportTemplateChooseActivity.class,
				new Intent().putExtra("deviceCategoryId", "cat21").putExtra("deviceId", "d16"));
		loaded(none, R.id.id_xlist, "电梯月检");
		none.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("请选择一个报告模板！", dialogMessage());
	}

	@Test
	public void serverRefusalsAreShownAndNothingIsRecorded() {
		signIn("engineer", "123456");
		DeviceDetailPatrolDetailActivity fill = openForm("pt4", "消防巡查", "d19", "cat3");
		choose(fill, 0, 0, "绿区");
		sign(fill, R.id.id_patrol_detail_ly_customer_sign);

		// password changed elsewhere: status "500" asks to sign in again
		JsonObject me = user("engineer");
		String password = me.get("password").getAsString();
		me.addProperty("password", "changed");
		submit(fill);
		awaitDialog(fill.getString(R.string.dialog_pass_time_out));
		// The password is restored, so the next submit gets past the sign-in check.
		me.addProperty("password", password);

		// the template was withdrawn meanwhile: the server's message shows
		JsonArray templates = server.data().getAsJsonArray("patrolTemplates");
		// Removes the last patrol template; the reply 巡检模板不存在 shows that this was the form's
		// template pt4.
		templates.remove(templates.size() - 1);
		submit(fill);
		awaitDialog("巡检模板不存在");
		// After the refusal the form stays open, so the input is not lost.
		assertFalse(fill.isFinishing());
		assertEquals(0, server.data().getAsJsonArray("patrolReports").size());
	}

	/* ---------------- helpers ---------------- */

	/** The patrol form as the template chooser starts it, once its fields have come. */
	private static DeviceDetailPatrolDetailActivity openForm(String templateId, String name, String deviceId,
			String categoryId) {
		Intent intent = new Intent();
		intent.putExtra("templateId", templateId);
		intent.putExtra("name", name);
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("deviceCategoryId", categoryId);
		DeviceDetailPatrolDetailActivity fill = start(DeviceDetailPatrolDetailActivity.class, intent);
		// The form is returned only once its first field group has come from the server.
		waitFor(() -> fields(fill).getExpandableListAdapter().getGroupCount() > 0);
		return fill;
	}

	private static void submit(Activity fill) {
		fill.findViewById(R.id.id_ibtn_submit).performClick();
		// The forms opened here have no pictures, so the no-picture confirmation is expected
		// before the request.
		assertEquals(fill.getString(R.string.dialog_no_pic_confirm_submit_report), dialogMessage());
		clickPositive();
	}

	private static ExpandableListView fields(Activity fill) {
		return (ExpandableListView) fill.findViewById(R.id.id_patrol_detail_expandablelistview);
	}

	private static void number(Activity fill, int group, int child, String value) {
		tapChild(fields(fill), group, child);
		// A number field opens the numeric editor; its value comes back to the form through
		// answer.
		OrderDetailReportDetailUpdateNActivity editor = follow(OrderDetailReportDetailUpdateNActivity.class);
		type(editor, R.id.id_report_detail_et_number, value);
		editor.findViewById(R.id.id_report_detail_ly_ok).performClick();
		answer(fill, editor);
	}

	private static void choose(Activity fill, int group, int child, String option) {
		tapChild(fields(fill), group, child);
		OrderDetailReportDetailUpdateRActivity editor = follow(OrderDetailReportDetailUpdateRActivity.class);
		ListView list = (ListView) editor.findViewById(R.id.id_listview);
		// Each option equal to the text is clicked; if none matches, nothing is picked and OK is
		// still pressed. Items are compared as strings.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (option.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
			}
		}
		editor.findViewById(R.id.id_ly_ok).performClick();
		answer(fill, editor);
	}
}
