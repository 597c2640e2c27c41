/*
 * Opens submitted reports in ViewReportActivity and reads the screen as "|"-joined texts. Reports
 * are opened either from order w5's timeline or directly with a "reportId" extra, as open() does.
 * The first test checks the grouped fields and a listed part, then follows the picture grid into
 * the image viewer and the signature row into the signature screen. It checks the URLs each of
 * them receives. The second test covers a maintenance report without parts or pictures. It also
 * covers a report id the server lacks, which leaves the list empty, and a password changed on the
 * server, which ends in the expired-login dialog.
 */
package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.Arrays;

import org.junit.Test;

import com.bravoza.libs.xlistview.XListView;

import cn.net.i4u.android.partb.common.ConfigUtil;

/** A submitted report opened from its order's timeline: fields by group, parts, pictures, signature. */
public class ViewReportJobTest extends JobTestBase {

	@Test
	public void reportFromTheTimelineShowsWhatWasRecorded() {
		signIn("engineer2", "123456");
		OrderWorkFlowActivity flow = openTimeline(openOrder("w5"));
		((XListView) flow.findViewById(R.id.id_xlist_order_work_flow)).performItemClick(null, 1, 1);
		ViewReportActivity report = follow(ViewReportActivity.class);
		// The report arrives asynchronously; its template row is the sign that the fields have
		// been filled in.
		waitFor(() -> texts(report.getWindow().getDecorView()).contains("报告模板|维修报告|"));
		// Idles briefly before the whole window text is read.
		idleFor(100);

		String shown = texts(report.getWindow().getDecorView());
		assertTrue(shown, shown.contains("故障信息|故障描述|冷凝水管堵塞导致漏水|故障类型|机械故障|"));
		// groups() gives every group's title followed by its title/value pairs. The empty value
		// after "设备二维码" shows an unfilled field still produces a row.
		assertEquals("故障信息|故障描述|冷凝水管堵塞导致漏水|故障类型|机械故障|故障部位|管路|设备二维码||"
				+ "维修过程|维修日期|2026-12-05|开始时间|13:40|完成时间|2026-12-05 15:50|工时(小时)|2|"
				+ "处理结果|疏通冷凝水管，更换滤网，运行正常|注意事项|请客户确认后签字|", groups(report));
		assertTrue(shown, shown.contains("空调滤网|编码：|C01|数量：|2|"));
		assertEquals(View.GONE, report.findViewById(R.id.id_view_report_ly_use_parts).getVisibility());

		// the pictures, from the server
		GridView pictures = (GridView) report.findViewById(R.id.noScrollgridview);
		// The grid fills asynchronously, so the test waits for both items and for the second to be
		// a server image URL.
		waitFor(() -> pictures.getAdapter().getCount() == 2
				&& String.valueOf(pictures.getAdapter().getItem(1)).startsWith(ConfigUtil.SERVER_IMAGE));
		// Clicking position 1 opens the viewer with the whole list and that index, as the two
		// following asserts check.
		pictures.performItemClick(null, 1, 1);
		ImagePagerNoDeleteActivity viewer = follow(ImagePagerNoDeleteActivity.class);
		assertEquals(Arrays.asList(ConfigUtil.SERVER_IMAGE + "/Asset/21.png", ConfigUtil.SERVER_IMAGE + "/Asset/22.png"),
				viewer.getIntent().getStringArrayListExtra("image_urls"));
		assertEquals(1, viewer.getIntent().getIntExtra("image_index", -1));

		// the customer's signature, loaded from the server
		report.findViewById(R.id.id_view_report_ly_customer_sign).performClick();
		ViewReportSignActivity sign = follow(ViewReportSignActivity.class);
		assertEquals(ConfigUtil.SERVER_IMAGE + "/Asset/20.png", sign.getIntent().getStringExtra("signPath"));
		ImageView picture = (ImageView) sign.findViewById(R.id.img_signed_picture);
		// The signature image loads in the background; it is ready once the loading view is gone
		// and a bitmap is set.
		waitFor(() -> sign.findViewById(R.id.loading).getVisibility() == View.GONE
				&& picture.getDrawable() instanceof BitmapDrawable);
		sign.findViewById(R.id.img_back).performClick();
		assertTrue(sign.isFinishing());
	}

	/** A report without parts or pictures; a report the server no longer has; a stale password. */
	@Test
	public void reportWithoutPartsAndRefusedReports() {
		signIn("manager", "123456");
		ViewReportActivity report = open("r2");
		waitFor(() -> texts(report.getWindow().getDecorView()).contains("报告模板|保养报告|"));
		idleFor(100);
		// A maintenance report uses different groups, checked only by prefix.
		assertTrue(groups(report).startsWith("保养项目|保养项目|清洗滤网,检查冷媒|设备状况|良好|"));
		assertEquals(View.VISIBLE, report.findViewById(R.id.id_view_report_ly_use_parts).getVisibility());
		// With no parts recorded, the parts section stays visible and shows "未添加" rather than
		// being hidden.
		assertTrue(texts(report.getWindow().getDecorView()).contains("使用配件|未添加|"));

		// r99 is absent from the server's data; the dialog shows the server's message and no
		// groups are added.
		ViewReportActivity missing = open("r99");
		awaitDialog("报告不存在");
		assertEquals(0, ((ExpandableListView) missing.findViewById(R.id.id_view_report_expandablelistview))
				.getExpandableListAdapter().getGroupCount());

		// Changing the password in the server's user record makes the app's stored credentials
		// fail on the next request.
		user("manager").addProperty("password", "changed");
		open("r1");
		awaitDialog(app().getString(R.string.dialog_pass_time_out));
	}

	/* ---------------- helpers ---------------- */

	/** Opens a report as the timeline does. */
	private static ViewReportActivity open(String reportId) {
		return start(ViewReportActivity.class, new Intent().putExtra("reportId", reportId));
	}

	/** What the groups of fields show, every group expanded: "group|title|value|title|value|...". */
	private static String groups(ViewReportActivity report) {
		ExpandableListView list = (ExpandableListView) report.findViewById(R.id.id_view_report_expandablelistview);
		// Asserts every group is expanded first, so the collected rows include every child field
		// and not just the group titles.
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			assertTrue(list.isGroupExpanded(g));
		}
		return expandableRows(list);
	}
}
