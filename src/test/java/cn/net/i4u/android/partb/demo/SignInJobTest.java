package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Request;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.util.DateUtil;
import cn.net.i4u.android.util.MD5;
import cn.net.i4u.android.util.SPUtil;

/** The splash, the login form, the stored login and the sign-in again in the background. */
public class SignInJobTest extends JobTestBase {

	@Test
	public void splashLeadsToTheLoginFormWhoseSignInReachesTheMainScreenAndSavesTheLogin() {
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
		assertTrue(texts(splash.getWindow().getDecorView()).contains(app().getString(R.string.app_name)));
		idleFor(1500);
		LoginActivity login = follow(LoginActivity.class);
		assertTrue(splash.isFinishing());

		submitLogin(login, "manager", "123456");
		awaitScreen(MainActivity.class);

		Request sent = server.lastRequest();
		assertEquals("partBUserLogin", sent.action);
		assertEquals(new MD5().getMD5ofStr("123456").toLowerCase(), sent.p("password"));
		assertEquals("manager", SPUtil.getDataFromLoacl(app(), "userName"));
		// the password is kept only in the form the server takes
		assertEquals(new MD5().getMD5ofStr("123456").toLowerCase(), SPUtil.getDataFromLoacl(app(), "passwd"));
		assertTrue(SPUtil.getDataFromLoacl(app(), "i4u_user_login_data").contains("\"userRole\":\"service_Manager\""));
		// the sign-in time, from which the main screen signs in again on resume after 30 s
		assertTrue(DateUtil.getCurrentTimeMills() - Long.parseLong(SPUtil.getDataFromLoacl(app(), "i4u_login_time")) < 10000);
		assertEquals("service_Manager", SessionVo.getDefault().getUserInfo().getUserRole());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndAnEmptyNameSendsNothing() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		submitLogin(login, "manager", "654321");
		assertEquals("密码错误", awaitAnswer());
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals("", SPUtil.getDataFromLoacl(app(), "userName"));

		Request before = server.lastRequest();
		type(login, R.id.id_login_useredit, "  ");
		login.findViewById(R.id.id_login_btn).performClick();
		idleFor(500);
		assertEquals(app().getString(R.string.dialog_usrnonewan_message), dialogMessage());
		assertSame(before, server.lastRequest());
	}

	@Test
	public void storedLoginGoesStraightToTheMainScreenAndSignsInAgainInTheBackground() {
		signIn("engineer", "123456");
		// the next start of the app: the process' statics are gone, the stored data is kept
		resetServerAndSessionOnly();
		LaunchActivity splash = start(LaunchActivity.class, new Intent());
		idleFor(500);
		assertEquals("华东机电维保有限公司", text(splash, R.id.id_login_company));
		idleFor(1000);
		follow(LoginActivity.class);
		Intent toMain = shadowOf(app()).getNextStartedActivity();
		assertEquals("login", toMain.getStringExtra("content"));
		String formSignIn = SPUtil.getDataFromLoacl(app(), "i4u_login_time");
		ActivityController<MainActivity> main;
		// a device runs onCreate to onResume in one message, before any reply; here the host idles between them,
		// so the server holds its reply until the screen is up
		synchronized (server.store()) {
			main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
		}
		waitFor(() -> !formSignIn.equals(SPUtil.getDataFromLoacl(app(), "i4u_login_time")));
		assertEquals("partBUserLogin", server.lastRequest().action);
		assertEquals("engineer", server.lastRequest().p("username"));

		// back on the main screen more than 30 s after that sign-in: it signs in again
		Request before = server.lastRequest();
		String then = "" + (DateUtil.getCurrentTimeMills() - 31000);
		SPUtil.insertDataToLoacl(app(), "i4u_login_time", then);
		main.pause().resume();
		waitFor(() -> !then.equals(SPUtil.getDataFromLoacl(app(), "i4u_login_time")));
		assertNotSame(before, server.lastRequest());
		assertEquals("partBUserLogin", server.lastRequest().action);
	}

	/** What a new process starts from: no login in the app's statics. */
	private void resetServerAndSessionOnly() {
		try {
			resetServerAndSession();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
