/*
 * Gives tab fragments a toolbar found inside their own inflated layout, a lazily created
 * ProgressDialog, and tip and confirm dialogs through ShowDialogUtil. Failure, frozen-account and
 * re-login handling go through static BaseActivity methods. Dialogs and new activities use
 * getActivity() as context, so these helpers need the fragment attached. Subclasses call
 * initTopViews with the inflated view before any toolbar setter, since those setters use the
 * fields it fills.
 */
package cn.net.i4u.android.partb.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.demo.BaseActivity;
import cn.net.i4u.android.partb.demo.OnRequestListener;
import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.util.ShowDialogUtil;
import cn.net.i4u.android.util.StringUtil;

/**
 * 各个标签页 Fragment 的父类：标题栏（layout_view 里的 include_top_menu）、对话框、重新登录。
 * 对话框和失败处理与 BaseActivity 相同。
 */
public class BaseFragment extends Fragment {

	private static final String TAG = "BaseFragment";

	// onCreateView 里 inflate 出来的布局
	protected View layout_view;

	// 标题栏
	protected View top_left_btn;
	protected TextView top_title;
	protected View top_right_btn;
	protected ImageView top_right_btn_image;

	private ProgressDialog mpDialog;

	public interface OnPositiveClickListener extends ShowDialogUtil.OnPositiveClickListener {
	}

	public interface OnNegitiveClickListener extends ShowDialogUtil.OnNegitiveClickListener {
	}

	/* ---------------------------- 标题栏 ---------------------------- */

	/**
	 * 取得 view（Fragment 的布局）里标题栏的控件。
	 */
	protected void initTopViews(View view) {
		// Searches the fragment's own view rather than the activity, so each fragment gets its own
		// toolbar even when several share one activity.
		top_left_btn = view.findViewById(R.id.top_left_btn);
		top_title = (TextView) view.findViewById(R.id.top_title);
		top_right_btn = view.findViewById(R.id.top_right_btn);
		top_right_btn_image = (ImageView) view.findViewById(R.id.top_right_btn_image);
	}

	protected void setTopTitle(int resId) {
		top_title.setText(resId);
	}

	protected void setTopRightBtnImage(int resId) {
		top_right_btn_image.setImageResource(resId);
		// Unlike the activity version, visibility is set directly here, and there are no
		// left-button image or text setters.
		top_right_btn_image.setVisibility(View.VISIBLE);
	}

	/**
	 * hide 为 true 时隐藏左边按钮，false 时显示。
	 */
	protected void hideLeftBtn(boolean hide) {
		top_left_btn.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	/**
	 * hide 为 true 时隐藏右边按钮，false 时显示。
	 */
	protected void hideRightBtn(boolean hide) {
		top_right_btn.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	/**
	 * 文字为空时显示 ""。
	 */
	protected void setText(TextView view, String text) {
		// A null view is only logged; text that StringUtil.isEmpty reports as empty clears the
		// view to "".
		if (view != null) {
			if (!StringUtil.isEmpty(text)) {
				view.setText(text);
			} else {
				view.setText("");
			}
		} else {
			LogTrace.i(TAG, "setText", "view is null");
		}
	}

	/**
	 * 不带参数打开一个画面。
	 */
	protected void startActivity(Class<?> cls) {
		// A shortcut beside Fragment's startActivity(Intent); the intent carries no extras.
		Intent intent = new Intent(getActivity(), cls);
		startActivity(intent);
	}

	/* ---------------------------- 对话框 ---------------------------- */

	public void showProgressDialog(String msg) {
		// One dialog per fragment, created on first use with the attached activity; later calls
		// only change the message while it is showing.
		if (mpDialog == null) {
			mpDialog = new ProgressDialog(getActivity());
			mpDialog.setCanceledOnTouchOutside(false);
		}
		mpDialog.setMessage(msg);
		if (!mpDialog.isShowing()) {
			mpDialog.show();
		}
	}

	public void hideProgressDialog() {
		// Does nothing when the dialog was never created or is already dismissed.
		if (mpDialog != null && mpDialog.isShowing()) {
			mpDialog.dismiss();
		}
	}

	public void showTipsDialog(String msg) {
		ShowDialogUtil.showTipsDialog(getActivity(), msg);
	}

	/**
	 * showCancel 为 true 时有“确定”“取消”两个按钮，false 时只有“确定”。
	 */
	public void showConfirmDialog(String msg, boolean showCancel,
			OnPositiveClickListener positiveListener, OnNegitiveClickListener negitiveListener) {
		ShowDialogUtil.showConfirmDialog(getActivity(), msg, showCancel, positiveListener,
				negitiveListener);
	}

	public void showReloginDialog() {
		BaseActivity.showLoginAgainDialog(getActivity(), getString(R.string.dialog_pass_time_out));
	}

	public void showFailureDialog(String failure) {
		LogTrace.i(TAG, "showFailureDialog", "failure = " + failure);
		// This class has no int overload of showTipsDialog, so the resource id from BaseActivity
		// is resolved with getString first.
		showTipsDialog(getString(BaseActivity.getFailureMessageId(getActivity(), failure)));
	}

	public boolean frozenAccount(String failure) {
		// Non-null means a frozen-account failure: its message goes into the re-login dialog, and
		// true tells the caller to skip its own failure dialog.
		String msg = BaseActivity.getFrozenMessage(failure);
		if (msg == null) {
			return false;
		}
		BaseActivity.showLoginAgainDialog(getActivity(), msg);
		return true;
	}

	/* ---------------------------- 重新登录 ---------------------------- */

	/**
	 * 用保存的账号在后台重新登录，刷新登录数据；登录过期时提示重新登录。
	 */
	protected void reLogin() {
		// Passes a null listener, so BaseActivity.reLogin gets no OnRequestListener from this
		// fragment.
		BaseActivity.reLogin(getActivity(), null);
	}

	/**
	 * 同 reLogin()，并把结果告诉 requestListener：有应答时 onRequestSuccess，登录数据更新后
	 * onRequestDataSuccess，出错或请求失败时 onRequestFailure。
	 */
	protected void reLogin(final OnRequestListener requestListener) {
		BaseActivity.reLogin(getActivity(), requestListener);
	}
}
