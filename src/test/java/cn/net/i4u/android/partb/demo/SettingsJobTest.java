/*
 * Drives the settings screens end to end against the test server through the JobTestBase helpers.
 * The first test signs in and writes two 1.5 MB files, one in the cache directory and one in the
 * photo directory. It then checks the shown cache size and clears it through the confirm dialog.
 * It also checks the version dialog, the about screen and the help WebView's URL, which is built
 * from server.serverSetting(). The second test raises the server's company version and back-dates
 * the stored sign-in time, so resuming the main screen signs in again and offers the update. It
 * then changes the password, so the help page's request ends in the expiry dialog.
 */
package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.net.i4u.android.util.SDCardFileUtils;
import cn.net.i4u.android.util.SPUtil;

/** Settings show and clear the cache, check the version, open about; the help page comes from the server. */
public class SettingsJobTest extends JobTestBase {

	@Test
	public void settingsClearTheCacheCheckTheVersionAndOpenAboutAndHelp() throws Exception {
		MainActivity main = signIn("engineer", "123456");
		// Two files of 1536 KiB each make 3072 KiB, which the settings screen shows as "3.00MB".
		File cached = fill(new File(app().getCacheDir(), "page.bin"), 1536 * 1024);
		File photo = fill(new File(SDCardFileUtils.getSDCardPathPhoto(), "old.jpg"), 1536 * 1024);

		PersonSettingActivity settings = openFromMineTab(main, R.id.id_ly_mine_setting, PersonSettingActivity.class);
		assertEquals("3.00MB", text(settings, R.id.id_mine_personal_data_tv_clean));
		assertEquals("体验1.0.0", text(settings, R.id.id_mine_personal_data_tv_update));

		settings.findViewById(R.id.id_mine_personal_data_ly_clean).performClick();
		assertEquals("确定清除缓存吗？", shownDialog());
		clickPositive();
		// After clearing, the size reads "0K" and both files are gone, so clearing covers the
		// cache directory and the photo directory.
		assertEquals("0K", text(settings, R.id.id_mine_personal_data_tv_clean));
		assertFalse(cached.exists());
		assertFalse(photo.exists());

		// the server's version (from the sign-in) is the app's
		settings.findViewById(R.id.id_mine_personal_data_ly_update).performClick();
		// The sign-in returned version 1.0.0, the same as the app's, so the check reports it is
		// already the newest.
		assertEquals("当前已是最新版本：V1.0.0", shownDialog());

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
		submitLogin(start(LoginActivity.class, new Intent()), "engineer", "123456");
		// The login starts MainActivity asynchronously, so the test waits until an intent is
		// queued before taking it.
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		// MainActivity is built from that intent with a controller kept, so the test can later
		// pause and resume it.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				shadowOf(app()).getNextStartedActivity()).setup();

		// back in the app a minute after the last sign-in: it signs in again in the background, hears of the
		// server's new version and offers the check
		server.store().object("company").addProperty("version", "1.1.0");
		// Sets the last sign-in 60000 ms in the past, beyond the interval after which resuming
		// signs in again in the background.
		SPUtil.insertDataToLoacl(app(), "i4u_login_time", String.valueOf(System.currentTimeMillis() - 60000));
		main.pause().resume();
		awaitDialog("发现新版本，是否立即更新？");
		clickPositive();
		follow(PersonSettingActivity.class);
		assertEquals("发现新版本：V1.1.0", shownDialog());

		// the password changed elsewhere: the help page's request is answered "500"
		user("engineer").addProperty("password", "changed");
		// Reached through the Mine tab of the same main screen, so the help request uses the
		// stored, now stale, password.
		openFromMineTab(main.get(), R.id.id_ly_mine_help, PersonUseHelpActivity.class);
		awaitDialog("登录已过期，请重新登录");
	}

	/**
	 * Writes a zero-filled array of the given length; only the size matters to the cache total,
	 * and the file is returned for the later exists() checks.
	 */
	private static File fill(File file, int bytes) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[bytes]);
		}
		return file;
	}
}
