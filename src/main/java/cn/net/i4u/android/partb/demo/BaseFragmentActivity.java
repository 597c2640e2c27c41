/*
 * Gives Fragment-hosting activities toolbar, bottom-button, dialog and re-login helpers. Dialogs
 * go through ShowDialogUtil, and failure, frozen-account and re-login handling go through static
 * BaseActivity methods. After setContentView, a subclass calls initTopViews or initTwoTabTopViews,
 * plus initSubmitBtnOne if it has the bottom button, because every setter below works on the
 * fields those calls fill. One ProgressDialog is created lazily and then reused by the show and
 * hide methods.
 */
package cn.net.i4u.android.partb.demo;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.util.ShowDialogUtil;

/**
 * 带 Fragment 的画面（MainActivity、ApplyActivity、MaintenceDeviceDetailActivity、图片浏览）的父类：
 * 标题栏（include_top_menu，或两个标签的 include_two_tab_top_menu）、底部按钮、对话框、重新登录。
 * 对话框和失败处理与 BaseActivity 相同。
 */
public class BaseFragmentActivity extends FragmentActivity {

	// 打印日志的标记，子类改为自己的类名
	protected String BASE_TAG = "BaseFragmentActivity";

	// 标题栏
	protected View top_left_btn;
	protected ImageView top_left_btn_image;
	protected TextView top_left_btn_text;
	protected TextView top_title;
	protected View top_right_btn;
	protected ImageView top_right_btn_image;

	// 两个标签的标题栏
	protected TextView top_title1;
	protected TextView top_title2;

	// 底部按钮
	protected ImageButton imgSubmit;
	protected TextView tvSubmit;

	/**
	 * Created on the first showProgressDialog call and kept for the life of the activity; null
	 * means no dialog has been shown yet.
	 */
	private ProgressDialog mpDialog;

	/**
	 * Nested aliases of the ShowDialogUtil listener types, so subclasses can implement them by
	 * this class's name; instances are passed on to ShowDialogUtil.
	 */
	public interface OnPositiveClickListener extends ShowDialogUtil.OnPositiveClickListener {
	}

	public interface OnNegitiveClickListener extends ShowDialogUtil.OnNegitiveClickListener {
	}

	/* ---------------------------- 标题栏 ---------------------------- */

	protected void initTopViews() {
		// Any id absent from the current layout leaves its field null, so call this only after
		// setContentView with a layout that includes include_top_menu.
		top_left_btn = findViewById(R.id.top_left_btn);
		top_left_btn_image = (ImageView) findViewById(R.id.top_left_btn_image);
		top_left_btn_text = (TextView) findViewById(R.id.top_left_btn_text);
		top_title = (TextView) findViewById(R.id.top_title);
		top_right_btn = findViewById(R.id.top_right_btn);
		top_right_btn_image = (ImageView) findViewById(R.id.top_right_btn_image);
	}

	/**
	 * 两个标签的标题栏（include_two_tab_top_menu）：左边返回按钮，中间 top_title1、top_title2。
	 */
	protected void initTwoTabTopViews() {
		// Unlike initTopViews, this never sets top_title or top_left_btn_text, so afterwards use
		// setTopTitle1/setTopTitle2 rather than setTopTitle or setTopLeftBtnText.
		top_left_btn = findViewById(R.id.top_left_btn);
		top_left_btn_image = (ImageView) findViewById(R.id.top_left_btn_image);
		top_title1 = (TextView) findViewById(R.id.top_title1);
		top_title2 = (TextView) findViewById(R.id.top_title2);
		top_right_btn = findViewById(R.id.top_right_btn);
		top_right_btn_image = (ImageView) findViewById(R.id.top_right_btn_image);
	}

	protected void setTopTitle(int resId) {
		top_title.setText(resId);
	}

	/**
	 * 第一个标签：文字、文字颜色、背景。
	 */
	protected void setTopTitle1(int resId, int color, int bgResId) {
		top_title1.setText(resId);
		top_title1.setTextColor(color);
		top_title1.setBackgroundResource(bgResId);
	}

	/**
	 * 第二个标签：文字、文字颜色、背景。
	 */
	protected void setTopTitle2(int resId, int color, int bgResId) {
		top_title2.setText(resId);
		top_title2.setTextColor(color);
		top_title2.setBackgroundResource(bgResId);
	}

	/**
	 * 切换标签时改变两个标签的文字颜色和背景（选中的和没选中的）。
	 */
	protected void onTopTitleClick(int color1, int bgResId1, int color2, int bgResId2) {
		// Arguments pair up per tab: color1/bgResId1 go to top_title1 and color2/bgResId2 to
		// top_title2; the tab texts stay as set.
		top_title1.setTextColor(color1);
		top_title1.setBackgroundResource(bgResId1);
		top_title2.setTextColor(color2);
		top_title2.setBackgroundResource(bgResId2);
	}

	protected void setTopLeftBtnImage(int resId) {
		// Setting the content also calls showView, so callers need no separate visibility call.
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

	/**
	 * hide 为 true 时隐藏右边按钮，false 时显示。
	 */
	protected void hideRightBtn(boolean hide) {
		// GONE hides the whole right-hand button, so it takes no space and no touches;
		// hideRightBtnImage hides only the icon inside it.
		top_right_btn.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	protected void hideRightBtnImage(boolean hide) {
		top_right_btn_image.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	protected void showView(View view) {
		view.setVisibility(View.VISIBLE);
	}

	/* ---------------------------- 底部按钮 ---------------------------- */

	protected void initSubmitBtnOne() {
		imgSubmit = (ImageButton) findViewById(R.id.id_ibtn_submit);
		tvSubmit = (TextView) findViewById(R.id.id_tv_submit);
	}

	/* ---------------------------- 对话框 ---------------------------- */

	public void showProgressDialog(String msg) {
		// A second call while the dialog is showing only replaces its message instead of stacking
		// another dialog.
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
		// Does nothing when no dialog was created or it is already hidden, so both success and
		// failure callbacks can call it.
		if (mpDialog != null && mpDialog.isShowing()) {
			mpDialog.dismiss();
		}
	}

	public void showTipsDialog(String msg) {
		ShowDialogUtil.showTipsDialog(this, msg);
	}

	public void showTipsDialog(int resId) {
		showTipsDialog(getString(resId));
	}

	/**
	 * showCancel 为 true 时有“确定”“取消”两个按钮，false 时只有“确定”。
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

	public void showReloginDialog() {
		BaseActivity.showLoginAgainDialog(this, getString(R.string.dialog_pass_time_out));
	}

	public void showFailureDialog(String failure) {
		LogTrace.i(BASE_TAG, "showFailureDialog", "failure = " + failure);
		// BaseActivity maps the raw failure text to a string resource id, which goes through the
		// int overload of showTipsDialog.
		showTipsDialog(BaseActivity.getFailureMessageId(this, failure));
	}

	public boolean frozenAccount(String failure) {
		// A non-null message means a frozen-account failure: the re-login dialog shows it, and
		// true tells the caller to skip its own failure dialog.
		String msg = BaseActivity.getFrozenMessage(failure);
		if (msg == null) {
			return false;
		}
		BaseActivity.showLoginAgainDialog(this, msg);
		return true;
	}

	/* ---------------------------- 重新登录 ---------------------------- */

	/**
	 * 用保存的账号在后台重新登录（LoginUser.reLogin）。有应答时 onRequestSuccess，登录数据更新后
	 * onRequestDataSuccess，出错或请求失败时 onRequestFailure；登录过期时提示重新登录。
	 */
	protected void reLogin(final OnRequestListener requestListener) {
		BaseActivity.reLogin(this, requestListener);
	}
}
