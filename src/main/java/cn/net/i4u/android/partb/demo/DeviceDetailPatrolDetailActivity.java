/*
 * Lets a user fill in and submit a device patrol report. httpRequest loads the template's grouped
 * items into contentList, which an expandable list shows, and loads them again when another
 * template is chosen. Tapping an editable item stores its group and child position, then opens a
 * date, time or date-time picker or starts an editor activity; the picker listeners and
 * onActivityResult write the new value back at those stored positions. Photos from the camera or
 * gallery are compressed on worker threads and added to imgPathList through the main-thread
 * handler, and the signature returns from SignActivity as a file path. confirmReport checks
 * required items and the signature before httpRequest2 uploads the values as JSON together with
 * the signature and photos.
 */
package cn.net.i4u.android.partb.demo;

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
import cn.net.i4u.android.partb.adapter.ExpanableListViewPatrolDetailAdapter;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.DeviceDetailPatrolDetailDataGroupVo;
import cn.net.i4u.android.partb.vo.DeviceDetailPatrolDetailDataVo;
import cn.net.i4u.android.partb.vo.DeviceDetailPatrolDetailVo;
import cn.net.i4u.android.partb.vo.DeviceInfosVo;
import cn.net.i4u.android.partb.vo.KeyValueVo;
import cn.net.i4u.android.partb.vo.PartsDataPartBaseVo;
import cn.net.i4u.android.partb.vo.RequestVo;
import cn.net.i4u.android.util.DateTimePickDialogUtil;
import cn.net.i4u.android.util.FileManagerUtil;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.ImageDispose;
import cn.net.i4u.android.util.SDCardFileUtils;
import cn.net.i4u.android.util.ShowDialogUtil;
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

public class DeviceDetailPatrolDetailActivity extends BaseActivity {
	private static final String TAG = "DeviceDetailPatrolDetailActivity";

	/**
	 * Request codes given to startActivityForResult; onActivityResult switches on them to route
	 * each returned Intent, so each one must stay distinct.
	 */
	private static final int REQUEST_CODE_CAMERA = 1;
	private static final int REQUEST_CODE_GALLERY = 2;
	private static final int REQUEST_CODE_DELETE = 3;
	private static final int UPDATE_EXPANDABE_LIST_DETAIL = 4;
	private static final int REPORT_TEMPLATE_CHANGE = 5;
	private static final int CUSTOMER_SIGN = 6;
	private static final int Use_Parts = 7;

	private String templateId; // 点检模版id
	private String templateName;
	private String deviceId;
	private String deviceCategoryId;

	private TextView tvReportTemplate;
	private TextView tvCustomerSign;
	private TextView tvUseParts;
	private LinearLayout lyReportTemplate;
	private LinearLayout lyCustomerSign;
	private LinearLayout lyUseParts;
	private ExpandableListView expandableListView;
	private LinearLayout mLayout;
	private PopupWindow mPopupWindow;

	private ExpanableListViewPatrolDetailAdapter listAdapter;
	private ArrayList<DeviceDetailPatrolDetailDataGroupVo> contentList;

	private MyGridView noScrollgridview;
	private ImageCaptureAdapter adapter;
	private String imgPath;
	private String imgName;
	private ArrayList<String> imgPathList;
	/**
	 * Comma-joined ids of images removed in the preview screen, extended by each
	 * REQUEST_CODE_DELETE result; for example "a" followed by a result carrying "b" gives "a,b".
	 */
	private String fileIds;
	/**
	 * Path of the signature file returned by the sign screen, set only after the file is checked
	 * to exist; confirmReport will not continue while no file exists at this path.
	 */
	private String signNamePath;
	private ArrayList<PartsDataPartBaseVo> partsList;
	/**
	 * Created once in setViewData and sent as submitKey, so every submit attempt from this screen
	 * carries the same key.
	 */
	private UUID uuid;

	/**
	 * Runs on the main thread. Message 1 is sent by the photo worker threads right after they post
	 * their list update, and both go through the same queue in order, so the list already holds
	 * the new paths when the progress dialog closes and the grid refreshes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				hideProgressDialog();
				adapter.notifyDataSetChanged();
				break;

			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_device_detail_patrol_detail);

		// Order matters: the intent data and imgPathList must exist before setViewData binds them
		// to views and adapters, and httpRequest runs last because its callback fills contentList
		// and the listAdapter that setViewData creates.
		getIntentData();
		initTopViews();
		setTopViews();
		initSubmitBtnOne();
		setSubmitBtn();

		findViews();
		setViewData();

		httpRequest();
	}

	// *******************************************************************************************************************
	// Views' Methods for Functions
	// *******************************************************************************************************************

	@Override
	protected void onDestroy() {
		// Deletes the signature image in the photo folder named by signFileName, the same path
		// that httpRequest2 uploads, so the file does not outlive the screen.
		FileManagerUtil.deleteFolderFile(SDCardFileUtils.getSDCardPathPhoto()
				+ signFileName, true);
		super.onDestroy();
	}

	private void getIntentData() {
		templateId = this.getIntent().getStringExtra("templateId");
		templateName = this.getIntent().getStringExtra("name");
		deviceId = this.getIntent().getStringExtra("deviceId");
		deviceCategoryId = this.getIntent().getStringExtra("deviceCategoryId");
		// Created here because setViewData hands this list to the image adapter.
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

	/**
	 * One click handler for the back button, the submit button, the template row and the signature
	 * row, dispatching on the view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.id_patrol_detail_ly_report_template: // choose template
				resetReportTemplate();
				break;
			case R.id.id_patrol_detail_ly_customer_sign:
				startCustomerSignActivity();
				break;
			case R.id.id_ibtn_submit: // submit the report
				confirmReport();
				break;
			case R.id.top_left_btn:
				// Leaving asks for confirmation first; on yes it returns RESULT_OK, the same
				// result a successful submit gives, and closes.
				ShowDialogUtil.showConfirmDialog(
						DeviceDetailPatrolDetailActivity.this, "确定放弃当前点巡检操作吗？",
						true, new ShowDialogUtil.OnPositiveClickListener() {
							@Override
							public void positiveClick() {
								setResult(RESULT_OK);
								finish();
							}
						}, new ShowDialogUtil.OnNegitiveClickListener() {
							@Override
							public void NegitiveClick() {
							}
						});
				break;
			default:
				break;
			}
		}
	};

	private void findViews() {
		lyReportTemplate = (LinearLayout) findViewById(R.id.id_patrol_detail_ly_report_template);
		lyCustomerSign = (LinearLayout) findViewById(R.id.id_patrol_detail_ly_customer_sign);
		tvReportTemplate = (TextView) findViewById(R.id.id_patrol_detail_tv_report_template);
		tvCustomerSign = (TextView) findViewById(R.id.id_patrol_detail_tv_customer_sign);

		expandableListView = (ExpandableListView) findViewById(R.id.id_patrol_detail_expandablelistview);
		mLayout = (LinearLayout) findViewById(R.id.asset_list_detail_ly_patrol_detail);
		noScrollgridview = (MyGridView) findViewById(R.id.noScrollgridview);
	}

	private void setViewData() {
		uuid = UUID.randomUUID();
		lyReportTemplate.setOnClickListener(clickListener);
		lyCustomerSign.setOnClickListener(clickListener);
		tvReportTemplate.setText(templateName);
		tvCustomerSign
				.setText(R.string.str_device_detail_report_template_detail_non_sign);
		// 填充内容到Report
		contentList = new ArrayList<DeviceDetailPatrolDetailDataGroupVo>();
		expandableListView
				.setOnChildClickListener(expandableListViewitemClickListener);
		listAdapter = new ExpanableListViewPatrolDetailAdapter(this);
		// The adapter is given the same contentList instance, so edits to its items in place only
		// need notifyDataSetChanged to appear.
		listAdapter.setContentList(contentList);
		expandableListView.setAdapter(listAdapter);

		// 填充图片
		adapter = new ImageCaptureAdapter(this);
		adapter.setContentList(imgPathList);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		noScrollgridview.setOnItemClickListener(itemClickListener);

		// 填充使用过的部件信息
		partsList = new ArrayList<PartsDataPartBaseVo>();
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ImageCaptureUtil.onItemClick(DeviceDetailPatrolDetailActivity.this,
					view, position, imgPathList);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogTrace.i(TAG, "onActivityResult", "requestCode="
				+ requestCode);
		// Cancelled results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CAMERA: // 拍摄照片成功返回

				// The thumbnail path is captured as final so that the worker thread and the posted
				// Runnable can both use it.
				showProgressDialog("正在处理图片");
				final String thumbPath = data.getStringExtra("thumbPath");

				new Thread(new Runnable() {
					@Override
					public void run() {
						// A null destination makes saveThumbBitmap write over the captured file
						// itself, so the path added to the list points at the compressed image.
						saveThumbBitmap(thumbPath, null);
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The list is changed only on the main thread, through the
								// handler, because the grid adapter reads it there.
								imgPathList.add("file://" + thumbPath);
								adapter.setContentList(imgPathList);
							}
						});
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}).start();

				break;
			case REQUEST_CODE_GALLERY: // 相册选择照片成功返回

				if (data != null) {
					@SuppressWarnings("unchecked")
					final ArrayList<String> pathList = data
							.getStringArrayListExtra("data");
					LogTrace.i(TAG, "onActivityResult", "GALLERY---"
							+ pathList.toString());
					// The worker starts only for a non-empty selection.
					if (!StringUtil.isEmpty(pathList)) {
						showProgressDialog("正在处理图片");

						new Thread(new Runnable() {
							@Override
							public void run() {
								final ArrayList<String> addList = new ArrayList<String>();
								for (int i = 0; i < pathList.size(); i++) {
									File f = new File((String) pathList.get(i));
									// Missing files are skipped and a null thumbnail path from
									// PressImage is dropped, so addList can be shorter than
									// pathList; for example, three picks of which one file was
									// deleted give two entries.
									if (f != null && f.exists()) {
										Uri uri = Uri.fromFile(f);
										LogTrace.i(TAG,
												"REQUEST_CODE_GALLERY", "uri = "
														+ uri.toString());
										final String thumbPath = PressImage
												.saveThumbBitmap(
														DeviceDetailPatrolDetailActivity.this,
														uri);
										if (thumbPath != null)
											addList.add("file://" + thumbPath);
									}
								}

								// Posted before message 1, so the additions are in imgPathList
								// when the handler refreshes the grid.
								handler.post(new Runnable() {
									@Override
									public void run() {
										imgPathList.addAll(addList);
									}
								});

								Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);

								LogTrace.i(TAG, "onActivityResult",
										"REQUEST_CODE_GALLERY----imgUriList = "
												+ addList.toString());
							}
						}).start();
					}
				}
				break;
			case REQUEST_CODE_DELETE: // 相片预览返回
				if (data != null) {
					@SuppressWarnings("unchecked")
					ArrayList<String> urls = data
							.getStringArrayListExtra("image_urls");// 删除后剩余图片列表
					String deleteIds = data.getStringExtra("fileIds"); // 删除图片的id，供提交接口使用

					// The deleted ids are merged and the list replaced only when the preview
					// returns its remaining list; fileIds takes deleteIds when it is null and
					// otherwise gets them appended after a comma.
					if (urls != null) {
						if (fileIds != null) {
							fileIds += ("," + deleteIds); // 删除图片的id，供提交接口使用
						} else {
							fileIds = deleteIds;
						}
						LogTrace.i(TAG, "onActivityResult", "fileIds = "
								+ fileIds);
						// The returned list replaces imgPathList outright, so the adapter is
						// pointed at the new instance before the refresh.
						imgPathList = urls; // 删除后剩余图片列表
						adapter.setContentList(imgPathList);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case UPDATE_EXPANDABE_LIST_DETAIL: // 修改页面返回
				// 更新列表值
				if (data != null
						&& (clickGroupPosition != -1)
						&& (clickChildPosition != -1)) {
					data.getStringExtra("valueUpdate");
					((DeviceInfosVo) contentList.get(clickGroupPosition)
							.getPatrolPropertyList().get(clickChildPosition))
							.setValue(data.getStringExtra("valueUpdate"));
					listAdapter.setContentList(contentList);
					listAdapter.notifyDataSetChanged();
					clickGroupPosition = -1;
					clickChildPosition = -1;
				}
				break;
			case REPORT_TEMPLATE_CHANGE:
				// httpRequest loads the items for the new templateId; contentList is replaced only
				// if the server returns at least one group.
				if (data != null) {
					templateName = data.getStringExtra("name");
					tvReportTemplate.setText(templateName);
					templateId = data.getStringExtra("templateId");

					httpRequest();
				}
				break;
			case CUSTOMER_SIGN:
				if (data != null) {
					String signPath = data.getStringExtra("sign_path");

					LogTrace.i(TAG, "onActivityResult", "CUSTOMER_SIGN----"
							+ signPath);
					// The signature counts only if the file really exists; otherwise signNamePath
					// and the label keep their earlier state.
					if (signPath != null) {
						File file = new File(signPath);
						if (file != null && file.exists()) {
							signNamePath = signPath;
							tvCustomerSign
									.setText(R.string.str_order_detail_report_template_detail_sign);
						}
					}
				}
				break;
			case Use_Parts:
				if (data != null) {
					String strPartsList;
					Gson gson;
					strPartsList = data.getStringExtra("partsList");
					gson = new Gson();

					// The old list is emptied, then the field is replaced by the list parsed from
					// the JSON extra returned for the Use_Parts request.
					partsList.clear();
					partsList = gson
							.fromJson(
									strPartsList,
									new TypeToken<ArrayList<PartsDataPartBaseVo>>() {
									}.getType());
				}
				break;
			}
		}
	}

	/**
	 * Position of the item being edited, set in startUpdateActivity and read by onActivityResult
	 * and by the date and time listeners; -1 means no item.
	 */
	int clickGroupPosition = -1;
	int clickChildPosition = -1;

	private ExpandableListView.OnChildClickListener expandableListViewitemClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Only items whose readonly flag is exactly "N" can be edited; returning true consumes
			// the click in either case.
			if ("N".equals(((DeviceInfosVo) contentList.get(groupPosition)
					.getPatrolPropertyList().get(childPosition)).getReadonly())) {
				startUpdateActivity(groupPosition, childPosition);
			}

			return true;
		}
	};

	/**
	 * Chooses an editor by the item's type code. D, S and J open date, time and date-time pickers
	 * on this screen. T, N, R and C start an editor activity with the item's title, source
	 * options, current value and tips, and its result returns as UPDATE_EXPANDABE_LIST_DETAIL. An
	 * empty type does nothing and leaves the stored positions untouched.
	 */
	protected void startUpdateActivity(int groupPosition, int childPosition) {
		String type = (((DeviceInfosVo) contentList.get(groupPosition)
				.getPatrolPropertyList().get(childPosition)).getType());
		if (!StringUtil.isEmpty(type)) {
			Intent intent = new Intent();
			// The positions are stored before any picker opens, because the picker listeners and
			// the result handler write back to the item at these positions.
			clickGroupPosition = groupPosition;
			clickChildPosition = childPosition;

			if ("D".equals(type) || "S".equals(type) || "J".equals(type)) {
				if ("D".equals(type)) {
					selectDate();
				} else if ("S".equals(type)) {
					selectTime();
				} else if ("J".equals(type)) {
					// Only the date-time picker starts from the item's own value; the date and
					// time pickers start from the last value picked on this screen.
					strSelectDateTime = ((DeviceInfosVo) contentList.get(
							groupPosition).getPatrolPropertyList().get(
							childPosition)).getValue();
					selectDateTime();
				}
			} else {
				intent.putExtra(
						"strTitle",
						((DeviceInfosVo) contentList.get(groupPosition)
								.getPatrolPropertyList().get(childPosition))
								.getTitle());
				intent.putExtra(
						"strOption",
						((DeviceInfosVo) contentList.get(groupPosition)
								.getPatrolPropertyList().get(childPosition))
								.getSource());
				intent.putExtra(
						"valueUpdate",
						((DeviceInfosVo) contentList.get(groupPosition)
								.getPatrolPropertyList().get(childPosition))
								.getValue());
				intent.putExtra(
						"tips",
						((DeviceInfosVo) contentList.get(groupPosition)
								.getPatrolPropertyList().get(childPosition))
								.getTips());
				if ("T".equals(type)) {
					// Input TEXT
					intent.setClass(this,
							OrderDetailReportDetailUpdateTActivity.class);
				} else if ("N".equals(type)) {
					// Input DIGITAL
					intent.setClass(this,
							OrderDetailReportDetailUpdateNActivity.class);
				} else if ("R".equals(type)) {
					// SELECT SINGLE (RADIO)
					intent.setClass(this,
							OrderDetailReportDetailUpdateRActivity.class);
				} else if ("C".equals(type)) {
					// SELECT MULTI (CHECKBOX)
					intent.setClass(this,
							OrderDetailReportDetailUpdateCActivity.class);
				}

				startActivityForResult(intent,
						UPDATE_EXPANDABE_LIST_DETAIL);
			}
		}
	}

	/**
	 * Reads the image's rotation degree, has ImageDispose.pressBitmap build a bitmap from the file
	 * with that degree and 400, and saves it over srcPath when desPath is null, or under the same
	 * file name inside desPath otherwise. A null or missing source is skipped, and an IOException
	 * is only printed.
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

				// bitmap stays null when pressBitmap threw, which is why it is checked before
				// recycling.
				if (bitmap != null) {
					bitmap.recycle(); // 主动释放bitmap使用的内存
				}
			}
		}
	}

	private void resetReportTemplate() {
		showAlertResetDialog();
	}

	/**
	 * Validates before submitting. It scans every group in order and stops at the first required
	 * item (isNull "N") with an empty value, showing "please type in" plus its title for T or N
	 * items and "please choose" for the rest. Once every required item is filled, a signature file
	 * must still exist at signNamePath before the submit confirmation appears.
	 */
	protected void confirmReport() {
		// 检查必填项
		for (int i = 0; i < contentList.size(); i++) {
			for (int j = 0; j < contentList.get(i).getPatrolPropertyList()
					.size(); j++) {
				// 检查每一项值是否为空
				if ("N".equals(
						((DeviceInfosVo) contentList.get(i).getPatrolPropertyList().get(j))
								.getIsNull())) {
					String str = ((DeviceInfosVo) contentList.get(i).getPatrolPropertyList()
							.get(j)).getValue();
					if (StringUtil.isEmpty(str)) {
						String type = ((DeviceInfosVo) contentList.get(i)
								.getPatrolPropertyList().get(j)).getType();
						String title = ((DeviceInfosVo) contentList.get(i)
								.getPatrolPropertyList().get(j)).getTitle();
						if ("T".equals(type) || "N".equals(type)) {
							// 输入
							showToast(getString(R.string.dialog_please_type_in)
									+ title
									+ getString(R.string.str_exclamation_point));
						} else {
							// 选择
							showToast(getString(R.string.dialog_please_choose)
									+ title
									+ getString(R.string.str_exclamation_point));
						}
						return;
					}
				}
			}
		}

		if (!FileManagerUtil.fileIsExists(signNamePath)) {
			showToast(R.string.dialog_please_sign);
		} else {
			showConfirmReportDialog();
		}
	}

	protected void showConfirmReportDialog() {
		int msg;
		// The confirmation text is different when no photo is attached, so the user sees this
		// before sending a report without pictures.
		if (StringUtil.isEmpty(imgPathList)) {
			msg = R.string.dialog_no_pic_confirm_submit_report;
		} else {
			msg = R.string.dialog_confirm_submit_report;
		}
		showConfirmDialog(msg, true,
				new OnPositiveClickListener() {
					@Override
					public void positiveClick() {
						try {
							httpRequest2();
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

	/**
	 * Sends the current parts to PartsInfoActivity as JSON, and sends no extra when the list is
	 * empty; the reply comes back under Use_Parts.
	 */
	protected void startUsePartsActivity() {
		Intent intent = new Intent();
		intent.setClass(this, PartsInfoActivity.class);

		if (!StringUtil.isEmpty(partsList)) {
			String strPartsList;
			Gson gson;
			gson = new Gson();
			strPartsList = gson
					.toJson(partsList,
							new TypeToken<ArrayList<PartsDataPartBaseVo>>() {
							}.getType());
			intent.putExtra("partsList", strPartsList);
		}
		startActivityForResult(intent, Use_Parts);
	}

	protected void startCustomerSignActivity() {
		Intent intent = new Intent();
		intent.setClass(this, SignActivity.class);

		// An existing signature path, if there is one, is passed along to the sign screen.
		if (signNamePath != null) {
			intent.putExtra("sign_path", signNamePath);
		}
		startActivityForResult(intent, CUSTOMER_SIGN);
	}

	/**
	 * Warns that the entered data will be reset before the template chooser opens; cancelling does
	 * nothing.
	 */
	private void showAlertResetDialog() {

		showConfirmDialog(R.string.dialog_intput_data_reset, true,
				new OnPositiveClickListener() {
					@Override
					public void positiveClick() {
						startReportTemplateChooseActivity();
					}
				}, new OnNegitiveClickListener() {
					@Override
					public void NegitiveClick() {
					}
				});
	}

	// *******************************************************************************************************************
	// Http Methods
	// *******************************************************************************************************************

	private void httpRequest() {
		// Fetches the patrol items for templateId and deviceId with the session credentials.
		// Status "0" with a non-empty group list replaces contentList and expands every group;
		// "500" asks the user to log in again; any other status shows the server message; and a
		// body Gson cannot parse is shown as it is. An empty group list leaves the current items
		// on screen.
		RequestParams params = new RequestParams();

		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		params.put("action", "partBGetPatrolDetail");
		params.put("templateId", templateId);
		params.put("deviceId", deviceId);

		HttpClientUtil.post(DeviceDetailPatrolDetailActivity.this, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int code, Header[] headers,
							String content) {
						hideProgressDialog();
						LogTrace.i(TAG, "login", "onSuccess = " + content);

						DeviceDetailPatrolDetailVo vo;
						DeviceDetailPatrolDetailDataVo data;
						ArrayList<DeviceDetailPatrolDetailDataGroupVo> groupList;
						Gson gson = new Gson();
						try {
							vo = gson.fromJson(content,
									DeviceDetailPatrolDetailVo.class);
						} catch (Exception e) {
							vo = null;
							e.printStackTrace();
						}

						if (vo != null) {
							if (vo.getStatus().equals("0")) {
								// 成功
								data = vo.getData();
								if (data != null) {
									groupList = data.getGroup();
									if (!StringUtil.isEmpty(groupList)) {
										// contentList is refilled in place rather than replaced,
										// because the listeners, confirmReport and httpRequest2
										// read this same instance.
										contentList.clear();
										contentList.addAll(groupList);
										listAdapter.setContentList(groupList);
										listAdapter.notifyDataSetChanged();
										expandListView();
									}
								}
							} else if (vo.getStatus().equals("500")) {
								showReloginDialog();
							} else {
								showTipsDialog(vo.getMsg());
							}

						} else {
							showTipsDialog(content);
						}
					}

					@Override
					public void onFailure(int code, Header[] headers,
							String error, Throwable throwable) {
						hideProgressDialog();
						LogTrace.i(TAG, "login", "onFailure = " + error);
						// frozenAccount is checked first; the generic failure dialog appears only
						// when it returns false.
						if (!frozenAccount(error)) {
							showFailureDialog(error);
						}

					}
				});
	}

	/**
	 * Last upload percentage. It is a field so onProgress can update it, and onStart shows its
	 * current value, which after an earlier attempt is that attempt's last percentage.
	 */
	private int intPercent = 0;

	/**
	 * Submits the report. The values go in patrolValueList as JSON, one key/value entry per item
	 * across all groups in list order; the signature and photos go in patrolImageList; and
	 * submitKey is this screen's uuid. Responses are handled like those of httpRequest, except
	 * that success shows a dialog that closes the screen.
	 */
	private void httpRequest2() throws FileNotFoundException {
		Gson gson = new Gson();
		RequestParams params = new RequestParams();

		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		params.put("action", "partBSumbitPatrolReport");
		params.put("patrolTemplateId", templateId);
		params.put("deviceId", deviceId);
		params.put("submitKey", uuid);

		// 组装key value list string
		ArrayList<KeyValueVo> reportValueList = new ArrayList<KeyValueVo>();
		KeyValueVo vo;
		for (int i = 0; i < contentList.size(); i++) {
			for (int j = 0; j < contentList.get(i).getPatrolPropertyList()
					.size(); j++) {
				vo = new KeyValueVo();
				vo.setKey(((DeviceInfosVo) contentList.get(i).getPatrolPropertyList().get(j))
						.getKey());
				vo.setValue(((DeviceInfosVo) contentList.get(i).getPatrolPropertyList().get(j))
						.getValue());
				reportValueList.add(vo);
			}
		}
		params.put("patrolValueList", gson.toJson(reportValueList));

		// 组装图片list
		imgUploadList.clear();
		// The upload list is rebuilt on each call, so a retry does not send the same files twice.
		// The signature goes first at index 0, taken from the photo folder plus signFileName,
		// followed by the photos in grid order.
		imgUploadList.add(0, "file://" + SDCardFileUtils.getSDCardPathPhoto()
				+ signFileName);
		imgUploadList.addAll(imgPathList);
		Image2Params.addImageToParams(params, "patrolImageList", imgUploadList);

		LogTrace.e(TAG, "httpRequest2", "patrolValueList = "
				+ gson.toJson(reportValueList));
		HttpClientUtil.post(DeviceDetailPatrolDetailActivity.this, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(intPercent + "%");
					}

					@Override
					public void onProgress(long bytesWritten, long totalSize) {
						super.onProgress(bytesWritten, totalSize);
						// The multiplication by 100 is done in long arithmetic before the cast, so
						// large uploads do not overflow; for example, 512 of 2048 bytes gives 25.
						intPercent = (int) (100 * bytesWritten / totalSize);

						getMpDialog().setMessage(intPercent + "%");
					}

					@Override
					public void onSuccess(int code, Header[] headers,
							String content) {
						hideProgressDialog();
						LogTrace.i(TAG, "login", "onSuccess = " + content);
						RequestVo vo;
						Gson gson = new Gson();
						try {
							vo = gson.fromJson(content, RequestVo.class);
						} catch (Exception e) {
							vo = null;
							e.printStackTrace();
						}

						if (vo != null) {
							if (vo.getStatus().equals("0")) {
								// 成功
								showSuccess();
							} else if (vo.getStatus().equals("500")) {
								// 重新登录
								showReloginDialog();
							} else {
								showTipsDialog(vo.getMsg());
							}
						} else {
							showTipsDialog(content);
						}
					}

					@Override
					public void onFailure(int code, Header[] headers,
							String error, Throwable throwable) {
						hideProgressDialog();
						LogTrace.i(TAG, "login", "onFailure = " + error);
						if (!frozenAccount(error)) {
							showFailureDialog(error);
						}
					}
				});
	}

	protected void showSuccess() {
		// Success dialog with only a confirm listener; confirming returns RESULT_OK and closes the
		// screen.
		showConfirmDialog(R.string.dialog_patrol_report_submit_success, false,
				new OnPositiveClickListener() {
					@Override
					public void positiveClick() {
						setResult(RESULT_OK);
						finish();
					}
				}, null);
	}

	protected void startReportTemplateChooseActivity() {
		Intent intent = new Intent(this,
				DeviceDetailReportTemplateChooseActivity.class);

		// The current templateId and deviceCategoryId are passed along; the chosen template
		// returns as REPORT_TEMPLATE_CHANGE.
		intent.putExtra("templateId", templateId);
		intent.putExtra("deviceCategoryId", deviceCategoryId);
		startActivityForResult(intent, REPORT_TEMPLATE_CHANGE);
	}

	// *******************************************************************************************************************
	// Customizations
	// *******************************************************************************************************************

	// 展开点检明细列表
	private void expandListView() {
		// 默认全展开
		for (int i = 0; i < listAdapter.getGroupCount(); i++) {
			// Called after each successful load, so every group starts out expanded.
			expandableListView.expandGroup(i);
		}
	}

	private DateTimePickDialogUtil dateTimePicKDialog;
	/**
	 * Last picked date and time, reused as the starting value of the next date or time picker for
	 * any item.
	 */
	private String strSelectDate = "";
	private String strSelectTime = "";
	private String strSelectDateTime = "";

	protected void selectDate() {
		showDatePickerDialog(strSelectDate, dateListenerDateUpdate);
	}

	DatePickerDialog.OnDateSetListener dateListenerDateUpdate = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year, int month,
				int dayOfMonth) {
			// Writes the formatted date into the item at the stored positions, then refreshes the
			// list.
			strSelectDate = formatDateTOYYYYMMDD(year, month, dayOfMonth);
			((DeviceInfosVo) contentList.get(clickGroupPosition).getPatrolPropertyList()
					.get(clickChildPosition)).setValue(strSelectDate);
			listAdapter.setContentList(contentList);
			listAdapter.notifyDataSetChanged();
		}
	};

	protected void selectTime() {
		showTimePickerDialog(strSelectTime, timeSetListener);
	}

	TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			LogTrace.i(TAG, "timeSetListenerStart", "hourOfDay=" + hourOfDay
					+ "    minute=" + minute);
			// Same write-back as the date listener, with the time formatted by formatTimeToHHMM.
			strSelectTime = formatTimeToHHMM(hourOfDay, minute);
			((DeviceInfosVo) contentList.get(clickGroupPosition).getPatrolPropertyList()
					.get(clickChildPosition)).setValue(strSelectTime);
			listAdapter.setContentList(contentList);
			listAdapter.notifyDataSetChanged();
		}
	};

	protected void selectDateTime() {
		// A new helper is built on each call, seeded with strSelectDateTime, and given
		// contentList, the stored positions and listAdapter.
		dateTimePicKDialog = new DateTimePickDialogUtil(this, strSelectDateTime);
		dateTimePicKDialog.dateTimePicKDialog(contentList, clickGroupPosition,
				clickChildPosition, listAdapter);
	}

	/**
	 * Files to upload, rebuilt by httpRequest2 on each submit.
	 */
	private ArrayList<String> imgUploadList = new ArrayList<String>();

}
