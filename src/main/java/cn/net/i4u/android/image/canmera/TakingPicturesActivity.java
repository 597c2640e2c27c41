/*
 * Runs the system camera for one photo and returns a reduced copy of it. On a fresh start onCreate
 * launches the camera and remembers the target file in photoPath. onActivityResult checks that the
 * file exists, then a background thread calls PressImage.saveThumbBitmap and posts the resulting
 * path to handler. The handler runs on the main thread, hides the progress dialog and finishes
 * with the result. photoPath has to survive between launching the camera and getting its result,
 * so it is kept in the instance state.
 */
package cn.net.i4u.android.image.canmera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.Toast;

import cn.net.i4u.android.image.PressImage;
import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.util.FileManagerUtil;
import cn.net.i4u.android.util.SDCardFileUtils;
import cn.net.i4u.android.util.ShowProgressDialogUtil;

import java.io.File;

/**
 * 拍照：调用系统相机把照片写到 SD 卡照片目录，生成缩略图后把缩略图路径作为 "thumbPath" 返回（RESULT_OK）。
 * 取消拍照或拍照失败时返回 RESULT_CANCELED。
 */
public class TakingPicturesActivity extends Activity {

	private static final String TAG = "TakingPicturesActivity";

	private static final int REQUEST_CODE_CAMERA = 1;

	private static final String STATE_PHOTO_PATH = "photoPath";

	/**
	 * 相机写入的照片路径。相机界面期间本页面可能被回收，所以保存在 onSaveInstanceState 里。
	 */
	private String photoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A saved state means the camera was already launched before the activity was recreated,
		// so only the path is restored; launching again would start a second capture.
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString(STATE_PHOTO_PATH);
		} else {
			startCamera();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(STATE_PHOTO_PATH, photoPath);
	}

	private void startCamera() {
		String imgPath = null;
		// Without a usable card or photo directory, the activity ends at once with
		// RESULT_CANCELED.
		if (SDCardFileUtils.sdCardIsExit()) {
			imgPath = SDCardFileUtils.getSDCardPathPhoto();
		}
		if (imgPath == null) {
			Toast.makeText(this, "存储卡不可用", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		File imgFile = new File(imgPath, FileManagerUtil.getPhotoFileName());
		photoPath = imgFile.getAbsolutePath();
		LogTrace.i(TAG, "startCamera", "photoPath = " + photoPath);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the photo to this file, so the result Intent's data
		// is not read.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CODE_CAMERA) {
			return;
		}
		final File photo = photoPath == null ? null : new File(photoPath);
		// Cancelling, a lost path or a missing file all end the same way, with RESULT_CANCELED.
		if (resultCode != RESULT_OK || photo == null || !photo.exists()) {
			LogTrace.i(TAG, "onActivityResult", "no picture, resultCode = " + resultCode);
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		// 压缩、摆正照片在子线程里做，完成后由 handler 返回结果
		ShowProgressDialogUtil.show(this, "正在处理图片");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String thumbPath = PressImage.saveThumbBitmap(TakingPicturesActivity.this, Uri.fromFile(photo));
				Message msg = new Message();
				msg.what = 1;
				msg.obj = thumbPath;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created on the main thread by the default constructor, so handleMessage runs there and can
	 * close the dialog and finish.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ShowProgressDialogUtil.hide();
				String thumbPath = (String) msg.obj;
				LogTrace.i(TAG, "handleMessage", "thumbPath = " + thumbPath);
				// A null path, or one whose file does not exist, is reported as a cancel.
				if (thumbPath != null && new File(thumbPath).exists()) {
					Intent intent = new Intent();
					intent.putExtra("thumbPath", thumbPath);
					setResult(RESULT_OK, intent);
				} else {
					setResult(RESULT_CANCELED);
				}
				finish();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

}
