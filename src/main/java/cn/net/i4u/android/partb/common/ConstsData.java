/*
 * Holds app-wide constants: SharedPreferences keys, login field names, page size, and storage
 * paths. LoginUser reads the preference keys SP_B_PUSH, SP_USER_LOGIN_DATA, SP_LOGIN_TIME and
 * SP_SHOW_CHECK_DIALOG through SPUtil.
 */
package cn.net.i4u.android.partb.common;

import android.content.Context;
import android.os.Environment;

public class ConstsData {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	public static final int PAGE_COUNT = 10;

	public static final String SP_USER_LOGIN_DATA ="i4u_user_login_data";
	public static final String SP_LOGIN_TIME ="i4u_login_time";
	public static final String SP_B_PUSH ="baidu_push";
	public static final String SP_SHOW_EXPIRED_DIALOG ="show_expired_dialog";
	public static final String SP_SHOW_CHECK_DIALOG ="show_check_dialog";
	public static final String SP_LOGO_IMG ="LOGO_IMG";
	
	public static final String LOGIN_USERNAME ="userName";
	public static final String LOGIN_PASSWD ="passwd";

	public static final String TYPE_DB ="cadillacdoss";
	
	/**
	 * Evaluated once when the class loads, from the external storage root.
	 */
	public static final String SD_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/bravoza/i4u/files/";
	
	public static final String DEFAULT_DEVICE_IMG_MD5 = "d0f8a2f79dfcd831baf55d64e754c2cc";
	
	/**
	 * Builds the path under the app's external cache directory. getExternalCacheDir returns null
	 * when external storage is unavailable, so this expects mounted storage.
	 */
	public static String getSDcardPath(Context mContext) {

		return mContext.getExternalCacheDir().toString()
				+ "/files/imgTemp/";
	}
}
