package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import backend.BackendServer;
import cn.net.i4u.android.partb.common.SessionVo;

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
		SessionVo.clearInfo();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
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

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		intent.setClass(app(), screen);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen the app asked to start last: checks its class and starts it with the app's own intent. */
	protected static <T extends Activity> T follow(Class<T> screen) {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits for the app to start a screen, then follows it. */
	protected static <T extends Activity> T awaitScreen(Class<T> screen) {
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		return follow(screen);
	}

	/** Signs in through the login form as a user does, and returns the main screen it opens. */
	protected static MainActivity signIn(String user, String password) {
		LoginActivity login = start(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.id_login_useredit)).setText(user);
		((EditText) login.findViewById(R.id.id_login_passedit)).setText(password);
		login.findViewById(R.id.id_login_btn).performClick();
		return awaitScreen(MainActivity.class);
	}

	/** The message of the dialog shown last (tips, confirm or failure dialogs of the base screens). */
	protected static String dialogMessage() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull("no dialog shown", dialog);
		return String.valueOf(shadowOf(dialog).getMessage());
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
}
