package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

import com.bravoza.libs.xlistview.XListView;

import cn.net.i4u.android.partb.vo.OrderDataWorkTaskListVo;

/**
 * The work-order lists (mine, in execution, closed) reached from the home tile and the order tab, their paging,
 * refresh, the tap that opens a detail, and the filter (client picker, time range, keyword).
 */
public class OrderListJobTest extends JobTestBase {

	/** Mine from the home tile: the user's orders in execution, a tap opens the detail, a saved change shows. */
	@Test
	public void mineListFromHomeTileOpensDetailAndShowsWhatWasSaved() {
		MainActivity main = signIn("engineer", "123456");
		OrderActivity list = openFromHome(main, R.string.str_home_order, OrderActivity.class);
		List<String> rows = load(list);

		assertTrue(texts(list.getWindow().getDecorView()).contains("我的工单"));
		assertEquals("taskDo", server.lastRequest().p("taskType"));
		assertEquals(2, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("WT202612140001") && rows.get(0).contains("浦东国际会展中心")
				&& rows.get(0).contains("中央空调机组-01（AC-C-2015-0001）") && rows.get(0).contains("客户服务工单"));
		assertTrue(rows.get(1).contains("WT202612120002"));

		xList(list).performItemClick(null, 2, 2);
		Intent detail = shadowOf(app()).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("w2", detail.getStringExtra("workTaskId"));

		// an operation on the detail finished the order: the detail answers OK and the list reloads without it
		order("w2").addProperty("workTaskStatus", "F");
		shadowOf(list).receiveResult(detail, Activity.RESULT_OK, null);
		waitFor(() -> rowTexts(list).size() == 1);
		assertTrue(rowTexts(list).get(0).contains("WT202612140001"));
	}

	/**
	 * In execution from the order tab: every order in execution the user sees, ten a page, the next page of the same
	 * list after the last one shown; a pull down starts again from the top and shows a new one.
	 */
	@Test
	public void executionListFromOrderTabPagesAndRefreshesOnPull() {
		for (String id : new String[] { "w5", "w7", "w11", "w12", "w13", "w14", "w15", "w16", "w17" }) {
			order(id).addProperty("workTaskStatus", "P");
		}
		MainActivity main = signIn("dispatcher", "123456");
		OrderActivity list = openFromOrderTab(main, R.string.str_order_begin, OrderActivity.class);
		List<String> rows = load(list);

		assertTrue(texts(list.getWindow().getDecorView()).contains("处理中的工单"));
		assertEquals("execution", server.lastRequest().p("taskType"));
		// the dispatcher dispatched w1, w9 and the nine above, handles w3
		assertEquals(10, rows.size());
		assertTrue(rows.get(0).contains("WT202612140001") && rows.get(1).contains("WT202612110009")
				&& rows.get(2).contains("WT202612100003"));

		footer(xList(list)).performClick();
		waitFor(() -> rowTexts(list).size() == 12);
		assertEquals("partBGetWorkList", server.lastRequest().action);
		assertEquals("execution|" + idOfRow(9, list), server.lastRequest().p("taskType") + "|"
				+ server.lastRequest().p("lastId"));
		assertTrue(rowTexts(list).get(11).contains("WT202610080017"));
		assertEquals(View.GONE, ((ViewGroup) footer(xList(list))).getChildAt(0).getVisibility());

		order("w2").addProperty("upUserCode", "dispatcher");
		pullDown(xList(list));
		waitFor(() -> rowTexts(list).size() == 10);
		assertTrue(rowTexts(list).get(1).contains("WT202612120002"));
	}

	/** Closed from the order tab: ten rows, then the next page after the last one shown, until no more. */
	@Test
	public void closedListPagesByLastId() {
		MainActivity main = signIn("manager", "123456");
		OrderActivity list = openFromOrderTab(main, R.string.str_order_close, OrderActivity.class);
		List<String> rows = load(list);

		assertTrue(texts(list.getWindow().getDecorView()).contains("已关闭的工单"));
		assertEquals("partBGetWorkTaskCloseList", server.lastRequest().action);
		assertEquals(10, rows.size());
		assertTrue(rows.get(0).contains("WT202612050005"));

		View footer = footer(xList(list));
		assertEquals(View.VISIBLE, ((ViewGroup) footer).getChildAt(0).getVisibility());
		footer.performClick();
		waitFor(() -> rowTexts(list).size() == 11);
		assertEquals(idOfRow(rows.size() - 1, list), server.lastRequest().p("lastId"));
		assertTrue(rowTexts(list).get(10).contains("WT202610080017"));
		// a short page: no more to load
		assertEquals(View.GONE, ((ViewGroup) footer(xList(list))).getChildAt(0).getVisibility());
	}

	/** The filter: client from the picker, a time range and a keyword narrow the list; reset clears them. */
	@Test
	public void filterNarrowsByClientTimeAndKeyword() {
		order("w3").addProperty("createTime", LocalDate.now().minusDays(2) + " 10:00:00");
		order("w4").addProperty("createTime", LocalDate.now().minusDays(3) + " 11:00:00");
		order("w9").addProperty("createTime", LocalDate.now().minusDays(20) + " 09:00:00");
		MainActivity main = signIn("manager", "123456");
		OrderActivity list = openFromOrderTab(main, R.string.str_order_begin, OrderActivity.class);
		assertEquals(5, load(list).size());

		list.findViewById(R.id.top_right_btn).performClick();
		SearchOrderActivity search = follow(SearchOrderActivity.class);
		search.findViewById(R.id.id_order_ly_clientName).performClick();
		ClientListActivity clients = follow(ClientListActivity.class);
		idleFor(400);
		XListView clientList = (XListView) clients.findViewById(R.id.id_xlist_client_list);
		waitFor(() -> rowTexts(clientList).size() == 4);
		assertEquals("partBGetClientList", server.lastRequest().action);
		clientList.performItemClick(null, 3, 3);
		returnTo(search, clients);
		assertEquals("西湖商业广场", text(search, R.id.id_order_tv_clientName));

		search.findViewById(R.id.id_order_ly_work_time).performClick();
		OrderWorkTimeActivity time = follow(OrderWorkTimeActivity.class);
		ListView ranges = (ListView) time.findViewById(R.id.id_listview);
		assertEquals("不限|今天|三天|七天|一个月", join(ranges));
		ranges.performItemClick(null, 3, 3);
		returnTo(search, time);
		assertEquals("七天", text(search, R.id.id_order_tv_work_time));
		type(search, R.id.id_order_et_keyWord, "保养");
		search.findViewById(R.id.id_order_ly_search).performClick();
		returnTo(list, search);

		// c3 has w3 (two days ago, a maintenance), w4 (three days ago, an inspection) and w9 (twenty days ago)
		waitFor(() -> "c3".equals(server.lastRequest().p("clientId")) && rowTexts(list).size() == 1);
		assertTrue(rowTexts(list).get(0).contains("WT202612100003"));
		assertEquals("7", server.lastRequest().p("timeRange"));
		assertEquals("保养", server.lastRequest().p("keyword"));
		assertEquals(R.drawable.icon_fliter_yes, shadowOf(((ImageView) list.findViewById(R.id.top_right_btn_image))
				.getDrawable()).getCreatedFromResId());

		// the filter opens with what is set; reset and search: the whole list again
		list.findViewById(R.id.top_right_btn).performClick();
		search = follow(SearchOrderActivity.class);
		assertEquals("西湖商业广场|七天|保养", text(search, R.id.id_order_tv_clientName) + "|"
				+ text(search, R.id.id_order_tv_work_time) + "|" + text(search, R.id.id_order_et_keyWord));
		search.findViewById(R.id.top_right_btn).performClick();
		assertEquals("不限|不限|", text(search, R.id.id_order_tv_clientName) + "|"
				+ text(search, R.id.id_order_tv_work_time) + "|" + text(search, R.id.id_order_et_keyWord));
		search.findViewById(R.id.id_order_ly_search).performClick();
		returnTo(list, search);
		waitFor(() -> rowTexts(list).size() == 5);
		assertEquals(R.drawable.icon_fliter, shadowOf(((ImageView) list.findViewById(R.id.top_right_btn_image))
				.getDrawable()).getCreatedFromResId());
	}

	/** A list's errors: no rows shows the tip row, a stale password (status "500") asks to sign in again. */
	@Test
	public void listShowsEmptyTipAndAsksToSignInAgain() {
		order("w9").addProperty("userCode", "engineer2");
		MainActivity main = signIn("engineer3", "123456");
		OrderActivity list = openFromOrderTab(main, R.string.str_order_mine, OrderActivity.class);
		List<String> rows = load(list);
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).contains("暂无工单数据"));

		user("engineer3").addProperty("password", "changed");
		pullDown(xList(list));
		awaitDialog(list.getString(R.string.dialog_pass_time_out));
	}

	/* ---------------- helpers ---------------- */

	private static XListView xList(Activity list) {
		return (XListView) list.findViewById(R.id.id_xlist_order);
	}

	/** Lets the list's first refresh run (400 ms after it opens) and waits for its answer. */
	private static List<String> load(OrderActivity list) {
		idleFor(400);
		waitFor(() -> !rowTexts(list).isEmpty());
		return rowTexts(list);
	}

	private static List<String> rowTexts(OrderActivity list) {
		return rowTexts(xList(list));
	}

	private static String idOfRow(int row, OrderActivity list) {
		return ((OrderDataWorkTaskListVo) xList(list).getAdapter().getItem(row + 1)).getWorkTaskId();
	}

	private static String join(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.append(out.length() > 0 ? "|" : "").append(texts(list.getAdapter().getView(i, null, list)).replace("|", ""));
		}
		return out.toString();
	}

	/** Hands the result the screen set when it closed to the screen that started it, which comes back to the front. */
	private static void returnTo(Activity caller, Activity screen) {
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(caller);
		answer(caller, screen);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(caller);
	}
}
