/*
 * Drives the parts screens of a work-order report through the UI under Robolectric, then checks
 * what the test server stored. The first test goes from sign-in through the report form to the
 * parts list. There it raises a count, adds a part found by search, gives the first part two
 * serials, and submits. The second test starts PartsInfoActivity with an empty intent and checks
 * the refusals and counting rules. Both tests share the helpers at the bottom: search and found
 * drive AddPartsActivity's search box, while row and tap read and press a PartsInfoActivity row by
 * its position.
 */
package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cn.net.i4u.android.partb.vo.PartsDataPartBaseVo;
import cn.net.i4u.android.partb.vo.TypeInHistoryVo;

/** The parts used on a report (the order's parts, parts searched on the server, counts, serial numbers). */
public class PartsJobTest extends JobTestBase {

	@Test
	public void partsWithCountsAndSerialsGoWithTheReport() {
		signIn("engineer", "123456");
		OrderDetailSubmitReportActivity reports = openReports("w1");
		OrderDetailReportTemplateChooseActivity chooser = chooseTemplate(reports, "保养报告");
		OrderDetailWriteReportDetailActivity1 write = reportForm();
		// The texts of the form are joined with "|", so "使用配件|1种|" is the parts entry showing one
		// kind of part before any change.
		assertTrue(texts(write.getWindow().getDecorView()).contains("使用配件|1种|"));
		write.findViewById(R.id.id_write_report_detail_ly_use_parts).performClick();
		PartsInfoActivity parts = follow(PartsInfoActivity.class);
		// Order w1 comes with one part, code C01, count 1; img_add on its row raises the count to
		// 2.
		assertEquals("空调滤网|C01|1", row(parts, 0));
		tap(parts, 0, R.id.img_add);
		assertEquals("空调滤网|C01|2", row(parts, 0));

		// a part searched on the server
		parts.findViewById(R.id.id_ibtn_submit).performClick();
		AddPartsActivity add = follow(AddPartsActivity.class);
		// The keyword matches exactly one part on the server (C03), so the list has a single row.
		ListView found = found(add, "冷媒");
		assertEquals(1, found.getAdapter().getCount());
		assertTrue(texts(found).contains("编码：|C03|名称：|冷媒R410A(千克)|"));
		// With a null view, the click only selects position 0; the submit then closes the screen,
		// and answer passes its result to parts, where the part lands as row 1.
		found.performItemClick(null, 0, 0);
		add.findViewById(R.id.id_ibtn_submit).performClick();
		answer(parts, add);
		assertEquals("冷媒R410A(千克)|C03|1", row(parts, 1));

		// two serial numbers for the two filters
		tap(parts, 0, R.id.id_tv_parts_sn);
		// Row 0 now counts 2, so two serials fit; the second test shows that one serial over the
		// count is refused.
		PartsSNActivity serials = follow(PartsSNActivity.class);
		serials.findViewById(R.id.top_right_btn).performClick();
		typeText(serials, PartsInsertSNActivity.class, "SN-A1");
		serials.findViewById(R.id.top_right_btn).performClick();
		typeText(serials, PartsInsertSNActivity.class, "SN-A2");
		assertTrue(texts(serials.findViewById(R.id.id_list_parts_sn)).contains("SN-A1|SN-A2|"));
		// Backing out of each screen in turn hands the results up the chain, serials to parts and
		// parts to the form, which then counts two kinds.
		serials.findViewById(R.id.top_left_btn).performClick();
		answer(parts, serials);
		parts.findViewById(R.id.top_left_btn).performClick();
		answer(write, parts);
		assertTrue(texts(write.getWindow().getDecorView()).contains("使用配件|2种|"));

		// The report's first group needs its two fields filled and a customer signature before the
		// submit is accepted.
		tapChild(reportFields(write), 0, 0);
		chooseOptions(write, "清洗滤网");
		tapChild(reportFields(write), 0, 1);
		chooseOptions(write, "良好");
		sign(write, R.id.id_write_report_detail_ly_customer_sign);
		write.findViewById(R.id.id_ibtn_submit).performClick();
		clickPositive();
		// Each finished screen is answered back to the one that opened it, before the order's own
		// submit runs on the reports screen.
		answer(chooser, write);
		answer(reports, chooser);
		reports.findViewById(R.id.id_ibtn_submit).performClick();
		clickPositive();
		awaitDialog(reports.getString(R.string.dialog_order_report_submit_success));

		// The order keeps its report ids; the first one leads to the stored report and its
		// partBaseList.
		JsonArray ids = order("w1").getAsJsonArray("reports");
		JsonArray recorded = server.store().find("reports", "reportId", ids.get(0).getAsString())
				.getAsJsonArray("partBaseList");
		assertEquals(2, recorded.size());
		// Formatted by part(): the filter (p1) went with count 2 and both serials in typed order,
		// and the refrigerant (p3) with count 1 and an empty serial array.
		assertEquals("p1|空调滤网|C01|2|[\"SN-A1\",\"SN-A2\"]", part(recorded.get(0).getAsJsonObject()));
		assertEquals("p3|冷媒R410A(千克)|C03|1|[]", part(recorded.get(1).getAsJsonObject()));
	}

	/** The rules of the parts screens: searching, choosing, counting, and no more serials than parts. */
	@Test
	public void searchCountAndSerialRules() {
		signIn("engineer", "123456");
		// a report without parts opens the search at once
		PartsInfoActivity parts = start(PartsInfoActivity.class, new Intent());
		AddPartsActivity add = follow(AddPartsActivity.class);
		// An empty keyword is refused with a tip, and the dialog shows at once.
		search(add, "");
		assertEquals("请输入配件关键字搜索", dialogMessage());
		search(add, "不存在的配件");
		awaitDialog("未查询到相关配件，请修改查询关键字后再试！");
		add.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals(add.getString(R.string.dialog_please_choose_a_part), dialogMessage());
		// Changing the stored password makes the next request fail the sign-in check, which the
		// screen shows as the session having timed out.
		user("engineer").addProperty("password", "changed");
		search(add, "滤网");
		awaitDialog(add.getString(R.string.dialog_pass_time_out));
		server.reset();
		found(add, "滤网").performItemClick(null, 0, 0);
		add.findViewById(R.id.id_ibtn_submit).performClick();
		answer(parts, add);

		// the same part added again counts one more; a choice made before a new search is gone with its list
		parts.findViewById(R.id.id_ibtn_submit).performClick();
		AddPartsActivity again = follow(AddPartsActivity.class);
		found(again, "冷媒").performItemClick(null, 0, 0);
		// The second search replaces the list, so the 冷媒 row picked before is no longer selected,
		// and the submit below is refused.
		ListView found = found(again, "滤网");
		again.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals(again.getString(R.string.dialog_please_choose_a_part), dialogMessage());
		found.performItemClick(null, 0, 0);
		again.findViewById(R.id.id_ibtn_submit).performClick();
		answer(parts, again);
		// Adding C01 again raises the existing row from 1 to 2 instead of adding a row.
		assertEquals("空调滤网|C01|2", row(parts, 0));
		tap(parts, 0, R.id.img_minus);
		assertEquals("空调滤网|C01|1", row(parts, 0));

		// one part takes one serial; an empty serial is refused
		tap(parts, 0, R.id.id_tv_parts_sn);
		PartsSNActivity serials = follow(PartsSNActivity.class);
		serials.findViewById(R.id.top_right_btn).performClick();
		PartsInsertSNActivity insert = follow(PartsInsertSNActivity.class);
		insert.findViewById(R.id.id_tv_modify_btn).performClick();
		assertEquals(insert.getString(R.string.str_enter_insert_sn), dialogMessage());
		// A refused empty serial leaves the typed-in history empty.
		assertTrue(TypeInHistoryVo.queryAll().isEmpty());
		type(insert, R.id.id_ed_modify_content, "SN-9");
		insert.findViewById(R.id.id_tv_modify_btn).performClick();
		answer(serials, insert);
		serials.findViewById(R.id.top_right_btn).performClick();
		// With a count of 1 and one serial already stored, another add asks for confirmation
		// instead of opening the input.
		assertEquals(serials.getString(R.string.dialog_confirm_parts_insert_sn), dialogMessage());
		serials.findViewById(R.id.top_left_btn).performClick();
		answer(parts, serials);

		// minus at one asks to remove the row
		tap(parts, 0, R.id.img_minus);
		assertEquals(parts.getString(R.string.dialog_confirm_delete_part), dialogMessage());
		clickPositive();
		parts.findViewById(R.id.top_left_btn).performClick();
		// With the only row removed, the result carries an empty JSON list as partsList.
		assertEquals("[]", shadowOf(parts).getResultIntent().getStringExtra("partsList"));
	}

	/* ---------------- helpers ---------------- */

	/** Types a keyword and presses the keyboard's search key. */
	private static void search(AddPartsActivity add, String keyword) {
		EditText box = (EditText) add.findViewById(R.id.et_search_parts);
		box.setText(keyword);
		// Fires the box's editor-action handling as the keyboard's search key would.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** Searches and waits for the parts found. */
	private static ListView found(AddPartsActivity add, String keyword) {
		search(add, keyword);
		ListView list = (ListView) add.findViewById(R.id.lv_add_parts);
		// The check on the keyword keeps a list left over from an earlier search from being taken
		// for the new result.
		waitFor(() -> list.getAdapter().getItem(0) instanceof PartsDataPartBaseVo
				&& ((PartsDataPartBaseVo) list.getAdapter().getItem(0)).getName().contains(keyword));
		idleFor(100);
		return list;
	}

	/** A part row as shown: name|code|count. */
	private static String row(PartsInfoActivity parts, int position) {
		ListView list = (ListView) parts.findViewById(R.id.lv_parts_info);
		PartsDataPartBaseVo part = (PartsDataPartBaseVo) list.getAdapter().getItem(position);
		// getChildAt counts only the rows on screen, so this works only while the row is visible.
		// The assert checks that the shown row matches the adapter's item.
		View view = list.getChildAt(position);
		assertTrue(texts(view).contains(part.getCode() + "|") && texts(view).contains(part.getName() + "|"));
		return part.getName() + "|" + part.getCode() + "|" + part.getValue();
	}

	/** Taps a control of a part row (its handler reads the row from the view's tag). */
	private static void tap(PartsInfoActivity parts, int position, int id) {
		ListView list = (ListView) parts.findViewById(R.id.lv_parts_info);
		// Finds the control inside the visible row view, then idles 50 ms so its handler's work is
		// done before the caller asserts.
		list.getChildAt(position).findViewById(id).performClick();
		idleFor(50);
	}

	private static String part(JsonObject p) {
		// snList is printed through the JSON element's own text, so an array reads
		// ["SN-A1","SN-A2"] and an empty one reads [].
		return p.get("id").getAsString() + "|" + p.get("name").getAsString() + "|" + p.get("code").getAsString() + "|"
				+ p.get("count").getAsString() + "|" + p.get("snList");
	}
}
