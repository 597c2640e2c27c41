package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Store;
import cn.net.i4u.android.image.ImageCaptureActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** A new device: category, sub-category, the form, partBClientDeviceRegister; then in the tree and the search. */
public class RegisterDeviceJobTest extends JobTestBase {

	/* flat positions of the form: group 0 header, then type, SN, QR, client, name, model, position, pictures, boot
	 * date, then the category's own rows */
	private static final int SN = 2, CLIENT = 4, NAME = 5, PICTURES = 8, CATEGORY_ROWS = 10;

	@Test
	public void registerSplitAirConditionerThenFindItInTreeAndSearch() throws Exception {
		MainActivity main = signIn("manager", "123456");
		// the manager's second home tile adds a device
		((GridView) main.findViewById(R.id.id_gd_home_noScrollgridview)).performItemClick(null, 1, 0);
		SelectDeviceCategoryActivity categories = follow(SelectDeviceCategoryActivity.class);
		idleFor(500);
		ListView list = (ListView) categories.findViewById(R.id.id_listview_select_device_category);
		waitFor(() -> rowCount(list) == 3);
		list.performItemClick(null, 1, 0);
		// turned, the sub-category screen keeps its list
		SelectDeviceSubCategoryActivity subCategories = Robolectric.buildActivity(SelectDeviceSubCategoryActivity.class,
				shadowOf(app()).getNextStartedActivity()).setup().recreate().get();
		ListView subList = (ListView) subCategories.findViewById(R.id.id_listview_select_device_category);
		assertEquals(2, subList.getAdapter().getCount());
		subList.performItemClick(null, 1, 0);
		subCategories.findViewById(R.id.id_ibtn_submit).performClick();
		RegisterNewDeviceActivity form = follow(RegisterNewDeviceActivity.class);
		assertTrue(expandableRows(form(form)).startsWith("基本信息|*|设备类别|分体空调|*|序列号||"));

		typeRow(form, SN, "AC-S-2024-0021");
		form(form).performItemClick(null, CLIENT, 0);
		pickClient(form, 3);
		typeRow(form, NAME, "分体空调-南区前台");
		addPicture(form);
		// the category's rows: power (a number) and energy level (a choice)
		typeRow(form, CATEGORY_ROWS, "1500");
		form(form).performItemClick(null, CATEGORY_ROWS + 1, 0);
		SelectSourceSingleValueActivity level = follow(SelectSourceSingleValueActivity.class);
		((ListView) level.findViewById(R.id.id_listview_select)).performItemClick(null, 1, 0);
		level.findViewById(R.id.top_right_btn).performClick();
		answer(form, level);
		String shown = expandableRows(form(form));
		assertTrue(shown, shown.contains("客户名称|西湖商业广场|") && shown.contains("设备照片|1张|")
				&& shown.contains("能效等级|二级|"));

		form.findViewById(R.id.id_ibtn_submit).performClick();
		awaitDialog("设备登记成功");
		clickPositive();
		// the chain closes: form, sub-category, category
		answer(subCategories, form);
		assertTrue(subCategories.isFinishing());
		answer(categories, subCategories);
		assertTrue(categories.isFinishing());

		JsonObject added = null;
		for (JsonElement e : server.store().array("devices")) {
			if (Store.str(e.getAsJsonObject(), "deviceSn").equals("AC-S-2024-0021")) {
				added = e.getAsJsonObject();
			}
		}
		assertEquals("分体空调-南区前台", Store.str(added, "deviceName"));
		assertEquals("c3", Store.str(added, "clientId"));
		assertEquals("cat12", Store.str(added, "deviceCategoryId"));
		assertEquals("{\"power\":\"1500\",\"energyLevel\":\"二级\"}", added.get("defaultValues").toString());
		assertEquals(1, added.getAsJsonArray("deviceImages").size());

		// in the tree, under its category
		MaintenanceDeviceActivity tree = start(MaintenanceDeviceActivity.class, new Intent().putExtra("parentId", "cat12")
				.putExtra("title", "分体空调").putExtra("clientId", "").putExtra("keyword", "").putExtra("clientName", ""));
		idleFor(500);
		ListView treeList = (ListView) tree.findViewById(R.id.id_xlist_miantence_list);
		waitFor(() -> rowCount(treeList) == 4);
		assertTrue(String.join("", rowTexts(treeList))
				.contains("设备名称：分体空调-南区前台|西湖商业广场|序列号：AC-S-2024-0021|"));
		// and in the search
		SearchClientDeviceActivity search = start(SearchClientDeviceActivity.class, new Intent());
		type(search, R.id.id_equipment_device_et_keyWord, "南区前台");
		search.findViewById(R.id.id_equipment_device_ly_search).performClick();
		MaintenanceListActivity found = follow(MaintenanceListActivity.class);
		idleFor(500);
		ListView foundList = (ListView) found.findViewById(R.id.id_xlist_miantence_list);
		waitFor(() -> rowCount(foundList) == 1);
		assertTrue(String.join("", rowTexts(foundList)).contains("分体空调-南区前台"));
	}

	@Test
	public void serialNumberFirstRequiredRowsAndServerRefusals() throws Exception {
		signIn("manager", "123456");
		// the passenger lift's form, as the sub-category screen opens it
		JsonObject lift = server.store().array("categories").get(1).getAsJsonObject().getAsJsonArray("subcategory").get(0)
				.getAsJsonObject();
		JsonObject source = new JsonObject();
		for (String key : new String[] { "id", "name", "customList", "defaultList" }) {
			source.add(key, lift.get(key));
		}
		RegisterNewDeviceActivity form = start(RegisterNewDeviceActivity.class,
				new Intent().putExtra("source", source.toString()));

		// nothing but the SN before the SN
		form(form).performItemClick(null, NAME, 0);
		assertEquals("请输入序列号", dialogMessage());
		form.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("序列号不能为空", dialogMessage());

		// an SN the server already has; every required fixed row filled, the category's required load left empty
		typeRow(form, SN, "AC-C-2015-0001");
		form(form).performItemClick(null, CLIENT, 0);
		pickClient(form, 1);
		typeRow(form, NAME, "3号客梯");
		addPicture(form);
		form.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("额定载重(kg)不能为空", dialogMessage());
		typeRow(form, CATEGORY_ROWS, "800");
		form.findViewById(R.id.id_ibtn_submit).performClick();
		awaitDialog("该序列号的设备已存在");

		// a new SN, but the login expired meanwhile
		typeRow(form, SN, "EL-P-2024-0022");
		user("manager").addProperty("password", "changed");
		form.findViewById(R.id.id_ibtn_submit).performClick();
		awaitDialog("登录已过期，请重新登录");
		assertEquals(20, server.store().array("devices").size());
	}

	/* ---------------- helpers ---------------- */

	private static ExpandableListView form(Activity form) {
		return (ExpandableListView) form.findViewById(R.id.id_expandablelistview_register);
	}

	/** Types a row's value in the text editor the row opens. */
	private static void typeRow(Activity form, int row, String value) {
		form(form).performItemClick(null, row, 0);
		typeText(form, TextModifyActivity.class, value);
	}

	/** The pictures row: one picture from the camera, then back to the form. */
	private static void addPicture(Activity form) throws Exception {
		form(form).performItemClick(null, PICTURES, 0);
		ImageCaptureActivity pictures = follow(ImageCaptureActivity.class);
		addCameraPicture(pictures, (GridView) pictures.findViewById(R.id.noScrollgridview));
		pictures.findViewById(R.id.top_left_btn).performClick();
		answer(form, pictures);
	}
}
