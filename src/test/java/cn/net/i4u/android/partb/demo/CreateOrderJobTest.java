package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.bravoza.libs.xlistview.XListView;
import com.google.gson.JsonObject;

/** J20: a work order for one device, built on the create-order form and its choosers. */
public class CreateOrderJobTest extends JobTestBase {

	/** Rows of the form: 5 service type, 6 package, 7 error categories, 8 comment, 9 people. */
	private static final int TYPE = 5, PACKAGE = 6, ERRORS = 7, COMMENT = 8, PEOPLE = 9;

	@Test
	public void createOrderForDevice() {
		signIn("manager", "123456");
		CreateOrderActivity form = start(CreateOrderActivity.class, fromDeviceDetail("d3", "中央空调机组-03", "alarmService"));
		XListView rows = (XListView) form.findViewById(R.id.id_xlist_create_order);
		waitFor(() -> rows(rows).contains("浦东国际会展中心"));
		assertTrue(rows(rows), rows(rows).contains("中央空调机组-03|") && rows(rows).contains("周经理")
				&& rows(rows).contains("13900000001"));

		CreateOrderSelectValueActivity types = open(rows, TYPE, CreateOrderSelectValueActivity.class);
		tapRow((ListView) types.findViewById(R.id.id_listview_select), 0);
		types.findViewById(R.id.top_right_btn).performClick();
		answer(form, types);
		CreateOrderSelectSubValueActivity packages = open(rows, PACKAGE, CreateOrderSelectSubValueActivity.class);
		tapRow((ListView) packages.findViewById(R.id.id_listview_select), 0);
		packages.findViewById(R.id.top_right_btn).performClick();
		answer(form, packages);
		CreateOrderSelectMultiValueActivity errors = open(rows, ERRORS, CreateOrderSelectMultiValueActivity.class);
		ListView errorList = (ListView) errors.findViewById(R.id.id_listview_select);
		tapRow(errorList, 0);
		tapRow(errorList, 2);
		errors.findViewById(R.id.top_right_btn).performClick();
		answer(form, errors);
		TextModifyActivity comment = open(rows, COMMENT, TextModifyActivity.class);
		((EditText) comment.findViewById(R.id.id_ed_modify_content)).setText("出风口异味，请检查过滤网");
		comment.findViewById(R.id.id_tv_modify_btn).performClick();
		answer(form, comment);

		ServicePersonListActivity people = open(rows, PEOPLE, ServicePersonListActivity.class);
		ExpandableListView persons = (ExpandableListView) people.findViewById(R.id.id_choose_person_expandablelistview);
		waitFor(() -> persons.getExpandableListAdapter().getGroupCount() == 2);
		assertTrue(texts(persons.getExpandableListAdapter().getChildView(0, 2, false, null, persons)).contains("张伟"));
		tapChild(persons, 0, 2); // 张伟, the main handler
		tapChild(persons, 0, 3); // 陈磊, assisting
		people.findViewById(R.id.id_ibtn_submit).performClick();
		answer(form, people);
		// the chooser opens again on the people already chosen
		people = open(rows, PEOPLE, ServicePersonListActivity.class);
		people.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(people).getResultCode());
		assertEquals("engineer", shadowOf(people).getResultIntent().getStringExtra("recevierCode"));
		answer(form, people);

		String shown = rows(rows);
		assertTrue(shown, shown.contains("维修服务|") && shown.contains("上门维修|") && shown.contains("不制冷,漏水|")
				&& shown.contains("出风口异味，请检查过滤网|") && shown.contains("张伟"));
		form.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("确定创建工单吗？", dialogMessage());
		positive();
		waitFor(() -> "工单创建成功".equals(dialogMessage()));
		positive();
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertTrue(form.isFinishing());

		JsonObject order = server.store().find("orders", "workTaskComment", "出风口异味，请检查过滤网");
		assertEquals("d3", order.get("deviceId").getAsString());
		assertEquals("c1", order.get("clientId").getAsString());
		assertEquals("repair", order.get("serviceTypeCode").getAsString());
		assertEquals("ss11", order.get("serviceSubTypeId").getAsString());
		assertEquals("[\"不制冷\",\"漏水\"]", order.get("errorCategoryList").toString());
		assertEquals("出风口异味，请检查过滤网", order.get("workTaskComment").getAsString());
		assertEquals("周经理", order.get("contacts").getAsString());
		assertEquals("engineer", order.get("userCode").getAsString());
		assertEquals("[\"engineer2\"]", order.get("organizer").toString());
		assertEquals("P", order.get("workTaskStatus").getAsString());
	}

	/** Required rows, choices that need a service type first, read-only rows. */
	@Test
	public void formRules() {
		signIn("manager", "123456");
		int ordersBefore = server.store().list("orders").size();
		CreateOrderActivity form = start(CreateOrderActivity.class, fromDeviceDetail("d3", "中央空调机组-03", "alarmService"));
		XListView rows = (XListView) form.findViewById(R.id.id_xlist_create_order);
		waitFor(() -> rows(rows).contains("浦东国际会展中心"));

		// device, client and address only show
		for (int row = 0; row < 3; row++) {
			rows.performItemClick(null, row + 1, row + 1);
			assertNull(shadowOf(app()).getNextStartedActivity());
		}
		rows.performItemClick(null, PACKAGE + 1, PACKAGE + 1);
		assertEquals("请先选择服务类型", dialogMessage());
		rows.performItemClick(null, ERRORS + 1, ERRORS + 1);
		assertEquals("请先选择服务类型", dialogMessage());
		assertNull(shadowOf(app()).getNextStartedActivity());

		form.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("备注不能为空", dialogMessage());
		TextModifyActivity comment = open(rows, COMMENT, TextModifyActivity.class);
		((EditText) comment.findViewById(R.id.id_ed_modify_content)).setText("异响");
		comment.findViewById(R.id.id_tv_modify_btn).performClick();
		answer(form, comment);
		form.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("服务人员不能为空", dialogMessage());
		assertEquals(ordersBefore, server.store().list("orders").size());
	}

	/** The server refuses: a session whose password changed (status "500"), a device deleted meanwhile (msg). */
	@Test
	public void serverRefusals() {
		signIn("manager", "123456");
		CreateOrderActivity form = start(CreateOrderActivity.class, fromDeviceDetail("d16", "1号客梯", "outsideService"));
		XListView rows = (XListView) form.findViewById(R.id.id_xlist_create_order);
		waitFor(() -> rows(rows).contains("外协服务商"));
		TextModifyActivity comment = open(rows, COMMENT, TextModifyActivity.class);
		((EditText) comment.findViewById(R.id.id_ed_modify_content)).setText("困人故障");
		comment.findViewById(R.id.id_tv_modify_btn).performClick();
		answer(form, comment);
		OutsideServiceListActivity partners = open(rows, PEOPLE, OutsideServiceListActivity.class);
		ExpandableListView list = (ExpandableListView) partners.findViewById(R.id.id_choose_service_expandablelistview);
		waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
		tapChild(list, 0, 1); // 申通电梯服务公司
		partners.findViewById(R.id.id_ibtn_submit).performClick();
		answer(form, partners);
		assertTrue(rows(rows).contains("申通电梯服务公司|"));

		server.store().find("devices", "deviceId", "d16").addProperty("deleted", "Y");
		form.findViewById(R.id.id_ibtn_submit).performClick();
		positive();
		waitFor(() -> "设备不存在".equals(dialogMessage()));
		assertEquals("partBOutsideService", server.lastRequest().action);
		assertEquals("pn2", server.lastRequest().p("partnerId"));
		assertTrue(!form.isFinishing());

		server.store().find("users", "userCode", "manager").addProperty("password", "changed");
		CreateOrderActivity again = start(CreateOrderActivity.class, fromDeviceDetail("d1", "中央空调机组-01", "alarmService"));
		waitFor(() -> "登录已过期，请重新登录".equals(dialogMessage()));
		assertEquals("", rows((XListView) again.findViewById(R.id.id_xlist_create_order)));
	}

	/** The extras MaintenceDeviceDetailActivity puts when it opens the form. */
	private static Intent fromDeviceDetail(String deviceId, String deviceName, String serviceType) {
		Intent intent = new Intent();
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("serviceType", serviceType);
		intent.putExtra("deviceName", deviceName);
		return intent;
	}

	/** Taps a row of the form and follows the chooser it opens. */
	private static <T extends Activity> T open(XListView rows, int row, Class<T> screen) {
		rows.performItemClick(null, row + 1, row + 1);
		return follow(screen);
	}

	/** Hands the chooser's result back to the screen that asked for it. */
	private static void answer(Activity caller, Activity chooser) {
		ShadowActivity result = shadowOf(chooser);
		assertTrue(chooser.isFinishing());
		shadowOf(caller).receiveResult(chooser.getIntent(), result.getResultCode(), result.getResultIntent());
	}

	private static void tapRow(ListView list, int position) {
		list.performItemClick(null, position, position);
	}

	private static void tapChild(ExpandableListView list, int group, int child) {
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(null, flat, 0);
	}

	private static void positive() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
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
}
