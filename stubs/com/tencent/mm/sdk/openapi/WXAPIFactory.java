/*
 * Stand-in for the chat app SDK's WXAPIFactory and its IWXAPI (the SDK is not served by any
 * registry reachable here; the chat app itself is a host program, not rebuilt).
 * - isWXAppInstalled: whether the package manager knows the chat app's package "com.tencent.mm"
 *   (it is not installed here, so false unless a test installs such a package).
 * - sendReq: hands the request to nobody, keeps it (getLastSentReq()) and returns true.
 * - handleIntent: when the intent carries the extra EXTRA_EXT_INFO (this stand-in's own name for
 *   what the chat app hands on when it opens this app), hands the handler's onReq a
 *   ShowMessageFromWX.Req whose WXAppExtendObject holds it as extInfo; otherwise returns false.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

public final class WXAPIFactory {

	/** The extra in which the chat app hands on the extInfo of the message it opens this app with. */
	public static final String EXTRA_EXT_INFO = "partb.wx.extInfo";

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
				mContext.getPackageManager().getPackageInfo("com.tencent.mm", 0);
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
			if (intent == null || !intent.hasExtra(EXTRA_EXT_INFO)) {
				return false;
			}
			WXAppExtendObject object = new WXAppExtendObject();
			object.extInfo = intent.getStringExtra(EXTRA_EXT_INFO);
			ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
			req.message = new WXMediaMessage();
			req.message.mediaObject = object;
			handler.onReq(req);
			return true;
		}
	}
}
