/*
 * Shows a non-cancelable alert built from the Intent extras "content", "flag" and "source".
 * onCreate reads the extras before building the dialog, because the dialog and its button
 * listeners use the fields. The positive button opens WebViewActivity or OrderDetailActivity
 * depending on the flag and forwards "source". The negative button just closes. Both routes
 * dismiss the dialog and finish this activity.
 */
package cn.net.i4u.android.partb.demo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.util.StringUtil;

public class NotificationDialogActivity extends BaseActivity {
	public final static String TAG = "NotificationDialogActivity";
	/**
	 * Message text; when empty, the dialog falls back to the same string resource used for its
	 * title.
	 */
	private String content;
	// "URL" 打开网页，"workTaskId" 进入单据详情
	private String FLAG;
	/**
	 * Passed on unchanged as the "source" extra to whichever screen the positive button opens.
	 */
	private String source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_dialog);
		// Must run before showDialogView, since the message and the button routing read the fields
		// it fills.
		genIntentData();
		showDialogView();
	}
    
	/**
	 * 获取传递过来的参数
	 */
	private void genIntentData() {
		content = this.getIntent().getStringExtra("content");
		FLAG = this.getIntent().getStringExtra("flag");
		LogTrace.i(TAG, "content =", content);
		source = this.getIntent().getStringExtra("source");
		LogTrace.d(TAG, "genIntentData =", source);
		LogTrace.d(TAG, "genIntentData  FLAG=", FLAG);

	}

	private void showDialogView() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// An empty or missing "content" gives a dialog whose message repeats the title text.
		if (!StringUtil.isEmpty(content)) {
			builder.setMessage(content);
		} else {
			builder.setMessage(R.string.dialog_title_notification);
		}
		builder.setTitle(R.string.dialog_title_notification);// 设置Title
		builder.setCancelable(false);// 按其它地方不会消除
		builder.setPositiveButton(R.string.btn_look,
				new DialogInterface.OnClickListener() {
					@Override
					 public void onClick(DialogInterface dialog, int which) {
						 
						// The match is an exact, case-sensitive equals. A null or unknown flag
						// matches neither branch, so the button starts nothing and the activity is
						// not finished.
						if ("URL".equals(FLAG)) {
							Intent intent = new Intent(NotificationDialogActivity.this,WebViewActivity.class);
							intent.putExtra("source", source);
							startActivity(intent);
							dialog.dismiss();
							// Finishing after startActivity keeps this dialog screen from being
							// returned to with Back.
							finish();
						}
						if("workTaskId".equals(FLAG)){
							Intent intent = new Intent(NotificationDialogActivity.this,OrderDetailActivity.class);
							intent.putExtra("source", source);
							startActivity(intent);
							dialog.dismiss();
							finish();
						}
					 }
				});
		builder.setNegativeButton(R.string.btn_close,
				new DialogInterface.OnClickListener() {
					@Override
					 // 点击取消后，关闭提示框
					public void onClick(DialogInterface dialog, int which) {
						 // Dismissing alone would leave the empty activity layout showing, so the
						 // activity is finished too.
						 dialog.dismiss();
						 finish();
					 }
				});
		builder.create().show();
	}

	// 重写点击返回按钮
	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}
}
