package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.bravoza.libs.xlistview.XListView;

import cn.net.i4u.android.partb.common.ConfigUtil;

/**
 * An order's detail from the server (device, client, service, status), the operation menu its status and the
 * user's role allow, calling, navigating, the device and client links, and the timeline of its steps with their
 * pictures and sign locations.
 */
public class OrderDetailJobTest extends JobTestBase {

	/** From the engineer's list: the order as the server has it, his menu, a call, the navigation and the links. */
	@Test
	public void detailFromListShowsOrderAndItsActions() {
		signIn("engineer", "123456");
		OrderActivity list = start(OrderActivity.class, new Intent().putExtra("from", 14));
		idleFor(400);
		XListView rows = (XListView) list.findViewById(R.id.id_xlist_order);
		waitFor(() -> rowTexts(rows).size() == 2);
		rows.performItemClick(null, 2, 2);
		OrderDetailActivity detail = follow(OrderDetailActivity.class);
		String shown = load(detail);

		assertEquals("w2", server.lastRequest().p("workTaskId"));
		for (String field : new String[] { "1号客梯", "浦东国际会展中心", "上海市浦东新区龙阳路2345号", "周经理", "13900000001",
				"WT202612120002", "王建国", "服务主管", "维修服务", "检查平层感应器", "N/A", "电梯门锁开关", "门机故障",
				"2026-12-18 17:00", "1号客梯平层不准。", "张伟", "工程师", "无", "到达现场" }) {
			assertTrue(field + " in " + shown, shown.contains("|" + field + "|"));
		}

		// the assignee engineer's menu; an entry starts its screen for this order
		assertEquals(View.VISIBLE, detail.findViewById(R.id.submit_btn_one).getVisibility());
		assertEquals("确认工单|到达现场|填写报告|退单", openMenu(detail));
		pick("确认工单");
		Intent confirm = shadowOf(app()).getNextStartedActivity();
		assertEquals(OrderDetailConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals("w2", confirm.getStringExtra("workTaskId"));
		// the operation done there answers OK: the detail closes with OK, which refreshes the list
		shadowOf(detail).receiveResult(confirm, Activity.RESULT_OK, null);
		assertTrue(detail.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

		detail = start(OrderDetailActivity.class, new Intent().putExtra("workTaskId", "w2").putExtra("from", 14));
		load(detail);
		// a call: the number is confirmed first
		row(detail, R.id.id_order_detail_ly_tel).performClick();
		assertEquals("13900000001", dialogMessage());
		clickPositive();
		Intent dial = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13900000001", dial.getDataString());

		// navigating needs the map app; with it, a route to the client's place ("lon,lat")
		row(detail, R.id.id_order_detail_ly_address).performClick();
		assertEquals("请先安装高德地图！", dialogMessage());
		installApp("com.autonavi.minimap");
		row(detail, R.id.id_order_detail_ly_address).performClick();
		assertEquals("地图导航", menu());
		pick("地图导航");
		Intent route = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		assertEquals("com.autonavi.minimap", route.getPackage());
		assertTrue(route.getDataString(), route.getDataString().startsWith("androidamap://route?")
				&& route.getDataString().contains("&dlat=31.2085&dlon=121.5568&"));

		// the device and client links
		row(detail, R.id.id_order_detail_ly_deviceName).performClick();
		Intent device = shadowOf(app()).getNextStartedActivity();
		assertEquals(MaintenceDeviceDetailActivity.class.getName(), device.getComponent().getClassName());
		assertEquals("d16", device.getStringExtra("deviceId"));
		row(detail, R.id.id_order_detail_ly_clientName).performClick();
		Intent client = shadowOf(app()).getNextStartedActivity();
		assertEquals(ClientInfomationActivity.class.getName(), client.getComponent().getClassName());
		assertEquals("c1", client.getStringExtra("clientId"));
	}

	/** The timeline: newest step first, a step's pictures open the viewer, its location or its report. */
	@Test
	public void timelineShowsStepsPicturesSignLocationAndReport() {
		signIn("manager", "123456");
		OrderDetailActivity detail = start(OrderDetailActivity.class,
				new Intent().putExtra("workTaskId", "w2").putExtra("from", 14));
		load(detail);
		OrderWorkFlowActivity flow = openTimeline(detail);
		XListView steps = (XListView) flow.findViewById(R.id.id_xlist_order_work_flow);
		List<String> rows = rowTexts(steps);
		assertEquals(3, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("到达现场|备注：|已到现场开始检查|2026-12-13 09:10:00|"));
		assertTrue(rows.get(1).startsWith("确认工单|备注：|预计到达现场 2026-12-13 09:00|"));
		assertTrue(rows.get(2).startsWith("创建工单|2026-12-12 15:00:00|"));

		// the pictures of the newest step
		View top = steps.getAdapter().getView(1, null, steps);
		GridView pictures = (GridView) top.findViewById(R.id.noScrollgridview);
		assertEquals(View.VISIBLE, pictures.getVisibility());
		pictures.performItemClick(null, 0, 0);
		ImagePagerNoDeleteActivity viewer = follow(ImagePagerNoDeleteActivity.class);
		ArrayList<String> urls = viewer.getIntent().getStringArrayListExtra("image_urls");
		assertEquals(1, urls.size());
		assertEquals(ConfigUtil.SERVER_IMAGE + "/Asset/21.png", urls.get(0));
		assertTrue(texts(viewer.getWindow().getDecorView()).contains("|1/1|"));

		// the step with a location opens it; a step with neither location nor report opens nothing
		steps.performItemClick(null, 3, 3);
		assertNull(shadowOf(app()).getNextStartedActivity());
		steps.performItemClick(null, 1, 1);
		SignLocationActivity place = follow(SignLocationActivity.class);
		assertEquals("31.2117", place.getIntent().getStringExtra("lati"));
		assertTrue(texts(place.getWindow().getDecorView()).contains("经纬度：121.5616，31.2117"));

		// a step with a report opens that report
		detail = open("w5");
		flow = openTimeline(detail);
		((XListView) flow.findViewById(R.id.id_xlist_order_work_flow)).performItemClick(null, 1, 1);
		Intent report = shadowOf(app()).getNextStartedActivity();
		assertEquals(ViewReportActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("r1", report.getStringExtra("reportId"));
	}

	/** Which menu each status and role gets, and that each entry starts its screen. */
	@Test
	public void menuFollowsStatusAndRole() {
		signIn("manager", "123456");
		// in execution, handled by the service manager himself
		OrderDetailActivity detail = open("w4");
		assertEquals("派单|确认工单|到达现场|填写报告|关闭工单", openMenu(detail));
		pick("到达现场");
		assertStarted(OrderDetailArriveSceneActivity.class, "w4");
		openMenu(detail);
		pick("填写报告");
		assertStarted(OrderDetailSubmitReportActivity.class, "w4");
		// the service manager created it; another person handles it
		detail = open("w1");
		assertEquals("派单|关闭工单", openMenu(detail));
		pick("派单");
		assertEquals("内部服务|外协服务", menu());
		pick("内部服务");
		assertStarted(OrderDetailDistributeOrderServiceActivity.class, "w1");
		openMenu(detail);
		pick("派单");
		pick("外协服务");
		Intent partner = assertStarted(OrderDetailDistributeOrderPartnerActivity.class, "w1");
		assertEquals("中央空调机组-01|浦东国际会展中心|周经理", partner.getStringExtra("deviceName") + "|"
				+ partner.getStringExtra("clientName") + "|" + partner.getStringExtra("contact"));
		openMenu(detail);
		pick("关闭工单");
		Intent close = assertStarted(OrderDetailCloseOrderActivity.class, "w1");
		assertEquals("WT202612140001", close.getStringExtra("workTaskCode"));
		// neither created nor handled by him: close only
		assertEquals("关闭工单", openMenu(open("w9")));
		// finished: the same lists for the service manager
		assertEquals("派单|确认工单|到达现场|填写报告|关闭工单", openMenu(open("w5")));
		// closed: no operation
		assertEquals(View.GONE, open("w6").findViewById(R.id.submit_btn_one).getVisibility());

		signIn("dispatcher", "123456");
		detail = open("w3");
		assertEquals("派单|确认工单|到达现场|填写报告|退单", openMenu(detail));
		pick("退单");
		Intent giveBack = assertStarted(OrderDetailReturnOrderActivity.class, "w3");
		assertEquals("王建国|service_Manager", giveBack.getStringExtra("strUpUserName") + "|"
				+ giveBack.getStringExtra("strUpUserRole"));
		// a dispatch manager or an engineer who does not handle the order, or an engineer on a finished one: none
		assertEquals(View.GONE, open("w1").findViewById(R.id.submit_btn_one).getVisibility());
		signIn("engineer2", "123456");
		assertEquals(View.GONE, open("w5").findViewById(R.id.submit_btn_one).getVisibility());
		assertEquals(View.GONE, open("w2").findViewById(R.id.submit_btn_one).getVisibility());
	}

	/** An order the server no longer has shows its message; a stale password asks to sign in. */
	@Test
	public void failuresShowTheirMessage() {
		signIn("manager", "123456");
		OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("workTaskId", "w99"));
		idleFor(400);
		awaitDialog("工单不存在");
		assertEquals(0, rowTexts((XListView) detail.findViewById(R.id.id_xlist_order_detail)).size());

		user("manager").addProperty("password", "changed");
		detail = start(OrderDetailActivity.class, new Intent().putExtra("workTaskId", "w5"));
		idleFor(400);
		awaitDialog(app().getString(R.string.dialog_pass_time_out));
		assertEquals(View.GONE, detail.findViewById(R.id.submit_btn_one).getVisibility());
	}

	/* ---------------- helpers ---------------- */

	/** Opens an order's detail as the order list does, and waits for it. */
	private static OrderDetailActivity open(String workTaskId) {
		OrderDetailActivity detail = start(OrderDetailActivity.class,
				new Intent().putExtra("workTaskId", workTaskId).putExtra("from", 15));
		load(detail);
		return detail;
	}

	/** Lets the first load run (400 ms after the screen opens), waits for it and gives what the detail shows. */
	private static String load(OrderDetailActivity detail) {
		XListView list = (XListView) detail.findViewById(R.id.id_xlist_order_detail);
		idleFor(400);
		waitFor(() -> rowTexts(list).size() == 1);
		return "|" + rowTexts(list).get(0);
	}

	/** A view of the detail's row, as the list shows it. */
	private static View row(OrderDetailActivity detail, int id) {
		XListView list = (XListView) detail.findViewById(R.id.id_xlist_order_detail);
		View row = list.getAdapter().getView(1, null, list);
		return row.findViewById(id);
	}

	/** Taps the operation button and gives the menu's entries. */
	private static String openMenu(OrderDetailActivity detail) {
		detail.findViewById(R.id.id_ibtn_submit).performClick();
		return menu();
	}

	/** The entries of the popup shown last. */
	private static String menu() {
		ListView entries = popupList();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < entries.getAdapter().getCount(); i++) {
			out.append(i > 0 ? "|" : "").append(app().getString((Integer) entries.getAdapter().getItem(i)));
		}
		return out.toString();
	}

	private static void pick(String entry) {
		ListView entries = popupList();
		for (int i = 0; i < entries.getAdapter().getCount(); i++) {
			if (entry.equals(app().getString((Integer) entries.getAdapter().getItem(i)))) {
				entries.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no entry " + entry);
	}

	private static Intent assertStarted(Class<?> screen, String workTaskId) {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(workTaskId, intent.getStringExtra("workTaskId"));
		return intent;
	}
}
