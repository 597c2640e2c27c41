/*
 * Keeps one static ProgressDialog that show creates and hide closes. Because the dialog itself is
 * not cancelable, the back key closes it through onBackKeyListener.
 */
package cn.net.i4u.android.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class ShowProgressDialogUtil{
	
	private static ProgressDialog mpDialog;
	
	// 点击back键，关闭进度框
	private static DialogInterface.OnKeyListener onBackKeyListener = new DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if(keyCode== KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
				hide();
			}
			// Returning false leaves the key event unconsumed after hide has run.
			return false;
		}
	};
	
	public static void show(Context context,String msg){
		mpDialog = new ProgressDialog(context);
		mpDialog.setMessage(msg);
		mpDialog.setCancelable(false);// 返回键由onBackKeyListener处理
		mpDialog.setOnKeyListener(onBackKeyListener);
		mpDialog.show();
	}
	
	public ProgressDialog getMpDialog() {
		return mpDialog;
	}
	
	public static void hide(){
		// Does nothing when no dialog is showing, and reaches only the dialog from the latest
		// show.
		if(mpDialog != null&&mpDialog.isShowing()){
			mpDialog.dismiss();
			mpDialog = null;
		}
	}
	
}
