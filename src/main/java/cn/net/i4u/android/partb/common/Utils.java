/*
 * Reads one string from the application's manifest meta-data by key, returning null when the
 * meta-data or the key is absent.
 */
package cn.net.i4u.android.partb.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Utils {

	/**
	 * 清单 application 下 meta-data 的值（如百度推送的 "api_key"）；没有时为 null。
	 */
	public static String getMetaValue(Context context, String metaKey) {
		String apiKey = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null) {
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package is only printed, and the method then returns null.
			e.printStackTrace();
		}
		return apiKey;
	}
}
