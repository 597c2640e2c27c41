/*
 * Starts each operation screen directly, with the extras the order detail would put, and checks
 * what it refuses to send. Each missing or invalid field gets its own toast or dialog, in a fixed
 * order. A last request still equal to the sign-in shows that validation stopped before any call
 * to the server. Between steps the session and refusal tests change the server's fixture data: a
 * changed password, a removed user, an unknown order. Picker and remark-history tests follow a
 * choice from a child screen back into its form.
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

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

/**
 * The rules the order operations rest on: the fields each one requires, a time earlier than now, a
 * session the server no longer accepts (status "500"), a refusal with the server's message, the remark history.
 * Each operation screen is started with the extras the order detail puts.
 */
public class OrderOperationsRulesTest extends JobTestBase {

	@Test
	public void confirmNeedsAnArrivalTimeNotEarlierThanNowAndARemark() {
		signIn("engineer", "123456");
		OrderDetailConfirmOrderActivity confirm = screen(OrderDetailConfirmOrderActivity.class, "w1");
		View submit = confirm.findViewById(R.id.id_ibtn_submit);
		submit.performClick();
		// With nothing filled, the arrival date is the first field checked.
		assertEquals("请填写预计到达现场日期", ShadowToast.getTextOfLatestToast());

		// A date a year back is refused with a dialog and not kept, so the next submit still asks
		// for the date.
		pickYearFromNow(confirm.findViewById(R.id.id_order_detail_confirm_order_ly_estimateArriveDate), -1);
		assertEquals(confirm.getString(R.string.tips_estimateArriveDate_early_currentDateTime), dialogMessage());
		submit.performClick();
		assertEquals("请填写预计到达现场日期", ShadowToast.getTextOfLatestToast());

		pickYearFromNow(confirm.findViewById(R.id.id_order_detail_confirm_order_ly_estimateArriveDate), 1);
		submit.performClick();
		// With a valid date in place, the remark is the next field checked.
		assertEquals("请填写备注", ShadowToast.getTextOfLatestToast());
		// a remark of blanks is no remark
		typeRemark(confirm, confirm.findViewById(R.id.id_order_detail_confirm_order_ly_remark), "   ");
		submit.performClick();
		assertEquals("请填写备注", ShadowToast.getTextOfLatestToast());
		// The last request is still the sign-in, so none of these submits reached the server.
		assertEquals("partBUserLogin", server.lastRequest().action);
	}

	@Test
	public void dispatchNeedsAPersonAndAPartnerDispatchItsFields() {
		signIn("manager", "123456");
		OrderDetailDistributeOrderServiceActivity staff = screen(OrderDetailDistributeOrderServiceActivity.class, "w4");
		pickYearFromNow(staff.findViewById(R.id.id_order_detail_distribute_order_ly_estimateDate), 1);
		typeRemark(staff, staff.findViewById(R.id.id_order_detail_distribute_order_ly_remark), "尽快处理");
		staff.findViewById(R.id.id_ibtn_submit).performClick();
		// Date and remark are filled, but nobody is in charge yet.
		assertEquals("请选择负责人", ShadowToast.getTextOfLatestToast());
		// the picker confirmed with nobody picked leaves nobody in charge
		staff.findViewById(R.id.id_order_detail_distribute_order_ly_recevier_users_code).performClick();
		OrderDetailControlServicePersonActivity picker = follow(OrderDetailControlServicePersonActivity.class);
		ExpandableListView people = (ExpandableListView) picker.findViewById(R.id.id_choose_person_expandablelistview);
		waitFor(() -> people.getExpandableListAdapter().getGroupCount() == 2);
		picker.findViewById(R.id.id_ibtn_submit).performClick();
		answer(staff, picker);
		staff.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("请选择负责人", ShadowToast.getTextOfLatestToast());

		// an order whose client left no contact
		Intent extras = new Intent().putExtra("contact", "").putExtra("tel", "13900000003");
		OrderDetailDistributeOrderPartnerActivity partner = screen(OrderDetailDistributeOrderPartnerActivity.class,
				"w4", extras);
		View submit = partner.findViewById(R.id.id_ibtn_submit);
		// The partner screen asks for confirmation first, and only then reports the missing field,
		// as a dialog instead of a toast.
		submit.performClick();
		clickPositive();
		assertEquals("请输入联系人", dialogMessage());
		partner.findViewById(R.id.id_ly_distribute_order_partner_contact).performClick();
		typeText(partner, ModifyInfoTextActivity.class, "郑主任");
		submit.performClick();
		clickPositive();
		assertEquals("请输入备注", dialogMessage());
		partner.findViewById(R.id.id_ly_distribute_order_partner_comments).performClick();
		typeText(partner, ModifyInfoTextActivity.class, "外协处理");
		submit.performClick();
		clickPositive();
		// Contact and remark are now set, so the missing partner is what remains.
		assertEquals("选择外协服务商", dialogMessage());
		// the partner list confirmed with none picked asks for one
		partner.findViewById(R.id.id_ly_outside_service).performClick();
		OutsideServiceListActivity partners = follow(OutsideServiceListActivity.class);
		waitFor(() -> ((ExpandableListView) partners.findViewById(R.id.id_choose_service_expandablelistview))
				.getExpandableListAdapter() != null);
		partners.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals(partners.getString(R.string.dialog_select_one_partner), dialogMessage());
		// With nothing picked the partner list stays open, and the order keeps status "P" with an
		// empty partnerId.
		assertFalse(partners.isFinishing());
		assertEquals("P", order("w4").get("workTaskStatus").getAsString());
		assertEquals("", order("w4").get("partnerId").getAsString());
	}

	@Test
	public void arriveNeedsThePositionReturnAndCloseARemark() {
		signIn("engineer", "123456");
		OrderDetailArriveSceneActivity arrive = screen(OrderDetailArriveSceneActivity.class, "w1");
		pickYearFromNow(arrive.findViewById(R.id.id_order_detail_arrive_scene_ly_estimateDate), 1);
		typeRemark(arrive, arrive.findViewById(R.id.id_order_detail_arrive_scene_ly_remark), "已到");
		arrive.findViewById(R.id.id_ibtn_submit).performClick();
		// No location fix was fed, so the field still shows the loading text and submit refuses.
		assertEquals("请填写当前位置", ShadowToast.getTextOfLatestToast());
		assertEquals(arrive.getString(R.string.str_now_loading_location),
				text(arrive, R.id.id_order_detail_arrive_scene_tv_longi_lati));

		// The return screen is given the upper user's name and role, which the detail would
		// normally pass.
		Intent up = new Intent().putExtra("strUpUserName", "李明").putExtra("strUpUserRole", "work_Manager");
		OrderDetailReturnOrderActivity giveBack = screen(OrderDetailReturnOrderActivity.class, "w1", up);
		giveBack.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("请填写备注", ShadowToast.getTextOfLatestToast());

		OrderDetailCloseOrderActivity close = screen(OrderDetailCloseOrderActivity.class, "w1");
		close.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("请填写备注", ShadowToast.getTextOfLatestToast());
		// None of the three screens sent anything past the sign-in.
		assertEquals("partBUserLogin", server.lastRequest().action);
	}

	/** Reopened, the person and partner pickers show the earlier choice, and confirming keeps it. */
	@Test
	public void pickersKeepTheEarlierChoice() {
		signIn("manager", "123456");
		OrderDetailDistributeOrderServiceActivity staff = screen(OrderDetailDistributeOrderServiceActivity.class, "w4");
		View persons = staff.findViewById(R.id.id_order_detail_distribute_order_ly_recevier_users_code);
		// Round 0 picks the person and confirms; round 1 reopens the picker and confirms without
		// touching it.
		for (int round = 0; round < 2; round++) {
			persons.performClick();
			OrderDetailControlServicePersonActivity picker = follow(OrderDetailControlServicePersonActivity.class);
			ExpandableListView people = (ExpandableListView) picker.findViewById(R.id.id_choose_person_expandablelistview);
			waitFor(() -> people.getExpandableListAdapter().getGroupCount() == 2);
			// inside: the manager himself, 李明, 张伟...
			View zhang = people.getExpandableListAdapter().getChildView(0, 2, false, null, people);
			if (round == 0) {
				assertFalse(texts(zhang).contains("主办人"));
				tapChild(people, 0, 2);
			} else {
				// On reopening, the earlier pick is marked as the one in charge.
				assertTrue(texts(zhang), texts(zhang).contains("张伟【工程师】|主办人|"));
			}
			picker.findViewById(R.id.id_ibtn_submit).performClick();
			answer(staff, picker);
			// The summary is the same after both rounds, so confirming an untouched picker keeps
			// the choice.
			assertEquals("主办 【工程师】 张伟", text(staff, R.id.id_order_detail_distribute_order_tv_recevier_users_code));
		}

		OrderDetailDistributeOrderPartnerActivity partner = screen(OrderDetailDistributeOrderPartnerActivity.class, "w4");
		for (int round = 0; round < 2; round++) {
			partner.findViewById(R.id.id_ly_outside_service).performClick();
			OutsideServiceListActivity partners = follow(OutsideServiceListActivity.class);
			ExpandableListView list = (ExpandableListView) partners.findViewById(R.id.id_choose_service_expandablelistview);
			waitFor(() -> list.getExpandableListAdapter() != null);
			if (round == 0) {
				// Child (0, 1) is the second certified partner; round 1 only confirms, and the
				// summary must not change.
				tapChild(list, 0, 1);
			}
			partners.findViewById(R.id.id_ibtn_submit).performClick();
			answer(partner, partners);
			assertEquals("申通电梯服务公司", text(partner, R.id.id_tv_outside_service));
		}
	}

	/** The server answers "500" when the stored password no longer matches: the screen asks to sign in again. */
	@Test
	public void aSessionTheServerRefusesAsksToSignInAgain() {
		signIn("engineer", "123456");
		OrderDetailConfirmOrderActivity confirm = screen(OrderDetailConfirmOrderActivity.class, "w1");
		pickYearFromNow(confirm.findViewById(R.id.id_order_detail_confirm_order_ly_estimateArriveDate), 1);
		typeRemark(confirm, confirm.findViewById(R.id.id_order_detail_confirm_order_ly_remark), "明天到");
		// Changing the stored password makes the server refuse the session with status "500".
		user("engineer").addProperty("password", "changed");
		confirm.findViewById(R.id.id_ibtn_submit).performClick();
		// OK on the confirm dialog sends the request that the server refuses.
		clickPositive();
		awaitDialog(confirm.getString(R.string.dialog_pass_time_out));
		// The refusal stored nothing, and the screen stays open.
		assertEquals("", order("w1").get("estimateDate").getAsString());
		assertFalse(confirm.isFinishing());
		clickPositive();
		// OK on the timeout dialog starts MainActivity with content "exit", which asks for a new
		// sign-in.
		Intent main = shadowOf(app()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("exit", main.getStringExtra("content"));

		// the person list too
		user("engineer").addProperty("password", "e14fcd72fc01736928c70c08a0328de5");
		signIn("engineer", "123456");
		user("engineer").addProperty("password", "changed");
		// The picker is started on its own, with an empty strExchange, and loads its list at once.
		OrderDetailControlServicePersonActivity picker = start(OrderDetailControlServicePersonActivity.class,
				new Intent().putExtra("strExchange", ""));
		awaitDialog(picker.getString(R.string.dialog_pass_time_out));
		// After the refusal the list stays empty.
		assertEquals(0, ((ExpandableListView) picker.findViewById(R.id.id_choose_person_expandablelistview))
				.getExpandableListAdapter().getGroupCount());
	}

	/** A refusal comes with the server's reason, shown as it is; the screen stays for another try. */
	@Test
	public void aRefusalShowsTheServersMessage() {
		signIn("dispatcher", "123456");
		// the order was withdrawn meanwhile
		OrderDetailConfirmOrderActivity confirm = screen(OrderDetailConfirmOrderActivity.class, "w404");
		pickYearFromNow(confirm.findViewById(R.id.id_order_detail_confirm_order_ly_estimateArriveDate), 1);
		typeRemark(confirm, confirm.findViewById(R.id.id_order_detail_confirm_order_ly_remark), "收到");
		confirm.findViewById(R.id.id_ibtn_submit).performClick();
		clickPositive();
		awaitDialog("工单不存在");
		// A refused request keeps the screen open for another try.
		assertFalse(confirm.isFinishing());

		// the person picked has left the company meanwhile
		OrderDetailDistributeOrderServiceActivity staff = screen(OrderDetailDistributeOrderServiceActivity.class, "w3");
		staff.findViewById(R.id.id_order_detail_distribute_order_ly_recevier_users_code).performClick();
		OrderDetailControlServicePersonActivity picker = follow(OrderDetailControlServicePersonActivity.class);
		ExpandableListView people = (ExpandableListView) picker.findViewById(R.id.id_choose_person_expandablelistview);
		waitFor(() -> people.getExpandableListAdapter().getGroupCount() == 2);
		// inside: the dispatcher himself, then 张伟, 陈磊, 刘洋
		tapChild(people, 0, 3);
		picker.findViewById(R.id.id_ibtn_submit).performClick();
		answer(staff, picker);
		pickYearFromNow(staff.findViewById(R.id.id_order_detail_distribute_order_ly_estimateDate), 1);
		typeRemark(staff, staff.findViewById(R.id.id_order_detail_distribute_order_ly_remark), "请处理");
		// The user is removed on the server after being picked, so only the server can refuse.
		server.data().getAsJsonArray("users").remove(user("engineer3"));
		staff.findViewById(R.id.id_ibtn_submit).performClick();
		clickPositive();
		// The server's refusal text happens to equal the local "pick a person" message; the two
		// checks below show the request was sent and refused.
		awaitDialog("请选择负责人");
		assertEquals("engineer3", server.lastRequest().p("recevierCode"));
		// The order stays with the dispatcher.
		assertEquals("dispatcher", order("w3").get("userCode").getAsString());
		assertFalse(staff.isFinishing());
	}

	/** What was typed as a remark before is offered again, newest first; the one picked becomes the remark. */
	@Test
	public void remarkHistoryGivesBackAnEarlierRemark() {
		signIn("manager", "123456");
		OrderDetailCloseOrderActivity close = screen(OrderDetailCloseOrderActivity.class, "w5");
		View row = close.findViewById(R.id.id_order_detail_close_order_ly_remark);
		typeRemark(close, row, "客户已签字确认");
		// The second remark typed is the newer one and replaces the first on the form.
		typeRemark(close, row, "服务满意");

		row.performClick();
		OrderDetailControlRemarkActivity remark = follow(OrderDetailControlRemarkActivity.class);
		// The remark screen opens holding the current remark.
		assertEquals("服务满意", text(remark, R.id.id_order_detail_remark_et_remark));
		remark.findViewById(R.id.top_right_btn).performClick();
		TypeInHistoryActivity history = follow(TypeInHistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.id_list_type_in_history);
		assertEquals(2, list.getAdapter().getCount());
		// History lists the newest entry first.
		assertTrue(texts(history.getWindow().getDecorView()).contains("服务满意|客户已签字确认|"));
		// Position 1 is the older remark.
		list.performItemClick(null, 1, 1);
		answer(remark, history);
		assertEquals("客户已签字确认", text(remark, R.id.id_order_detail_remark_et_remark));
		remark.findViewById(R.id.id_order_detail_remark_ly_ok).performClick();
		// The remark chosen from history travels back through the remark screen to the close form.
		answer(close, remark);
		assertEquals("客户已签字确认", text(close, R.id.id_order_detail_close_order_tv_remark));
	}

	/* ---------------- helpers ---------------- */

	/** An operation screen started with the extras the order detail puts. */
	private static <T extends Activity> T screen(Class<T> screen, String workTaskId) {
		// Starts with no extra fields beyond those screen() adds from the order.
		return screen(screen, workTaskId, new Intent());
	}

	private static <T extends Activity> T screen(Class<T> screen, String workTaskId, Intent extras) {
		JsonObject order = order(workTaskId);
		// The caller's extras are copied first, so workTaskId, workTaskCode and contacts overwrite
		// any value the caller gave for them.
		Intent intent = new Intent(extras).putExtra("workTaskId", workTaskId);
		// An order missing from the fixture, such as w404, gets only its id.
		if (order != null) {
			intent.putExtra("workTaskCode", order.get("workTaskCode").getAsString())
					.putExtra("contacts", order.get("contacts").getAsString());
		}
		return start(screen, intent);
	}
}
