/*
 * Handles sign-in and auto-skip. onCreate reads the QRCode extra, clears the session and starts
 * HomeKeyEventListenerService, then checkLoginInfo goes straight to MainActivity when a user name
 * and password were saved earlier. Otherwise the button runs loginUser, which checks the network,
 * then localChecking, then login. login posts the name and an MD5 password to the server. On a "0"
 * status, onSuccess stores the login data in I4UApplication and local storage, saves the logo path
 * for the splash screen, and opens MainActivity with any QRCode. Back stops the service.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.common.ConfigUtil;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.service.HomeKeyEventListenerService;
import cn.net.i4u.android.partb.vo.BPushVo;
import cn.net.i4u.android.partb.vo.UserLoginDataVo;
import cn.net.i4u.android.partb.vo.UserLoginVo;
import cn.net.i4u.android.util.AppInfoUtil;
import cn.net.i4u.android.util.DateUtil;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.MD5;
import cn.net.i4u.android.util.SPUtil;
import cn.net.i4u.android.util.StringUtil;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.apache.http.Header;

public class LoginActivity extends BaseActivity {
	private static final String TAG = "LoginActivity";
	/** 用户输入密码 */
	private EditText mPassedit;
	/** 用户名 */
	private EditText mUseredit;
	/** 登陆按钮 */
	private ImageButton tvLogin;
	/** 错误信息 */
	private String mErrMsg = "";

	/**
	 * Trimmed inputs of the latest attempt; the async success callback reads these fields rather
	 * than its own arguments to store credentials.
	 */
	private String usernameRaw = "";

	private String passwordRaw = "";

	/**
	 * Holds the user name unchanged; only the password is hashed.
	 */
	private String usernameEncrypt = "";

	private String passwordEncrypt = "";
	

	private TextView mTextView;
	public String result;
	/**
	 * QRCODE
	 */
	private String QRCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		LogTrace.i(TAG, "onCreate", "---------");
		getIntentData();
		initTopViews();
		findViews();
		
		// The session is cleared and the service started even when checkLoginInfo immediately
		// leaves for MainActivity.
		SessionVo.clearInfo();
		startHomeKeyService();
		checkLoginInfo();
	}
	
	private void getIntentData(){
		QRCode = getIntent().getStringExtra("QRCode");
	}
	
	private BPushVo bPushVo = new BPushVo();

	private void findViews() {
		mUseredit = (EditText) findViewById(R.id.id_login_useredit);
		mPassedit= (EditText) findViewById(R.id.id_login_passedit);
		tvLogin = (ImageButton) findViewById(R.id.id_login_btn);
		tvLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginUser();
			}
		});
		
		// Prefills from values saved at the last successful login; passwd holds what
		// getLoginPassEncrypt returned, not the typed text.
		String username = SPUtil.getDataFromLoacl(this, "userName");
		String userpass = SPUtil.getDataFromLoacl(this, "passwd");
		LogTrace.i(TAG, username, "******");
		mUseredit.setText(username);
		mPassedit.setText(userpass);
		
		mTextView = (TextView) findViewById(R.id.id_tv_version);
		String version = getVersion();
		if(ConfigUtil.isPRD){
			mTextView.setText("版本:V" + version);
		}else{
			mTextView.setText("版本:体验" + version);
		}
		
		bPushVo.setType("A");
		bPushVo.setCert_key("YOUR_CERT_KEY");
		bPushVo.setApp_id("YOUR_APP_ID");
		bPushVo.setApi_key("YOUR_API_KEY");
		//1：开发环境 2：生产环境
		if(ConfigUtil.isPRD){
			bPushVo.setMode("2");
		}else{
			bPushVo.setMode("1");
		}
	}

	
	/**
	 * String messages get a single-button dialog (false); the resource-id overload below shows
	 * both buttons. Neither listener does anything, so tapping only closes the dialog.
	 */
	private void showErrMessage(String errstr) {
		showConfirmDialog(errstr, false, new OnPositiveClickListener() {
			@Override
			public void positiveClick() {
			}
		}, null);
	}

	private void showErrMessage(int resId) {
		showConfirmDialog(resId, true, new OnPositiveClickListener() {
			@Override
			public void positiveClick() {
			}
		}, new OnNegitiveClickListener() {
			@Override
			public void NegitiveClick() {
			}
		});
	}

	/**
	 * title is not used; only message is shown, and confirming hands url to downLoadApk.
	 */
	private void showUodateApkDialog(String title, String message,	final String url) {
		showConfirmDialog(message, true, new OnPositiveClickListener() {
			@Override
			public void positiveClick() {
				downLoadApk(url);
			}
		}, new OnNegitiveClickListener() {
			@Override
			public void NegitiveClick() {
			}
		});
	}

	/**
	 * 本地校验用户名和密码
	 */
	private boolean localChecking(String usr, String pwd) {
		// The user name is checked before the password, so at most one dialog appears. A pending
		// mErrMsg replaces the default text once and is then reset. For example, usr "" with
		// mErrMsg "" shows dialog_usrnonewan_message.
		boolean result = false;
		if (TextUtils.isEmpty(usr)) {
			if (mErrMsg.equals("")) {
				showErrMessage(R.string.dialog_usrnonewan_message);
			} else {
				showErrMessage(mErrMsg);
				mErrMsg = "";
			}
		} else if (TextUtils.isEmpty(pwd)) {
			if (mErrMsg.equals("")) {
				showErrMessage(R.string.dialog_pwdnonewan_message);
			} else {
				showErrMessage(mErrMsg);
				mErrMsg = "";
			}
		} else {
			result = true;
		}
		return result;
	}

	protected void loginUser() {
		// Offline, the fields are not read and no request is made.
		if (!checkNetworkState()) {
			showErrMessage(R.string.dialog_no_network);
		} else {
			// Trimming makes an all-space entry count as empty in localChecking.
			usernameRaw = mUseredit.getText().toString().trim();
			passwordRaw = mPassedit.getText().toString().trim();

			if (localChecking(usernameRaw, passwordRaw)) {
				// 调用登陆方法
				login(usernameRaw, passwordRaw);
			}
		}
	}

	private void login(String username, String password) {
		usernameEncrypt = username;
		// The password is sent as its MD5 hex digest, lowercased when added to params.
		passwordEncrypt = new MD5().getMD5ofStr(password);
		String packageName = AppInfoUtil.getAppPackageName(this);
		RequestParams params = new RequestParams();
		params.put("action", "partBUserLogin");
		params.put("username", usernameEncrypt);
		params.put("password", passwordEncrypt.toLowerCase());
		params.put("appId", packageName);
		params.put("type", ConfigUtil.APP_VER_TYPE);
		// The value saved under baidu_push is sent only when non-empty.
		String bpush = SPUtil.getDataFromLoacl(this, "baidu_push");
		if(!StringUtil.isEmpty(bpush)){
			params.put("bpush", bpush);
		}
		HttpClientUtil.post(this, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog shown here is hidden at the start of both onSuccess and
				// onFailure.
				showProgressDialog(getString(R.string.dialog_logining));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				hideProgressDialog();
				LogTrace.i(TAG, "login", "onSuccess = " + responseString);
				
				Gson gson = new Gson();
				UserLoginVo uLoginVo = null;
				// A JSON parse error is swallowed, leaving uLoginVo null, so the raw response text
				// is shown at the else branch below.
				try{
					uLoginVo = gson.fromJson(responseString, UserLoginVo.class);
				}catch(Exception e){
					e.printStackTrace();
				}
				if(uLoginVo != null){
					// Only status "0" counts as success; any other status shows the server's msg
					// text.
					if(uLoginVo.getStatus().equals("0")){
						UserLoginDataVo userLoginDataVo = uLoginVo.getData();
						
						// Application state is set before initSessionInfo runs, and before the
						// data is serialized to storage.
						I4UApplication.setLoginInfo(usernameRaw, passwordRaw);
						I4UApplication.setUserLoginDataVo(userLoginDataVo);
						SessionVo.getDefault().initSessionInfo();
						
						String userLoginData = gson.toJson(userLoginDataVo);
						SPUtil.insertDataToLoacl(LoginActivity.this, "i4u_user_login_data", userLoginData);
						SPUtil.insertDataToLoacl(LoginActivity.this, "userName", usernameRaw);
						// checkLoginInfo only needs this and userName to be non-empty to skip the
						// login form next launch.
						SPUtil.insertDataToLoacl(LoginActivity.this, "passwd", I4UApplication.getLoginPassEncrypt());
						// Login time is stored as a millisecond string.
						SPUtil.insertDataToLoacl(LoginActivity.this, "i4u_login_time", "" + DateUtil.getCurrentTimeMills());
						
						
						final String logo = userLoginDataVo.getLogo();
						// LOGO_IMG is written only on a completed load, so a failed load keeps the
						// splash on its previous logo.
						ImageLoader.getInstance().loadImage(ConfigUtil.SERVER_IMAGE+logo, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								
							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								SPUtil.insertDataToLoacl(LoginActivity.this, "LOGO_IMG", logo);
								
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
						
						
						// Unlike checkLoginInfo, this path adds no "content" extra.
						Intent intent = new Intent(LoginActivity.this, MainActivity.class);
						if(!StringUtil.isEmpty(QRCode)){
							intent.putExtra("QRCode", QRCode);
						}
						startActivity(intent);
						finish();
					}else{
						showTipsDialog(uLoginVo.getMsg());
					}
				}else{
					showTipsDialog(responseString);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,	String responseString, Throwable throwable) {
				hideProgressDialog();
				LogTrace.i(TAG, "login", "onFailure = " + responseString);
				// The generic failure dialog appears only when frozenAccount returns false for the
				// response.
				if(!frozenAccount(responseString)){
					showFailureDialog(responseString);
				}
			}
		});
		
	}
	
	protected void downLoadApk(final String url) {
		
	}

	@Override
	public void onBackPressed() {
		// Stops the service started in onCreate before this screen exits via Back.
		stopService(new Intent(this, HomeKeyEventListenerService.class));
		super.onBackPressed();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Dismisses a progress dialog left open by an in-flight request so it is not attached to a
		// destroyed window.
		if (getMpDialog() != null) {
			getMpDialog().dismiss();
		}
		super.onDestroy();
	}
	
	private void startHomeKeyService() {
		startService(new Intent(this, HomeKeyEventListenerService.class));
	}
	
	private void checkLoginInfo(){
		String username = SPUtil.getDataFromLoacl(this, "userName");
		String userpass = SPUtil.getDataFromLoacl(this, "passwd");
		// Both saved values must be non-empty; a user name alone still shows the form.
		if(!StringUtil.isEmpty(username) && !StringUtil.isEmpty(userpass)){
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			//判断登陆情况的标识
			intent.putExtra("content", "login");
			if(!StringUtil.isEmpty(QRCode)){
				intent.putExtra("QRCode", QRCode);
			}
			startActivity(intent);
			finish();
		}
	}

	
}
