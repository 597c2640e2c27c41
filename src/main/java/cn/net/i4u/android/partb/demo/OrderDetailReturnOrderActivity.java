package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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

public class OrderDetailReturnOrderActivity extends BaseActivity {

	private static final String TAG = "OrderDetailReturnOrderActivity";
	private LinearLayout mLayout;
	
	private String imgPath;
	private String imgName;

	/**
	 * Request codes matched in onActivityResult; the remark screen's result is matched there by
	 * the literal 11 instead.
	 */
	private static final int REQUEST_CODE_CAMERA = 1;
	private static final int REQUEST_CODE_GALLERY = 2;
	private static final int REQUEST_CODE_DELETE = 3;

	// 拍照选择图片入口PopupWindow
	private PopupWindow mPopupWindow;
	// 展示图片的GridView
	private GridView noScrollgridview;
	// 显示图片的集合
	private ArrayList<String> imgPathList; // file://路径
	// 用于展示图片的Adapter
	private ImageCaptureAdapter adapter;
	
	/**
	 * Created once in setViewData and sent as submitKey, so every confirm from this screen
	 * instance sends the same key.
	 */
	private UUID uuid;

	// 已删除图片的id，逗号分隔
	private String fileIds;

	/**
	 * Filled from the Intent in getIntentData; a missing extra leaves these null rather than the
	 * empty default.
	 */
	private String workTaskId = "";
	private String strUpUserName = "";
	private String strUpUserRole = "";
	/**
	 * Stays empty until the remark screen returns text; arriveSceneConfirm refuses to submit while
	 * it is empty.
	 */
	private String strRemark = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order_detail_return_order);
		
		// getIntentData must run before setViewData, which reads the user name, role and image
		// list, and findViews must run before setViewData touches the views.
		getIntentData();
		initTopViews();
		setTopViews();
		initSubmitBtnOne();
		setSubmitBtn();
		findViews();
		
		setViewData();

	}

	private void getIntentData() {
		workTaskId = getIntent().getStringExtra("workTaskId");
		strUpUserName = getIntent().getStringExtra("strUpUserName");
		strUpUserRole = getIntent().getStringExtra("strUpUserRole");
		// "image_urls" may carry paths chosen earlier; a missing list becomes an empty one so
		// later add and addAll calls never meet null.
		imgPathList = getIntent().getStringArrayListExtra("image_urls");
		if (imgPathList == null) {
			imgPathList = new ArrayList<String>();
		}
	}

	private void setTopViews() {
		setTopTitle(R.string.str_title_order_detail_return_order);
		// 设置返回键
		setTopLeftBtnImage(R.drawable.icon_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		hideRightBtn(true);
		top_left_btn.setOnClickListener(clickListener);
	}
	
	// 底部确认按键
	private void setSubmitBtn() {
		imgSubmit.setOnClickListener(clickListener);
		tvSubmit.setText(R.string.btn_confirm);
	}

	
	private LinearLayout llUpUserName;
	private LinearLayout lyRemark;
	private TextView tvRemark;
	private TextView tvUpUserName;
	private TextView tvUpUserRole;
	
	private void findViews() {
		mLayout = (LinearLayout) findViewById(R.id.order_detail_ly_return_order);
		llUpUserName = (LinearLayout) findViewById(R.id.id_order_detail_return_order_ll_upUserName);
		lyRemark = (LinearLayout) findViewById(R.id.id_order_detail_return_order_ly_remark);
		tvRemark = (TextView) findViewById(R.id.id_order_detail_return_order_tv_remark);
		tvUpUserName = (TextView) findViewById(R.id.id_order_detail_return_order_tv_upUserName);
		tvUpUserRole = (TextView) findViewById(R.id.id_order_detail_return_order_tv_upUserRole);
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
	}


	private void setViewData() {
		uuid = UUID.randomUUID();
		
		lyRemark.setOnClickListener(clickListener);
		
		// The upper-user row is made visible only when a name was passed; otherwise the layout's
		// default visibility stands.
		if (!StringUtil.isEmpty(strUpUserName)) {
			llUpUserName.setVisibility(View.VISIBLE);
			tvUpUserName.setText(strUpUserName);
			tvUpUserRole.setText(getChineseCreateUserRole(strUpUserRole));
		}
		
		// 初始化ImageCaptureAdapter
		adapter = new ImageCaptureAdapter(this);
		
		// The adapter is given this same list object, so the later in-place adds show after
		// notifyDataSetChanged.
		adapter.setContentList(imgPathList);
		
		noScrollgridview.setAdapter(adapter);
		// 点击某条的时候对该条的背景不予处理
		noScrollgridview.setSelector(new ColorDrawable(0));

		// 处理GridView Item的点击
		noScrollgridview.setOnItemClickListener(itemClickListener);

	}

	// 点击事件
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.id_order_detail_return_order_ly_remark: // 填写备注
					startRemarkActivity(OrderDetailReturnOrderActivity.this, strRemark);
					break;
				case R.id.id_ibtn_submit: // 确认
					arriveSceneConfirm();
					break;
				case R.id.top_left_btn: // 返回
					finish();
					break;
				default:
					break;
			}
		}
	};

	// 处理GridView Item的点击
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {// GridView的 Item点击事件
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 处理item点击
			ImageCaptureUtil.onItemClick(OrderDetailReturnOrderActivity.this, view, position, imgPathList);
		}
	};

	/**
	 * 消息处理Handler
	 */
	private Handler handler = new Handler() {
		// Message 1 comes from the gallery worker thread once all thumbnails are made. It lets
		// the list, the dialog and the adapter be updated on the main thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// 隐藏进度蒙板
					hideProgressDialog();
					// The worker's list is appended here rather than on the worker thread, so
					// imgPathList and the adapter change only on the main thread.
					imgPathList.addAll((ArrayList<String>) msg.obj);
					adapter.notifyDataSetChanged();
					break;
			}
			super.handleMessage(msg);
		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results of every request, the remark screen included, are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_CAMERA:
		
					if (data != null) {
						String thumbPath = data.getStringExtra("thumbPath");

						if (thumbPath != null) {
							imgPathList.add("file://" + thumbPath);

							LogTrace.i(TAG, "onActivityResult",
									"REQUEST_CODE_CAMERA----imgUriList = " + imgPathList.toString());
							adapter.setContentList(imgPathList);
							adapter.notifyDataSetChanged();
						}
					}
					if (data != null && data.getData() != null && "file".equals(data.getData().getScheme())) {
						Uri uriPath = data.getData();
					}
				
					break;
				case REQUEST_CODE_GALLERY:
					if (data != null) {
						final ArrayList<String> pathList = data.getStringArrayListExtra("data");
						LogTrace.i(TAG, "onActivityResult", "GALLERY---" + pathList.toString());
						if (!StringUtil.isEmpty(pathList)) {
							// 显示进度蒙板
							showProgressDialog("正在处理图片");
							// Each selected file that exists is thumbnailed; missing files and
							// null thumbnail paths are skipped. So added can be shorter than
							// pathList or empty, yet message 1 is still sent and the progress
							// dialog is hidden.
							new Thread(new Runnable() {
								public void run() {
									final ArrayList<String> added = new ArrayList<String>();
									for (int i = 0; i < pathList.size(); i++) {
										File f = new File(pathList.get(i));
										if (f != null) {
											if (f.exists()) {
												Uri uri = Uri.fromFile(f);
												LogTrace.i(TAG, "REQUEST_CODE_GALLERY", "uri = " + uri.toString());

												String thumbPath = PressImage.saveThumbBitmap(OrderDetailReturnOrderActivity.this,
														uri);
												if (thumbPath != null)
													added.add("file://" + thumbPath);
											}
										}
									}
									Message msg = new Message();
									msg.what = 1;
									msg.obj = added;
									handler.sendMessage(msg);

									LogTrace.i(TAG, "onActivityResult",
											"REQUEST_CODE_GALLERY----imgUriList = " + added.toString());
								}
							}).start();
						}
					}
					break;
				case REQUEST_CODE_DELETE:
					if (data != null) {
						// The delete screen returns the list of images that remain and the ids
						// removed in this round.
						ArrayList<String> urls = data.getStringArrayListExtra("image_urls");
						String deleteIds = data.getStringExtra("fileIds");
						if (urls != null) {
							// Removed ids build up across delete rounds as a comma list: null then
							// "5" gives "5", then "7" gives "5,7".
							if (fileIds != null) {
								fileIds += "," + deleteIds;
							} else {
								fileIds = deleteIds;
							}
							LogTrace.i(TAG, "onActivityResult", "fileIds = " + fileIds);
							// imgPathList now refers to a new list object, so it is handed to the
							// adapter again.
							imgPathList = urls;
							adapter.setContentList(imgPathList);
							adapter.notifyDataSetChanged();
						}
					}
					break;
					
				case 11: // 备注
					setRemarkData(data);
					break;
				default:
					break;
			}
		}
	}

	// 显示填写的备注
	private void setRemarkData(Intent data) {
		// An empty or missing remark resets strRemark to "" and restores the prompt text, so
		// confirm stays blocked.
		if (data != null) {
			strRemark = data.getStringExtra("strRemark");
			if (!StringUtil.isEmpty(strRemark)) {
				tvRemark.setText(strRemark);
			} else {
				strRemark = "";
				tvRemark.setText(getResources().getString(R.string.click_to_type_in));
			}
		}
	}

	// 保存压缩之后的图片数据
	private void saveThumbBitmap(String srcPath, String desPath) {
		if (srcPath != null) {
			File f = new File(srcPath);
			if (f != null) {
				if (f.exists()) {
					String fileName = f.getName();

					Bitmap bitmap = null;

					int degree = 0;
					// The degree read from the source file is handed to pressBitmap along with 400
					// to build the smaller bitmap.
					degree = ImageDispose.readPictureDegree(srcPath);
					Log.i("saveThumbBitmap", "degree = " + degree);

					try {
						bitmap = ImageDispose.pressBitmap(f, degree, 400);
						// A null desPath overwrites the source file itself; otherwise the
						// thumbnail keeps the source name inside desPath, e.g. /a/b.jpg with /c
						// gives /c/b.jpg.
						if (desPath == null) {
							ImageDispose.saveThumbBitmap(srcPath, bitmap);
						} else {
							ImageDispose.saveThumbBitmap(desPath + "/" + fileName, bitmap);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The bitmap is recycled whether or not saving threw.
					if (bitmap != null) {
						bitmap.recycle();
					}
				}
			}
		}
	}	

	// 确认按键
	private void arriveSceneConfirm() {
		
		// An empty remark only shows a toast asking for one; no dialog or request follows.
		if (StringUtil.isEmpty(strRemark)) {
			showToast("请填写备注");
		} else {
			final String dialogTitle = "确定退回工单吗？";
			showConfirmDialog(dialogTitle);
		}
	}

	private void showConfirmDialog(String msg) {
		showConfirmDialog(msg, true, new OnPositiveClickListener() {

			@Override
			public void positiveClick() {
				// A FileNotFoundException while building the request is only printed; no dialog or
				// toast reports it.
				try {
					httpRequest();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}

		}, new OnNegitiveClickListener() {

			@Override
			public void NegitiveClick() {

			}
		});
	}

	private void httpRequest() throws FileNotFoundException {
		RequestParams params = new RequestParams();
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		params.put("action", "partyBWorkReturn"); // 工单退回
		params.put("workTaskId", workTaskId);
		params.put("remark", strRemark);
		params.put("submitKey", uuid);

		// Every path in imgPathList is added to the request under "partList".
		Image2Params.addImageToParams(params, "partList", imgPathList);
		
		HttpClientUtil.post(this, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(getString(R.string.dialog_refresh_data));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				hideProgressDialog();

				LogTrace.i(TAG, "login", "onSuccess = " + responseString);

				Gson gson = new Gson();
				RequestVo requestVo = null;
				try {
					requestVo = gson.fromJson(responseString, RequestVo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Status "0" leads to the success dialog, "500" to the relogin dialog, and any
				// other status shows the server's msg; a body Gson cannot parse is shown as raw
				// text.
				if (requestVo != null) {
					if (requestVo.getStatus().equals("0")) {

						showSuccess();

					} else if (requestVo.getStatus().equals("500")) {

						showReloginDialog();
					} else {
						String msg = requestVo.getMsg();
						showTipsDialog(msg);
					}
				} else {
					showTipsDialog(responseString);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				hideProgressDialog();

				LogTrace.i(TAG, "login", "onFailure = " + responseString);
				// frozenAccount is checked first; the failure dialog appears only when it returns
				// false.
				if (!frozenAccount(responseString)) {
					showFailureDialog(responseString);
				}

			}

		});
	}
	
	private void showSuccess() {
		showConfirmDialog(getString(R.string.dialog_return_order_success), false, new OnPositiveClickListener() {

			@Override
			public void positiveClick() {
				// Reports RESULT_OK to the starting screen, and only after the user taps the
				// dialog's positive button.
				setResult(RESULT_OK);
				finish();
			}

		}, null);
	}

	// 将角色标识转换为中文名称
	private String getChineseCreateUserRole(String role) {
		// Maps the three known role codes to Chinese labels; any other value, null included, is
		// returned unchanged.
		if ("service_Manager".equals(role)) {
			role = "服务主管";
		} else if ("work_Manager".equals(role)) {
			role = "派工主管";
		} else if ("engineer".equals(role)) {
			role = "工程师";
		}
		return role;
	}
}
