/*
 * Stand-in for the chat app SDK's WXAPIFactory and its IWXAPI (the SDK is not served by any
 * registry reachable here; the chat app itself is a host program, not rebuilt).
 * - isWXAppInstalled: whether the package manager knows the chat app's package "com.tencent.mm"
 *   (it is not installed here, so false unless a test installs such a package).
 * - sendReq: hands the request to nobody, keeps it (getLastSentReq()) so a caller can see what
 *   would have gone, and returns true.
 * - handleIntent: when the intent's extras carry a request (written by BaseReq.toBundle; only
 *   ShowMessageFromWX.Req comes from the chat app), hands it to the handler's onReq and returns
 *   true; otherwise returns false.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;

public final class WXAPIFactory {

	/** The chat app's package name. */
	private static final String WX_PACKAGE = "com.tencent.mm";

	private static BaseReq sLastSentReq;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context);
	}

	/** The last request given to sendReq by any IWXAPI, or null. */
	public static synchronized BaseReq getLastSentReq() {
		return sLastSentReq;
	}

	private static synchronized void setLastSentReq(BaseReq req) {
		sLastSentReq = req;
	}

	private static final class Api implements IWXAPI {

		private final Context mContext;

		Api(Context context) {
			mContext = context;
		}

		@Override
		public boolean registerApp(String appId) {
			// There is no chat app to register with.
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			try {
				mContext.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean sendReq(BaseReq req) {
			setLastSentReq(req);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			Bundle extras = intent == null ? null : intent.getExtras();
			if (extras == null || !extras.containsKey(BaseReq.EXTRA_TYPE)) {
				return false;
			}
			BaseReq req;
			switch (extras.getInt(BaseReq.EXTRA_TYPE)) {
			case ShowMessageFromWX.TYPE:
				req = new ShowMessageFromWX.Req();
				break;
			default:
				return false;
			}
			req.fromBundle(extras);
			handler.onReq(req);
			return true;
		}
	}
}
