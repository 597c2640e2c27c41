/*
 * Drives the check-in screen against the fake backend: nextFix feeds a position and address,
 * typeRemark and addCameraPicture fill the remaining fields, and submit goes through the confirm
 * dialog. The first test checks the record stored in server.data() under "checkins", including the
 * uploaded picture bytes. The second checks the order of the screen's own checks, then a stale
 * session and a repeated submit key, neither of which may add a record.
 */
package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cn.net.i4u.android.util.MD5;

/** Attendance check-in (position through the map's location, remark, picture; partBUserCheckin). */
public class CheckinJobTest extends JobTestBase {

	/**
	 * Opens check-in from the home tile and sends a full check-in with position, remark and one
	 * picture.
	 */
	@Test
	public void checkInFromTheHomeTileWithPositionRemarkAndPicture() throws Exception {
		MainActivity main = signIn("engineer", "123456");
		CheckinActivity checkin = openFromHome(main, R.string.str_home_checkin, CheckinActivity.class);
		// Until a fix arrives the position row shows the loading text.
		assertEquals(app().getString(R.string.str_now_loading_location), text(checkin, R.id.id_checkin_tv_longi_lati));

		nextFix("上海市徐汇区 漕溪北路88号", 31.1886, 121.4365);
		// The address parts are joined without the space, so "上海市徐汇区 漕溪北路88号" shows as
		// "上海市徐汇区漕溪北路88号".
		assertEquals("上海市徐汇区漕溪北路88号", text(checkin, R.id.id_checkin_tv_longi_lati));
		assertEquals(View.VISIBLE, checkin.findViewById(R.id.id_checkin_img_refresh_location).getVisibility());
		typeRemark(checkin, checkin.findViewById(R.id.id_checkin_ly_remark), "客户现场巡检");
		assertEquals("客户现场巡检", text(checkin, R.id.id_checkin_tv_remark));
		GridView grid = (GridView) checkin.findViewById(R.id.noScrollgridview);
		String picture = addCameraPicture(checkin, grid);
		// After one camera picture the grid has two cells.
		assertEquals(2, grid.getAdapter().getCount());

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
		// The server keeps latitude and longitude as strings, as they were sent.
		assertEquals("31.1886", record.get("lati").getAsString());
		assertEquals("121.4365", record.get("longi").getAsString());
		JsonArray pictures = record.getAsJsonArray("partList");
		assertEquals(1, pictures.size());
		// The stored picture reference is fetched through served and must match the camera file
		// byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(picture).toPath()), served(pictures.get(0).getAsString()));
	}

	@Test
	public void confirmNeedsPositionThenRemarkAndTheServersRefusalsShow() throws Exception {
		MainActivity main = signIn("engineer", "123456");
		CheckinActivity checkin = openFromOrderTab(main, R.string.str_mobile_checkin, CheckinActivity.class);

		// no position yet, then a position but no remark: a tip each, no dialog, nothing sent
		checkin.findViewById(R.id.id_ibtn_submit).performClick();
		// Checks come in order: position first, then remark, each shown as a toast without any
		// dialog.
		assertEquals("请填写当前位置", ShadowToast.getTextOfLatestToast());
		nextFix("上海市浦东新区 世纪大道100号", 31.2354, 121.5055);
		checkin.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("请填写备注", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		// tapping the position row looks for the position again: confirm waits for the next fix
		checkin.findViewById(R.id.id_checkin_ly_longi_lati).performClick();
		typeRemark(checkin, checkin.findViewById(R.id.id_checkin_ly_remark), "上报位置");
		checkin.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("请填写当前位置", ShadowToast.getTextOfLatestToast());
		nextFix("上海市浦东新区 世纪大道200号", 31.2360, 121.5101);
		assertEquals("上海市浦东新区世纪大道200号", text(checkin, R.id.id_checkin_tv_longi_lati));

		// the password was changed elsewhere: "500" asks to sign in again
		JsonObject user = user("engineer");
		String password = user.get("password").getAsString();
		// Passwords are stored as lowercase MD5 hex; storing the hash of another password makes
		// the signed-in session stale.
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
		// A refused check-in leaves the screen open.
		assertFalse(checkin.isFinishing());
	}

	/* ---------------- helpers ---------------- */

	/** The device reports a position a few seconds on (the app asks for one every 2 s). */
	private static void nextFix(String addressLine, double lati, double longi) {
		// Three seconds is longer than the 2 s request interval, so the app has asked for a
		// position before locate answers.
		idleFor(3000);
		locate(addressLine, lati, longi);
	}

	/**
	 * Stops after the confirm dialog's positive answer, leaving the result dialog for the caller
	 * to wait for.
	 */
	private static void submit(CheckinActivity checkin) {
		checkin.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("确定签到吗？", dialogMessage());
		clickPositive();
	}

	/**
	 * The record carries only the user and the submit key, which is what this test needs for the
	 * duplicate check.
	 */
	private static JsonObject record(String submitKey) {
		JsonObject o = new JsonObject();
		o.addProperty("userCode", "engineer");
		o.addProperty("submitKey", submitKey);
		return o;
	}
}
