/*
 * Builds work orders on CreateOrderActivity, started with the extras that the device detail screen
 * puts. Each choice row opens its own chooser, which returns its result with answer, and row
 * positions come from the shared constants. One test covers a full repair order and checks every
 * stored field. Another covers the form's own checks and shows nothing reaches the server. The
 * last covers refusals from the server: a device deleted meanwhile and a stale session.
 */
package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Test;

import com.bravoza.libs.xlistview.XListView;
import com.google.gson.JsonObject;

/** A work order for one device, built on the create-order form and its choosers. */
public class CreateOrderJobTest extends JobTestBase {

	/** Positions of the form's rows (its pull header is 0): service type, package, error categories, comment, people. */
	private static final int TYPE = 6, PACKAGE = 7, ERRORS = 8, COMMENT = 9, PEOPLE = 10;

	@Test
	public void createOrderForDevice() {
		signIn("manager", "123456");
		// fromDeviceDetail gives the device d3 and the alarm-service type, so the person chooser
		// is used for the people row.
		CreateOrderActivity form = start(CreateOrderActivity.class, fromDeviceDetail("d3", "中央空调机组-03", "alarmService"));
		XListView rows = (XListView) form.findViewById(R.id.id_xlist_create_order);
		waitFor(() -> shownRows(rows).contains("浦东国际会展中心"));
		assertTrue(shownRows(rows), shownRows(rows).contains("中央空调机组-03|") && shownRows(rows).contains("周经理")
				&& shownRows(rows).contains("13900000001"));

		// installation with its package, then repair: the package is dropped
		pick(form, rows, TYPE, CreateOrderSelectValueActivity.class, 2);
		// With the type set to installation (index 2), the package row accepts a choice; index 0
		// shows as "新机安装".
		pick(form, rows, PACKAGE, CreateOrderSelectSubValueActivity.class, 0);
		assertTrue(shownRows(rows), shownRows(rows).contains("服务类型|安装服务|服务套餐|新机安装|"));
		// Switching back to repair (index 0) drops the chosen package, so its row reverts to the
		// choose prompt and serviceSubTypeId is stored as "".
		pick(form, rows, TYPE, CreateOrderSelectValueActivity.class, 0);
		CreateOrderSelectMultiValueActivity errors = openRow(rows, ERRORS, CreateOrderSelectMultiValueActivity.class);
		ListView errorList = (ListView) errors.findViewById(R.id.id_listview_select);
		errorList.performItemClick(null, 0, 0);
		// The multi-value chooser keeps entries 0 and 2 together; they are shown joined by "," and
		// stored as a JSON array.
		errorList.performItemClick(null, 2, 2);
		errors.findViewById(R.id.top_right_btn).performClick();
		answer(form, errors);
		rows.performItemClick(null, COMMENT, COMMENT);
		typeText(form, TextModifyActivity.class, "出风口异味，请检查过滤网");

		ServicePersonListActivity people = openRow(rows, PEOPLE, ServicePersonListActivity.class);
		ExpandableListView persons = (ExpandableListView) people.findViewById(R.id.id_choose_person_expandablelistview);
		waitFor(() -> persons.getExpandableListAdapter().getGroupCount() == 2);
		assertTrue(texts(persons.getExpandableListAdapter().getChildView(0, 2, false, null, persons)).contains("张伟"));
		// The first person tapped becomes the main handler (userCode "engineer"), the second an
		// assistant, stored in "organizer".
		tapChild(persons, 0, 2); // 张伟, the main handler
		tapChild(persons, 0, 3); // 陈磊, assisting
		people.findViewById(R.id.id_ibtn_submit).performClick();
		answer(form, people);
		// the chooser opens again on the people already chosen
		people = openRow(rows, PEOPLE, ServicePersonListActivity.class);
		// Submitting the reopened chooser unchanged still returns the main handler, so the earlier
		// choices were kept.
		people.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(people).getResultCode());
		assertEquals("engineer", shadowOf(people).getResultIntent().getStringExtra("recevierCode"));
		answer(form, people);

		String shown = shownRows(rows);
		assertTrue(shown, shown.contains("服务类型|维修服务|服务套餐|" + form.getString(R.string.click_to_choose)) && shown.contains("不制冷,漏水|")
				&& shown.contains("出风口异味，请检查过滤网|") && shown.contains("张伟"));
		form.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("确定创建工单吗？", dialogMessage());
		clickPositive();
		awaitDialog("工单创建成功");
		clickPositive();
		// The form finishes with OK so the screen that opened it can refresh.
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertTrue(form.isFinishing());

		// The order is found by its unique comment, since no order id is shown on the form.
		JsonObject order = server.store().find("orders", "workTaskComment", "出风口异味，请检查过滤网");
		assertEquals("d3", order.get("deviceId").getAsString());
		assertEquals("c1", order.get("clientId").getAsString());
		assertEquals("repair", order.get("serviceTypeCode").getAsString());
		assertEquals("", order.get("serviceSubTypeId").getAsString());
		assertEquals("[\"不制冷\",\"漏水\"]", order.get("errorCategoryList").toString());
		assertEquals("出风口异味，请检查过滤网", order.get("workTaskComment").getAsString());
		assertEquals("周经理", order.get("contacts").getAsString());
		assertEquals("engineer", order.get("userCode").getAsString());
		assertEquals("[\"engineer2\"]", order.get("organizer").toString());
		// A new order is stored with workTaskStatus "P".
		assertEquals("P", order.get("workTaskStatus").getAsString());
	}

	/** Required rows, choices that need a service type first, read-only rows. */
	@Test
	public void formRules() {
		signIn("manager", "123456");
		// The count is kept so the end can show that no order was created.
		int ordersBefore = server.store().list("orders").size();
		CreateOrderActivity form = start(CreateOrderActivity.class, fromDeviceDetail("d3", "中央空调机组-03", "alarmService"));
		XListView rows = (XListView) form.findViewById(R.id.id_xlist_create_order);
		waitFor(() -> shownRows(rows).contains("浦东国际会展中心"));

		// device, client and address only show
		for (int row = 0; row < 3; row++) {
			// Rows 1 to 3 (device, client, address) start no activity when tapped.
			rows.performItemClick(null, row + 1, row + 1);
			assertNull(shadowOf(app()).getNextStartedActivity());
		}
		// Package and error categories both depend on the service type; with none chosen each
		// shows a dialog and starts nothing.
		rows.performItemClick(null, PACKAGE, PACKAGE);
		assertEquals("请先选择服务类型", dialogMessage());
		rows.performItemClick(null, ERRORS, ERRORS);
		assertEquals("请先选择服务类型", dialogMessage());
		assertNull(shadowOf(app()).getNextStartedActivity());

		// Submit checks the comment before the people, so each empty field shows its own message
		// in that order.
		form.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("备注不能为空", dialogMessage());
		rows.performItemClick(null, COMMENT, COMMENT);
		typeText(form, TextModifyActivity.class, "异响");
		form.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("服务人员不能为空", dialogMessage());
		assertEquals(ordersBefore, server.store().list("orders").size());
	}

	/** The server refuses: a session whose password changed (status "500"), a device deleted meanwhile (msg). */
	@Test
	public void serverRefusals() {
		signIn("manager", "123456");
		// An outside-service order for d16 turns the people row into the partner chooser.
		CreateOrderActivity form = start(CreateOrderActivity.class, fromDeviceDetail("d16", "1号客梯", "outsideService"));
		XListView rows = (XListView) form.findViewById(R.id.id_xlist_create_order);
		waitFor(() -> shownRows(rows).contains("外协服务商"));
		rows.performItemClick(null, COMMENT, COMMENT);
		typeText(form, TextModifyActivity.class, "困人故障");
		OutsideServiceListActivity partners = openRow(rows, PEOPLE, OutsideServiceListActivity.class);
		ExpandableListView list = (ExpandableListView) partners.findViewById(R.id.id_choose_service_expandablelistview);
		waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
		tapChild(list, 0, 1); // 申通电梯服务公司
		partners.findViewById(R.id.id_ibtn_submit).performClick();
		answer(form, partners);
		assertTrue(shownRows(rows).contains("申通电梯服务公司|"));

		// Marking d16 deleted on the server makes the create request fail with the server's
		// message.
		server.store().find("devices", "deviceId", "d16").addProperty("deleted", "Y");
		form.findViewById(R.id.id_ibtn_submit).performClick();
		clickPositive();
		awaitDialog("设备不存在");
		// The failed request was still sent as partBOutsideService with the chosen partner pn2.
		assertEquals("partBOutsideService", server.lastRequest().action);
		assertEquals("pn2", server.lastRequest().p("partnerId"));
		assertTrue(!form.isFinishing());

		user("manager").addProperty("password", "changed");
		// The stale session is refused while the form loads, so its rows stay empty.
		CreateOrderActivity again = start(CreateOrderActivity.class, fromDeviceDetail("d1", "中央空调机组-01", "alarmService"));
		awaitDialog("登录已过期，请重新登录");
		assertEquals("", shownRows((XListView) again.findViewById(R.id.id_xlist_create_order)));
	}

	/** Opens a choice row and confirms the entry at index. */
	private static void pick(Activity form, XListView rows, int row, Class<? extends Activity> screen, int index) {
		// The chooser's top-right button confirms the entry, and answer hands the choice back to
		// the form.
		Activity choices = openRow(rows, row, screen);
		((ListView) choices.findViewById(R.id.id_listview_select)).performItemClick(null, index, index);
		choices.findViewById(R.id.top_right_btn).performClick();
		answer(form, choices);
	}

	/** The extras MaintenceDeviceDetailActivity puts when it opens the form. */
	private static Intent fromDeviceDetail(String deviceId, String deviceName, String serviceType) {
		// Only these three extras are set: device id, service type and device name.
		Intent intent = new Intent();
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("serviceType", serviceType);
		intent.putExtra("deviceName", deviceName);
		return intent;
	}
}
