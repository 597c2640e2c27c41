package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * J21: from the device detail, a patrol: the templates of the device's category, one picked and filled, pictures
 * taken and chosen, signed and submitted; the server records the patrol on the device.
 */
public class PatrolJobTest extends JobTestBase {

	@Test
	public void patrolADeviceWithPictures() throws IOException {
		signIn("engineer", "123456");
		MaintenceDeviceDetailActivity device = openDevice("d1");
		device.findViewById(R.id.id_ibtn_submit).performClick();
		menu(R.string.str_pop_device_patrol);
		DeviceDetailPatrolActivity patrol = follow(DeviceDetailPatrolActivity.class);
		patrol.findViewById(R.id.id_device_detail_patrol_report_ly_report_template).performClick();
		DeviceDetailReportTemplateChooseActivity choose = follow(DeviceDetailReportTemplateChooseActivity.class);
		ListView templates = loaded(choose, "日常点检");
		// the air conditioner's templates: those for every device and those of its category
		assertTrue(rows(templates), rows(templates).contains("空调季度巡检"));
		assertFalse(rows(templates), rows(templates).contains("电梯月检") || rows(templates).contains("消防巡查"));
		open(templates, "空调季度巡检");
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		choose.findViewById(R.id.id_ibtn_submit).performClick();
		DeviceDetailPatrolDetailActivity fill = follow(DeviceDetailPatrolDetailActivity.class);
		ExpandableListView fields = fields(fill);
		waitFor(() -> fields.getExpandableListAdapter().getGroupCount() > 0);
		assertTrue(texts(fill.getWindow().getDecorView()).contains("空调季度巡检"));

		number(fill, 0, 0, "0.85");
		choose(fill, 0, 1, "需清洗");
		pickDate(fill, 0, 2, 2027, 0, 15);
		takePicture(fill);
		choosePicture(fill);
		sign(fill);
		String shown = texts(fill.getWindow().getDecorView());
		assertTrue(shown, shown.contains("冷媒压力(MPa)|0.85|") && shown.contains("滤网状态|需清洗|")
				&& shown.contains("巡检日期|2027-01-15|"));
		assertEquals(3, ((GridView) fill.findViewById(R.id.noScrollgridview)).getAdapter().getCount());

		fill.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals(fill.getString(R.string.dialog_confirm_submit_report), dialogMessage());
		clickPositive();
		waitFor(() -> fill.getString(R.string.dialog_patrol_report_submit_success).equals(dialogMessage()));
		clickPositive();
		JsonArray patrols = server.data().getAsJsonArray("patrolReports");
		assertEquals(1, patrols.size());
		JsonObject recorded = patrols.get(0).getAsJsonObject();
		assertEquals("d1|pt2|engineer", recorded.get("deviceId").getAsString() + "|"
				+ recorded.get("templateId").getAsString() + "|" + recorded.get("userCode").getAsString());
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
		signIn("dispatcher", "123456");
		DeviceDetailPatrolDetailActivity fill = openForm("pt3", "电梯月检", "d16", "cat21");
		fill.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("请选择制动器！", ShadowToast.getTextOfLatestToast());
		choose(fill, 0, 0, "正常");
		fill.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals(fill.getString(R.string.dialog_please_sign), ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.data().getAsJsonArray("patrolReports").size());

		// another template: confirmed, then picked in the chooser (nothing picked is refused)
		fill.findViewById(R.id.id_patrol_detail_ly_report_template).performClick();
		assertEquals(fill.getString(R.string.dialog_intput_data_reset), dialogMessage());
		clickPositive();
		DeviceDetailReportTemplateChooseActivity choose = follow(DeviceDetailReportTemplateChooseActivity.class);
		ListView templates = loaded(choose, "电梯月检");
		assertTrue(rows(templates).contains("日常点检"));
		open(templates, "日常点检");
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		choose.findViewById(R.id.id_ibtn_submit).performClick();
		answer(fill, choose);
		waitFor(() -> fields(fill).getExpandableListAdapter().getGroupCount() == 2);
		String shown = texts(fill.getWindow().getDecorView());
		assertTrue(shown, shown.contains("日常点检") && shown.contains("外观检查") && !shown.contains("制动器"));
		assertEquals("pt1", server.lastRequest().p("templateId"));

		DeviceDetailReportTemplateChooseActivity none = start(DeviceDetailReportTemplateChooseActivity.class,
				new Intent().putExtra("deviceCategoryId", "cat21").putExtra("deviceId", "d16"));
		loaded(none, "电梯月检");
		none.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("请选择一个报告模板！", dialogMessage());
	}

	@Test
	public void serverRefusalsAreShownAndNothingIsRecorded() {
		signIn("engineer", "123456");
		DeviceDetailPatrolDetailActivity fill = openForm("pt4", "消防巡查", "d19", "cat3");
		choose(fill, 0, 0, "绿区");
		sign(fill);

		// password changed elsewhere: status "500" asks to sign in again
		JsonObject me = null;
		for (com.google.gson.JsonElement e : server.data().getAsJsonArray("users")) {
			if ("engineer".equals(e.getAsJsonObject().get("userCode").getAsString())) {
				me = e.getAsJsonObject();
			}
		}
		String password = me.get("password").getAsString();
		me.addProperty("password", "changed");
		submit(fill);
		waitFor(() -> fill.getString(R.string.dialog_pass_time_out).equals(dialogMessage()));
		me.addProperty("password", password);

		// the template was withdrawn meanwhile: the server's message shows
		JsonArray templates = server.data().getAsJsonArray("patrolTemplates");
		templates.remove(templates.size() - 1);
		submit(fill);
		waitFor(() -> "巡检模板不存在".equals(dialogMessage()));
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
		waitFor(() -> fields(fill).getExpandableListAdapter().getGroupCount() > 0);
		return fill;
	}

	private static void submit(Activity fill) {
		fill.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals(fill.getString(R.string.dialog_no_pic_confirm_submit_report), dialogMessage());
		clickPositive();
	}

	/** The device detail as the device lists start it. */
	private static MaintenceDeviceDetailActivity openDevice(String deviceId) {
		Intent intent = new Intent();
		intent.putExtra("deviceId", deviceId);
		MaintenceDeviceDetailActivity device;
		// the device's info answers after the screen's first layout, as it does over a network
		synchronized (server.store()) {
			device = start(MaintenceDeviceDetailActivity.class, intent);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		MaintenceDeviceDetailActivity shown = device;
		waitFor(() -> texts(shown.findViewById(R.id.id_item_device_deviceName)).length() > 1);
		return device;
	}

	/** The template list after the screen's delayed first refresh, once it shows the text. */
	private static ListView loaded(Activity screen, String text) {
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		ListView list = (ListView) screen.findViewById(R.id.id_xlist);
		waitFor(() -> rows(list).contains(text));
		return list;
	}

	/** The texts of every row of a list, those scrolled out of sight too. */
	private static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.append(texts(adapter.getView(i, null, list)));
		}
		return out.toString();
	}

	/** Taps the row showing the text (the list's header is position 0). */
	private static void open(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 1; i < adapter.getCount(); i++) {
			if (texts(adapter.getView(i, null, list)).contains(text)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static ExpandableListView fields(Activity fill) {
		return (ExpandableListView) fill.findViewById(R.id.id_patrol_detail_expandablelistview);
	}

	private static void tapField(Activity fill, int group, int child) {
		ExpandableListView fields = fields(fill);
		int flat = fields.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		fields.performItemClick(null, flat, flat);
	}

	private static void number(Activity fill, int group, int child, String value) {
		tapField(fill, group, child);
		OrderDetailReportDetailUpdateNActivity editor = follow(OrderDetailReportDetailUpdateNActivity.class);
		((EditText) editor.findViewById(R.id.id_report_detail_et_number)).setText(value);
		editor.findViewById(R.id.id_report_detail_ly_ok).performClick();
		answer(fill, editor);
	}

	private static void choose(Activity fill, int group, int child, String option) {
		tapField(fill, group, child);
		OrderDetailReportDetailUpdateRActivity editor = follow(OrderDetailReportDetailUpdateRActivity.class);
		ListView list = (ListView) editor.findViewById(R.id.id_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (option.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
			}
		}
		editor.findViewById(R.id.id_ly_ok).performClick();
		answer(fill, editor);
	}

	private static void pickDate(Activity fill, int group, int child, int year, int month, int day) {
		tapField(fill, group, child);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The grid's add cell, then camera: the camera writes its picture where the app asked. */
	private static void takePicture(Activity fill) throws IOException {
		GridView grid = (GridView) fill.findViewById(R.id.noScrollgridview);
		int before = grid.getAdapter().getCount();
		grid.performItemClick(grid, before - 1, before - 1);
		menu(R.string.str_pop_image_camera);
		cn.net.i4u.android.image.canmera.TakingPicturesActivity taking =
				follow(cn.net.i4u.android.image.canmera.TakingPicturesActivity.class);
		ShadowActivity.IntentForResult camera = shadowOf(taking).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(output.getPath()));
		shadowOf(taking).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitFor(taking::isFinishing);
		answer(fill, taking);
		waitFor(() -> grid.getAdapter().getCount() == before + 1);
	}

	/** The grid's add cell, then the gallery: it answers with a picture of the phone. */
	private static void choosePicture(Activity fill) throws IOException {
		GridView grid = (GridView) fill.findViewById(R.id.noScrollgridview);
		int before = grid.getAdapter().getCount();
		grid.performItemClick(grid, before - 1, before - 1);
		menu(R.string.str_pop_image_gallery);
		ShadowActivity.IntentForResult gallery = shadowOf(fill).getNextStartedActivityForResult();
		assertEquals(cn.net.i4u.android.image.photo.ChoosePictureActivity.class.getName(),
				gallery.intent.getComponent().getClassName());
		File chosen = new File(app().getExternalFilesDir(null), "gallery.jpg");
		picture(chosen);
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(chosen.getAbsolutePath());
		shadowOf(fill).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", paths));
		waitFor(() -> grid.getAdapter().getCount() == before + 1);
	}

	private static void picture(File file) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366AA);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Opens the signature pad, draws a stroke and saves it. */
	private static void sign(Activity fill) {
		fill.findViewById(R.id.id_patrol_detail_ly_customer_sign).performClick();
		SignActivity pad = follow(SignActivity.class);
		View bezier = ((ViewGroup) pad.findViewById(R.id.id_drawingwithbezier)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		bezier.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		bezier.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 50, 0));
		bezier.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 40, 0));
		pad.findViewById(R.id.img_submit).performClick();
		answer(fill, pad);
	}

	/** Taps a popup menu row by its string id. */
	private static void menu(int entry) {
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertNotNull("no menu shown", popup);
		ListView list = (ListView) popup.getContentView().findViewById(R.id.id_pop_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (Integer.valueOf(entry).equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("menu has no " + app().getString(entry));
	}

	/** Hands a finished screen's result to the screen that started it. */
	private static void answer(Activity caller, Activity finished) {
		assertTrue(finished.isFinishing());
		Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	private static void clickPositive() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
