package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.amap.api.location.LocationManagerProxy;
import com.bravoza.libs.xlistview.XListView;
import com.bravoza.zxing.CaptureActivity;
import com.bravoza.zxing.encode.EncodeQR;
import com.google.gson.JsonObject;

import backend.BackendServer;
import cn.net.i4u.android.image.canmera.TakingPicturesActivity;
import cn.net.i4u.android.image.photo.ChoosePictureActivity;
import cn.net.i4u.android.partb.common.LoginUser;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.HomeItemVo;
import cn.net.i4u.android.partb.vo.MenuItemVo;
import cn.net.i4u.android.partb.vo.OrderDetailReportTemplateDataReportListVo;
import cn.net.i4u.android.partb.vo.SelectValueVo;
import cn.net.i4u.android.util.SPUtil;

/**
 * Base of the job tests: the app runs as it joins itself, against the backend replacement (stubs/backend) that the
 * first test starts on the port of the setting -Dpartb.server (pom.xml), its data reset before every test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class JobTestBase {

	protected static BackendServer server;

	@Before
	public void resetServerAndSession() throws Exception {
		if (server == null) {
			String setting = System.getProperty("partb.server");
			server = new BackendServer(Integer.parseInt(setting.substring(setting.lastIndexOf(':') + 1)));
			server.start();
		}
		server.reset();
		// the app keeps the signed-in user in statics, which outlive one test's application
		for (String name : new String[] { "loginName", "loginPass", "loginPassEncrypt", "userLoginDataVo", "bPushVo" }) {
			Field field = I4UApplication.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		// a background sign-in whose answer a test did not wait for would keep later ones from being sent
		Field request = LoginUser.class.getDeclaredField("isRequest");
		request.setAccessible(true);
		request.set(null, false);
		SessionVo.clearInfo();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void noScanPicture() {
		System.clearProperty(CaptureActivity.SCAN_IMAGE_PROPERTY);
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper, where async-http delivers the server's answers, until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not reached in time");
	}

	/** Runs what the main looper has due now. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper's clock run, for what the screens do after a delay. */
	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		intent.setClass(app(), screen);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen the app asked to start last: checks its class and starts it with the app's own intent. */
	protected static <T extends Activity> T follow(Class<T> screen) {
		return followController(screen).get();
	}

	/** As follow, with the controller that pauses, resumes or recreates the screen. */
	protected static <T extends Activity> ActivityController<T> followController(Class<T> screen) {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** Waits for the app to start a screen, then follows it. */
	protected static <T extends Activity> T awaitScreen(Class<T> screen) {
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		return follow(screen);
	}

	/** Hands the result a finished screen set to the screen that started it for a result, and idles. */
	protected static void answer(Activity caller, Activity finished) {
		assertTrue(finished + " still open; last tip: " + ShadowToast.getTextOfLatestToast(), finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		idle();
	}

	/** Signs in through the login form as a user does, and returns the main screen it opens. */
	protected static MainActivity signIn(String user, String password) {
		// as logging out does: a login kept from an earlier sign-in would skip the form for that user's main screen
		SPUtil.insertDataToLoacl(app(), "userName", "");
		SPUtil.insertDataToLoacl(app(), "passwd", "");
		submitLogin(start(LoginActivity.class, new Intent()), user, password);
		return awaitScreen(MainActivity.class);
	}

	/** Types the name and password into the login form and presses its button. */
	protected static void submitLogin(LoginActivity login, String user, String password) {
		type(login, R.id.id_login_useredit, user);
		type(login, R.id.id_login_passedit, password);
		login.findViewById(R.id.id_login_btn).performClick();
	}

	/* ---------------- what the server holds ---------------- */

	/** A user as the server holds it (null when there is none). */
	protected static JsonObject user(String userCode) {
		return server.store().find("users", "userCode", userCode);
	}

	/** An order as the server holds it (null when there is none). */
	protected static JsonObject order(String workTaskId) {
		return server.store().find("orders", "workTaskId", workTaskId);
	}

	/** What the server serves at a kept file's path ("/Asset/..."). */
	protected static byte[] served(String path) throws IOException {
		try (InputStream in = new URL("http://" + server.serverSetting() + path).openStream()) {
			return in.readAllBytes();
		}
	}

	/* ---------------- what the user sees ---------------- */

	/** The message of the dialog shown last (tips, confirm or failure dialogs of the base screens). */
	protected static String dialogMessage() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull("no dialog shown", dialog);
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	/** The message of the dialog showing now, or null. */
	protected static String shownDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof AlertDialog && d.isShowing() ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : null;
	}

	/** Waits for a dialog (not a progress one) to show the message, as the server's answers do. */
	protected static void awaitDialog(String message) {
		try {
			waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && message.equals(shownDialog()));
		} catch (AssertionError e) {
			throw new AssertionError("dialog shows " + shownDialog() + ", not " + message, e);
		}
	}

	/** Waits for a dialog other than a progress one to show, as the server's answers do, and gives its message. */
	protected static String awaitAnswer() {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		return dialogMessage();
	}

	/** Presses a button (AlertDialog.BUTTON_...) of the dialog shown last. */
	protected static void clickButton(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		idle();
	}

	/** Presses OK on the dialog shown last. */
	protected static void clickPositive() {
		clickButton(AlertDialog.BUTTON_POSITIVE);
	}

	/** Every text a screen shows, joined by '|', to check what the user sees. */
	protected static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The text of a screen's text view. */
	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Types into a screen's edit box. */
	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The first view of the type in a view's tree, or null. */
	@SuppressWarnings("unchecked")
	protected static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return (T) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/* ---------------- lists ---------------- */

	/** The texts of the list's rows laid out on screen, without its pull header and footer. */
	protected static String shownRows(ListView list) {
		idle();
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

	/** The texts of each row between a list's header and footer, those scrolled out of sight too. */
	protected static List<String> rowTexts(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			rows.add(texts(adapter.getView(i, null, list)));
		}
		return rows;
	}

	/** The texts of every row of a list, its header and footer too. */
	protected static String allRows(ListView list) {
		StringBuilder out = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.append(texts(adapter.getView(i, null, list)));
		}
		return out.toString();
	}

	/** How many rows a list has between its header and footer. */
	protected static int rowCount(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The last row of a list's adapter: an XListView's load-more footer. */
	protected static View footer(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(adapter.getCount() - 1, null, list);
	}

	/** A list after the screen's delayed first refresh, once a row shows the text. */
	protected static ListView loaded(Activity screen, int listId, String text) {
		idleFor(500);
		ListView list = (ListView) screen.findViewById(listId);
		waitFor(() -> allRows(list).contains(text));
		return list;
	}

	/** Taps the row showing the text (with the app's positions: an XListView's header is 0). */
	protected static void tapRow(AbsListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItemViewType(i) >= 0 && texts(adapter.getView(i, null, list)).contains(text)
					&& !(list instanceof XListView && i == 0)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Taps the row at a position (the app's: an XListView's header is 0) and follows the screen it opens. */
	protected static <T extends Activity> T openRow(ListView list, int position, Class<T> screen) {
		list.performItemClick(null, position, position);
		return follow(screen);
	}

	/** A pull down on an XListView's header past its height, then release. */
	protected static void pullDown(XListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** Every group and child row of an expandable list, as the rows show them. */
	protected static String expandableRows(ExpandableListView list) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		StringBuilder out = new StringBuilder();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			out.append(texts(adapter.getGroupView(g, true, null, list)));
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				out.append(texts(adapter.getChildView(g, c, false, null, list)));
			}
		}
		return out.toString();
	}

	/** Taps a child row of an expandable list. */
	protected static void tapChild(ExpandableListView list, int group, int child) {
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(null, flat, list.getExpandableListAdapter().getChildId(group, child));
	}

	/** The list of the popup menu shown last (its entries are string ids). */
	protected static ListView popupList() {
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertNotNull("no menu shown", popup);
		assertTrue("menu closed", popup.isShowing());
		return (ListView) popup.getContentView().findViewById(R.id.id_pop_listview);
	}

	/** Taps the entry of the popup menu shown last that has this string id. */
	protected static void popupChoose(int entry) {
		ListView list = popupList();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (Integer.valueOf(entry).equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("menu has no " + app().getString(entry));
	}

	/* ---------------- the main screen's tabs ---------------- */

	/** The view of a pager's page (of the main screen: 0 home, 1 order, 2 equipment, 3 mine), as its adapter tags it. */
	protected static View tab(FragmentActivity screen, int page) {
		return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + page)
				.getView();
	}

	/** Taps the home tile with this label and follows the screen it opens. */
	protected static <T extends Activity> T openFromHome(MainActivity main, int label, Class<T> screen) {
		GridView tiles = (GridView) tab(main, 0).findViewById(R.id.id_gd_home_noScrollgridview);
		for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
			if (((HomeItemVo) tiles.getAdapter().getItem(i)).getTextResId() == label) {
				tiles.performItemClick(null, i, i);
				return awaitScreen(screen);
			}
		}
		throw new AssertionError("no tile " + app().getString(label));
	}

	/** Taps the order tab, then its row with this label, and follows the screen it opens. */
	protected static <T extends Activity> T openFromOrderTab(MainActivity main, int label, Class<T> screen) {
		main.findViewById(R.id.id_indicator_order).performClick();
		idle();
		ListView rows = (ListView) tab(main, 1).findViewById(R.id.id_listview);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (((MenuItemVo) rows.getAdapter().getItem(i)).getNameResId() == label) {
				rows.performItemClick(null, i, i);
				return follow(screen);
			}
		}
		throw new AssertionError("no row " + app().getString(label));
	}

	/** Taps the mine tab, then one of its rows, and follows the screen it opens. */
	protected static <T extends Activity> T openFromMineTab(MainActivity main, int row, Class<T> screen) {
		main.findViewById(R.id.id_indicator_mine).performClick();
		main.findViewById(row).performClick();
		return follow(screen);
	}

	/* ---------------- screens that several jobs go through ---------------- */

	/** Opens an order's detail as the lists do (signed in), once it shows the order. */
	protected static OrderDetailActivity openOrder(String workTaskId) {
		OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("workTaskId", workTaskId));
		// the detail loads 400 ms after it opens
		idleFor(400);
		String code = order(workTaskId).get("workTaskCode").getAsString();
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains(code));
		return detail;
	}

	/** The order's timeline, from the detail's row. */
	protected static OrderWorkFlowActivity openTimeline(OrderDetailActivity detail) {
		XListView rows = (XListView) detail.findViewById(R.id.id_xlist_order_detail);
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.id_order_detail_ly_workFlow_content).performClick();
		return follow(OrderWorkFlowActivity.class);
	}

	/** The order's detail, then "write report" from its operation menu: the list of the order's reports. */
	protected static OrderDetailSubmitReportActivity openReports(String workTaskId) {
		OrderDetailActivity detail = openOrder(workTaskId);
		waitFor(() -> detail.findViewById(R.id.submit_btn_one).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.id_ibtn_submit).performClick();
		popupChoose(R.string.str_order_detail_write_report);
		return follow(OrderDetailSubmitReportActivity.class);
	}

	/** Adds a report: the template chooser picks the template of that name and opens its form. Gives the chooser. */
	protected static OrderDetailReportTemplateChooseActivity chooseTemplate(Activity reports, String template) {
		reports.findViewById(R.id.top_right_btn).performClick();
		OrderDetailReportTemplateChooseActivity chooser = follow(OrderDetailReportTemplateChooseActivity.class);
		ListView list = (ListView) chooser.findViewById(R.id.id_xlist);
		idleFor(500);
		waitFor(() -> list.getAdapter().getCount() > 2);
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof OrderDetailReportTemplateDataReportListVo
					&& template.equals(((OrderDetailReportTemplateDataReportListVo) row).getName())) {
				list.performItemClick(null, i, i);
			}
		}
		idleFor(100);
		chooser.findViewById(R.id.id_ibtn_submit).performClick();
		return chooser;
	}

	/** The report form the template chooser opened, once the template's fields have come. */
	protected static OrderDetailWriteReportDetailActivity1 reportForm() {
		OrderDetailWriteReportDetailActivity1 write = follow(OrderDetailWriteReportDetailActivity1.class);
		waitFor(() -> reportFields(write).getExpandableListAdapter().getGroupCount() > 0);
		return write;
	}

	/** The fields of a report form. */
	protected static ExpandableListView reportFields(Activity write) {
		return (ExpandableListView) write.findViewById(R.id.id_write_report_detail_expandablelistview);
	}

	/** Ticks the options on the single or multiple choice screen the caller opened last, and confirms it. */
	protected static void chooseOptions(Activity caller, String... options) {
		boolean multiple = shadowOf(app()).peekNextStartedActivity().getComponent().getClassName()
				.equals(SelectSourceMultiValueActivity.class.getName());
		Activity editor = multiple ? follow(SelectSourceMultiValueActivity.class)
				: follow(SelectSourceSingleValueActivity.class);
		AdapterView<?> list = (AdapterView<?>) editor.findViewById(R.id.id_listview_select);
		if (list instanceof ListView) {
			shadowOf((ListView) list).populateItems();
		}
		for (String option : options) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				if (option.equals(item instanceof SelectValueVo ? ((SelectValueVo) item).getName() : item)) {
					list.performItemClick(null, i, i);
				}
			}
		}
		editor.findViewById(R.id.top_right_btn).performClick();
		answer(caller, editor);
	}

	/** Taps the signature row, draws a stroke on the pad and saves it. */
	protected static void sign(Activity screen, int signRow) {
		sign(screen, signRow, 0);
	}

	/** The same, the stroke moved right by dx. */
	protected static void sign(Activity screen, int signRow, int dx) {
		screen.findViewById(signRow).performClick();
		SignActivity pad = follow(SignActivity.class);
		View bezier = ((ViewGroup) pad.findViewById(R.id.id_drawingwithbezier)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		bezier.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20 + dx, 20, 0));
		bezier.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60 + dx, 50, 0));
		bezier.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100 + dx, 40, 0));
		pad.findViewById(R.id.img_submit).performClick();
		answer(screen, pad);
	}

	/** Opens a device's detail as its callers do (extra "deviceId") and waits for its info. */
	protected static MaintenceDeviceDetailActivity openDevice(String deviceId) {
		MaintenceDeviceDetailActivity device;
		// on a device the screen is laid out (its pager makes the info tab) in the message that starts it, before
		// any reply; Robolectric's setup runs the looper between the steps, so the reply waits for the setup here
		synchronized (server.store()) {
			device = start(MaintenceDeviceDetailActivity.class, new Intent().putExtra("deviceId", deviceId));
			idleFor(100);
		}
		MaintenceDeviceDetailActivity shown = device;
		waitFor(() -> text(shown, R.id.id_item_device_deviceName).length() > 0);
		return device;
	}

	/** Picks the client at a list position in the client list the caller opened, which hands it back. */
	protected static void pickClient(Activity caller, int position) {
		ClientListActivity clients = follow(ClientListActivity.class);
		idleFor(500);
		ListView list = (ListView) clients.findViewById(R.id.id_xlist_client_list);
		waitFor(() -> list.getAdapter().getCount() > 4);
		list.performItemClick(null, position, 0);
		answer(caller, clients);
	}

	/** Types into the text screen the caller opened last (an edit box and a confirm button), confirms, hands it back. */
	protected static void typeText(Activity caller, Class<? extends Activity> editor, String text) {
		Activity edit = follow(editor);
		type(edit, R.id.id_ed_modify_content, text);
		edit.findViewById(R.id.id_tv_modify_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		answer(caller, edit);
	}

	/** Taps a remark row, types into the remark screen and hands its answer back. */
	protected static void typeRemark(Activity screen, View row, String text) {
		row.performClick();
		OrderDetailControlRemarkActivity remark = follow(OrderDetailControlRemarkActivity.class);
		type(remark, R.id.id_order_detail_remark_et_remark, text);
		remark.findViewById(R.id.id_order_detail_remark_ly_ok).performClick();
		answer(screen, remark);
	}

	/** Taps a date-time row and accepts the same day and time some years from now (negative: ago); gives the title. */
	protected static String pickYearFromNow(View row, int years) {
		row.performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		DatePicker date = (DatePicker) dialog.findViewById(R.id.datepicker);
		date.updateDate(Calendar.getInstance().get(Calendar.YEAR) + years, date.getMonth(), date.getDayOfMonth());
		String title = String.valueOf(shadowOf(dialog).getTitle());
		clickPositive();
		return title;
	}

	/** Sets the date dialog shown last (month from 0) and accepts it. */
	protected static void pickDate(int year, int month, int day) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(year, month, day);
		clickPositive();
	}

	/** The device reports a position (network provider) for which the geocoder knows the address. */
	protected static void locate(String addressLine, double lati, double longi) {
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, addressLine);
		shadowOf(LocationManagerProxy.getGeocoder(app())).setFromLocation(Collections.singletonList(address));
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lati);
		fix.setLongitude(longi);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idle();
	}

	/** Installs an app that the screens look for, by its package name. */
	protected static void installApp(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app().getPackageManager()).installPackage(info);
	}

	/** A picture of a QR code for the scanner stand-in to read. */
	protected static void scanPicture(String code) throws IOException {
		File file = new File(app().getCacheDir(), "scan.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			EncodeQR.createQRImage(app(), code).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.setProperty(CaptureActivity.SCAN_IMAGE_PROPERTY, file.getPath());
	}

	/* ---------------- pictures ---------------- */

	/** Writes a small JPEG picture of one colour (0xRRGGBB). */
	protected static File jpeg(File file, int rgb) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF000000 | rgb);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** Taps a picture grid's add cell (its last). */
	protected static void tapAddCell(GridView grid) {
		idle();
		int add = grid.getAdapter().getCount() - 1;
		View cell = grid.getChildAt(add);
		grid.performItemClick(cell == null ? grid : cell, add, add);
	}

	/**
	 * The camera screen the app opened last takes a picture: the system camera it asks writes one where the app
	 * asked; the camera screen's answer goes back to the caller. Gives the picture the caller got ("thumbPath").
	 */
	protected static String answerCamera(Activity caller) throws IOException {
		TakingPicturesActivity camera = follow(TakingPicturesActivity.class);
		Intent shot = shadowOf(app()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		jpeg(new File(output.getPath()), 0x3366AA);
		shadowOf(camera).receiveResult(shot, Activity.RESULT_OK, null);
		waitFor(camera::isFinishing);
		answer(caller, camera);
		return shadowOf(camera).getResultIntent().getStringExtra("thumbPath");
	}

	/** Answers the camera screen the caller opened last, without running it, as if it had taken this picture. */
	protected static void answerCameraScreen(Activity caller, File picture) {
		Intent camera = shadowOf(app()).getNextStartedActivity();
		assertEquals(TakingPicturesActivity.class.getName(), camera.getComponent().getClassName());
		shadowOf(caller).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("thumbPath", picture.getPath()));
	}

	/** Answers the gallery the caller opened last with these pictures chosen. */
	protected static void answerGallery(Activity caller, String... paths) {
		Intent gallery = shadowOf(app()).getNextStartedActivity();
		assertEquals(ChoosePictureActivity.class.getName(), gallery.getComponent().getClassName());
		shadowOf(caller).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("data", new ArrayList<String>(Arrays.asList(paths))));
	}

	/** A picture from the camera through a grid's add cell; waits for the grid to show it. Gives its path. */
	protected static String addCameraPicture(Activity screen, GridView grid) throws IOException {
		int before = grid.getAdapter().getCount();
		tapAddCell(grid);
		popupChoose(R.string.str_pop_image_camera);
		String picture = answerCamera(screen);
		waitFor(() -> grid.getAdapter().getCount() == before + 1);
		return picture;
	}

	/** A picture chosen in the gallery through a grid's add cell; waits for the grid to show it. */
	protected static void addGalleryPicture(Activity screen, GridView grid, File picture) {
		int before = grid.getAdapter().getCount();
		tapAddCell(grid);
		popupChoose(R.string.str_pop_image_gallery);
		answerGallery(screen, picture.getPath());
		waitFor(() -> grid.getAdapter().getCount() == before + 1);
	}
}
