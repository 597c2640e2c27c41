/*
 * Static helpers that read this app's package name, version name and label, and test whether
 * another package is installed. All four work through the Context and its PackageManager.
 */
package cn.net.i4u.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfoUtil {

	public static String getAppPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 清单里的 versionName；读不到时为 null。
	 */
	public static String getAppVersionName(Context context) {
		try {
			// Flag 0 asks for no extra package details; only versionName is read.
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 应用在桌面上显示的名字。
	 */
	public static String getApplicationName(Context context) {
		PackageManager pm = context.getPackageManager();
		ApplicationInfo info = context.getApplicationInfo();
		// getApplicationLabel returns a CharSequence, which String.valueOf turns into a String.
		return String.valueOf(pm.getApplicationLabel(info));
	}

	/**
	 * 手机上装了包名为 packageName 的应用时为 true。
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed, so
			// reaching the return means the package exists.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
