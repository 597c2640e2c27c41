/*
 * Stand-in for the push service SDK's PushManager (the push service is not rebuilt and its SDK
 * is not served by any registry reachable here): startWork only remembers that push was started
 * and with which login type and api key.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	private static boolean sStarted;
	private static int sLoginType;
	private static String sApiKey;

	public static synchronized void startWork(Context context, int loginType, String apiKey) {
		sStarted = true;
		sLoginType = loginType;
		sApiKey = apiKey;
	}

	public static synchronized boolean isStarted() {
		return sStarted;
	}

	public static synchronized int getLoginType() {
		return sLoginType;
	}

	public static synchronized String getApiKey() {
		return sApiKey;
	}
}
