/*
 * Checks the main screen after sign-in: the role decides which home tiles show, and the badge
 * counts come from the login answer the app stores under "i4u_user_login_data". The tests click
 * the tab indicators and compare the pager page, each indicator's alpha and each page's title.
 * They also pull the home list to trigger a fresh sign-in, refresh while the server holds a
 * changed password, and scan from home. Expected values are built from the stored login data, so
 * they follow whatever counts the server answered rather than fixed numbers.
 */
package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import com.bravoza.libs.xlistview.XListView;
import com.bravoza.zxing.CaptureActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.net.i4u.android.util.MD5;
import cn.net.i4u.android.util.SPUtil;

/** The main screen's tabs, the home tiles of the role with their badges, pull to refresh, the home scan. */
public class MainShellJobTest extends JobTestBase {

	/**
	 * Indicator ids in pager order, so INDICATORS[i] selects page i and TITLES[i] holds that
	 * page's top-bar title.
	 */
	private static final int[] INDICATORS = { R.id.id_indicator_home, R.id.id_indicator_order,
			R.id.id_indicator_equipment, R.id.id_indicator_mine };
	private static final int[] TITLES = { R.string.str_tab_home, R.string.str_tab_order, R.string.str_tab_equipment,
			R.string.str_tab_mine };

	@Test
	public void tabsSwitchOnTheirIndicatorsAndHomeShowsTheTilesOfTheRoleWithTheLoginCounts() throws Exception {
		MainActivity main = signIn("manager", "123456");
		JsonObject login = loginData();
		// The manager gets eight tiles in this order; only the alarm, order and apply tiles can
		// carry a badge, and tile() drops a badge that is null or "0".
		assertEquals(tile(R.string.str_home_equipment, null) + tile(R.string.str_home_add, null)
				+ tile(R.string.str_home_alarm, count(login, "remindMessInfo", "remindMessCount"))
				+ tile(R.string.str_home_search, null) + tile(R.string.str_home_checkin, null)
				+ tile(R.string.str_home_notice, null)
				+ tile(R.string.str_home_order, count(login, "workTaskInfo", "workTaskCount"))
				+ tile(R.string.str_home_apply, count(login, "applyListInfo", "applyListCount")), tiles(main));

		ViewPager pager = (ViewPager) main.findViewById(R.id.id_viewpager);
		// Visits pages 1, 2 and 3, then goes back to 0, so every indicator is clicked once and
		// switching back to home is covered too.
		for (int i : new int[] { 1, 2, 3, 0 }) {
			main.findViewById(INDICATORS[i]).performClick();
			assertEquals(i, pager.getCurrentItem());
			for (int j = 0; j < 4; j++) {
				// Only the clicked indicator has alpha 1; the other three must be exactly 0.
				assertEquals(i == j ? 1f : 0f, lit(main.findViewById(INDICATORS[j])), 0f);
			}
			assertEquals(app().getString(TITLES[i]), ((TextView) tab(main, i).findViewById(R.id.top_title)).getText().toString());
		}
		// the order tab's first row: my orders with their count
		assertTrue(texts(tab(main, 1).findViewById(R.id.id_listview)).startsWith(app().getString(R.string.str_order_mine) + "|"
				+ app().getString(R.string.str_order_mine_tips) + "|" + count(login, "workTaskInfo", "workTaskCount") + "|"));

		// back asks whether to quit, and the main screen stays under the question
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The quit question is shown while the activity is not finishing, so back alone does not
		// close the main screen.
		assertEquals(app().getString(R.string.dialog_exit_message), shownDialog());
		assertFalse(main.isFinishing());
	}

	@Test
	public void pullToRefreshSignsInAgainAndUpdatesTheCounts() throws Exception {
		MainActivity main = signIn("engineer", "123456");
		// The engineer's order count before the change; the wait below uses it to detect that the
		// refreshed login data arrived.
		String orders = count(loginData(), "workTaskInfo", "workTaskCount");
		assertEquals(tile(R.string.str_home_search, null) + tile(R.string.str_home_checkin, null)
				+ tile(R.string.str_home_notice, null) + tile(R.string.str_home_order, orders), tiles(main));
		assertEquals(app().getString(R.string.str_equipment_search) + "|" + app().getString(R.string.str_equipment_search_tips) + "|",
				texts(tab(main, 2).findViewById(R.id.id_listview)));

		// the dispatcher hands the engineer one more order in execution
		for (JsonElement e : server.data().getAsJsonArray("orders")) {
			JsonObject order = e.getAsJsonObject();
			// Hands the engineer the first order with status "P" held by someone else, so the next
			// sign-in must report exactly one more order.
			if (order.get("workTaskStatus").getAsString().equals("P") && !order.get("userCode").getAsString().equals("engineer")) {
				order.addProperty("userCode", "engineer");
				break;
			}
		}
		XListView list = pull(main);
		// The refresh runs asynchronously; this polls until the stored count differs from the one
		// captured before the pull.
		waitFor(() -> !orders.equals(count(loginData(), "workTaskInfo", "workTaskCount")));
		assertEquals("partBUserLogin", server.lastRequest().action);
		String more = count(loginData(), "workTaskInfo", "workTaskCount");
		assertEquals(Integer.parseInt(orders) + 1, Integer.parseInt(more));
		assertEquals(tile(R.string.str_home_search, null) + tile(R.string.str_home_checkin, null)
				+ tile(R.string.str_home_notice, null) + tile(R.string.str_home_order, more), tiles(main));
		// The header hint back at its normal text shows the pull-to-refresh has ended.
		assertEquals(app().getString(R.string.header_hint_refresh_normal), header(list));
	}

	@Test
	public void refreshWithThePasswordChangedElsewhereAsksToSignInAgainAndStartsOver() throws Exception {
		MainActivity main = signIn("manager", "123456");
		user("manager").addProperty("password", new MD5().getMD5ofStr("999999").toLowerCase());
		XListView list = pull(main);
		// The dialog is checked only after the header resets, which shows the failed refresh has
		// finished.
		waitFor(() -> app().getString(R.string.header_hint_refresh_normal).equals(header(list)));
		assertEquals(app().getString(R.string.dialog_pass_time_out), dialogMessage());

		clickPositive();
		assertEquals("", SPUtil.getDataFromLoacl(app(), "userName"));
		assertEquals("", SPUtil.getDataFromLoacl(app(), "passwd"));
		// peek leaves the intent queued, so follow() can then step through the restarted
		// MainActivity and the LaunchActivity it goes on to, in that order.
		Intent exit = shadowOf(app()).peekNextStartedActivity();
		assertEquals("exit", exit.getStringExtra("content"));
		follow(MainActivity.class);
		follow(LaunchActivity.class);
	}

	@Test
	public void homeScanOfADevicesCodeOpensThatDevice() throws Exception {
		MainActivity main = signIn("manager", "123456");
		JsonObject device = server.store().find("devices", "deviceId", "d2");
		// Primes the scanner with the QR code stored for device d2, so the capture screen built
		// below reads that value.
		scanPicture(device.get("QRCode").getAsString());

		tab(main, 0).findViewById(R.id.top_right_btn).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		// Builds the capture screen from the very intent the app started and hands its result back
		// to main through answer().
		answer(main, Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get());
		Intent detail = nextScreenButTheScanner();
		assertEquals("queryObjectWithQRCode", server.lastRequest().action);
		assertEquals(MaintenceDeviceDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("d2", detail.getStringExtra("deviceId"));

		// a code that is no device's: the server's message, nothing opened
		tab(main, 0).findViewById(R.id.top_right_btn).performClick();
		scan = shadowOf(main).getNextStartedActivityForResult();
		// Skips the scanner and hands main an OK result whose "result" extra matches no device.
		shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "QR-NOBODY"));
		assertEquals("未找到该二维码对应的设备", awaitAnswer());
		// Drains every queued start so none of them can be the device detail screen.
		for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null;) {
			assertNotEquals(MaintenceDeviceDetailActivity.class.getName(), next.getComponent().getClassName());
		}
	}

	/** Waits for the screen the app starts after the scanner (the scanner's own start is passed over). */
	private static Intent nextScreenButTheScanner() {
		// Each poll discards a queued CaptureActivity start and tries again; it stops at the first
		// other intent, which stays queued for the get below.
		waitFor(() -> {
			Intent next = shadowOf(app()).peekNextStartedActivity();
			if (next != null && next.getComponent().getClassName().equals(CaptureActivity.class.getName())) {
				shadowOf(app()).getNextStartedActivity();
				return false;
			}
			return next != null;
		});
		return shadowOf(app()).getNextStartedActivity();
	}

	/* ---------------- what the user sees ---------------- */

	/** The home tiles' labels and the badges shown. */
	private static String tiles(MainActivity main) {
		return texts(tab(main, 0).findViewById(R.id.id_gd_home_noScrollgridview));
	}

	/**
	 * For example, a count of "3" gives "label|3|", while null or "0" gives just "label|", which
	 * matches a tile showing no badge.
	 */
	private static String tile(int label, String count) {
		return app().getString(label) + "|" + (count == null || count.equals("0") ? "" : count + "|");
	}

	/** How far an indicator is switched on (0 off, 1 on). */
	private static float lit(View indicator) throws Exception {
		// getDeclaredField searches only the indicator's own runtime class, so it throws
		// NoSuchFieldException if mAlpha is declared in a superclass.
		Field alpha = indicator.getClass().getDeclaredField("mAlpha");
		alpha.setAccessible(true);
		return alpha.getFloat(indicator);
	}

	private static String header(XListView list) {
		return ((TextView) list.findViewById(R.id.header_hint_text)).getText().toString();
	}

	/** Pulls the home list down past its header and lets go. */
	private static XListView pull(MainActivity main) {
		XListView list = (XListView) tab(main, 0).findViewById(R.id.id_xlist);
		pullDown(list);
		return list;
	}

	/** The login data the app keeps (what the server's last sign-in answered). */
	private static JsonObject loginData() {
		return JsonParser.parseString(SPUtil.getDataFromLoacl(app(), "i4u_user_login_data")).getAsJsonObject();
	}

	private static String count(JsonObject login, String info, String key) {
		// Returns the count as text; a missing info object makes getAsJsonObject return null, and
		// the get then fails with a NullPointerException.
		return login.getAsJsonObject(info).get(key).getAsString();
	}
}
