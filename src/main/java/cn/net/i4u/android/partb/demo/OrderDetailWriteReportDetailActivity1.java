/*
 * Edits the report of a work order. It loads the template's grouped properties either from a saved
 * draft passed in as JSON under "submitData" or from the server with the action
 * "partBGetWorkTemplateProperty", and shows them in an expandable list. Parts used, a customer
 * signature and photos are gathered from child activities started for result. onActivityResult
 * dispatches on the request code and updates the shared fields partsList, imgUriList, signNamePath
 * and templateId. Saving or going back packs everything into one ReportSubmitVo JSON, which is
 * returned through setResult with the caller's position before finish.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.i4u.android.image.ImageCaptureAdapter;
import cn.net.i4u.android.image.ImageCaptureUtil;
import cn.net.i4u.android.image.PressImage;
import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.adapter.ExpanableListViewWriteReportDetailAdapter;
import cn.net.i4u.android.partb.common.ModifyInfoUtil;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.KeyValueVo;
import cn.net.i4u.android.partb.vo.OrderDetailWriteReportDetailDataGroupReportPropertyVo;
import cn.net.i4u.android.partb.vo.OrderDetailWriteReportDetailDataGroupVo;
import cn.net.i4u.android.partb.vo.OrderDetailWriteReportDetailDataVo;
import cn.net.i4u.android.partb.vo.OrderDetailWriteReportDetailVo;
import cn.net.i4u.android.partb.vo.PartCategoryVo;
import cn.net.i4u.android.partb.vo.PartsDataPartBaseVo;
import cn.net.i4u.android.partb.vo.ReportSubmitVo;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.StringUtil;
import cn.net.i4u.android.util.ViewShot;
import cn.net.i4u.android.view.MyGridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 工单填写报表，使用expandablelistview显示报表模板的各项内容
 */
public class OrderDetailWriteReportDetailActivity1 extends BaseActivity {
	private static final String TAG = "OrderDetailWriteReportDetailActivity1";
	
	// 报表模板变更
	private static final int REPORT_TEMPLATE_CHANGE = 5;
	// 用料信息
	private static final int Use_Parts = 7;
	// 客户签字
	private static final int CUSTOMER_SIGN = 6;

	/**
	 * Tappable rows that open the template chooser, the parts screen and the signature screen; the
	 * TextViews below show each row's current summary.
	 */
	private LinearLayout lyReportTemplate;
	private LinearLayout lyUseParts;
	private LinearLayout lyCustomerSign;

	private TextView tvReportTemplate;
	private TextView tvUseParts;
	private TextView tvCustomerSign;

	private LinearLayout mLayout;
	/**
	 * Grid of photo thumbnails, filled by adapter from imgUriList.
	 */
	private MyGridView noScrollgridview;
	private ImageCaptureAdapter adapter;
	/**
	 * Runs on the main thread; message 1 is sent once the gallery worker thread has made all
	 * thumbnails, so they are added, the dialog it opened is closed and the grid is redrawn here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				imgUriList.addAll((ArrayList<String>) msg.obj);
				hideProgressDialog();
				adapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Parts used in this report; getIntentData makes it non-null, and a PartsInfoActivity result
	 * replaces it whole.
	 */
	private ArrayList<PartsDataPartBaseVo> partsList;
	/**
	 * Sent to the server and to the template chooser; a draft's own template id overrides the
	 * intent extra.
	 */
	private String templateId;
	private String templateName;
	private ArrayList<String> imgUriList;
	/**
	 * Stays null until a signature file is confirmed to exist, and submitting is refused while it
	 * is null.
	 */
	private String signNamePath;
	private String workTaskId;
	/**
	 * Draft parsed from "submitData"; when non-null, setViewData shows its content and skips the
	 * server request.
	 */
	private ReportSubmitVo reportSubmitVo;
	/**
	 * Index supplied by the caller, -1 when absent, handed back unchanged in the result intent.
	 */
	private int position;
	private ExpandableListView expandableListView;
	private ExpanableListViewWriteReportDetailAdapter listAdapter;

	/**
	 * Comes from the draft, so saving without submitting keeps an already finished report marked
	 * finished.
	 */
	private boolean isFinished;
	/**
	 * Ids gathered across delete-image results, joined by commas; for example "a" followed by
	 * "b,c" gives "a,b,c".
	 */
	private String fileIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_write_report_detail);

		// Must run before setViewData, which relies on partsList and imgUriList being non-null.
		getIntentData();

		initTopViews();
		setTopViews();
		initSubmitBtnOne();
		setSubmitBtn();

		// Views must be looked up before setViewData dereferences them.
		findViews();
		setViewData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void getIntentData() {
		templateId = getIntent().getStringExtra("templateId");
		templateName = getIntent().getStringExtra("name");
		workTaskId = getIntent().getStringExtra("workTaskId");
		position = getIntent().getIntExtra("position", -1);
		String submitData = getIntent().getStringExtra("submitData");
		LogTrace.i(TAG, "getIntentData", "submitData=" + submitData);
		// Draft values replace the intent extras. The template id is replaced only when the draft
		// has one, but the name, signature, parts and photos are replaced even when they are null.
		if (submitData != null) {
			Gson gson = new Gson();
			reportSubmitVo = gson.fromJson(submitData, ReportSubmitVo.class);
			if (reportSubmitVo.getReportTemplatedId() != null) {
				templateId = reportSubmitVo.getReportTemplatedId();
			}
			templateName = reportSubmitVo.getTemplateName();
			signNamePath = reportSubmitVo.getSignNamePath();
			partsList = reportSubmitVo.getPartsList();
			imgUriList = reportSubmitVo.getImgUriList();
			isFinished = reportSubmitVo.isFinished();
		}

		// Null lists become empty so that later code can add to them and take their size without
		// checks.
		if (imgUriList == null) {
			imgUriList = new ArrayList<String>();
		}
		if (partsList == null) {
			partsList = new ArrayList<PartsDataPartBaseVo>();
		}

		// Extra parts arrive as PartCategoryVo JSON and are appended after any draft parts without
		// merging; a draft with 2 parts plus 3 categories here gives 5 entries, each new one with
		// value "1".
		if (!StringUtil.isEmpty(getIntent().getStringExtra("partsList"))) {
			Gson gson = new Gson();
			ArrayList<PartCategoryVo> originPartsList = gson.fromJson(
					getIntent().getStringExtra("partsList"),
					new TypeToken<ArrayList<PartCategoryVo>>() {
					}.getType());
			for (int i = 0; i < originPartsList.size(); i++) {
				PartsDataPartBaseVo vo = new PartsDataPartBaseVo();
				vo.setId(originPartsList.get(i).getId());
				vo.setCode(originPartsList.get(i).getPartCode());
				vo.setName(originPartsList.get(i).getPartName());
				vo.setValue("1");
				partsList.add(vo);
			}
		}
	}

	private void setTopViews() {
		setTopTitle(R.string.str_title_order_detail_write_report);
		setTopLeftBtnImage(R.drawable.icon_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		hideRightBtn(true);
		// The back button goes through clickListener to submitData(false), so leaving saves a
		// draft instead of discarding the input.
		top_left_btn.setOnClickListener(clickListener);
	}

	private void setSubmitBtn() {
		imgSubmit.setOnClickListener(clickListener);
		tvSubmit.setText(R.string.btn_save);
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
		lyReportTemplate.setOnClickListener(clickListener);
		lyUseParts.setOnClickListener(clickListener);
		lyCustomerSign.setOnClickListener(clickListener);

		tvReportTemplate.setText(templateName);
		// The summary is the count followed by a suffix string, so 3 parts show "3" and then the
		// suffix text.
		if (StringUtil.isEmpty(partsList)) {
			tvUseParts
					.setText(R.string.str_order_detail_report_template_detail_non_add);
		} else {
			tvUseParts.setText(partsList.size()
					+ getString(R.string.str_order_detail_report_template_detail_type));
		}
		if (StringUtil.isEmpty(signNamePath)) {
			tvCustomerSign
					.setText(R.string.str_order_detail_report_template_detail_non_sign);
		} else {
			tvCustomerSign
					.setText(R.string.str_order_detail_report_template_detail_sign);
		}
		expandableListView
				.setOnChildClickListener(expandableListViewitemClickListener);
		listAdapter = new ExpanableListViewWriteReportDetailAdapter(this);
		expandableListView.setAdapter(listAdapter);

		adapter = new ImageCaptureAdapter(this);
		// The adapter is given imgUriList itself; when a result replaces the list reference,
		// setContentList is called again.
		adapter.setContentList(imgUriList);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		noScrollgridview.setOnItemClickListener(itemClickListener);

		// A draft's content is shown locally and its groups are expanded; without a draft, the
		// template is fetched from the server.
		if (reportSubmitVo != null) {
			LogTrace.i(TAG, "setViewData",
					reportSubmitVo.getContentList().size() + "-----------------");
			listAdapter.setContentList(reportSubmitVo.getContentList());
			listAdapter.notifyDataSetChanged();
			expandListView();
		} else {
			httpRequest();
		}
	}

	private ExpandableListView.OnChildClickListener expandableListViewitemClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Only children whose readonly flag is "N" open an editor. Returning true consumes the
			// click either way.
			final OrderDetailWriteReportDetailDataGroupReportPropertyVo item = listAdapter
					.getChild(groupPosition, childPosition);
			if ("N".equals(item.getReadonly())) {
				// Request code 100 brings text edits back through onActivityResult, while date and
				// time picks arrive directly in the callback below.
				ModifyInfoUtil.modifyInfo(
						OrderDetailWriteReportDetailActivity1.this, item,
						groupPosition, childPosition, 100,
						new ModifyInfoUtil.OnDateTimeClickListener() {

							@Override
							public void onDateTimeResult(String dateTime) {
								// The list is redrawn only when the value really changes,
								// including the first time, when the old value is null.
								if (item.getValue() == null || !item.getValue().equals(dateTime)) {
									item.setValue(dateTime);
									refreshItemValue();
								}
							}
						});
			}
			return true;
		}
	};

	/**
	 * These request codes share one switch in onActivityResult with 5, 6, 7 and the 100 passed to
	 * ModifyInfoUtil, so every code must stay distinct.
	 */
	private static final int REQUEST_CODE_CAMERA = 1;
	private static final int REQUEST_CODE_GALLERY = 2;

	// 图片
	private static final int REQUEST_CODE_DELETE_IMAGES_PATH = 3;

	private void refreshItemValue() {
		listAdapter.notifyDataSetChanged();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.id_write_report_detail_ly_report_template:
				resetReportTemplate();
				break;
			case R.id.id_write_report_detail_ly_use_parts:
				startUsePartsActivity();
				break;
			case R.id.id_write_report_detail_ly_customer_sign:
				startCustomerSignActivity();
				break;
			// Submit validates required fields and the signature first; the back button saves
			// without any checks.
			case R.id.id_ibtn_submit:
				submitData(true);
				break;
			case R.id.top_left_btn:
				submitData(false);
				break;
			default:
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tapped position and the shared imgUriList are handed to ImageCaptureUtil.
			ImageCaptureUtil.onItemClick(OrderDetailWriteReportDetailActivity1.this,
					view, position, imgUriList);
		}
	};

	/**
	 * Walks every group and property in order and stops at the first one whose isNull is "N" and
	 * whose value is empty. For example, an empty required property titled Remarks of type "T"
	 * shows the type-in prompt followed by "Remarks" and then returns.
	 */
	protected void submitData(boolean isSubmit) {
		if (isSubmit) {
			ArrayList<OrderDetailWriteReportDetailDataGroupVo> contentList = listAdapter
					.getContentList();
			if (!StringUtil.isEmpty(contentList)) {
				for (int i = 0; i < contentList.size(); i++) {
					for (int j = 0; j < contentList.get(i)
							.getReportPropertyList().size(); j++) {
						// 如果是不能为空 且为空，提示写入内容
						if ("N".equals(contentList.get(i).getReportPropertyList()
								.get(j).getIsNull())) {
							if (StringUtil.isEmpty(contentList.get(i)
									.getReportPropertyList().get(j).getValue())) {
								String type = contentList.get(i)
										.getReportPropertyList().get(j).getType();
								String title = contentList.get(i)
										.getReportPropertyList().get(j).getTitle();
								// Types "T" and "N" are typed in; every other type is chosen, so
								// the toast wording differs.
								if ("T".equals(type) || "N".equals(type)) {
									showToast(getString(R.string.dialog_please_type_in)
											+ title
											+ getString(R.string.str_exclamation_point));
								} else {
									showToast(getString(R.string.dialog_please_choose)
											+ title
											+ getString(R.string.str_exclamation_point));
								}
								return;
							}
						}
					}
				}
			}
			// Even with all fields filled, a report without a signature cannot go on to the
			// confirm dialog.
			if (signNamePath == null) {
				showToast(R.string.dialog_please_sign);
			} else {
				showConfirmReportDialog(isSubmit);
			}
		} else {
			saveSubmit(isSubmit);
		}
	}

	protected void showConfirmReportDialog(final boolean isSubmit) {

		int msg;
		// With no photos the dialog warns that none are attached; in both cases only the positive
		// button leads to saveSubmit.
		if (StringUtil.isEmpty(imgUriList)) {
			msg = R.string.dialog_no_pic_confirm_submit_report;
		} else {
			msg = R.string.dialog_confirm_save_report;
		}
		showConfirmDialog(msg, true, new OnPositiveClickListener() {

			@Override
			public void positiveClick() {
				saveSubmit(isSubmit);
			}
		}, new OnNegitiveClickListener() {

			@Override
			public void NegitiveClick() {
			}
		});
	}

	protected void startUsePartsActivity() {
		Intent intent = new Intent();
		intent.setClass(this, PartsInfoActivity.class);
		// The parts screen receives the current list as JSON, so it starts from what is already
		// chosen; an empty list sends no extra.
		if (!StringUtil.isEmpty(partsList)) {
			Gson gson = new Gson();
			String strPartsList = gson.toJson(partsList);
			intent.putExtra("partsList", strPartsList);
		}
		startActivityForResult(intent, Use_Parts);
	}

	protected void startCustomerSignActivity() {
		Intent intent = new Intent();
		intent.setClass(this, SignActivity.class);
		// An existing signature path is reused, so signing again writes to the same file.
		if (signNamePath != null) {
			intent.putExtra("sign_path", signNamePath);
		} else {
			// a file of this report's own, so that no other report's signature replaces it
			intent.putExtra("sign_path", ViewShot.getImageName(System.currentTimeMillis() + "_" + signFileName));
		}
		startActivityForResult(intent, CUSTOMER_SIGN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogTrace.i(TAG, "onActivityResult", "requestCode=" + requestCode);
		// Only RESULT_OK results are handled; a cancelled child activity leaves every field as it
		// was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CAMERA:
				if (data != null) {
					String thumbPath = data.getStringExtra("thumbPath");
					if (thumbPath != null) {
						imgUriList.add("file://" + thumbPath);
						LogTrace.i(TAG, "onActivityResult",
								"REQUEST_CODE_CAMERA----imgUriList = "
										+ imgUriList.toString());
						adapter.setContentList(imgUriList);
						adapter.notifyDataSetChanged();
					}
				}
				if (data != null && data.getData() != null) {
					if ("file".equals(data.getData().getScheme())) {
						Uri uri = data.getData();
					}
				}
				break;
			case REQUEST_CODE_GALLERY:
				// Thumbnails are made on a worker thread. Paths whose files are missing, and any
				// thumbnail that comes back null, are skipped. The progress dialog opened here is
				// closed by the handler when message 1 arrives.
				if (data != null) {
					final ArrayList<String> pathList = data
							.getStringArrayListExtra("data");
					LogTrace.i(TAG, "onActivityResult", "GALLERY---"
							+ pathList.toString());
					if (!StringUtil.isEmpty(pathList)) {
						showProgressDialog("正在处理图片");
						new Thread(new Runnable() {

							@Override
							public void run() {
								ArrayList<String> thumbList = new ArrayList<String>();
								for (int i = 0; i < pathList.size(); i++) {
									File f = new File(pathList.get(i));
									if (f != null && f.exists()) {
										Uri uri = Uri.fromFile(f);
										LogTrace.i(TAG, "REQUEST_CODE_GALLERY",
												"uri = " + uri.toString());
										String thumbPath = PressImage
												.saveThumbBitmap(
														OrderDetailWriteReportDetailActivity1.this,
														uri);
										if (thumbPath != null)
											thumbList.add("file://" + thumbPath);
									}
								}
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
			case REQUEST_CODE_DELETE_IMAGES_PATH:
				// The returned list replaces the whole photo list, and the ids of deleted files
				// are added to fileIds.
				ArrayList<String> urls = data
						.getStringArrayListExtra("image_urls");
				String deleteIds = data.getStringExtra("fileIds");
				if (urls != null) {
					if (fileIds != null) {
						fileIds += "," + deleteIds;
					} else {
						fileIds = deleteIds;
					}
					LogTrace.i(TAG, "onActivityResult", "fileIds = " + fileIds);
					imgUriList = urls;
					adapter.setContentList(imgUriList);
					adapter.notifyDataSetChanged();
				}
				break;
			case REPORT_TEMPLATE_CHANGE:
				// A new template means a fresh fetch; the entered values are replaced only if the
				// server returns a non-empty group list.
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
					// A returned path is accepted only when the file exists on disk, so
					// signNamePath never points at a missing file.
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
				// The returned JSON replaces the whole list, and the summary is rebuilt from its
				// new size, for example "2" plus the suffix, or the non-added text when the size
				// is 0.
				if (data != null) {
					String strPartsList = data.getStringExtra("partsList");
					Gson gson = new Gson();
					partsList.clear();
					partsList = gson.fromJson(strPartsList,
							new TypeToken<ArrayList<PartsDataPartBaseVo>>() {
							}.getType());
					int usePartsNum = partsList.size();
					if (usePartsNum == 0) {
						tvUseParts
								.setText(R.string.str_order_detail_report_template_detail_non_add);
					} else {
						tvUseParts
								.setText(usePartsNum
										+ getString(R.string.str_order_detail_report_template_detail_type));
					}
				}
				break;
			// Text edits made through ModifyInfoUtil. The -1 defaults mark missing indices, and
			// the result is ignored in that case or when the content is null.
			case 100:
				if (data != null) {
					String content = data.getStringExtra("content");
					int groupPosition = data.getIntExtra("groupPosition", -1);
					int childPosition = data.getIntExtra("childPosition", -1);
					if (content != null && groupPosition != -1
							&& childPosition != -1) {
						listAdapter.getChild(groupPosition, childPosition)
								.setValue(content);
						listAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	}

	private void resetReportTemplate() {
		// Asks for confirmation first, because choosing another template refetches the properties
		// and drops the values already entered.
		showAlertResetDialog();
	}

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

	protected void startReportTemplateChooseActivity() {
		Intent intent = new Intent(this,
				OrderDetailReportTemplateChooseActivity.class);
		// The current template id is passed to the chooser.
		intent.putExtra("templateId", templateId);
		startActivityForResult(intent, REPORT_TEMPLATE_CHANGE);
	}

	private void httpRequest() {
		RequestParams params = new RequestParams();
		// The session's login name and encrypted password go with every request, together with the
		// template and work task ids.
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());

		params.put("action", "partBGetWorkTemplateProperty");
		params.put("templateId", templateId);
		params.put("workTaskId", workTaskId);

		HttpClientUtil.post(this, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog opened in onStart is closed in both onSuccess and onFailure.
				showProgressDialog(getString(R.string.dialog_refresh_data));
			}

			@Override
			public void onSuccess(int code, Header[] headers, String content) {
				hideProgressDialog();
				LogTrace.i(TAG, "login", "onSuccess = " + content);
				Gson gson = new Gson();
				OrderDetailWriteReportDetailVo vo = null;
				try {
					vo = gson.fromJson(content,
							OrderDetailWriteReportDetailVo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Status "0" loads the groups and "500" asks the user to log in again. Any other
				// status shows the server's msg. A body that Gson cannot parse is shown raw.
				if (vo != null) {
					if (vo.getStatus().equals("0")) {
						OrderDetailWriteReportDetailDataVo data = vo.getData();
						if (data != null) {
							ArrayList<OrderDetailWriteReportDetailDataGroupVo> groupList = data
									.getGroup();
							if (!StringUtil.isEmpty(groupList)) {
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
			public void onFailure(int code, Header[] headers, String error,
					Throwable throwable) {
				hideProgressDialog();
				LogTrace.i(TAG, "login", "onFailure = " + error);
				// The failure dialog appears only when frozenAccount returns false.
				if (!frozenAccount(error)) {
					showFailureDialog(error);
				}
			}
		});

	}

	private void saveSubmit(boolean isSubmit) {
		ArrayList<OrderDetailWriteReportDetailDataGroupVo> contentList = listAdapter
				.getContentList();
		Gson gson = new Gson();
		// With no content loaded, nothing is returned and the activity stays open.
		if (!StringUtil.isEmpty(contentList)) {
			ReportSubmitVo submitVo = new ReportSubmitVo();
			submitVo.setPartsList(partsList);
			submitVo.setContentList(contentList);// 用于解析
			submitVo.setTemplateName(templateName);
			submitVo.setReportTemplatedId(templateId);
			submitVo.setPartData(gson.toJson(partsList));
			// Submitting always marks the report finished, while saving keeps the draft's earlier
			// flag.
			if (isSubmit) {
				submitVo.setFinished(true);
			} else {
				submitVo.setFinished(isFinished);
			}

			ArrayList<KeyValueVo> reportValueList = new ArrayList<KeyValueVo>();
			// Flattens every property of every group into key/value pairs in list order, so 2
			// groups of 3 properties give 6 entries. The structured contentList is kept next to
			// them so the draft can be reopened.
			for (int i = 0; i < contentList.size(); i++) {
				for (int j = 0; j < contentList.get(i).getReportPropertyList()
						.size(); j++) {
					KeyValueVo vo = new KeyValueVo();
					vo.setKey(contentList.get(i).getReportPropertyList().get(j)
							.getKey());
					vo.setValue(contentList.get(i).getReportPropertyList()
							.get(j).getValue());
					reportValueList.add(vo);
				}
			}
			submitVo.setReportValueList(gson.toJson(reportValueList));
			submitVo.setSignNamePath(signNamePath);
			submitVo.setImgUriList(imgUriList);

			Intent intent = new Intent();
			intent.putExtra("position", position);
			// The caller gets this JSON back under "submitData", the same key getIntentData reads,
			// so passing it back resumes the draft.
			intent.putExtra("submitData", gson.toJson(submitVo));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void expandListView() {
		// Expands each group after new content is set, so all properties are visible at once.
		for (int i = 0; i < listAdapter.getGroupCount(); i++) {
			expandableListView.expandGroup(i);
		}
	}
}
