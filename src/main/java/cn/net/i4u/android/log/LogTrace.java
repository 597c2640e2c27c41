/*
 * Three static wrappers share one format: for example i("Crash", "save", "ok") logs "save : ok" at
 * info level under the tag "Crash".
 */
package cn.net.i4u.android.log;

import android.util.Log;

/**
 * 日志输出：tag 为类名，method 为方法名，msg 为内容。
 * 每行写成 "method : msg"，交给 android.util.Log。
 */
public class LogTrace {

	public static void i(String tag, String method, String msg) {
		Log.i(tag, method + " : " + msg);
	}

	public static void d(String tag, String method, String msg) {
		Log.d(tag, method + " : " + msg);
	}

	public static void e(String tag, String method, String msg) {
		Log.e(tag, method + " : " + msg);
	}
}
