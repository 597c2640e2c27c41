/*
 * Drives each order operation end to end through the screens against the test server, then checks
 * both the stored order JSON and what a reopened detail shows. A test signs in and opens the order
 * with openDetail, walks the operation popup with operation, fills the operation screen, and
 * clears its confirm and success dialogs with submit. It then hands the operation's result back
 * with backToDetail. Every check on the stored order goes through lastStep, which reads the newest
 * workflow entry each operation is expected to append. Some tests end by signing in as the new
 * handler and finding the order in that user's own list.
 */
package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.SeekBar;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The order operations, each from the order detail's operation menu: confirm an order, dispatch it to staff or to an outside
 * partner, arrive on site, return it, close it and notify the customer.
 */
public class OrderOperationsJobTest extends JobTestBase {

	@Test
	public void confirmOrderWithArrivalTimeAndRemark() {
		// The engineer holds order w1, so openDetail finds the operation button visible.
		OrderDetailActivity detail = openDetail("engineer", "w1");
		OrderDetailConfirmOrderActivity confirm = operation(detail, OrderDetailConfirmOrderActivity.class,
				R.string.str_order_detail_confirm_order);

		// The returned date string is compared later with the stored estimateDate and the detail
		// text, so the screen must show and send the same format.
		String arrival = pickYearFromNow(confirm.findViewById(R.id.id_order_detail_confirm_order_ly_estimateArriveDate), 1);
		typeRemark(confirm, confirm.findViewById(R.id.id_order_detail_confirm_order_ly_remark), "下午两点到");
		// The date, the remark label and the remark are expected as neighbouring texts, in that
		// order, separated by "|".
		assertTrue(texts(confirm.getWindow().getDecorView()).contains(arrival + "|备注|下午两点到|"));

		submit(confirm, "确认工单吗？", R.string.dialog_order_confirm_success);
		// OK on the success dialog is what finishes the confirm screen.
		assertTrue(confirm.isFinishing());

		JsonObject order = order("w1");
		assertEquals(arrival, order.get("estimateDate").getAsString());
		assertEquals("下午两点到", lastStep(order).get("comment").getAsString());
		// The old detail finishes on the operation's RESULT_OK, so the checks below open a fresh
		// one to see the server's new data.
		backToDetail(detail, confirm);
		String shown = texts(openOrder("w1").getWindow().getDecorView());
		// The detail shows the date both as a field and inside the workflow line built from it.
		assertTrue(shown, shown.contains(arrival) && shown.contains("确认工单，预计到达现场 " + arrival));
	}

	@Test
	public void dispatchOrderToStaffWithMainAndAssistant() {
		OrderDetailActivity detail = openDetail("dispatcher", "w3");
		// Two menu entries: the dispatch entry, then the in-house service choice from the submenu
		// that follows.
		OrderDetailDistributeOrderServiceActivity dispatch = operation(detail,
				OrderDetailDistributeOrderServiceActivity.class, R.string.str_order_detail_distribute_order,
				R.string.str_pop_alarm_service);

		dispatch.findViewById(R.id.id_order_detail_distribute_order_ly_recevier_users_code).performClick();
		OrderDetailControlServicePersonActivity picker = follow(OrderDetailControlServicePersonActivity.class);
		ExpandableListView people = (ExpandableListView) picker.findViewById(R.id.id_choose_person_expandablelistview);
		// Both groups, inside and outside staff, must have loaded before the rows are read; an
		// earlier read would see a partial adapter.
		waitFor(() -> people.getExpandableListAdapter().getGroupCount() == 2);
		String rows = expandableRows(people);
		// inside: the signed-in dispatcher and the engineers; outside: the partners' people
		assertTrue(rows, rows.startsWith("内部服务人员|李明【派工主管】|张伟【工程师】|陈磊【工程师】|刘洋【工程师】|外部服务人员|李强【派工主管】|"));
		// The first person tapped becomes the one in charge and the second an assistant, as the
		// summary text below shows.
		tap(people, "张伟");
		tap(people, "孙涛");
		picker.findViewById(R.id.id_ibtn_submit).performClick();
		answer(dispatch, picker);
		// The main handler carries the "主办" prefix, and each further person takes a line of their
		// own.
		assertEquals("主办 【工程师】 张伟\n【工程师】 孙涛",
				text(dispatch, R.id.id_order_detail_distribute_order_tv_recevier_users_code));

		String date = pickYearFromNow(dispatch.findViewById(R.id.id_order_detail_distribute_order_ly_estimateDate), 1);
		typeRemark(dispatch, dispatch.findViewById(R.id.id_order_detail_distribute_order_ly_remark), "请带检测仪");
		submit(dispatch, dispatch.getString(R.string.dialog_sure_distribute_order),
				R.string.dialog_distribute_order_success);

		JsonObject order = order("w3");
		// The main handler becomes the order's userCode, and the assistant goes into the organizer
		// array.
		assertEquals("engineer", order.get("userCode").getAsString());
		assertEquals("[\"partner_sun\"]", order.get("organizer").toString());
		assertEquals(date, order.get("estimateDate").getAsString());
		assertEquals("请带检测仪", lastStep(order).get("comment").getAsString());
		backToDetail(detail, dispatch);
		String shown = texts(openOrder("w3").getWindow().getDecorView());
		assertTrue(shown, shown.contains("张伟") && shown.contains("孙涛【工程师】") && shown.contains(date));
		// and it is on the engineer's list of his orders
		signIn("engineer", "123456");
		// The order must now appear in the engineer's own list.
		showsInMyOrders("WT202612100003");
	}

	@Test
	public void dispatchOrderToOutsidePartner() {
		OrderDetailActivity detail = openDetail("manager", "w4");
		OrderDetailDistributeOrderPartnerActivity dispatch = operation(detail,
				OrderDetailDistributeOrderPartnerActivity.class, R.string.str_order_detail_distribute_order,
				R.string.str_pop_outside_service);
		// The partner form comes prefilled with the order's contact and phone.
		String form = texts(dispatch.getWindow().getDecorView());
		assertTrue(form, form.contains("郑主任") && form.contains("13900000003"));

		dispatch.findViewById(R.id.id_ly_distribute_order_partner_comments).performClick();
		// The remark is typed in the text screen and sent back to the form.
		typeText(dispatch, ModifyInfoTextActivity.class, "首次巡检交给安达");

		dispatch.findViewById(R.id.id_ly_outside_service).performClick();
		OutsideServiceListActivity partners = follow(OutsideServiceListActivity.class);
		ExpandableListView list = (ExpandableListView) partners.findViewById(R.id.id_choose_service_expandablelistview);
		waitFor(() -> list.getExpandableListAdapter() != null);
		String rows = expandableRows(list);
		assertTrue(rows, rows.contains("认证合作伙伴|安达机电工程公司|申通电梯服务公司|普通合作伙伴|利民消防器材公司|"));
		// the row tapped last is the one ticked, a second tap included
		tap(list, "安达机电工程公司");
		tap(list, "安达机电工程公司");
		// Child (0, 0) is the first certified partner; after the double tap its tick is still
		// visible.
		assertEquals(View.VISIBLE, list.getExpandableListAdapter().getChildView(0, 0, false, null, list)
				.findViewById(R.id.id_img_checked).getVisibility());
		partners.findViewById(R.id.id_ibtn_submit).performClick();
		answer(dispatch, partners);
		assertEquals("安达机电工程公司", text(dispatch, R.id.id_tv_outside_service));

		// The clicks are done by hand here because this confirm dialog's message is not checked,
		// unlike in submit.
		dispatch.findViewById(R.id.id_ibtn_submit).performClick();
		clickPositive();
		awaitDialog(dispatch.getString(R.string.dialog_distribute_order_success));
		clickPositive();

		JsonObject order = order("w4");
		// The partner tapped is stored by its server id.
		assertEquals("pn1", order.get("partnerId").getAsString());
		assertEquals("外协派工给 安达机电工程公司", lastStep(order).get("content").getAsString());
		assertEquals("首次巡检交给安达", lastStep(order).get("comment").getAsString());
		backToDetail(detail, dispatch);
		String shown = texts(openOrder("w4").getWindow().getDecorView());
		assertTrue(shown, shown.contains("安达机电工程公司"));
		// the partner has it: it left the former handler's list of his orders
		OrderActivity mine = showsInMyOrders("WT202612010010");
		assertFalse(texts(mine.findViewById(R.id.id_xlist_order)).contains("WT202612090004"));
	}

	@Test
	public void arriveOnSiteWithPositionTimeRemarkAndPicture() throws Exception {
		OrderDetailActivity detail = openDetail("engineer", "w1");
		OrderDetailArriveSceneActivity arrive = operation(detail, OrderDetailArriveSceneActivity.class,
				R.string.str_order_detail_arrive_scene);

		// The faked fix carries an address with a space; the screen shows it with that space
		// removed.
		locate("上海市浦东新区 龙阳路2345号", 31.2012, 121.5583);
		assertEquals("上海市浦东新区龙阳路2345号", text(arrive, R.id.id_order_detail_arrive_scene_tv_longi_lati));

		String date = pickYearFromNow(arrive.findViewById(R.id.id_order_detail_arrive_scene_ly_estimateDate), 1);
		typeRemark(arrive, arrive.findViewById(R.id.id_order_detail_arrive_scene_ly_remark), "已到现场");
		// The returned path names the local picture file, which is compared with what the server
		// received.
		String picture = addCameraPicture(arrive, (GridView) arrive.findViewById(R.id.noScrollgridview));

		submit(arrive, "确定到达现场吗？", R.string.dialog_order_register_success);

		JsonObject order = order("w1");
		JsonObject step = lastStep(order);
		assertEquals("到达现场", step.get("content").getAsString());
		assertEquals("已到现场", step.get("comment").getAsString());
		// Latitude and longitude are stored as strings, with the digits exactly as fed to locate.
		assertEquals("31.2012", step.get("lati").getAsString());
		assertEquals("121.5583", step.get("longi").getAsString());
		assertEquals(date, order.get("estimateDate").getAsString());
		// the picture went up as a file, which the server keeps and serves back
		assertEquals(1, step.getAsJsonArray("assetList").size());
		String path = step.getAsJsonArray("assetList").get(0).getAsString();
		// Byte equality with the local file shows the picture reached the server unchanged.
		assertArrayEquals(Files.readAllBytes(new File(picture).toPath()), served(path));
		backToDetail(detail, arrive);
		String shown = texts(openOrder("w1").getWindow().getDecorView());
		assertTrue(shown, shown.contains("到达现场") && shown.contains(date));
	}

	@Test
	public void returnOrderWithRemarkAndChosenPicture() throws Exception {
		OrderDetailActivity detail = openDetail("engineer", "w1");
		OrderDetailReturnOrderActivity giveBack = operation(detail, OrderDetailReturnOrderActivity.class,
				R.string.str_order_detail_return_order);
		// it goes back to whoever dispatched it
		assertTrue(texts(giveBack.getWindow().getDecorView()).contains("李明|派工主管|"));

		typeRemark(giveBack, giveBack.findViewById(R.id.id_order_detail_return_order_ly_remark), "客户要求改期");
		GridView grid = (GridView) giveBack.findViewById(R.id.noScrollgridview);
		// jpeg writes a small picture into app storage, and it is added as if picked from the
		// gallery.
		addGalleryPicture(giveBack, grid, jpeg(new File(app().getFilesDir(), "chosen.jpg"), 0x3090C0));
		// The grid holds one more cell than there are pictures, since assetList later holds only
		// the one.
		assertEquals(2, grid.getAdapter().getCount());

		submit(giveBack, "确定退回工单吗？", R.string.dialog_return_order_success);

		JsonObject order = order("w1");
		// Returning hands the order back to the dispatcher, whose code becomes userCode.
		assertEquals("dispatcher", order.get("userCode").getAsString());
		assertEquals("退回工单给 李明", lastStep(order).get("content").getAsString());
		assertEquals("客户要求改期", lastStep(order).get("comment").getAsString());
		assertEquals(1, lastStep(order).getAsJsonArray("assetList").size());
		assertTrue(served(lastStep(order).getAsJsonArray("assetList").get(0).getAsString()).length > 0);
		backToDetail(detail, giveBack);
		// the engineer's detail no longer offers operations: the order is the dispatcher's now
		OrderDetailActivity after = openOrder("w1");
		// A detail without operations hides the operation button.
		assertEquals(View.GONE, after.findViewById(R.id.submit_btn_one).getVisibility());
		assertTrue(texts(after.getWindow().getDecorView()).contains("退回工单给 李明"));
		signIn("dispatcher", "123456");
		showsInMyOrders("WT202612140001");
	}

	@Test
	public void closeOrderWithScoreThenNotifyTheCustomer() {
		OrderDetailActivity detail = openDetail("manager", "w5");
		OrderDetailCloseOrderActivity close = operation(detail, OrderDetailCloseOrderActivity.class,
				R.string.str_order_detail_close_order);
		typeRemark(close, close.findViewById(R.id.id_order_detail_close_order_ly_remark), "服务满意");
		((SeekBar) close.findViewById(R.id.id_sbar_score)).setProgress(42);
		idle();
		assertEquals("4.2", text(close, R.id.id_tv_score));

		close.findViewById(R.id.id_ibtn_submit).performClick();
		// This is not submit(): the success case opens the closed-order screen instead of a
		// dialog.
		assertEquals("确定关闭这个工单吗？", dialogMessage());
		clickPositive();
		OrderDetailOrderClosedActivity closed = awaitScreen(OrderDetailOrderClosedActivity.class);
		JsonObject order = order("w5");
		// Closing sets the status to "C" and stores the score as the shown string.
		assertEquals("C", order.get("workTaskStatus").getAsString());
		assertEquals("4.2", order.get("score").getAsString());
		// The stored comment joins the remark and the score.
		assertEquals("服务满意（评分 4.2）", lastStep(order).get("comment").getAsString());

		String screen = texts(closed.getWindow().getDecorView());
		assertTrue(screen, screen.contains("WT202612050005") && screen.contains("王建国【服务部】")
				&& screen.contains("4.2") && screen.contains("服务满意"));
		String message = "吴女士,您好！我是维保单位的王建国,你的工单WT202612050005已经完成，请点击链接进行评价";
		closed.findViewById(R.id.id_order_closed_ll_send_short_message).performClick();
		// Each click starts one intent; getNextStartedActivity takes them in the order they were
		// started.
		Intent sms = shadowOf(app()).getNextStartedActivity();
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains(message));
		closed.findViewById(R.id.id_order_closed_ll_send_email).performClick();
		Intent mail = shadowOf(app()).getNextStartedActivity();
		assertEquals("mailto:", mail.getDataString());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(message));
		// the chat app: a tip while it is missing, the message once it is installed
		closed.findViewById(R.id.id_order_closed_ll_send_to_weixin_friend).performClick();
		assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
		installApp("com.tencent.mm");
		closed.findViewById(R.id.id_order_closed_ll_send_to_weixin_friend).performClick();
		// The request last sent through the chat SDK must target a private chat and carry the same
		// message.
		SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.getLastSentReq();
		assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
		assertTrue(((WXTextObject) sent.message.mediaObject).text.contains(message));

		// The closed screen's top-right button returns to the close screen, which in turn returns
		// to the detail.
		closed.findViewById(R.id.top_right_btn).performClick();
		answer(close, closed);
		backToDetail(detail, close);
		OrderDetailActivity after = openOrder("w5");
		assertEquals(View.GONE, after.findViewById(R.id.submit_btn_one).getVisibility());
		assertTrue(texts(after.getWindow().getDecorView()).contains("关闭工单"));
	}

	/* ---------------- helpers ---------------- */

	/** Signs in and opens an order's detail as the lists do, once its data is shown. */
	private static OrderDetailActivity openDetail(String user, String workTaskId) {
		// All test users share this password.
		signIn(user, "123456");
		OrderDetailActivity detail = openOrder(workTaskId);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.submit_btn_one).getVisibility());
		return detail;
	}

	/** The signed-in user's list of his orders (as the home tile opens it) shows the order. */
	private static OrderActivity showsInMyOrders(String workTaskCode) {
		// Extra "from" = 14 opens the list of the signed-in user's own orders.
		OrderActivity list = start(OrderActivity.class, new Intent().putExtra("from", 14));
		// the list loads 400 ms after it opens
		idleFor(400);
		// Waits until the list text contains the code, so returning means the order is shown.
		waitFor(() -> texts(list.findViewById(R.id.id_xlist_order)).contains(workTaskCode));
		return list;
	}

	/** The detail's operation button, then the menu entries in turn; follows the screen it starts. */
	private static <T extends Activity> T operation(OrderDetailActivity detail, Class<T> screen, int... entries) {
		// The button opens the popup, each entry id is chosen in turn for nested menus, and the
		// last choice is expected to start the screen.
		detail.findViewById(R.id.id_ibtn_submit).performClick();
		for (int entry : entries) {
			popupChoose(entry);
		}
		return follow(screen);
	}

	/** The operation's submit: its confirm dialog, then the server's success dialog, each closed with OK. */
	private static void submit(Activity operation, String confirm, int success) {
		// The confirm dialog's text must match exactly before OK sends the request; the success
		// dialog is awaited because the server answers asynchronously.
		operation.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals(confirm, dialogMessage());
		clickPositive();
		awaitDialog(operation.getString(success));
		clickPositive();
	}

	/** The operation's RESULT_OK closes the detail (so that the list reloads). */
	private static void backToDetail(OrderDetailActivity detail, Activity operation) {
		// The detail finishing is the sign that it handled the operation's result.
		answer(detail, operation);
		assertTrue(detail.isFinishing());
	}

	/** Taps the child row that shows the text. */
	private static void tap(ExpandableListView list, String shown) {
		// Each child view is rendered through the adapter and its texts searched; the first match
		// over groups, then children, is tapped.
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (texts(adapter.getChildView(g, c, false, null, list)).contains(shown)) {
					tapChild(list, g, c);
					return;
				}
			}
		}
		// Reached only when no child row contains the text.
		throw new AssertionError("no row " + shown);
	}

	private static JsonObject lastStep(JsonObject order) {
		// The last workflow entry is the newest step; an empty workflow makes get(-1) throw.
		JsonArray flow = order.getAsJsonArray("workflow");
		return flow.get(flow.size() - 1).getAsJsonObject();
	}
}
