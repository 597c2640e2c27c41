package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.net.i4u.android.image.Image2Params;
import cn.net.i4u.android.image.ImageCaptureAdapter;
import cn.net.i4u.android.image.ImageCaptureUtil;
import cn.net.i4u.android.image.PressImage;
import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.RequestVo;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.ImageDispose;
import cn.net.i4u.android.util.StringUtil;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.Header;

/**
 * 反馈界面
 *
 */
public class PersonFeedbackActivity extends BaseActivity {
	private final String BASE_TAG = PersonFeedbackActivity.class.getSimpleName();

	// ==================图片选取==============
	private final static int REQUEST_CODE_CAMERA = 1;
	/**
	 * Request codes matched in onActivityResult: the camera result carries a "thumbPath" extra and
	 * the gallery result a "data" list of file paths.
	 */
	private final static int REQUEST_CODE_GALLERY = 2;
	/**
	 * A delete result replaces the whole image list with its "image_urls" extra and adds its
	 * "fileIds" to fileIds.
	 */
	private final static int REQUEST_CODE_DELETE = 3;
	// 当前选取图片的保存uri
	private ArrayList<String> imgPathList;
	// 当前选取图片的uri
	private String imgPath, imgName;
	// 已删除图片的id，逗号分隔
	private String fileIds;
	// GridView适配器
	private ImageCaptureAdapter adapter;
	/**
	 * Tapping this row opens the text editor screen with the current text.
	 */
	private LinearLayout lytextinput;
	// 反馈内容
	private GridView gvfeedback;
	/**
	 * Shows the entered text, or the hint text when setDataReflect receives a blank one.
	 */
	private TextView tvfeedback;
	private PopupWindow mPopupWindow;
	// 需要上传的文件的唯一标识
	private UUID uuid;
	// 反馈信息
	private String strfeedinfo = "";
	private LinearLayout mLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_feefback);

		initTopViews();
		initSubmitBtnOne();

		setTopViews();
		setSubmitBtn();

		findView();
		setViewData();
	}

	/**
	 * Must run after setContentView and before setViewData, which uses these views right away.
	 */
	private void findView(){
		lytextinput = (LinearLayout) findViewById(R.id.id_mine_feedback_text_input);
		gvfeedback = (GridView) findViewById(R.id.noScrollgridview_personfeedback);
		tvfeedback = (TextView) findViewById(R.id.id_mine_feedback);
		mLayout = (LinearLayout)findViewById(R.id.person_feedback);
	}

	private void setViewData() {
		// Made once per activity instance, so every submit from this screen sends the same
		// submitKey.
		uuid = UUID.randomUUID();
		// Keeps an existing list and only creates one when none is set.
		if (imgPathList == null) {
			imgPathList = new ArrayList<String>();
		}
		lytextinput.setOnClickListener(clickListener);
		adapter = new ImageCaptureAdapter(this);//为GridView设置适配器
		// The adapter gets this same list object, so later add or addAll calls show up after
		// notifyDataSetChanged; only a new list object needs setContentList again.
		adapter.setContentList(imgPathList);
		gvfeedback.setAdapter(adapter);
		gvfeedback.setSelector(new ColorDrawable(Color.TRANSPARENT));//到达GridView边缘时，选中蓝色消失
		gvfeedback.setOnItemClickListener(itemClickListener);
	}

	private void setTopViews() {
		setTopTitle(R.string.str_title_person_feedback);
		setTopLeftBtnImage(R.drawable.icon_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		hideRightBtn(true);

		top_left_btn.setOnClickListener(clickListener);
	}

	/**
	 * imgSubmit and tvSubmit are inherited; onCreate calls initSubmitBtnOne before this method.
	 */
	private void setSubmitBtn() {
		imgSubmit.setOnClickListener(clickListener);
		tvSubmit.setText(R.string.str_submit);
	}

	/**
	 * Created while the activity is built on the UI thread, so handleMessage runs there even when
	 * the gallery worker thread sends the message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Sent by the gallery thread after all thumbnails are made. It adds them, closes the
				// dialog opened before the thread started and redraws the grid.
				case 1:
					imgPathList.addAll((ArrayList<String>) msg.obj);
					hideProgressDialog();
					adapter.notifyDataSetChanged();
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * GridView的点击事件
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Passes the live list, so the helper sees exactly the paths the grid shows.
			ImageCaptureUtil.onItemClick(PersonFeedbackActivity.this, view, position, imgPathList);
		}
	};

	/**
	 * 监听控件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.id_mine_feedback_text_input:
					// Passes the current text so the editor opens with it filled in.
					startFeedbackActivity(strfeedinfo);
					break;
				case R.id.id_ibtn_submit:
					submitData();
					break;
				case R.id.top_left_btn:
					finish();
					break;
			}
		}
	};

	/**
	 * 提交数据
	 */
	protected void submitData() {
		// Empty text blocks submission even if images were picked.
		if (StringUtil.isEmpty(strfeedinfo)) {
			showTipsDialog(R.string.dialog_input_feedback_info);
		} else {
			showConfirmDialog(getString(R.string.dialog_sure_submit_feedback), true,
					new OnPositiveClickListener() {
						@Override
						public void positiveClick() {
							//进行上传数据
							try {
								// A FileNotFoundException from adding the images is only printed;
								// no dialog is shown and nothing is sent.
								httpRequest();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
					},
					new OnNegitiveClickListener() {
						@Override
						public void NegitiveClick() {
						}
					});
		}
	}

	/**
	 * 上传数据
	 */
	private void httpRequest() throws FileNotFoundException {
		RequestParams params = new RequestParams();// 文件参数、二进制参数（比如图片）以multipart请求发送，文本参数还是一对一对发送
		params.put("username", SessionVo.getDefault().getLoginName());// 请求参数
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		params.put("action", "feedBack");
		params.put("content", strfeedinfo);
		params.put("bundleId", "com.example.app");
		params.put("deviceInfo", "Android:" + Build.MODEL);
		// The same random key for every submit from this screen instance.
		params.put("submitKey", uuid);

		// All picked thumbnails go under the one "imageList" parameter.
		Image2Params.addImageToParams(params, "imageList", imgPathList);

		LogTrace.i(BASE_TAG, "httpRequest", "params = " + params.toString());
		HttpClientUtil.post(this, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// Both onSuccess and onFailure close this dialog first.
				showProgressDialog(getString(R.string.dialog_refresh_data));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				hideProgressDialog();
				LogTrace.i(BASE_TAG, "httpRequest", "onSuccess = " + responseString);
				Gson gson = new Gson();
				RequestVo vo = null;
				try {
					// Unparsable JSON leaves vo null, and the raw response text is shown instead.
					vo = gson.fromJson(responseString, RequestVo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (vo != null) {
					// Status "0" means success, "500" asks the user to log in again, and any other
					// status shows the server's message.
					if (vo.getStatus().equals("0")) {
						showSuccess();
					} else if (vo.getStatus().equals("500")) {
						showReloginDialog();
					} else {
						showTipsDialog(vo.getMsg());
					}
				} else {
					showTipsDialog(responseString);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				hideProgressDialog();
				LogTrace.i(BASE_TAG, "httpRequest", "onFailure = " + responseString);
				// When frozenAccount returns true, no failure dialog is shown.
				if (!frozenAccount(responseString)) {
					showFailureDialog(responseString);
				}
			}
		});
	}

	/**
	 * 提交成功
	 */
	private void showSuccess() {
		showConfirmDialog(getString(R.string.dialog_submit_feedback_success), false,
				new OnPositiveClickListener() {
					@Override
					public void positiveClick() {
						// The screen closes only after the user confirms the success dialog; the
						// negative listener is null.
						finish();
					}
				},
				null);
	}

	/**
	 * 监听调用系统的照相机,图片等
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_CAMERA:
					if (data != null) {
						String thumbPath = data.getStringExtra("thumbPath");
						if (thumbPath != null) {
							imgPathList.add("file://" + thumbPath);
							LogTrace.i(BASE_TAG, "onActivityResult", "REQUEST_CODE_CAMERA----imgUriList = " + imgPathList.toString());
							adapter.setContentList(imgPathList);
							adapter.notifyDataSetChanged();
						}
					}

					if (data != null && data.getData() != null && "file".equals(data.getData().getScheme())) {
						data.getData();
					}
					break;

				case REQUEST_CODE_GALLERY:
					if (data != null) {
						final ArrayList<String> pathList = data.getStringArrayListExtra("data");
						LogTrace.i(BASE_TAG, "onActivityResult", "GALLERY---" + pathList.toString());
						if (!StringUtil.isEmpty(pathList)) {
							// Closed by handler case 1 once the worker thread finishes.
							showProgressDialog("正在处理图片");
							new Thread(new Runnable() {
								@Override
								public void run() {
									final ArrayList<String> added = new ArrayList<String>();
									// Missing files and failed thumbnails are skipped, so three
									// paths with one missing file add two entries.
									for (int i = 0; i < pathList.size(); i++) {
										File f = new File(pathList.get(i));
										if (f != null && f.exists()) {
											Uri uri = Uri.fromFile(f);
											LogTrace.i(BASE_TAG, "REQUEST_CODE_GALLERY","uri = " + uri.toString());
											String thumbPath = PressImage.saveThumbBitmap(PersonFeedbackActivity.this, uri);
											if (thumbPath != null)
												added.add("file://" + thumbPath);
										}
									}

									// Sent even when added is empty, so the progress dialog always
									// closes.
									Message msg = new Message();
									msg.what = 1;
									msg.obj = added;
									handler.sendMessage(msg);

									LogTrace.i(BASE_TAG, "onActivityResult", "REQUEST_CODE_GALLERY----imgUriList = " + added.toString());
								}
							}).start();
						}
					}
					break;

				case REQUEST_CODE_DELETE:
					if (data != null) {
						ArrayList<String> urls = data.getStringArrayListExtra("image_urls");
						String deleteIds = data.getStringExtra("fileIds");
						if (urls != null) {
							// Ids add up across delete rounds: "4" and then "7" give "4,7".
							if (fileIds != null) {
								fileIds += "," + deleteIds;
							} else {
								fileIds = deleteIds;
							}
							LogTrace.i(BASE_TAG, "onActivityResult", "fileIds = " + fileIds);
							// This replaces the list object, so the adapter must be given the new
							// list before it is notified.
							imgPathList = urls;
							adapter.setContentList(imgPathList);
							adapter.notifyDataSetChanged();
						}
					}
					break;

				case 13:
					setDataReflect(data);
					break;

			}
		}
	}

	/**
	 * Reads the "strfeedinfo" extra that PersonFeedbackInfoActivity returns. A null or empty text
	 * becomes "" and the hint comes back, so submitData's empty check still blocks submission.
	 */
	private void setDataReflect(Intent data){
		if(data != null){
			strfeedinfo = data.getStringExtra("strfeedinfo");
			if (!StringUtil.isEmpty(strfeedinfo)) {
				tvfeedback.setText(strfeedinfo);
			} else {
				strfeedinfo = "";
				tvfeedback.setText(getResources().getString(R.string.click_to_type_input));
			}
		}

	}

	/**
	 * 保存图片
	 *
	 * @param desPath 缩略图的路径
	 */
	private void saveThumbBitmap(String srcPath, String desPath) {
		//判断路径是否为空
		if (srcPath != null) {
			//获取文件
			File f = new File(srcPath);
			// Reads the picture's rotation degree, rotates and shrinks the picture with
			// pressBitmap, then saves it. With a null desPath it overwrites srcPath; otherwise it
			// keeps the file name under desPath, so "/a/b.jpg" and "/t" give "/t/b.jpg".
			if (f != null && f.exists()) {
				//获取图片的文件名
				String fileName = f.getName();

				Bitmap bitmap = null;
				//1.读取图片的旋转角度
				int degree = ImageDispose.readPictureDegree(srcPath);
				Log.i("saveThumbBitmap", "degree = " + degree);
				try {
					//2.对图片角度进行旋转
					bitmap = ImageDispose.pressBitmap(f, degree, 400);
					if (desPath == null) {
						ImageDispose.saveThumbBitmap(srcPath, bitmap);
					} else {
						//3.保存缩略图的路径
						ImageDispose.saveThumbBitmap(desPath + "/" + fileName, bitmap);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				//图片不为空就回收
				if (bitmap != null) {
					// Frees the bitmap's memory after saving, even if saving threw.
					bitmap.recycle();
				}
			}
		}
	}
}
