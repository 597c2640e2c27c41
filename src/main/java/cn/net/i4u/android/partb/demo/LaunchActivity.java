/*
 * Acts as a splash screen that shows a cached logo and the company name, then forwards to the
 * login screen. onCreate reads an optional QRCode query parameter from the launch URI and starts
 * the push service with the manifest api_key. It posts two delayed messages: after 500 ms
 * `handler` fills in the company name, and after 1500 ms `mHandler` opens LoginActivity with the
 * QRCode and finishes. QRCode is the only state carried from the intent to that hand-off.
 */
package cn.net.i4u.android.partb.demo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.common.ConfigUtil;
import cn.net.i4u.android.partb.common.Utils;
import cn.net.i4u.android.partb.vo.UserLoginDataVo;
import cn.net.i4u.android.util.SPUtil;
import cn.net.i4u.android.util.StringUtil;

import com.baidu.android.pushservice.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LaunchActivity extends Activity {
	private static final String TAG = "LaunchActivity";
	private TextView tvCompanyName;
	private ImageView imgLogo;
	private DisplayImageOptions options;
	
	/**
	 * Fires once, 500 ms after setViewData, and sets the label only when the application already
	 * holds login data with a non-null company name; otherwise the layout text stays.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (I4UApplication.getUserLoginDataVo() != null) {
				UserLoginDataVo name = I4UApplication.getUserLoginDataVo();
				LogTrace.i(TAG, "companyName", "======" + name.getUserInfo().getCompanyName());
				if (name.getUserInfo().getCompanyName() != null) {
					tvCompanyName.setText(name.getUserInfo().getCompanyName());
				}
			}
		};
	};
	/**
	 * Null when the launch intent has no data URI or the URI lacks a QRCode parameter; mHandler
	 * forwards it only when non-empty.
	 */
	private String QRCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		findView();
		getIntentData();
		setViewData();
		start();
		LogTrace.i(TAG,"onCreate","etaValue = " + Utils.getMetaValue(this, "api_key"));
		// 以apikey的方式登录（登录类型 0），apikey存放于manifest文件中
		PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(
				this, "api_key"));
		
	}
	
	private void findView() {
		tvCompanyName = (TextView) findViewById(R.id.id_login_company);
		imgLogo = (ImageView) findViewById(R.id.id_login_logo);
	}
	
	private void setViewData(){
		handler.sendEmptyMessageDelayed(0, 500L);
		// LoginActivity writes LOGO_IMG only after a logo finishes loading, so an empty value
		// keeps the layout's default image.
		String path = SPUtil.getDataFromLoacl(this, "LOGO_IMG");
		if(!StringUtil.isEmpty(path)){
			options = new DisplayImageOptions.Builder()
					.showImageOnFail(R.drawable.splash_word1).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			// The server image prefix is joined to the stored relative path; if the load fails,
			// splash_word1 is shown instead.
			ImageLoader.getInstance().displayImage(ConfigUtil.SERVER_IMAGE+path, imgLogo, options);
		}
	}
	
	private void getIntentData() {
		Intent i_getvalue = getIntent();
		LogTrace.i(TAG,"getIntentData", "======" + i_getvalue.getPackage());
		String action = getIntent().getAction();

		if(Intent.ACTION_VIEW.equals(action)){
			
		}
		
		Uri uri = i_getvalue.getData();
		if (uri != null) {
			QRCode = uri.getQueryParameter("QRCode");
			LogTrace.i(TAG,"getIntentData", "QRCode=" + QRCode);
		}
	}
	
	
	
	 protected void start() {
		// The 1500 ms delay keeps the splash visible; QRCode is already read because getIntentData
		// runs earlier in onCreate.
		mHandler.sendEmptyMessageDelayed(0, 1500L);
	 }
	 
	 @Override
	 protected void onDestroy() {
		// Dropping pending messages means a back press within the 1.5 s does not open
		// LoginActivity after this screen is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	 }
	 
	 private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				//跳转到登录页面
				Intent intent = new Intent(LaunchActivity.this, LoginActivity.class);
				// An empty or null QRCode is left out, so LoginActivity's getStringExtra returns
				// null.
				if(!StringUtil.isEmpty(QRCode)){
					intent.putExtra("QRCode", QRCode);
				}
				startActivity(intent);
				// Finishing removes the splash from the back stack, so Back from login does not
				// return here.
				finish();
			}
		};
}
