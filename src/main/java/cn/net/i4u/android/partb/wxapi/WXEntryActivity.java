/*
 * Handles callbacks from the WeChat SDK. onCreate builds the API object, registers APP_ID and
 * passes the launching intent to handleIntent, which calls back onReq or onResp on this activity.
 * A type 4 request opens OrderDetailActivity with the attached app-extend object's extInfo as
 * "workTaskId". Every path finishes this activity.
 */
package cn.net.i4u.android.partb.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.net.i4u.android.partb.demo.OrderDetailActivity;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private IWXAPI mApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApi = WXAPIFactory.createWXAPI(this, APP_ID, false);
		mApi.registerApp(APP_ID);

		mApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		// 微信发来的显示消息请求
		case 4:
			goToShowMsg((ShowMessageFromWX.Req) req);
			break;
		default:
			break;
		}
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		finish();
	}

	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
		WXMediaMessage wxMsg = showReq.message;
		// The cast assumes the message carries a WXAppExtendObject; any other media object throws
		// ClassCastException.
		WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
		
		Intent intent = new Intent(this, OrderDetailActivity.class);
		intent.putExtra("workTaskId",obj.extInfo);
		startActivity(intent);
		finish();
	}
}
