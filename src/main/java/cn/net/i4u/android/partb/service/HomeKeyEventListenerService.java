/*
 * A started service that, while it exists, listens for the broadcast sent when system dialogs
 * close and writes a log line when that broadcast's reason extra is the home key. onCreate
 * registers the receiver and onDestroy unregisters it, so the two calls stay paired one to one.
 * onBind returns null, so binding yields no interface.
 */
package cn.net.i4u.android.partb.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import cn.net.i4u.android.log.LogTrace;

/**
 * 运行期间监听 Home 键（系统发出的 ACTION_CLOSE_SYSTEM_DIALOGS 广播，reason 为 "homekey"）。
 * LoginActivity 启动，MainActivity 退出时停止。只能 start，不能 bind。
 */
public class HomeKeyEventListenerService extends Service {

	private static final String TAG = "HomeKeyEventListenerService";

	/**
	 * Name of the extra read in onReceive and the value it is compared with; the comparison uses
	 * equals, so it is case-sensitive.
	 */
	private static final String SYSTEM_REASON = "reason";
	private static final String SYSTEM_HOME_KEY = "homekey";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The receiver field is already set by the time this runs, because field initializers run
		// when the service object is built.
		registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		LogTrace.i(TAG, "onCreate", "home key listener registered");
	}

	@Override
	public void onDestroy() {
		// Runs before super.onDestroy; unregistering a receiver that was never registered throws
		// IllegalArgumentException, so this must match the registration in onCreate.
		unregisterReceiver(homeKeyReceiver);
		LogTrace.i(TAG, "onDestroy", "home key listener unregistered");
		super.onDestroy();
	}

	private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra(SYSTEM_REASON);
			// The constant is on the left of equals, so a broadcast with no reason extra (null)
			// skips the log without throwing.
			if (SYSTEM_HOME_KEY.equals(reason)) {
				LogTrace.i(TAG, "onReceive", "home key pressed, app goes to background");
			}
		}
	};
}
