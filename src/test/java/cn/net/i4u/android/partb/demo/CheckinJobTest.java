package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.amap.api.location.LocationManagerProxy;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cn.net.i4u.android.image.canmera.TakingPicturesActivity;
import cn.net.i4u.android.util.MD5;

/** J28: attendance check-in (position through the map's location, remark, picture; partBUserCheckin). */
public class CheckinJobTest extends JobTestBase {

	@Test
	public void checkInFromTheHomeTileWithPositionRemarkAndPicture() throws Exception {
		MainActivity main = signIn("engineer", "123456");
		CheckinActivity checkin = openFromHome(main);
		assertEquals(app().getString(R.string.str_now_loading_location), text(checkin, R.id.id_checkin_tv_longi_lati));

		locate("上海市徐汇区 漕溪北路88号", 31.1886, 121.4365);
		assertEquals("上海市徐汇区漕溪北路88号", text(checkin, R.id.id_checkin_tv_longi_lati));
		assertEquals(View.VISIBLE, checkin.findViewById(R.id.id_checkin_img_refresh_location).getVisibility());
		typeRemark(checkin, "客户现场巡检");
		assertEquals("客户现场巡检", text(checkin, R.id.id_checkin_tv_remark));
		String picture = takePicture(checkin);

		checkin.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("确定签到吗？", dialogMessage());
		clickPositive();
		awaitDialog(checkin.getString(R.string.dialog_checkin_success));
		clickPositive();
		assertTrue(checkin.isFinishing());

		JsonArray checkins = server.data().getAsJsonArray("checkins");
		assertEquals(1, checkins.size());
		JsonObject record = checkins.get(0).getAsJsonObject();
		assertEquals("engineer", record.get("userCode").getAsString());
		assertEquals("客户现场巡检", record.get("remark").getAsString());
		assertEquals("31.1886", record.get("lati").getAsString());
		assertEquals("121.4365", record.get("longi").getAsString());
		JsonArray pictures = record.getAsJsonArray("partList");
		assertEquals(1, pictures.size());
		assertArrayEquals(Files.readAllBytes(new File(picture).toPath()), served(pictures.get(0).getAsString()));
	}

	@Test
	public void confirmNeedsPositionThenRemarkAndTheServersRefusalsShow() throws Exception {
		MainActivity main = signIn("engineer", "123456");
		CheckinActivity checkin = openFromOrderTab(main);

		// no position yet, then a position but no remark: a tip each, no dialog, nothing sent
		checkin.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("请填写当前位置", ShadowToast.getTextOfLatestToast());
		locate("上海市浦东新区 世纪大道100号", 31.2354, 121.5055);
		checkin.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("请填写备注", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		// tapping the position row looks for the position again: confirm waits for the next fix
		checkin.findViewById(R.id.id_checkin_ly_longi_lati).performClick();
		typeRemark(checkin, "上报位置");
		checkin.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("请填写当前位置", ShadowToast.getTextOfLatestToast());
		locate("上海市浦东新区 世纪大道200号", 31.2360, 121.5101);
		assertEquals("上海市浦东新区世纪大道200号", text(checkin, R.id.id_checkin_tv_longi_lati));

		// the password was changed elsewhere: "500" asks to sign in again
		JsonObject user = server.store().find("users", "userCode", "engineer");
		String password = user.get("password").getAsString();
		user.addProperty("password", new MD5().getMD5ofStr("654321").toLowerCase());
		submit(checkin);
		awaitDialog(app().getString(R.string.dialog_pass_time_out));
		assertEquals(0, server.data().getAsJsonArray("checkins").size());

		// an earlier try of this screen went through though its answer was lost: the server refuses the retry
		String key = server.lastRequest().p("submitKey");
		user.addProperty("password", password);
		server.data().getAsJsonArray("checkins").add(record(key));
		submit(checkin);
		awaitDialog("该签到已提交，请勿重复提交");
		assertEquals(1, server.data().getAsJsonArray("checkins").size());
		assertFalse(checkin.isFinishing());
	}

	/* ---------------- helpers ---------------- */

	/** The home tab's check-in tile. */
	private static CheckinActivity openFromHome(MainActivity main) {
		View home = main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":0").getView();
		GridView tiles = (GridView) home.findViewById(R.id.id_gd_home_noScrollgridview);
		tap(tiles, app().getString(R.string.str_home_checkin));
		return follow(CheckinActivity.class);
	}

	/** The order tab's check-in row. */
	private static CheckinActivity openFromOrderTab(MainActivity main) {
		main.findViewById(R.id.id_indicator_order).performClick();
		View orders = main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":1").getView();
		tap((ListView) orders.findViewById(R.id.id_listview), app().getString(R.string.str_mobile_checkin));
		return follow(CheckinActivity.class);
	}

	private static void tap(android.widget.AbsListView list, String shown) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).contains(shown)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + shown);
	}

	/**
	 * The device reports a position (network provider) a few seconds on (the app asks for one every 2 s), for
	 * which the geocoder knows the address.
	 */
	private static void locate(String addressLine, double lati, double longi) {
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, addressLine);
		shadowOf(LocationManagerProxy.getGeocoder(app())).setFromLocation(Collections.singletonList(address));
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lati);
		fix.setLongitude(longi);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the remark row, types into the remark screen and hands its answer back. */
	private static void typeRemark(CheckinActivity checkin, String remark) {
		checkin.findViewById(R.id.id_checkin_ly_remark).performClick();
		OrderDetailControlRemarkActivity screen = follow(OrderDetailControlRemarkActivity.class);
		((EditText) screen.findViewById(R.id.id_order_detail_remark_et_remark)).setText(remark);
		screen.findViewById(R.id.id_order_detail_remark_ly_ok).performClick();
		assertTrue(screen.isFinishing());
		shadowOf(checkin).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
	}

	/** Adds a picture with the camera: the system camera writes where the app asked. */
	private static String takePicture(CheckinActivity checkin) throws Exception {
		GridView grid = (GridView) checkin.findViewById(R.id.noScrollgridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		choose(R.string.str_pop_image_camera);
		TakingPicturesActivity camera = follow(TakingPicturesActivity.class);
		Intent shot = shadowOf(app()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(0xC0, 0x60, 0x30));
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(camera).receiveResult(shot, Activity.RESULT_OK, new Intent());
		waitFor(camera::isFinishing);
		shadowOf(checkin).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(),
				shadowOf(camera).getResultIntent());
		assertEquals(2, grid.getAdapter().getCount());
		return shadowOf(camera).getResultIntent().getStringExtra("thumbPath");
	}

	/** Taps a popup menu row by its string id. */
	private static void choose(int entry) {
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.id_pop_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (Integer.valueOf(entry).equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("menu has no " + app().getString(entry));
	}

	private static void submit(CheckinActivity checkin) {
		checkin.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("确定签到吗？", dialogMessage());
		clickPositive();
	}

	private static JsonObject record(String submitKey) {
		JsonObject o = new JsonObject();
		o.addProperty("userCode", "engineer");
		o.addProperty("submitKey", submitKey);
		return o;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** What the server serves at a picture path. */
	private static byte[] served(String path) throws Exception {
		try (InputStream in = new URL("http://" + server.serverSetting() + path).openStream()) {
			return in.readAllBytes();
		}
	}

	/** Waits for the server's answer to show as the dialog's message. */
	private static void awaitDialog(String message) {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)
				&& message.equals(dialogMessage()));
	}

	private static void clickPositive() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
