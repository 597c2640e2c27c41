/*
 * Stand-in for the ActiveAndroid ORM's logging helper com.activeandroid.util.Log (the library is
 * not served by any registry reachable here): writes to android.util.Log under the tag
 * "ActiveAndroid".
 */
package com.activeandroid.util;

public final class Log {

	private static final String TAG = "ActiveAndroid";

	private Log() {
	}

	public static int e(String msg) {
		return android.util.Log.e(TAG, msg);
	}
}
