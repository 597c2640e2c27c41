/*
 * Keeps a grid of local image paths, adds new ones from the camera or the gallery, and hands the
 * list to ImagePagerActivity for preview and deletion. Tapping the cell after the last image opens
 * a popup that stores the target folder (and, for the camera, a file name) in fields, then starts
 * the external activity; onActivityResult reads those fields back. New photos are shrunk and
 * rotated on a worker thread, and the handler adds the resulting path to imgPathList on the main
 * thread. The preview's result replaces imgPathList, and leaving returns the list as this
 * activity's result when it is not empty.
 */
package cn.net.i4u.android;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.demo.BaseActivity;
import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.util.FileManagerUtil;
import cn.net.i4u.android.util.ImageDispose;
import cn.net.i4u.android.util.SDCardFileUtils;
import cn.net.i4u.android.util.StringUtil;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 拍摄图片的 activity
 */
public class TakePictureImageActivity extends BaseActivity {

	private static final String TAG = "TakePictureImageActivity";

	/**
	 * Request codes tell onActivityResult which launch a result belongs to: the camera, the
	 * gallery, or the preview-and-delete pager.
	 */
	private static final int REQUEST_CODE_CAMERA = 1;

	private static final int REQUEST_CODE_GALLERY = 2;
	
	private static final int REQUEST_CODE_DELETE = 3;

	private GridView noScrollgridview;

	private GridAdapter adapter;

	private PopupWindow mPopupWindow;

	private LinearLayout mLayout;

	private String imgName;// 拍照图片File

	private ArrayList<String> imgPathList;

	/**
	 * Set by the popup before the camera or gallery starts and read back in onActivityResult. For
	 * the gallery it is the folder that receives the shrunk copy.
	 */
	private String imgPath;// 拍照图片的路径

	private String galleryPath;// 从图库中选出图片的路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_image);
		
		getIntentData();

		initTopViews();
		setTopViews();
		
		findViews();
	}

	private void findViews() {
		mLayout = (LinearLayout) findViewById(R.id.id_ly_upload_img);
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		adapter = new GridAdapter(this);
		adapter.setContentList(imgPathList);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去除gridview的点击效果
		noScrollgridview.setOnItemClickListener(itemClickListener);
	}
	
	private void getIntentData() {
		imgPathList = getIntent().getStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS);
		// A missing extra gives an empty list, so later size() calls and appends need no null
		// check.
		if(imgPathList == null){
			imgPathList = new ArrayList<String>();
		}
	}

	private void setTopViews() {
		setTopTitle(R.string.str_title_picture_list);
		setTopLeftBtnImage(R.drawable.icon_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		
		hideRightBtn(true);

		top_left_btn.setOnClickListener(clickListener);
	}

	@Override
	public void onBackPressed() {
		// With an empty list no result is set, so the caller receives the default cancelled
		// result.
		if(!StringUtil.isEmpty(imgPathList)){
			Intent intent = new Intent();
			intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, imgPathList);
			setResult(RESULT_OK, intent);
		}

		finish();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.top_left_btn:
				if(!StringUtil.isEmpty(imgPathList)){
					Intent intent = new Intent();
					intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, imgPathList);
					setResult(RESULT_OK, intent);
				}

				finish();
				break;
			default:
				break;
			}
			
		}
	};

	// 获取即将上传的图片路径
	private String getImgString() {
		// Joins paths with commas and no trailing separator: [a, b] gives "a,b", and an empty or
		// null list gives "".
		StringBuilder builder = new StringBuilder("");
		if (imgPathList != null && imgPathList.size() > 0) {
			for (int i = 0; i < imgPathList.size(); i++) {
				if (i == imgPathList.size() - 1) {
					builder.append(imgPathList.get(i));
				} else {
					builder.append(imgPathList.get(i)).append(",");
				}
			}
		}
		return builder.toString();
	}

	
	// 构造多文件上传的参数
	protected void uploadImage() {
		ArrayList<File> files = new ArrayList<File>();
		// Paths whose file no longer exists are skipped, so imgCNT counts only real files: three
		// paths with one missing give imgCNT "2" and the keys imgFile1 and imgFile2.
		for (int i = 0; i < imgPathList.size(); i++) {
			File f = new File(imgPathList.get(i));
			if (f != null && f.exists()) {
				files.add(f);
			}
		}

		try {
			RequestParams params = new RequestParams();
			params.put("action", "uploadImageData");
			params.put("imgCNT", files.size() + "");
			for (int i = 0; i < files.size(); i++) {
				params.put("imgFile" + (i + 1), files.get(i));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CAMERA:
				showProgressDialog("正在处理图片");
				// Rewriting the photo runs off the main thread. Message 1 then adds the path,
				// hides the dialog and refreshes the grid on the main thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						// A null target makes saveThumbBitmap overwrite the camera's file in
						// place. The path is sent only if the file exists afterwards; otherwise
						// msg.obj stays null and the handler just hides the dialog and redraws.
						saveThumbBitmap(imgPath + "/" + imgName, null);
						Message msg = new Message();
						msg.what = 1;
						if (new File(imgPath + "/" + imgName).exists()) {
							msg.obj = imgPath + "/" + imgName;
						}
						handler.sendMessage(msg);
					}
				}).start();
				break;
			case REQUEST_CODE_GALLERY:// 从图库里选择图片
				if (data != null) {
					Uri uri = data.getData();
					String[] proj = { MediaStore.Audio.Media.DATA };
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					String found = null;
					if (cursor != null && cursor.moveToFirst()) {
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
						found = cursor.getString(column_index);
					}
					// A null cursor or an empty result leaves path null, and the pick is then
					// ignored.
					final String path = found;
					Log.i("=============", "path from gallery=" + path);

					final File file = path == null ? null : new File(path);
					// The picked file is copied under its own name into imgPath, so the grid
					// stores the copy, not the gallery original.
					if (file != null && file.exists() && imgPath != null) {
						showProgressDialog("正在处理图片");
						new Thread(new Runnable() {

							@Override
							public void run() {
								saveThumbBitmap(path, imgPath);
								Message msg = new Message();
								msg.what = 1;
								if (new File(imgPath + "/" + file.getName()).exists()) {
									msg.obj = imgPath + "/" + file.getName();
								}
								handler.sendMessage(msg);
							}
						}).start();
					}
				}
				break;
			case REQUEST_CODE_DELETE:
				if (data != null) {
					ArrayList<String> urls = data.getStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS);
					if(urls != null && urls.size() != imgPathList.size()){//改变了就刷新页面
						imgPathList.clear();
						for(int i=0;i<urls.size();i++){
							imgPathList.add(urls.get(i).replace("file://", ""));
							LogTrace.i(TAG, "onActivityResult", "REQUEST_CODE_DELETE--imgPathList--"+imgPathList.get(i));
						}
						
						adapter.setContentList(imgPathList);
						adapter.notifyDataSetChanged();//刷新列表
					}
				}
				break;

			default:
				break;
			}
		}
	}

	// 对图片进行处理，防止OOM、图片旋转等问题。
	private void saveThumbBitmap(String srcPath, String desPath) {
		// Reads the rotation angle; pressBitmap then decodes a reduced, rotated bitmap with the
		// limit 400. That bitmap is saved over srcPath when desPath is null, or as desPath plus
		// the same file name otherwise, and is recycled because it is never shown.
		if (srcPath != null) {
			File f = new File(srcPath);
			if (f != null && f.exists()) {
				String fileName = f.getName();
				Bitmap bitmap = null;
				int degree = ImageDispose.readPictureDegree(srcPath);
				Log.i("saveThumbBitmap", "degree = " + degree);
				try {
					bitmap = ImageDispose.pressBitmap(f, degree, 400);
					if (desPath == null) {
						ImageDispose.saveThumbBitmap(srcPath, bitmap);
					} else {
						ImageDispose.saveThumbBitmap(desPath + "/" + fileName, bitmap);
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
				if (bitmap != null) {
					bitmap.recycle();
				}

			}
		}
	}

	/**
	 * Created on the main thread when the activity is built, so handleMessage runs there and can
	 * update the adapter and the dialog for the worker threads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				hideProgressDialog();
				if (msg.obj != null) {
					imgPathList.add((String) msg.obj);
					adapter.setContentList(imgPathList);
				}
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void showPopWindow() {
		View layout = getLayoutInflater().inflate(R.layout.popwindow_capture_image, null);

		LinearLayout capture = (LinearLayout) layout.findViewById(R.id.id_linear_take_photo);
		LinearLayout gallery = (LinearLayout) layout.findViewById(R.id.id_linear_take_gallery);
		LinearLayout cancelLy = (LinearLayout) layout.findViewById(R.id.id_linear_cancel);

		capture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!SDCardFileUtils.sdCardIsExit()) {
					Toast.makeText(TakePictureImageActivity.this, "存储卡不可用", Toast.LENGTH_SHORT).show();
				} else {

					imgPath = SDCardFileUtils.getSDCardPathPhoto();
					if (imgPath != null) {
						imgName = FileManagerUtil.getPhotoFileName();
						// The camera writes to this URI; imgPath and imgName stay in fields so
						// that onActivityResult can rebuild the same path.
						File imgFile = new File(imgPath, imgName);
						Uri uri = Uri.fromFile(imgFile);

						startCaptureActivity(uri, REQUEST_CODE_CAMERA);
					}

					mPopupWindow.dismiss();
				}
			}

		});

		gallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!SDCardFileUtils.sdCardIsExit()) {
					Toast.makeText(TakePictureImageActivity.this, "存储卡不可用", Toast.LENGTH_SHORT).show();
				} else {

					imgPath = SDCardFileUtils.getSDCardPathPhoto();
					startGalleryActivity(REQUEST_CODE_GALLERY);
					mPopupWindow.dismiss();
					mPopupWindow.dismiss();
				}
			}

		});

		cancelLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
			}

		});

		mPopupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		// A background is what lets the focusable popup close on Back or on a touch outside it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAtLocation(mLayout, Gravity.BOTTOM, 0, 0);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Index equal to the list size is the cell after the last image, which opens the add
			// popup; any other index opens the preview at that image.
			if (position == imgPathList.size()) {
				if (position != 6) {// 已有6张图片时不再弹出添加选项
					showPopWindow();
				}
			} else {
				ArrayList<String> tempList = new ArrayList<String>();
				for(int i=0;i<imgPathList.size();i++){
					tempList.add("file://"+imgPathList.get(i));
					LogTrace.i(TAG, "itemClickListener", tempList.get(i));
				}
				
				//跳转到图片滑动预览
				Intent intent = new Intent(TakePictureImageActivity.this, ImagePagerActivity.class);
				intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
				intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, tempList);
				startActivityForResult(intent, REQUEST_CODE_DELETE);
			}
		}
	};


}
