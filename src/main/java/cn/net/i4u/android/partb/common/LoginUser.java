/*
 * Re-authenticates with the stored session credentials and reports each stage to an
 * OnLoginListener. reLogin posts a login form through HttpClientUtil. On status "0" it stores the
 * returned user data in I4UApplication and SharedPreferences along with the login time, then
 * compares the server version with the installed one. A newer server version triggers
 * checkVersion, whose dialog uses a preference flag so it does not stack. Status "500" is reported
 * as expired, and other outcomes as errors. restartAppToLogin clears expired data and sends the
 * user back to MainActivity.
 */
package cn.net.i4u.android.partb.common;

import android.content.Context;
import android.content.Intent;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.demo.I4UApplication;
import cn.net.i4u.android.partb.demo.MainActivity;
import cn.net.i4u.android.partb.demo.OnLoginListener;
import cn.net.i4u.android.partb.demo.PersonSettingActivity;
import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.UserLoginDataVo;
import cn.net.i4u.android.partb.vo.UserLoginVo;
import cn.net.i4u.android.util.AppInfoUtil;
import cn.net.i4u.android.util.DateUtil;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.SPUtil;
import cn.net.i4u.android.util.ShowDialogUtil;
import cn.net.i4u.android.util.StringUtil;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class LoginUser {
	
	/**
	 * Static guard shared by all callers: set when a request is posted and cleared in both
	 * onSuccess and onFailure, so overlapping reLogin calls are only logged.
	 */
	private static boolean isRequest = false;

	public static void reLogin(final Context context,
			final OnLoginListener loginListener) {

		if(isRequest) {
			
			LogTrace.i("LoginUser", "reLogin", "is now running--------------------");
			
		} else {
			
			// Missing stored credentials end the call silently, before the guard is set, so no
			// listener callback fires.
			if (StringUtil.isEmpty(SessionVo.getDefault().getLoginName())
					|| StringUtil.isEmpty(SessionVo.getDefault().getLoginPass())) {

				return;
			}
			
			isRequest = true;
			
			String packageName = AppInfoUtil.getAppPackageName(context);
			RequestParams params = new RequestParams();
	
			params.put("action", "partBUserLogin");
			params.put("username", SessionVo.getDefault().getLoginName());
			params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
			params.put("appId", packageName);
			params.put("type", ConfigUtil.APP_VER_TYPE);
	
			// The push token is sent only when one has been stored locally.
			String bpush = SPUtil
					.getDataFromLoacl(context, ConstsData.SP_B_PUSH);
			if (!StringUtil.isEmpty(bpush)) {
	
				params.put("bpush", bpush);
			}
	
			HttpClientUtil.post(context, params, new TextHttpResponseHandler() {
	
				// 请求开始
				@Override
				public void onStart() {
	
					super.onStart();
					loginListener.onLoginStart();
				}
	
				// 请求成功
				@Override
				public void onSuccess(int statusCode, Header[] headers, String content) {
	
					// The listener gets the raw response before parsing, so it is notified even
					// when the body later fails to parse.
					loginListener.onLoginSuccess(content);
					isRequest = false;
					
					Gson gson = new Gson();
					UserLoginVo uLoginVo = null;
	
					try {
	
						uLoginVo = gson.fromJson(content, UserLoginVo.class);
	
					} catch (Exception e) {
	
						e.printStackTrace();
					}
	
					// A response that Gson could not parse is reported as an error carrying the
					// raw content.
					if (uLoginVo != null) {
	
						if (uLoginVo.getStatus().equals("0")) {
	
							UserLoginDataVo userLoginDataVo = uLoginVo.getData();
							I4UApplication.setUserLoginDataVo(userLoginDataVo);
							SessionVo.getDefault().reLogin();
	
							String userLoginData = gson.toJson(userLoginDataVo);
							SPUtil.insertDataToLoacl(context,
									ConstsData.SP_USER_LOGIN_DATA,
									userLoginData);
	
							SPUtil.insertDataToLoacl(context,
									ConstsData.SP_LOGIN_TIME,
									"" + DateUtil.getCurrentTimeMills());
	
							loginListener.onLoginDataSuccess();
							
							String versionServer = userLoginDataVo.getVersion();
							String versionLocal = AppInfoUtil.getAppVersionName(context);
							
							if(versionServer != null && versionLocal != null) {
								
								// Dots are removed before comparing numerically. For example,
								// server "2.1.0" becomes 210 and local "2.0.5" becomes 205, and
								// since 210 > 205 the update prompt is shown.
								versionServer = versionServer.replace(".", "");
								versionLocal = versionLocal.replace(".", "");
								
								try {
									
									// A version that is not numeric after removing dots throws
									// here and is swallowed, so no prompt appears.
									int iVS = Integer.parseInt(versionServer);
									int iVL = Integer.parseInt(versionLocal);
									
									if(iVS > iVL) {
										
										checkVersion(context);
									}
									
								} catch (Exception e) {
									
								}
							}
	
						} else if (uLoginVo.getStatus().equals("500")) {
							
							loginListener.onLoginExpired();
						
						} else {
	
							loginListener.onLoginError(uLoginVo.getMsg());
						}
	
					} else {
	
						loginListener.onLoginError(content);
					}
				}
	
				// 请求失败
				@Override
				public void onFailure(int statusCode, Header[] headers, String error,
						Throwable throwable) {
	
					loginListener.onLoginFailure(error);
					isRequest = false;
				}
			});
		}
		
		
	}
	
	protected static void checkVersion(final Context context) {

		
		boolean isShow = SPUtil
				.getBooleanDataFromLoacl(context, ConstsData.SP_SHOW_CHECK_DIALOG);

		// The flag is set before the dialog opens, so repeated logins do not show a second dialog.
		// Either button resets it to false.
		if(!isShow) {
			
			SPUtil.insertBooleanDataToLoacl(context, ConstsData.SP_SHOW_CHECK_DIALOG,
					true);
			
			ShowDialogUtil.showConfirmDialog(context,
					context.getString(R.string.dialog_title),
					context.getString(R.string.dialog_version_change),
					true,
					context.getString(R.string.btn_check_now),
					context.getString(R.string.btn_not_check),
					new ShowDialogUtil.OnPositiveClickListener() {

						@Override
						public void positiveClick() {

							SPUtil.insertBooleanDataToLoacl(context, ConstsData.SP_SHOW_CHECK_DIALOG,
									false);

							Intent intent = new Intent(context,
									PersonSettingActivity.class);
							// Opens the settings screen with auto_check set so it can start a
							// version check on arrival.
							intent.putExtra("auto_check", true);
							context.startActivity(intent);
							
						}

					}, new ShowDialogUtil.OnNegitiveClickListener() {

						@Override
						public void NegitiveClick() {

							SPUtil.insertBooleanDataToLoacl(context, ConstsData.SP_SHOW_CHECK_DIALOG,
									false);
						}
					});
	
			
		}
	}
	
	public static void restartAppToLogin(Context context) {
		
		I4UApplication.expiredPassClearData();
		
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		// CLEAR_TOP with the "exit" extra brings MainActivity to the top of the existing task,
		// above the screens that were open, and tells it why it was started.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("content", "exit");
		context.startActivity(intent);
	}

}
