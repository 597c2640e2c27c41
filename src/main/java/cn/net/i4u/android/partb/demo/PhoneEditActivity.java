/*
 * Lets the user edit their phone number, send it to the server and return it to the caller. The
 * number arrives in the "phone" extra and prefills the EditText. The title-bar right button opens
 * TypeInHistoryActivity, whose "history" result replaces the text. Tapping the OK row runs
 * submitData, which records the entry as history, checks its format and then posts it. On a
 * success reply the new user info is stored in the application, the session and local preferences,
 * and a confirm dialog then hands the number back under "phone" with RESULT_OK.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.TypeInHistoryVo;
import cn.net.i4u.android.partb.vo.UpdateUserInfoDataVo;
import cn.net.i4u.android.partb.vo.UpdateUserInfoVo;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.SPUtil;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * @功能描述：个人信息（电话号码编辑）
 */
public class PhoneEditActivity extends BaseActivity {
	private final static String TAB_TAG = "PhoneEditActivity";
	/**
	 * Holds the number being edited. It is reassigned from the intent, from a picked history entry
	 * and from the EditText on submit, and it is the value showSuccess returns.
	 */
	private String strPhone = "";

	private EditText etPhone;
	private LinearLayout lyOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_edit);
		getIntentData();
		initTopViews();
		setTopViews();
		findViews();
		setViewData();
	}

	private void getIntentData() {
		// Null if the caller put no "phone" extra.
		strPhone = getIntent().getStringExtra("phone");
	}

	private void findViews() {
		etPhone = (EditText) findViewById(R.id.id_phone_edit_et_phone);
		lyOk = (LinearLayout) findViewById(R.id.id_phone_edit_ly_ok);
	}

	private void setTopViews() {
		setTopTitle(R.string.str_title_personal_phone);
		setTopLeftBtnImage(R.drawable.icon_back);
		setTopRightBtnImage(R.drawable.icon_inputhistory);
		showView(top_left_btn);
		showView(top_left_btn_image);
		showView(top_right_btn);
		showView(top_right_btn_image);
		top_left_btn.setOnClickListener(clickListener);
		top_right_btn.setOnClickListener(clickListener);
	}
	
	/**
	 * @方法名称：onResume()
	 * @功能描述：Activity正在与用户交互时被调用，可在此方法中把Activity所管理的资源、广播或其他系统服务注册上  
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * @方法名称：onDestroy()
	 * @功能描述：在Activity被杀死前，与onCreate()方法对应，在此方法中可释放所有资源  
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * @方法名称：onPause()
	 * @功能描述：Activity暂停时被调用，在此方法中可使Activity暂停（即Activity仍然可见， 但其不能与用户交流） 
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * @方法名称：onStart()
	 * @功能描述：Activity即将显示时被调用的一个方法
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * @方法名称：onStop()
	 * @功能描述：停止Activity并显示新的Activity时会调用，在此回调方法中可进行资源的释放工作
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * One listener for the back button, the history button and the OK row, dispatched by view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_btn:
				finish();
				break;

			case R.id.top_right_btn:
				// Calls the private startActivity overload below, which opens the history list for
				// a result.
				startActivity(TypeInHistoryActivity.class);
				break;
			case R.id.id_phone_edit_ly_ok:
				submitData();
				break;
			default:
				break;
			}

		}
	};
	
	/**
	 * @方法名称：setViewData()
	 * @功能描述：初始化界面上按钮或文字的数据
	 */
	private void setViewData() {
		etPhone.setText(strPhone);
		lyOk.setOnClickListener(clickListener);
	}
	
	private void startActivity(Class<TypeInHistoryActivity> cls) {
		Intent intent = new Intent(this, cls);
		// 200 is the request code that onActivityResult checks for a returned history entry.
		startActivityForResult(intent, 200);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 200:
				// Only a non-null result with RESULT_OK replaces the number. The picked entry
				// comes from the "history" extra and is shown but not yet submitted.
				if (data != null) {
					strPhone = data.getStringExtra("history");
					etPhone.setText(strPhone);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * @方法名称：httpRequestModify()
	 * @功能描述：电话号码的http请求
	 * @参数：@param phone电话号码
	 */
	private void httpRequestModify(String phone) {

		RequestParams params = new RequestParams();
		// The request carries the stored login name and encrypted password along with the new
		// phone, under the partBUpdateUserInfo action.
		params.put("action", "partBUpdateUserInfo");
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		params.put("phone", phone);

		HttpClientUtil.post(PhoneEditActivity.this, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog opened here is hidden in both onFailure and onSuccess.
				showProgressDialog(getString(R.string.dialog_refresh_data));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				hideProgressDialog();
				LogTrace.i(TAB_TAG, "phoneedit", "onFailure = " + statusCode);
				// frozenAccount is checked first, and the raw response body goes into the failure
				// dialog only when it returns false.
				if (!frozenAccount(responseBody)) {
					showFailureDialog(responseBody);
				}
			}

			@Override
			public void onSuccess(int code, Header[] header, String content) {
				hideProgressDialog();
				LogTrace.i(TAB_TAG, "phoneedit", "onSuccess = " + content);
				Gson gson = new Gson();
				UpdateUserInfoVo userInfoVo = null;
				
				// A body that Gson cannot parse into UpdateUserInfoVo leaves userInfoVo null, and
				// the raw content is then shown as a tip.
				try {
					userInfoVo = gson.fromJson(content, UpdateUserInfoVo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (userInfoVo != null) {
					// Status "0" means success, "500" asks the user to log in again, and any other
					// status shows the server's msg. With status "0" but no data, only the
					// progress dialog is hidden.
					if (userInfoVo.getStatus().equals("0")) {
						UpdateUserInfoDataVo dataVo = userInfoVo.getData();
						if (dataVo != null) {
							// The returned user info goes into both the application's login data
							// and the session. The whole login data is then serialised to JSON and
							// saved locally under "i4u_user_login_data".
							I4UApplication.getUserLoginDataVo().setUserInfo(dataVo.getUserInfo());
							SessionVo.getDefault().setUserInfo(dataVo.getUserInfo());
							String userLoginData = gson.toJson(I4UApplication.getUserLoginDataVo());
							SPUtil.insertDataToLoacl(PhoneEditActivity.this, "i4u_user_login_data",
									userLoginData);
							LogTrace.i(TAB_TAG, "phone", "phoneuserLoginData = " + userLoginData);
							showSuccess();
						}
					} else if (userInfoVo.getStatus().equals("500")) {
						showReloginDialog();
					} else {
						showTipsDialog(userInfoVo.getMsg());
					}
				} else {
					showTipsDialog(content);
				}
				
			}

		});
	}

	/**
	 * @方法名称：showSuccess()
	 * @功能描述：提示修改成功，确认后返回新的电话号码
	 */
	private void showSuccess() {
		// The result is set only from the dialog's positive button, so PersonalDataActivity
		// receives the new number only after the user confirms.
		showConfirmDialog(getString(R.string.dialog_submit_phone_success), false, new OnPositiveClickListener() {
			@Override
			public void positiveClick() {
				Intent intent = new Intent();
				intent.putExtra("phone", strPhone);
				setResult(RESULT_OK, intent);
				finish();
			}
		}, null);
	}

	private void submitData() {
		// The entry is saved as a TypeInHistoryVo, stamped with the current time in milliseconds,
		// before the format check, so numbers that fail the check are recorded too.
		strPhone = etPhone.getText().toString();
		TypeInHistoryVo vo = new TypeInHistoryVo();
		vo.setHistory(strPhone);
		vo.setTime(String.valueOf(System.currentTimeMillis()));
		vo.save();
		// Accepts exactly 11 digits that start with 1 and whose second digit is 3, 4, 5, 7 or 8.
		// For example, 13812345678 passes and is posted, while 12812345678 or the 10-digit
		// 1381234567 shows the format tip instead.
		if (strPhone.matches("[1][34578]\\d{9}")) {
			httpRequestModify(strPhone);
		} else {
			showTipsDialog(R.string.str_mine_personal_phone_number);
		}
	}

}
