package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.net.i4u.android.util.SDCardFileUtils;
import cn.net.i4u.android.util.SPUtil;

/** J27: settings show and clear the cache, check the version, open about; the help page comes from the server. */
public class SettingsJobTest extends JobTestBase {

	@Test
	public void settingsClearTheCacheCheckTheVersionAndOpenAboutAndHelp() throws Exception {
		MainActivity main = signIn("engineer", "123456");
		main.findViewById(R.id.id_indicator_mine).performClick();
		File cached = fill(new File(app().getCacheDir(), "page.bin"), 1536 * 1024);
		File photo = fill(new File(SDCardFileUtils.getSDCardPathPhoto(), "old.jpg"), 1536 * 1024);

		main.findViewById(R.id.id_ly_mine_setting).performClick();
		PersonSettingActivity settings = follow(PersonSettingActivity.class);
		assertEquals("3.00MB", text(settings, R.id.id_mine_personal_data_tv_clean));
		assertEquals("体验1.0.0", text(settings, R.id.id_mine_personal_data_tv_update));

		settings.findViewById(R.id.id_mine_personal_data_ly_clean).performClick();
		assertEquals("确定清除缓存吗？", shown());
		press();
		assertEquals("0K", text(settings, R.id.id_mine_personal_data_tv_clean));
		assertFalse(cached.exists());
		assertFalse(photo.exists());

		// the server's version (from the sign-in) is the app's
		settings.findViewById(R.id.id_mine_personal_data_ly_update).performClick();
		assertEquals("当前已是最新版本：V1.0.0", shown());

		settings.findViewById(R.id.id_mine_personal_data_ly_about).performClick();
		PersonSettingAboutActivity about = follow(PersonSettingAboutActivity.class);
		assertEquals("体验1.0.0", text(about, R.id.id_tv_version));

		main.findViewById(R.id.id_ly_mine_help).performClick();
		PersonUseHelpActivity help = follow(PersonUseHelpActivity.class);
		WebView page = (WebView) help.findViewById(R.id.person_usehelp);
		waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
		assertEquals("http://" + server.serverSetting() + "/page/help", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void aNewerServerVersionIsToldAndHelpNeedsAValidLogin() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.id_login_useredit)).setText("engineer");
		((EditText) login.findViewById(R.id.id_login_passedit)).setText("123456");
		login.findViewById(R.id.id_login_btn).performClick();
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				shadowOf(app()).getNextStartedActivity()).setup();

		// back in the app a minute after the last sign-in: it signs in again in the background, hears of the
		// server's new version and offers the check
		server.store().object("company").addProperty("version", "1.1.0");
		SPUtil.insertDataToLoacl(app(), "i4u_login_time", String.valueOf(System.currentTimeMillis() - 60000));
		main.pause().resume();
		waitFor(() -> "发现新版本，是否立即更新？".equals(shown()));
		press();
		follow(PersonSettingActivity.class);
		assertEquals("发现新版本：V1.1.0", shown());

		// the password changed elsewhere: the help page's request is answered "500"
		server.store().find("users", "userCode", "engineer").addProperty("password", "changed");
		main.get().findViewById(R.id.id_indicator_mine).performClick();
		main.get().findViewById(R.id.id_ly_mine_help).performClick();
		follow(PersonUseHelpActivity.class);
		waitFor(() -> "登录已过期，请重新登录".equals(shown()));
	}

	private static File fill(File file, int bytes) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[bytes]);
		}
		return file;
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The message of the dialog showing last, or null. */
	private static String shown() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof AlertDialog && d.isShowing() ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : null;
	}

	/** Presses the first button (OK, check now) of the dialog showing last. */
	private static void press() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
