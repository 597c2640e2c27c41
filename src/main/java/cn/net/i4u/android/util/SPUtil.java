/*
 * Stores and reads string and boolean values in one private preferences file, looked up again on
 * each call.
 */
package cn.net.i4u.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储（SharedPreferences），所有键放在同一个文件里。
 */
public class SPUtil {

	private static final String SP_NAME = "i4u_partb_data";

	private static SharedPreferences getSP(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 没有存过的键返回 ""。
	 */
	public static String getDataFromLoacl(Context context, String key) {
		// With "" as the default, a stored empty string and an absent key look the same.
		return getSP(context).getString(key, "");
	}

	public static void insertDataToLoacl(Context context, String key, String value) {
		// commit writes to disk before it returns; its success flag is ignored.
		getSP(context).edit().putString(key, value).commit();
	}

	/**
	 * 没有存过的键返回 false。
	 */
	public static boolean getBooleanDataFromLoacl(Context context, String key) {
		return getSP(context).getBoolean(key, false);
	}

	public static void insertBooleanDataToLoacl(Context context, String key, boolean value) {
		getSP(context).edit().putBoolean(key, value).commit();
	}
}
