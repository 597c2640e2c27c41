/*
 * Common base for the app's screens, gathering the title bar, the single bottom button, dialogs
 * and login handling in one place. A subclass calls setContentView, then initTopViews (and
 * initSubmitBtnOne if it has the bottom button), before using any setter that touches those
 * fields. Dialog helpers pass through to ShowDialogUtil, and one ProgressDialog is created lazily
 * and reused. A rejected account and an expired login both end in showLoginAgainDialog, whose
 * stored flag allows only one such dialog at a time. Several helpers are static so other base
 * classes can share them.
 */
package cn.net.i4u.android.partb.demo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.common.ConstsData;
import cn.net.i4u.android.partb.common.LoginUser;
import cn.net.i4u.android.partb.vo.UserLoginDataVo;
import cn.net.i4u.android.util.AppInfoUtil;
import cn.net.i4u.android.util.DateTimePickerDialogUtil;
import cn.net.i4u.android.util.NetworkState;
import cn.net.i4u.android.util.SPUtil;
import cn.net.i4u.android.util.ShowDialogUtil;
import cn.net.i4u.android.util.StringUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * 除 LaunchActivity、MainActivity 外所有画面的父类：标题栏（include_top_menu）、底部按钮
 * （include_submit_btn_one）、各种对话框、重新登录。
 * 标题栏的左右按钮默认显示，按钮里的图片和文字默认隐藏，设置了图片或文字后才显示。
 */
public class BaseActivity extends Activity {

	/**
	 * Protected and not final, so a subclass may assign its own tag for these log lines.
	 */
	protected String BASE_TAG = "BaseActivity";

	// 签名图片的文件名（放在照片目录下；签名画面和报告画面用同一个文件）
	protected String signFileName = "sign.png";

	// 标题栏
	protected View top_left_btn;
	protected ImageView top_left_btn_image;
	protected TextView top_left_btn_text;
	protected TextView top_title;
	protected View top_right_btn;
	protected ImageView top_right_btn_image;
	protected TextView top_right_btn_text;

	// 底部按钮
	protected ImageButton imgSubmit;
	protected TextView tvSubmit;

	/**
	 * Created on the first showProgressDialog and reused afterwards; getMpDialog exposes it.
	 */
	private ProgressDialog mpDialog;

	/**
	 * 确认框“确定”按钮的回调
	 */
	public interface OnPositiveClickListener extends ShowDialogUtil.OnPositiveClickListener {
	}

	/**
	 * 确认框“取消”按钮的回调
	 */
	public interface OnNegitiveClickListener extends ShowDialogUtil.OnNegitiveClickListener {
	}

	/* ---------------------------- 标题栏 ---------------------------- */

	/**
	 * 取得标题栏的控件，须在 setContentView 之后调用。
	 */
	protected void initTopViews() {
		// findViewById returns null for an id the layout lacks, and setters using that field would
		// then throw.
		top_left_btn = findViewById(R.id.top_left_btn);
		top_left_btn_image = (ImageView) findViewById(R.id.top_left_btn_image);
		top_left_btn_text = (TextView) findViewById(R.id.top_left_btn_text);
		top_title = (TextView) findViewById(R.id.top_title);
		top_right_btn = findViewById(R.id.top_right_btn);
		top_right_btn_image = (ImageView) findViewById(R.id.top_right_btn_image);
		top_right_btn_text = (TextView) findViewById(R.id.top_right_btn_text);
	}

	protected void setTopTitle(int resId) {
		top_title.setText(resId);
	}

	protected void setTopTitle(String title) {
		top_title.setText(title);
	}

	protected void setTopLeftBtnImage(int resId) {
		// Setting an image also makes the image visible; the button itself is shown separately
		// with hideLeftBtn(false) or showView.
		top_left_btn_image.setImageResource(resId);
		showView(top_left_btn_image);
	}

	protected void setTopLeftBtnText(int resId) {
		top_left_btn_text.setText(resId);
		showView(top_left_btn_text);
	}

	protected void setTopRightBtnImage(int resId) {
		top_right_btn_image.setImageResource(resId);
		showView(top_right_btn_image);
	}

	protected void setTopRightBtnText(int resId) {
		top_right_btn_text.setText(resId);
		showView(top_right_btn_text);
	}

	/**
	 * hide 为 true 时隐藏左边按钮，false 时显示。
	 */
	protected void hideLeftBtn(boolean hide) {
		// GONE frees the space, unlike hideViewInvisible.
		top_left_btn.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	protected void hideLeftBtnImage(boolean hide) {
		top_left_btn_image.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	/**
	 * hide 为 true 时隐藏右边按钮，false 时显示。
	 */
	protected void hideRightBtn(boolean hide) {
		top_right_btn.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	protected void showView(View view) {
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏但保留位置（标题仍然居中）。
	 */
	protected void hideViewInvisible(View view) {
		view.setVisibility(View.INVISIBLE);
	}

	/* ---------------------------- 底部按钮 ---------------------------- */

	/**
	 * 取得底部按钮（include_submit_btn_one）：imgSubmit 接收点击，tvSubmit 显示文字。
	 */
	protected void initSubmitBtnOne() {
		imgSubmit = (ImageButton) findViewById(R.id.id_ibtn_submit);
		tvSubmit = (TextView) findViewById(R.id.id_tv_submit);
	}

	/**
	 * 文字为空时显示 ""。
	 */
	protected void setText(TextView view, String text) {
		// A null view is only logged, so a screen that lacks the view does not stop here.
		if (view != null) {
			if (!StringUtil.isEmpty(text)) {
				view.setText(text);
			} else {
				view.setText("");
			}
		} else {
			LogTrace.i(BASE_TAG, "setText", "view is null");
		}
	}

	/* ---------------------------- 对话框 ---------------------------- */

	public void showProgressDialog(String msg) {
		// One dialog is reused. The message is updated on every call and show runs only when it is
		// not already up, so repeated calls just change the text. Touches outside do not dismiss
		// it.
		if (mpDialog == null) {
			mpDialog = new ProgressDialog(this);
			mpDialog.setCanceledOnTouchOutside(false);
		}
		mpDialog.setMessage(msg);
		if (!mpDialog.isShowing()) {
			mpDialog.show();
		}
	}

	public void hideProgressDialog() {
		// Does nothing if the dialog was never created or is already closed.
		if (mpDialog != null && mpDialog.isShowing()) {
			mpDialog.dismiss();
		}
	}

	/**
	 * 进度框（上传时改写百分比）；还没显示过时为 null。
	 */
	public ProgressDialog getMpDialog() {
		return mpDialog;
	}

	public void showTipsDialog(String msg) {
		ShowDialogUtil.showTipsDialog(this, msg);
	}

	public void showTipsDialog(int resId) {
		showTipsDialog(getString(resId));
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	/**
	 * 确认框。showCancel 为 true 时有“确定”“取消”两个按钮，false 时只有“确定”
	 * （negitiveListener 可以为 null）。
	 */
	public void showConfirmDialog(String msg, boolean showCancel,
			OnPositiveClickListener positiveListener, OnNegitiveClickListener negitiveListener) {
		ShowDialogUtil.showConfirmDialog(this, msg, showCancel, positiveListener,
				negitiveListener);
	}

	public void showConfirmDialog(int resId, boolean showCancel,
			OnPositiveClickListener positiveListener, OnNegitiveClickListener negitiveListener) {
		showConfirmDialog(getString(resId), showCancel, positiveListener, negitiveListener);
	}

	/**
	 * 同 showConfirmDialog，回调用 ShowDialogUtil 的接口。
	 */
	public void showDialog(int resId, boolean showCancel,
			ShowDialogUtil.OnPositiveClickListener positiveListener,
			ShowDialogUtil.OnNegitiveClickListener negitiveListener) {
		ShowDialogUtil.showConfirmDialog(this, getString(resId), showCancel, positiveListener,
				negitiveListener);
	}

	/**
	 * 登录过期（status "500"）：提示后回到登录画面重新登录。
	 */
	public void showReloginDialog() {
		showLoginAgainDialog(this, getString(R.string.dialog_pass_time_out));
	}

	/**
	 * 请求失败（onFailure）时的提示。
	 */
	public void showFailureDialog(String failure) {
		LogTrace.i(BASE_TAG, "showFailureDialog", "failure = " + failure);
		// getFailureMessageId picks the message; the raw failure text goes only to the log.
		showTipsDialog(getFailureMessageId(this, failure));
	}

	/**
	 * 请求失败时服务器拒绝了这个账号（如账号被冻结）：显示服务器的说明，确定后回到登录画面，
	 * 返回 true；其他失败返回 false，由调用处提示。
	 */
	public boolean frozenAccount(String failure) {
		// Returns true even when an earlier re-login dialog is still up and no new one appears, so
		// the caller skips its own tip in both cases.
		String msg = getFrozenMessage(failure);
		if (msg == null) {
			return false;
		}
		showLoginAgainDialog(this, msg);
		return true;
	}

	/**
	 * 失败提示的文字：没有网络、没有应答（超时）、或服务器出错。
	 * BaseFragmentActivity、BaseFragment 也用这里的处理。
	 */
	public static int getFailureMessageId(Context context, String failure) {
		// Checked in this order, so no network wins even when a failure body exists. With the
		// network up, an empty body counts as a timeout and any other body as a server error; for
		// example, an HTML error page gives dialog_request_error.
		if (!NetworkState.getNetworkState(context)) {
			return R.string.dialog_no_network;
		} else if (StringUtil.isEmpty(failure)) {
			return R.string.dialog_network_timeout;
		} else {
			return R.string.dialog_request_error;
		}
	}

	/**
	 * 服务器拒绝账号时，失败应答是带 status 和 msg 的 JSON（和正常应答的格式相同）：返回 msg；
	 * 其他应答（空的、网页、不是 JSON）返回 null。
	 */
	public static String getFrozenMessage(String failure) {
		if (StringUtil.isEmpty(failure)) {
			return null;
		}
		JsonObject json = null;
		try {
			// Any parse error is caught and treated as not JSON, leaving json null.
			json = new Gson().fromJson(failure, JsonObject.class);
		} catch (Exception e) {
			LogTrace.i("BaseActivity", "getFrozenMessage", "not json");
		}
		// Both keys are required and msg must not be JSON null: {"status":"1","msg":"Account
		// frozen"} yields "Account frozen", while {"msg":"x"} yields null.
		if (json != null && json.has("status") && json.has("msg")
				&& !json.get("msg").isJsonNull()) {
			return json.get("msg").getAsString();
		}
		return null;
	}

	/**
	 * 提示后回到登录画面：同一时间只显示一个（SP "show_expired_dialog" 标记已显示，MainActivity
	 * 退出时清除）；确定后清除保存的账号密码，回到登录画面（LoginUser.restartAppToLogin）。
	 */
	public static void showLoginAgainDialog(final Context context, String msg) {
		// The flag is stored through SPUtil rather than in this object, so it applies across
		// activities; while it is set, further calls return without showing anything.
		boolean isShow = SPUtil.getBooleanDataFromLoacl(context, ConstsData.SP_SHOW_EXPIRED_DIALOG);
		if (isShow) {
			return;
		}
		// Set before the dialog is shown, so a second caller that arrives while it is up returns
		// at the check above.
		SPUtil.insertBooleanDataToLoacl(context, ConstsData.SP_SHOW_EXPIRED_DIALOG, true);
		ShowDialogUtil.showConfirmDialog(context, msg, false,
				new ShowDialogUtil.OnPositiveClickListener() {
					@Override
					public void positiveClick() {
						// Cleared on OK before restarting, so a later expiry can show the dialog
						// again.
						SPUtil.insertBooleanDataToLoacl(context,
								ConstsData.SP_SHOW_EXPIRED_DIALOG, false);
						LoginUser.restartAppToLogin(context);
					}
				}, null);
	}

	/* ---------------------------- 登录、网络、版本 ---------------------------- */

	/**
	 * 用保存的账号在后台重新登录，刷新登录数据（待办数量等）；登录过期时提示重新登录。
	 */
	protected void reLogin() {
		reLogin(this, null);
	}

	/**
	 * 用保存的账号在后台重新登录（LoginUser.reLogin）；登录过期时提示重新登录。requestListener 不为
	 * null 时：有应答 onRequestSuccess，登录数据更新后 onRequestDataSuccess，出错或请求失败时
	 * onRequestFailure。BaseFragmentActivity、BaseFragment 也用这里的处理。
	 */
	public static void reLogin(final Context context, final OnRequestListener requestListener) {
		// Maps login callbacks onto the optional listener. Success and data success pass through,
		// and error and failure both become onRequestFailure. Expiry shows the re-login dialog
		// without notifying the listener, and onLoginStart does nothing.
		LoginUser.reLogin(context, new OnLoginListener() {
			@Override
			public void onLoginStart() {
			}

			@Override
			public void onLoginSuccess(String str) {
				if (requestListener != null) {
					requestListener.onRequestSuccess();
				}
			}

			@Override
			public void onLoginExpired() {
				showLoginAgainDialog(context, context.getString(R.string.dialog_pass_time_out));
			}

			@Override
			public void onLoginError(String str) {
				LogTrace.i("BaseActivity", "reLogin", "onLoginError = " + str);
				if (requestListener != null) {
					requestListener.onRequestFailure();
				}
			}

			@Override
			public void onLoginFailure(String str) {
				LogTrace.i("BaseActivity", "reLogin", "onLoginFailure = " + str);
				if (requestListener != null) {
					requestListener.onRequestFailure();
				}
			}

			@Override
			public void onLoginDataSuccess() {
				if (requestListener != null) {
					requestListener.onRequestDataSuccess();
				}
			}
		});
	}

	/**
	 * 重新加载数据；子类覆盖，这里没有要加载的。
	 */
	protected void getData() {
		LogTrace.i(BASE_TAG, "getData", "--------------");
	}

	public boolean checkNetworkState() {
		return NetworkState.getNetworkState(this);
	}

	/**
	 * 本应用的 versionName，如 "1.2.0"。
	 */
	public String getVersion() {
		return AppInfoUtil.getAppVersionName(this);
	}

	/**
	 * 检查版本：登录数据里服务器的版本号和本应用的 versionName 比较（去掉点后按整数比较，
	 * 与 LoginUser 相同），提示有新版本（带新版本号）或已是最新版本。
	 */
	protected void checkVersion() {
		// Takes the server version from the cached login data; missing login data counts as a
		// missing version.
		UserLoginDataVo userLoginDataVo = I4UApplication.getUserLoginDataVo();
		String versionServer = userLoginDataVo == null ? null : userLoginDataVo.getVersion();
		String versionLocal = getVersion();
		LogTrace.i(BASE_TAG, "checkVersion", "versionServer = " + versionServer
				+ "   versionLocal = " + versionLocal);

		// A missing server or local version shows the no-data tip and stops.
		if (StringUtil.isEmpty(versionServer) || StringUtil.isEmpty(versionLocal)) {
			showTipsDialog(R.string.app_update_check_fail_data);
			return;
		}

		int iVS;
		int iVL;
		try {
			// Dots are removed and the rest parsed as one integer: "1.3.0" becomes 130 and "1.2.0"
			// becomes 120, so server 1.3.0 against local 1.2.0 reports a new version. A
			// non-numeric part throws and shows the check-failed tip.
			iVS = Integer.parseInt(versionServer.replace(".", ""));
			iVL = Integer.parseInt(versionLocal.replace(".", ""));
		} catch (Exception e) {
			showTipsDialog(R.string.app_update_check_fail);
			return;
		}

		// An equal or lower server number reports the local version as the latest.
		if (iVS > iVL) {
			showTipsDialog(getString(R.string.apk_new_version) + "V" + versionServer);
		} else {
			showTipsDialog(getString(R.string.app_update_check_is_latest) + "V" + versionLocal);
		}
	}

	/* ---------------------------- 日期、时间 ---------------------------- */

	protected void showDatePickerDialog(String date, DatePickerDialog.OnDateSetListener listener) {
		DateTimePickerDialogUtil.showDatePickerDialog(this, date, listener);
	}

	protected void showTimePickerDialog(String time, TimePickerDialog.OnTimeSetListener listener) {
		DateTimePickerDialogUtil.showTimePickerDialog(this, time, listener);
	}

	/**
	 * "yyyy-MM-dd"，monthOfYear 从 0 开始。
	 */
	protected String formatDateTOYYYYMMDD(int year, int monthOfYear, int dayOfMonth) {
		return DateTimePickerDialogUtil.formatDateTOYYYYMMDD(year, monthOfYear, dayOfMonth);
	}

	/**
	 * "HH:mm"
	 */
	protected String formatTimeToHHMM(int hourOfDay, int minute) {
		return DateTimePickerDialogUtil.formatTimeToHHMM(hourOfDay, minute);
	}

	/* ---------------------------- 启动其他画面 ---------------------------- */

	/**
	 * 编辑备注：OrderDetailControlRemarkActivity，结果在 requestCode 11 的 "strRemark" 里。
	 */
	public void startRemarkActivity(Activity activity, String strRemark) {
		// Started from the given activity, so the result goes to that activity's onActivityResult.
		Intent intent = new Intent(activity, OrderDetailControlRemarkActivity.class);
		intent.putExtra("strRemark", strRemark);
		activity.startActivityForResult(intent, 11);
	}

	/**
	 * 编辑反馈内容：PersonFeedbackInfoActivity，结果在 requestCode 13 的 "strfeedinfo" 里。
	 */
	public void startFeedbackActivity(String strfeedinfo) {
		Intent intent = new Intent(this, PersonFeedbackInfoActivity.class);
		intent.putExtra("strfeedinfo", strfeedinfo);
		startActivityForResult(intent, 13);
	}

	/**
	 * 拍照，照片写到 output。
	 */
	protected void startCaptureActivity(Uri output, int requestCode) {
		// The photo goes to output, so the caller reads that file rather than the result Intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 从相册选一张图片，结果的 getData() 为图片的 Uri。
	 */
	protected void startGalleryActivity(int requestCode) {
		// ACTION_PICK on the external images collection lets the user choose one picture.
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, requestCode);
	}
}
