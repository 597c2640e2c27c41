/*
 * Shows the user's card with a description, head image and a personal QR code, and lets the user
 * share or save it. setViewData fills the card: the QR payload is SERVER_MY_QRCODE followed by the
 * login name Base64-encoded twice. The head image comes from a local cache or is downloaded into
 * it, and the IWXAPI is registered. Sharing and saving both capture llDetail as a bitmap through
 * ViewShot, so they use the card as drawn on screen. Saving runs confirm dialog, progress dialog,
 * a 1 s delayed runnable, saveImage, and handler message 1.
 */
package cn.net.i4u.android.partb.demo;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.common.ConfigUtil;
import cn.net.i4u.android.partb.common.FindValueById;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.UserInfoVo;
import cn.net.i4u.android.util.FileManagerUtil;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.ImageDispose;
import cn.net.i4u.android.util.SDCardFileUtils;
import cn.net.i4u.android.util.ShowDialogUtil;
import cn.net.i4u.android.util.ViewShot;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.bravoza.zxing.encode.EncodeQR;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

public class MyQrcodeActivity extends BaseActivity {

	private static final String TAG	= "MyQrcodeActivity";
	/**
	 * Created in regToWx during setViewData. checkWXInstall and both share methods dereference it.
	 */
	private IWXAPI api;

	/**
	 * Set in saveToPhone to the camera directory and read later by the delayed runnable.
	 */
	private File file;

	private LinearLayout llDetail;
	private ImageView ivHead;
	private TextView tvDescription;
	private ImageView ivQrcode;
	private ImageView ivShareToFriend;
	private ImageView ivShareToFriends;
	private ImageView ivSaveToPhone;
	private SessionVo vo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_qrcode);
		findViews();
		setViewData();
		initTopViews();
		setTopViews();
		
	}
	
	private void findViews() {
		llDetail = (LinearLayout) findViewById(R.id.ll_detail);
		ivHead = (ImageView) findViewById(R.id.iv_head);
		tvDescription = (TextView) findViewById(R.id.tv_description);
		ivQrcode = (ImageView) findViewById(R.id.iv_qrcode);
		ivShareToFriend = (ImageView) findViewById(R.id.iv_share_to_friend);
		ivShareToFriends = (ImageView) findViewById(R.id.iv_share_to_friends);
		ivSaveToPhone = (ImageView) findViewById(R.id.iv_save_to_phone);
	}
	
	private void setViewData() {
		ivShareToFriend.setOnClickListener(clickListener);
		ivShareToFriends.setOnClickListener(clickListener);
		ivSaveToPhone.setOnClickListener(clickListener);
		
		vo = SessionVo.getDefault();
		UserInfoVo infoVo = vo.getUserInfo();
		tvDescription.setText("我是" + infoVo.getCompanyName() + "的" 
								+ FindValueById.getUserrRole(infoVo.getUserRole()) + infoVo.getName()
								+ "，请扫描二维码在线提交服务申请。");
		
		// Example: login name "ab" becomes "YWI=" after one pass and "WVdJPQ==" after the second,
		// which is appended to the server prefix.
		String strQRCode = ConfigUtil.SERVER_MY_QRCODE + encodeStringWithBase64(vo.getLoginName(), 2);
		Bitmap bitmap = EncodeQR.createQRImage(MyQrcodeActivity.this, strQRCode);
		ivQrcode.setImageBitmap(bitmap);
		
		UserInfoVo userInfo = SessionVo.getDefault().getUserInfo();
		String headImg = userInfo.getHeadImg();
		checkHeadImage(headImg);
		
		regToWx();
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 1 is sent by saveImage after a successful save. It drops any pending run, hides the
			// progress dialog and shows the saved tip.
			case 1:
				handler.removeCallbacks(runnable);
				MyQrcodeActivity.this.hideProgressDialog();
				ShowDialogUtil.showTipsDialog(MyQrcodeActivity.this, "图片已保存到相册");
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_btn:
				finish();
				break;
			case R.id.iv_share_to_friend:
				sendToFriend();
				break;
			case R.id.iv_share_to_friends:
				sendToFriends();
				break;
			case R.id.iv_save_to_phone:
				saveToPhone();
				break;
			default:
				break;
			}
		}
	};
	
	private void setTopViews() {
		setTopTitle(R.string.str_title_my_qrcode);
		setTopLeftBtnImage(R.drawable.icon_back);
		hideRightBtn(true);
		top_left_btn.setOnClickListener(clickListener);
	}
	
	/**
	 * When the cached copy exists it is shown at once. Otherwise an empty file is created at the
	 * cache path and the download writes into it.
	 */
	private void checkHeadImage(String headImg) {
		if (FileManagerUtil.isNetPicExist(headImg)) {
			ivHead.setImageDrawable(Drawable.createFromPath(FileManagerUtil.getNetFilePath(headImg)));
			return;
		} else {
			try {
				File file = new File(FileManagerUtil.getNetFilePath(headImg));
				file.createNewFile();
				downFile(file, headImg);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	private void downFile(final File file, String url) {
		HttpClientUtil.get(MyQrcodeActivity.this, url, new FileAsyncHttpResponseHandler(file) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
            	LogTrace.i(TAG, "downFile", "onSuccess------------");
				ivHead.setImageDrawable(Drawable.createFromPath(file.getAbsolutePath()));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
            	LogTrace.i(TAG, "downFile", "onFailure------------");
            	// A failed download deletes the file created for it.
            	file.delete();
            }
        });
	}
	
	private void regToWx() {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
	}

	private void saveToPhone() {
		// Saving is offered only when the camera directory exists; otherwise a toast is shown.
		file = new File(SDCardFileUtils.getCameraPath());
		if (!file.exists()) {
			Toast.makeText(this, "没有内置存储卡", Toast.LENGTH_SHORT).show();
		} else {
			ShowDialogUtil.showConfirmDialog(MyQrcodeActivity.this, "确定保存到手机相册吗？", true, 
					new ShowDialogUtil.OnPositiveClickListener() {
				
				@Override
				public void positiveClick() {
					MyQrcodeActivity.this.showProgressDialog("");
					// The save runs on this activity's handler 1000 ms after the progress dialog
					// appears.
					handler.postDelayed(runnable, 1000);
				}
			}, 
			new ShowDialogUtil.OnNegitiveClickListener() {
				
				@Override
				public void NegitiveClick() {
				}
			});
		}
	}
	
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			saveImage(file);
		}
	};
	
	private void saveImage(File file) {
		try {
			// Writes <camera dir>/<loginName>.PNG, so a login "ab" gives "ab.PNG", and saving
			// again overwrites it.
			FileOutputStream out = new FileOutputStream(file.getPath() + "/" + vo.getLoginName() + ".PNG");
			Bitmap bitmap = getQrcodeBitmap();
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			} finally {
				out.close();
			}
			Message msg = new Message();
			msg.what = 1;
			// Success goes through handler case 1 to hide the dialog and show the tip. The
			// IOException path hides it directly and shows a toast.
			handler.sendMessage(msg);
		} catch (IOException e) {
			e.printStackTrace();
			hideProgressDialog();
			Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void sendToFriend() {
		// checkWXInstall returns true when the client is missing, and a toast has then already
		// been shown.
		if (checkWXInstall()) {
			return;
		}
		Bitmap bitmap = getQrcodeBitmap();
		
		WXImageObject imgObject = new WXImageObject(bitmap);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObject;
		
		// A 100×100 scaled copy becomes the thumbnail bytes. The full bitmap and the thumbnail are
		// both recycled afterwards.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
		bitmap.recycle();
		msg.thumbData = ImageDispose.bmpToByteArray(thumbBmp, true);
		thumbBmp.recycle();
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Scene 0 here; sendToFriends is identical except for scene 1.
		req.scene = 0;
		api.sendReq(req);
	}
	
	private void sendToFriends() {
		if (checkWXInstall()) {
			return;
		}
		Bitmap bitmap = getQrcodeBitmap();
		
		WXImageObject imgObject = new WXImageObject(bitmap);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObject;
		
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
		bitmap.recycle();
		msg.thumbData = ImageDispose.bmpToByteArray(thumbBmp, true);
		thumbBmp.recycle();
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = 1;
		api.sendReq(req);
	}

	private boolean checkWXInstall() {
		boolean result = false;
		if(!api.isWXAppInstalled()) {
			Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			result = true;
		}
		return result;
	}
	
	/**
	 * Renders the current llDetail layout, including the head image and the QR code, into a
	 * bitmap.
	 */
	private Bitmap getQrcodeBitmap() {
		return ViewShot.takeViewShot(llDetail);
	}
	
	// Base64-encodes the string num times in a row
	private String encodeStringWithBase64(String input, int num) {
		// A num of zero or less returns the input unchanged. getBytes uses the platform default
		// charset.
		while (num > 0) {
			input = Base64.encodeToString(input.getBytes(), Base64.NO_WRAP);
			num--;
		}
		return input;
	}
}
