/*
 * Drives the mine tab's exit entry end to end against the test server: sign in, open the mine tab,
 * tap exit, confirm, then check the request sent, the server's user record and the stored login.
 * The second test changes the server's password hash after sign-in, so the logout is refused, the
 * app asks to sign in again and the main screen and saved login name stay.
 */
package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import backend.Request;
import cn.net.i4u.android.util.MD5;
import cn.net.i4u.android.util.SPUtil;

/** Log out on the mine tab. */
public class LogoutJobTest extends JobTestBase {

	@Test
	public void logOutOnTheMineTabAsksTheServerClearsTheStoredLoginAndReturnsToTheSplash() {
		MainActivity main = signIn("dispatcher", "123456");
		View mine = openMine(main);
		assertTrue(texts(mine).contains("李明|账号：|dispatcher|职位：|派工主管|公司：|华东机电维保有限公司|"));

		mine.findViewById(R.id.id_ly_my_exit).performClick();
		assertEquals(app().getString(R.string.dialog_sure_sure_toexitlogin), dialogMessage());
		clickPositive();
		awaitScreen(LaunchActivity.class);
		assertTrue(main.isFinishing());

		Request sent = server.lastRequest();
		assertEquals("partBUserLogout", sent.action);
		assertEquals("dispatcher", sent.p("username"));
		assertFalse(user("dispatcher").get("lastLogout").getAsString().isEmpty());
		assertEquals("", SPUtil.getDataFromLoacl(app(), "userName"));
		assertEquals("", SPUtil.getDataFromLoacl(app(), "passwd"));
	}

	@Test
	public void logOutWithThePasswordChangedElsewhereAsksToSignInAgain() {
		MainActivity main = signIn("dispatcher", "123456");
		View mine = openMine(main);
		// The server keeps the lowercase MD5 hex of a password, so the hash of another password
		// makes this session's login stale while the app's saved credentials stay unchanged.
		user("dispatcher").addProperty("password", new MD5().getMD5ofStr("999999").toLowerCase());

		mine.findViewById(R.id.id_ly_my_exit).performClick();
		clickPositive();
		assertEquals(app().getString(R.string.dialog_pass_time_out), awaitAnswer());
		assertFalse(main.isFinishing());
		assertEquals("dispatcher", SPUtil.getDataFromLoacl(app(), "userName"));
	}

	/**
	 * Page 3 is the fourth page of the main pager, the one the mine indicator selects.
	 */
	private static View openMine(MainActivity main) {
		main.findViewById(R.id.id_indicator_mine).performClick();
		return tab(main, 3);
	}
}
