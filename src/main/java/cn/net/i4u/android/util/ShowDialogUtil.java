/*
 * Builds AlertDialogs whose title comes from a string resource: a one-button tips dialog and a
 * confirm dialog. The short confirm form fills in the default title and button texts, then
 * delegates to the full form. Callers react to each button through the two listener interfaces.
 */
package cn.net.i4u.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.net.i4u.android.partb.demo.R;

/**
 * 提示框和确认框（标题“提示”）。确认框不能用返回键关闭，按钮的回调一定会有一个被调用。
 */
public class ShowDialogUtil {

	/**
	 * Runs after the dialog has closed, when the positive button is pressed.
	 */
	public interface OnPositiveClickListener {
		public void positiveClick();
	}

	/**
	 * Runs after the dialog has closed, when the negative button is pressed.
	 */
	public interface OnNegitiveClickListener {
		public void NegitiveClick();
	}

	/**
	 * 只有一个“确定”按钮的提示框。
	 */
	public static void showTipsDialog(Context context, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.dialog_title));
		builder.setMessage(msg);
		// A null listener still closes the dialog, because AlertDialog dismisses itself on any
		// button press.
		builder.setPositiveButton(context.getString(R.string.btn_ok), null);
		builder.create().show();
	}

	/**
	 * 确认框，按钮为“确定”和“取消”。showCancel 为 false 时只有“确定”。
	 */
	public static void showConfirmDialog(Context context, String msg, boolean showCancel,
			OnPositiveClickListener positiveListener, OnNegitiveClickListener negitiveListener) {
		showConfirmDialog(context, context.getString(R.string.dialog_title), msg, showCancel,
				context.getString(R.string.btn_ok), context.getString(R.string.btn_cancel),
				positiveListener, negitiveListener);
	}

	/**
	 * 标题和按钮文字自定的确认框。showCancel 为 false 时只有 positiveText 按钮。
	 * 监听为 null 时按下按钮只关闭对话框。
	 */
	public static void showConfirmDialog(Context context, String title, String msg,
			boolean showCancel, String positiveText, String negitiveText,
			final OnPositiveClickListener positiveListener,
			final OnNegitiveClickListener negitiveListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		// Touching outside the dialog does not close it either, so only a button ends it.
		builder.setCancelable(false);
		builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed before the listener runs, so it is already gone when the
				// callback starts.
				dialog.dismiss();
				if (positiveListener != null) {
					positiveListener.positiveClick();
				}
			}
		});
		// Without the negative button, negitiveListener is never called.
		if (showCancel) {
			builder.setNegativeButton(negitiveText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (negitiveListener != null) {
						negitiveListener.NegitiveClick();
					}
				}
			});
		}
		builder.create().show();
	}
}
