/*
 * Shows a form for writing a service report for one work task and submits it. onCreate wires the
 * views, then asks the server for the property groups of the chosen template. Those groups go into
 * contentList, which the expandable list displays and which the submit step reads back. Editable
 * properties change either in place through date and time pickers or through separate editor
 * activities whose results arrive in onActivityResult. clickGroupPosition and clickChildPosition
 * remember which property is being edited between launching an editor and getting its value back.
 * Photos, spare parts and a customer signature file are gathered the same way, and confirmReport
 * checks required values and the signature before httpRequest3 posts everything in one multipart
 * request.
 */
package cn.net.i4u.android.partb.demo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.net.i4u.android.image.Image2Params;
import cn.net.i4u.android.image.ImageCaptureAdapter;
import cn.net.i4u.android.image.ImageCaptureUtil;
import cn.net.i4u.android.image.PressImage;
import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.adapter.ExpanableListViewWriteReportDetailAdapter;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.KeyValueVo;
import cn.net.i4u.android.partb.vo.OrderDetailWriteReportDetailDataGroupReportPropertyVo;
import cn.net.i4u.android.partb.vo.OrderDetailWriteReportDetailDataGroupVo;
import cn.net.i4u.android.partb.vo.OrderDetailWriteReportDetailDataVo;
import cn.net.i4u.android.partb.vo.OrderDetailWriteReportDetailVo;
import cn.net.i4u.android.partb.vo.PartsDataPartBaseVo;
import cn.net.i4u.android.partb.vo.ReportSubmitVo;
import cn.net.i4u.android.partb.vo.RequestVo;
import cn.net.i4u.android.util.DateTimePickDialogUtil;
import cn.net.i4u.android.util.FileManagerUtil;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.ImageDispose;
import cn.net.i4u.android.util.SDCardFileUtils;
import cn.net.i4u.android.util.StringUtil;
import cn.net.i4u.android.view.MyGridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.Header;

public class OrderDetailWriteReportDetailActivity extends BaseActivity {
	private static final String TAG = "OrderDetailWriteReportDetailActivity";

	private LinearLayout lyReportTemplate;
	private LinearLayout lyUseParts;
	private LinearLayout lyCustomerSign;

	private TextView tvReportTemplate;
	private TextView tvUseParts;
	private TextView tvCustomerSign;
	private MyGridView noScrollgridview;
	private ImageCaptureAdapter adapter;
	/**
	 * Created on the main thread, so the gallery worker thread can post what == 1 with its
	 * thumbnail list here and imgPathList and the grid adapter are only touched on the UI thread.
	 * It also closes the progress dialog that was opened before that thread started.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				hideProgressDialog();
				imgPathList.addAll((ArrayList<String>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private ExpandableListView expandableListView;

	private ExpanableListViewWriteReportDetailAdapter listAdapter;

	private ArrayList<OrderDetailWriteReportDetailDataGroupVo> contentList;

	// 点击项
	private int clickGroupPosition = -1;
	private int clickChildPosition = -1;

	/**
	 * Each holds the last value picked so the next picker opens on it; strSelectDateTime is loaded
	 * from the property's current value just before the date-time picker opens.
	 */
	private String strSelectDate = "";
	private String strSelectTime = "";
	private String strSelectDateTime = "";

	/**
	 * Number of parts in the list returned by the parts screen, used only to build the parts
	 * label.
	 */
	private int usePartsNum = 0;

	// 请求code
	private static final int REQUEST_CODE_CAMERA = 1;
	private static final int REQUEST_CODE_GALLERY = 2;
	private static final int REQUEST_CODE_DELETE = 3;
	private static final int UPDATE_EXPANDABE_LIST_DETAIL = 4;
	private static final int REPORT_TEMPLATE_CHANGE = 5;
	private static final int CUSTOMER_SIGN = 6;
	private static final int Use_Parts = 7;

	private String imgName;
	private String imgPath;

	private ArrayList<String> imgPathList;

	private String templateId; // 模板ID
	private String templateName; // 模板名称
	private String workTaskId;
	private ArrayList<PartsDataPartBaseVo> partsList;
	/**
	 * Ids from delete results, joined with commas across results: "a" and then "b" gives "a,b".
	 */
	private String fileIds;
	/**
	 * Upload percentage. It is never reset, so a second submit opens its dialog showing the last
	 * percentage the previous upload reached.
	 */
	private int intPercent = 0;
	/**
	 * Generated once in setViewData and sent as submitKey, so every submit attempt from this
	 * screen carries the same key.
	 */
	private UUID uuid;
	/**
	 * Rebuilt on every httpRequest3 call from the signature plus imgPathList.
	 */
	private ArrayList<String> imgUploadList = new ArrayList<>();
	private LinearLayout mLayout;
	private PopupWindow mPopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_write_report_detail);
		// Order matters: getIntentData must run before setViewData, which shows templateName and
		// binds imgPathList. findViews must also come first. httpRequest runs last because its
		// callback fills contentList and listAdapter.
		getIntentData();
		initTopViews();
		setTopViews();
		initSubmitBtnOne();
		setSubmitBtn();
		findViews();
		setViewData();
		httpRequest();

	}

	@Override
	protected void onDestroy() {
		// Deleting the signature file when leaving means the next report starts unsigned;
		// confirmReport and the CUSTOMER_SIGN case judge signing only by whether this file exists.
		FileManagerUtil.deleteFolderFile(
				SDCardFileUtils.getSDCardPathPhoto() + signFileName, true);
		super.onDestroy();
	}

	private void getIntentData() {
		templateId = getIntent().getStringExtra("templateId");
		templateName = getIntent().getStringExtra("name");
		Log.e(TAG, templateName);
		workTaskId = getIntent().getStringExtra("workTaskId");
		// The photo list is created only if absent; setViewData hands it to the grid adapter and
		// expects it to be non-null.
		if (imgPathList == null) {
			imgPathList = new ArrayList<String>();
		}
	}

	private void setTopViews() {
		setTopTitle(R.string.str_title_order_detail_write_report);
		setTopLeftBtnImage(R.drawable.icon_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		hideRightBtn(true);

		top_left_btn.setOnClickListener(clickListener);
	}

	private void setSubmitBtn() {
		imgSubmit.setOnClickListener(clickListener);
		tvSubmit.setText(R.string.str_submit);
	}

	private void findViews() {
		lyReportTemplate = (LinearLayout) findViewById(R.id.id_write_report_detail_ly_report_template);
		lyUseParts = (LinearLayout) findViewById(R.id.id_write_report_detail_ly_use_parts);
		lyCustomerSign = (LinearLayout) findViewById(R.id.id_write_report_detail_ly_customer_sign);

		tvReportTemplate = (TextView) findViewById(R.id.id_write_report_detail_tv_report_template);
		tvUseParts = (TextView) findViewById(R.id.id_write_report_detail_tv_use_parts);
		tvCustomerSign = (TextView) findViewById(R.id.id_write_report_detail_tv_customer_sign);
		expandableListView = (ExpandableListView) findViewById(R.id.id_write_report_detail_expandablelistview);
		mLayout = (LinearLayout) findViewById(R.id.order_detail_ly_report_template_detail);

		noScrollgridview = (MyGridView) findViewById(R.id.noScrollgridview);

	}

	private void setViewData() {

		// A fresh key per screen instance, later sent as submitKey.
		uuid = UUID.randomUUID();

		lyReportTemplate.setOnClickListener(clickListener);
		lyUseParts.setOnClickListener(clickListener);
		lyCustomerSign.setOnClickListener(clickListener);

		tvReportTemplate.setText(templateName);
		Log.e(TAG, templateName);
		tvUseParts.setText(R.string.str_order_detail_report_template_detail_non_add);
		tvCustomerSign.setText(R.string.str_order_detail_report_template_detail_non_sign);

		// 适配器
		contentList = new ArrayList<OrderDetailWriteReportDetailDataGroupVo>();

		expandableListView
				.setOnChildClickListener(expandableListViewitemClickListener);

		listAdapter = new ExpanableListViewWriteReportDetailAdapter(this);
		listAdapter.setContentList(contentList);

		expandableListView.setAdapter(listAdapter);

		// 设置适配器
		adapter = new ImageCaptureAdapter(this);
		adapter.setContentList(imgPathList);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		noScrollgridview.setOnItemClickListener(itemClickListener);

		partsList = new ArrayList<PartsDataPartBaseVo>();
	}

	private ExpandableListView.OnChildClickListener expandableListViewitemClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Only properties whose readonly flag is "N" open an editor; taps on any other child
			// do nothing. Returning true consumes the click either way.
			if ("N"
					.equals(contentList.get(groupPosition)
							.getReportPropertyList().get(childPosition)
							.getReadonly())) {
				startUpdateActivity(groupPosition, childPosition);
			}
			return true;
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The grid click is handled by ImageCaptureUtil, which gets this activity, the tapped
			// view and the current photo list.
			ImageCaptureUtil.onItemClick(OrderDetailWriteReportDetailActivity.this,
					view, position, imgPathList);
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// One listener serves the back button, the three option rows and the submit button,
			// dispatching on the view id.
			int i = view.getId();
			switch (i) {
			case R.id.top_left_btn: // 返回
				finish();
				break;
			case R.id.id_write_report_detail_ly_report_template: // 要切换模板
				resetReportTemplate();
				break;
			case R.id.id_write_report_detail_ly_use_parts: // 备件
				startUsePartsActivity();
				break;
			case R.id.id_write_report_detail_ly_customer_sign: // 客户签名
				startCustomerSignActivity();
				break;
			case R.id.id_ibtn_submit: // 做确认
				confirmReport();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * activity回调方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogTrace.i(TAG, "onActivityResult", "requestCode=" + requestCode);
		// Any result other than RESULT_OK is ignored, so a cancelled signature or parts screen
		// leaves its label as it was.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CAMERA: // 拍照插入
				if (data != null) {
					String thumbPath = data.getStringExtra("thumbPath");
					if (thumbPath != null) {

						imgPathList.add("file://" + thumbPath);

						LogTrace.i(TAG, "onActivityResult",
								"REQUEST_CODE_CAMERA" + "----imgUriList = "
										+ imgPathList.toString());
						adapter.setContentList(imgPathList);
						adapter.notifyDataSetChanged();
					}
				}

				if (data != null && data.getData() != null
						&& "file".equals(data.getData().getScheme())) {
					data.getData();
				}
				break;
			case REQUEST_CODE_GALLERY: // 添加图片
				if (data != null) {

					final ArrayList<String> pathList = data
							.getStringArrayListExtra("data");
					LogTrace.i(TAG, "onActivityResult", "GALLERY---"
							+ pathList.toString());
					// Thumbnails are built on a worker thread; the progress dialog opened here is
					// closed by the handler when the list comes back.
					if (!StringUtil.isEmpty(pathList)) {
						showProgressDialog("正在处理图片");
						new Thread(new Runnable() {

							@Override
							public void run() {
								File f = null;
								String thumbPath = null;
								Uri uri = null;
								final ArrayList<String> thumbList = new ArrayList<String>();
								// Paths that are not existing files are skipped, so thumbList can
								// be shorter than pathList.
								for (int i = 0; i < pathList.size(); i++) {
									f = new File(pathList.get(i));
									if (f != null && f.exists()) {
										uri = Uri.fromFile(f);
										LogTrace.i(
												TAG,
												"REQUEST_CODE_GALLERY",
												"uri = "
														+ uri.toString());
										thumbPath = PressImage.saveThumbBitmap(
												OrderDetailWriteReportDetailActivity.this, uri);
										thumbList.add("file://"
												+ thumbPath);

									}
								}
								// The result goes to the main-thread handler; what = 1 is the only
								// case it handles.
								Message msg = new Message();
								msg.what = 1;
								msg.obj = thumbList;
								handler.sendMessage(msg);
								LogTrace.i(TAG, "onActivityResult",
										"REQUEST_CODE_GALLERY----imgUriList = "
												+ thumbList.toString());
							}
						}).start();

					}
				}
				break;
			case REQUEST_CODE_DELETE: // 删除图片
				if (data != null) {
					ArrayList<String> urls = data
							.getStringArrayListExtra("image_urls");
					String deleteIds = data.getStringExtra("fileIds");
					if (urls != null) {
						// Deleted ids accumulate across results instead of replacing earlier ones.
						if (fileIds != null) {
							fileIds = fileIds + "," + deleteIds;
						} else {
							fileIds = deleteIds;
						}
						LogTrace.i(TAG, "onActivityResult", "fileIds = "
								+ fileIds);
						// The returned list replaces the photo list, and the grid adapter is given
						// the new instance.
						imgPathList = urls;
						adapter.setContentList(imgPathList);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case UPDATE_EXPANDABE_LIST_DETAIL: // 更新
				// Writes the edited value only when startUpdateActivity recorded a position, then
				// resets both positions so a later result cannot land on the same property.
				if (data != null && clickGroupPosition != -1
						&& clickChildPosition != -1) {
					data.getStringExtra("valueUpdate");
					contentList.get(clickGroupPosition).getReportPropertyList()
							.get(clickChildPosition)
							.setValue(data.getStringExtra("valueUpdate"));
					listAdapter.setContentList(contentList);
					listAdapter.notifyDataSetChanged();
					clickGroupPosition = -1;
					clickChildPosition = -1;
				}
				break;
			case REPORT_TEMPLATE_CHANGE:
				if (data != null) {
					// Switching templates reloads the groups through httpRequest; if the new
					// template returns no groups, the old groups and their values stay on screen.
					templateName = data.getStringExtra("name");
					tvReportTemplate.setText(templateName);
					templateId = data.getStringExtra("templateId");
					httpRequest();

				}
				break;
			case CUSTOMER_SIGN:
				// 客户签名
				if (FileManagerUtil.fileIsExists(SDCardFileUtils
						.getSDCardPathPhoto() + signFileName)) {
					tvCustomerSign
							.setText(R.string.str_order_detail_report_template_detail_sign);
				} else {
					tvCustomerSign
							.setText(R.string.str_order_detail_report_template_detail_non_sign);
				}
				break;
			case Use_Parts:
				// 使用的备件状态
				if (data != null) {
					// The parts screen returns the full selection as JSON, which replaces
					// partsList. For example, three parts give the label "3" followed by the
					// type-suffix string.
					String strPartsList = data.getStringExtra("partsList");
					Gson gson = new Gson();
					partsList.clear();
					partsList = gson
							.fromJson(
									strPartsList,
									new TypeToken<ArrayList<PartsDataPartBaseVo>>() {
									}.getType());
					usePartsNum = partsList.size();
					if (usePartsNum == 0) {
						tvUseParts
								.setText(R.string.str_order_detail_report_template_detail_non_add);
					} else {
						tvUseParts.setText(usePartsNum
								+ getString(R.string.str_order_detail_report_template_detail_type));
					}
				}
				break;
			}
		}
	}

	// 编辑某个属性项
	protected void startUpdateActivity(int groupPosition, int childPosition) {
		// Type codes decide the editor. D, S and J use in-place pickers that write the value
		// directly. T, N, R and C open an editor activity with the title, the option source and
		// the current value. An empty type does nothing.
		String type = contentList.get(groupPosition).getReportPropertyList()
				.get(childPosition).getType();
		if (!StringUtil.isEmpty(type)) {
			Intent intent = new Intent();
			// Positions are recorded before branching because both the pickers and the UPDATE
			// result read them.
			clickGroupPosition = groupPosition;
			clickChildPosition = childPosition;
			if ("D".equals(type) || "S".equals(type)
					|| "J".equals(type)) {
				if ("D".equals(type)) { // 日期
					selectDate();
				} else if ("S".equals(type)) { // 时间
					selectTime();
				} else if ("J".equals(type)) { // 日期时间
					// The current value seeds the date-time picker.
					strSelectDateTime = contentList.get(groupPosition)
							.getReportPropertyList().get(childPosition)
							.getValue();
					selectDateTime();
				}
			} else {
				intent.putExtra("strTitle", contentList.get(groupPosition)
						.getReportPropertyList().get(childPosition).getTitle());
				intent.putExtra("strOption", contentList.get(groupPosition)
						.getReportPropertyList().get(childPosition).getSource());
				intent.putExtra("valueUpdate", contentList.get(groupPosition)
						.getReportPropertyList().get(childPosition).getValue());
				if ("T".equals(type)) {
					intent.setClass(OrderDetailWriteReportDetailActivity.this,
							OrderDetailReportDetailUpdateTActivity.class);

				} else if ("N".equals(type)) {
					intent.setClass(OrderDetailWriteReportDetailActivity.this,
							OrderDetailReportDetailUpdateNActivity.class);

				} else if ("R".equals(type)) {
					intent.setClass(OrderDetailWriteReportDetailActivity.this,
							OrderDetailReportDetailUpdateRActivity.class);

				} else if ("C".equals(type)) {
					intent.setClass(OrderDetailWriteReportDetailActivity.this,
							OrderDetailReportDetailUpdateCActivity.class);

				}
				startActivityForResult(intent, UPDATE_EXPANDABE_LIST_DETAIL);
			}
		}
	}

	/**
	 * Reads the image's rotation degree, presses it through ImageDispose with rotation and 400,
	 * and saves the result. A null desPath overwrites the source; otherwise the same file name is
	 * written under desPath. A missing or null path does nothing.
	 */
	private void saveThumbBitmap(String srcPath, String desPath) {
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
						ImageDispose.saveThumbBitmap(desPath + "/" + fileName,
								bitmap);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The bitmap is recycled even when saving threw, freeing its pixel memory.
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
		}
	}

	// 重写模板
	private void resetReportTemplate() {
		showAlertResetDialog();
	}

	// 确认报告前检查必填项和签名
	protected void confirmReport() {
		// 检查必填项
		for (int i = 0; i < contentList.size(); i++) {
			for (int j = 0; j < contentList.get(i).getReportPropertyList()
					.size(); j++) {
				if ("N".equals(contentList.get(i).getReportPropertyList()
						.get(j).getIsNull())) {
					String str = contentList.get(i).getReportPropertyList()
							.get(j).getValue();
					if (StringUtil.isEmpty(str)) {
						String type = contentList.get(i)
								.getReportPropertyList().get(j).getType();
						String title = contentList.get(i)
								.getReportPropertyList().get(j).getTitle();
						if ("T".equals(type) || "N".equals(type)) {
							showToast(getString(R.string.dialog_please_type_in)
									+ title
									+ getString(R.string.str_exclamation_point));
							return;
						} else {
							showToast(getString(R.string.dialog_please_choose)
									+ title
									+ getString(R.string.str_exclamation_point));
							return;
						}
					}
				}
			}
		}
		// 判断签名是否存在
		if (!FileManagerUtil.fileIsExists(SDCardFileUtils.getSDCardPathPhoto()
				+ signFileName)) {
			showToast(R.string.dialog_please_sign);
			return;
		}
		showConfirmReportDialog();
	}

	protected void showConfirmReportDialog() {
		int msg;
		// With no photos attached, the dialog uses a different confirmation message.
		if (StringUtil.isEmpty(imgPathList)) {
			msg = R.string.dialog_no_pic_confirm_submit_report;
		} else {
			msg = R.string.dialog_confirm_submit_report;
		}
		showConfirmDialog(msg, true, new OnPositiveClickListener() {

			@Override
			public void positiveClick() {
				// A FileNotFoundException from building the request is only logged, so no request
				// is sent and no dialog explains why.
				try {
					// 确认服务报告
					httpRequest3();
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

	// 去备件
	protected void startUsePartsActivity() {
		Intent intent = new Intent();
		intent.setClass(OrderDetailWriteReportDetailActivity.this,
				PartsInfoActivity.class);
		// The current selection is passed as JSON so the parts screen can show it; nothing is
		// passed while the list is empty.
		if (!StringUtil.isEmpty(partsList)) {
			Gson gson = new Gson();
			String strPartsList = gson.toJson(partsList,
					new TypeToken<ArrayList<PartsDataPartBaseVo>>() {
					}.getType());
			intent.putExtra("partsList", strPartsList);
		}
		startActivityForResult(intent, Use_Parts);
	}

	// 去客户签名
	protected void startCustomerSignActivity() {
		Intent intent = new Intent();
		intent.setClass(OrderDetailWriteReportDetailActivity.this,
				SignActivity.class);
		startActivityForResult(intent, CUSTOMER_SIGN);
	}

	private void showAlertResetDialog() {
		// Asks before switching templates, since the reload replaces the values entered so far.
		showConfirmDialog(R.string.dialog_intput_data_reset, true,
				new OnPositiveClickListener() {

					@Override
					public void positiveClick() {
						// 重新选模板
						startReportTemplateChooseActivity();
					}
				}, new OnNegitiveClickListener() {

					@Override
					public void NegitiveClick() {

					}
				});
	}

	// 模版详情
	private void httpRequest() {
		RequestParams params = new RequestParams();

		// Credentials come from the session on every request; "action" selects the server
		// operation.
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		params.put("action", "partBGetWorkTemplateProperty");
		params.put("templateId", templateId);
		params.put("workTaskId", workTaskId);
		HttpClientUtil.post(this, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// Closes any progress dialog that is still open.
				hideProgressDialog();
				LogTrace.i(TAG, "login", "onSuccess = " + responseString);
				Gson gson = new Gson();
				OrderDetailWriteReportDetailVo orderDetailWriteReportDetailVo = null;
				try {
					orderDetailWriteReportDetailVo = gson.fromJson(
							responseString,
							OrderDetailWriteReportDetailVo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (orderDetailWriteReportDetailVo != null) {
					// Status "0" means success, "500" prompts a new login, and any other status
					// shows the server's message; a body that Gson cannot parse is shown raw.
					if (orderDetailWriteReportDetailVo.getStatus().equals("0")) {
						OrderDetailWriteReportDetailDataVo data = orderDetailWriteReportDetailVo
								.getData();
						if (data != null) {
							ArrayList<OrderDetailWriteReportDetailDataGroupVo> groupList = data
									.getGroup();
							// Content is replaced only when the response has groups; contentList
							// is refilled with the same elements that the adapter receives.
							if (!StringUtil.isEmpty(groupList)) {
								contentList.clear();
								contentList.addAll(groupList);
								listAdapter.setContentList(groupList);
								listAdapter.notifyDataSetChanged();
								// Every group is expanded so all properties are visible without
								// tapping.
								expandListView();
							}
						}
					} else if (orderDetailWriteReportDetailVo.getStatus()
							.equals("500")) {
						showReloginDialog();
					} else {
						showTipsDialog(orderDetailWriteReportDetailVo.getMsg());
					}

				} else {
					showTipsDialog(responseString);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				hideProgressDialog();
				LogTrace.i(TAG, "login", "onFailure = " + responseString);
				// The failure dialog appears only when frozenAccount returns false.
				if (!frozenAccount(responseString)) {
					showFailureDialog(responseString);
				}
			}
		});
	}

	// 确认服务报告
	private void httpRequest2() throws FileNotFoundException {
		// Builds flat parameters: template id, parts JSON, the submit key, and every property's
		// key and value as a JSON list.
		Gson gson = new Gson();
		RequestParams params = new RequestParams();

		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		params.put("action", "partBWorkReport");
		params.put("reportTemplateId", templateId);
		params.put("workTaskId", workTaskId);
		params.put("partData", gson.toJson(partsList));
		params.put("submitKey", uuid);
		ArrayList<KeyValueVo> reportValueList = new ArrayList<KeyValueVo>();
		for (int i = 0; i < contentList.size(); i++) {
			for (int j = 0; j < contentList.get(i).getReportPropertyList()
					.size(); j++) {
				KeyValueVo vo = new KeyValueVo();
				vo.setKey(contentList.get(i).getReportPropertyList().get(j)
						.getKey());
				vo.setValue(contentList.get(i).getReportPropertyList().get(j)
						.getValue());
				reportValueList.add(vo);
			}
		}
		params.put("reportValueList", gson.toJson(reportValueList));
		ArrayList<File> files = new ArrayList<File>();
		// The signature file comes first; only photo paths that exist as files are attached after
		// it.
		File signFile = new File(SDCardFileUtils.getSDCardPathPhoto()
				+ signFileName);
		files.add(signFile);
		for (int i = 0; i < imgPathList.size(); i++) {
			File f = new File(imgPathList.get(i));
			if (f != null && f.exists()) {
				files.add(f);
			}
		}

		if (!StringUtil.isEmpty(files)) {
			File[] fileArray = new File[files.size()];
			for (int i = 0; i < files.size(); i++) {
				fileArray[i] = files.get(i);
			}
			params.put("reportImageList", fileArray);
		}

		LogTrace.e(TAG, "httpRequest2", "workTaskId = " + workTaskId
				+ ", reportTemplateId = " + templateId);
		HttpClientUtil.post(this, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(intPercent + "%");
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				Log.e(TAG, "bytesWritten:" + bytesWritten + "totalSize:"
						+ totalSize);
				// Percent of bytes sent, for example 512 of 2048 bytes gives 25.
				intPercent = (int) (bytesWritten * 100 / totalSize);
				getMpDialog().setMessage(intPercent + "%");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {

				hideProgressDialog();
				LogTrace.i(TAG, "login", "onSuccess = " + responseString);
				Gson gson = new Gson();
				RequestVo vo = null;
				try {
					vo = gson.fromJson(responseString, RequestVo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (vo != null) {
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
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				hideProgressDialog();
				LogTrace.i(TAG, "login", "onFailure = " + responseString);
				if (!frozenAccount(responseString)) {
					showFailureDialog(responseString);
				}

			}
		});
	}

	/**
	 * 确认报告
	 */
	private void httpRequest3() throws FileNotFoundException {
		// Sends one ReportSubmitVo wrapped in a list, carrying the template id, parts JSON,
		// property values JSON and image count, while the images themselves go as reportImageList
		// parameters.
		Gson gson = new Gson();
		RequestParams params = new RequestParams();

		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		params.put("action", "partBWorkReport2");
		params.put("workTaskId", workTaskId);
		params.put("submitKey", uuid);
		// The reportList JSON holds exactly one entry, built below.
		ArrayList<ReportSubmitVo> reportList = new ArrayList<ReportSubmitVo>();
		ReportSubmitVo submitVo = new ReportSubmitVo();
		submitVo.setReportTemplatedId(templateId);
		submitVo.setPartData(gson.toJson(partsList));
		ArrayList<KeyValueVo> reportValueList = new ArrayList<KeyValueVo>();
		for (int i = 0; i < contentList.size(); i++) {
			for (int j = 0; j < contentList.get(i).getReportPropertyList()
					.size(); j++) {
				KeyValueVo vo = new KeyValueVo();
				vo.setKey(contentList.get(i).getReportPropertyList().get(j)
						.getKey());
				vo.setValue(contentList.get(i).getReportPropertyList().get(j)
						.getValue());
				reportValueList.add(vo);
			}
		}

		submitVo.setReportValueList(gson.toJson(reportValueList));
		imgUploadList.clear();
		imgUploadList.add(0, "file://" + SDCardFileUtils.getSDCardPathPhoto()
				+ signFileName);
		imgUploadList.addAll(imgPathList);
		Image2Params.addImageToParams(params, "reportImageList", imgUploadList);
		// Counts the signature plus photos: two photos give "3".
		submitVo.setImageCount(imgUploadList.size() + "");

		reportList.add(submitVo);
		params.put("reportList", gson.toJson(reportList));
		LogTrace.e(TAG, "httpRequest2", "workTaskId = " + workTaskId
				+ ", reportList = " + gson.toJson(reportList));
		HttpClientUtil.post(this, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(intPercent + "%");
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				Log.e(TAG, "bytesWritten:" + bytesWritten + "totalSize:"
						+ totalSize);
				// Same percentage as in httpRequest2: 1000 of 4000 bytes shows "25%".
				intPercent = (int) (bytesWritten * 100 / totalSize);
				getMpDialog().setMessage(intPercent + "%");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {

				hideProgressDialog();
				LogTrace.i(TAG, "login", "onSuccess = " + responseString);
				Gson gson = new Gson();
				RequestVo vo = null;
				try {
					vo = gson.fromJson(responseString, RequestVo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (vo != null) {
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
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				hideProgressDialog();
				LogTrace.i(TAG, "login", "onFailure = " + responseString);
				if (!frozenAccount(responseString)) {
					showFailureDialog(responseString);
				}

			}
		});
	}

	protected void showSuccess() {
		showConfirmDialog(R.string.dialog_order_report_submit_success, false,
				new OnPositiveClickListener() {

					@Override
					public void positiveClick() {
						// RESULT_OK tells the calling screen the report was accepted.
						setResult(Activity.RESULT_OK);
						finish();
					}
				}, null);
	}

	// 去报告选择
	protected void startReportTemplateChooseActivity() {
		Intent intent = new Intent(this,
				OrderDetailReportTemplateChooseActivity.class);
		intent.putExtra("templateId", templateId);
		startActivityForResult(intent, REPORT_TEMPLATE_CHANGE);
	}

	private void expandListView() {
		// Expands every group the adapter reports, called after each successful load.
		for (int i = 0; i < listAdapter.getGroupCount(); i++) {
			expandableListView.expandGroup(i);
		}
	}

	DatePickerDialog.OnDateSetListener dateListenerDateUpdate = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Writes the picked date straight into the property at the recorded positions; no
			// activity result is involved.
			strSelectDate = formatDateTOYYYYMMDD(year, month, day);
			contentList.get(clickGroupPosition).getReportPropertyList()
					.get(clickChildPosition).setValue(strSelectDate);
			listAdapter.setContentList(contentList);
			listAdapter.notifyDataSetChanged();
		}
	};

	protected void selectDate() {
		// Opens on the last picked date, which is the empty string until one is chosen.
		showDatePickerDialog(strSelectDate, dateListenerDateUpdate);
	}

	TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			LogTrace.i(TAG, "timeSetListenerStart", "hourOfDay=" + hourOfDay
					+ "    minute=" + minute);
			// Same in-place write as the date listener, using the formatted hour and minute.
			strSelectTime = formatTimeToHHMM(hourOfDay, minute);
			contentList.get(clickGroupPosition).getReportPropertyList()
					.get(clickChildPosition).setValue(strSelectTime);
			listAdapter.setContentList(contentList);
			listAdapter.notifyDataSetChanged();
		}

	};

	protected void selectTime() {
		showTimePickerDialog(strSelectTime, timeSetListener);

	}

	// 点击日期弹出的对话框
	private DateTimePickDialogUtil dateTimePicKDialog;

	protected void selectDateTime() {
		// The dialog utility gets contentList, both positions and the adapter, and so it can
		// update the property itself.
		dateTimePicKDialog = new DateTimePickDialogUtil(this, strSelectDateTime);
		dateTimePicKDialog.dateTimePicKDialog(contentList, clickGroupPosition,clickChildPosition, listAdapter);
	}

}
