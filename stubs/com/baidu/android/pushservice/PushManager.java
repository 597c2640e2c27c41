/*
 * Stand-in for the push service SDK's PushManager (the push service is not rebuilt and its SDK
 * is not served by any registry reachable here): startWork does nothing.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
