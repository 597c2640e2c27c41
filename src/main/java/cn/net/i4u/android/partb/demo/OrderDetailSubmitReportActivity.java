/*
 * Lets the user put together a set of reports for one work task, edit each one in a detail screen,
 * keep a local draft and upload the whole set. Report entries live in contentList and the adapter.
 * The template chooser and the detail screen both come back through onActivityResult under the
 * same request code, which adds or replaces an entry. On start, a draft saved for the task can be
 * reloaded, and leaving with entries offers to save one. Submitting checks that every entry is
 * finished, gathers signatures and images into one file array and posts it; on success it deletes
 * the uploaded files and the draft.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.adapter.OrderDetailSubmitReportAdapter;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.ReportSaveVo;
import cn.net.i4u.android.partb.vo.ReportSubmitVo;
import cn.net.i4u.android.partb.vo.RequestVo;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.ShowDialogUtil;
import cn.net.i4u.android.util.ShowPopupWindowUtil;
import cn.net.i4u.android.util.StringUtil;
import cn.net.i4u.android.util.TipsUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;

public class OrderDetailSubmitReportActivity extends BaseActivity {
	private final String TAG = "OrderDetailSubmitReportActivity";
	private static final int ID_WRITE_REPORT = 100;

	private ListView listView;
	private ArrayList<ReportSubmitVo> contentList;
	private OrderDetailSubmitReportAdapter adapter;
	/**
	 * Drafts found for this task by queryReports; only the first one is ever used.
	 */
	private List<ReportSaveVo> reportExchangeList;

	private String workTaskId = "";
	private String partsList = "";

	/**
	 * Id of the draft loaded in queryReports, passed to ReportSaveVo.delete when a draft is saved
	 * again or a submit succeeds; stays -1 when no draft was loaded.
	 */
	private long reportSaveId = -1;

	private ArrayList<String> imgUploadList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_write_report);

		// Runs first because queryReports and both child screens need workTaskId.
		getIntentData();

		initTopViews();
		initSubmitBtnOne();
		setTopViews();
		setSubmitBtn();
		findViews();
		setViewData();
		// Runs last because its confirm callback replaces the adapter's list, which setViewData
		// must already have created.
		queryReports();
	}

	private void getIntentData() {
		partsList = getIntent().getStringExtra("partsList");
		workTaskId = getIntent().getStringExtra("workTaskId");
	}

	private void setTopViews() {
		setTopTitle(R.string.str_title_order_detail_submit_report);
		setTopLeftBtnImage(R.drawable.icon_back);
		setTopRightBtnText(R.string.btn_add);
		showView(top_left_btn);
		showView(top_left_btn_image);
		showView(top_right_btn);
		showView(top_right_btn_text);

		top_left_btn.setOnClickListener(clickListener);
		top_right_btn.setOnClickListener(clickListener);
	}

	private void setSubmitBtn() {
		tvSubmit.setText(R.string.str_submit);
		imgSubmit.setOnClickListener(clickListener);
	}

	private void findViews() {
		listView = (ListView) findViewById(R.id.lv_reports);
	}

	private void setViewData() {
		contentList = new ArrayList<ReportSubmitVo>();
		listView.setOnItemClickListener(itemClickListener);
		adapter = new OrderDetailSubmitReportAdapter(this);
		adapter.setContentList(contentList);
		adapter.count = 1;
		listView.setAdapter(adapter);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (position >= 0 && !StringUtil.isEmpty(adapter.getContentList())) {
				Gson gson = new Gson();
				ReportSubmitVo reportSubmitVo = adapter.getItem(position);
				Intent intent = new Intent(OrderDetailSubmitReportActivity.this,
						OrderDetailWriteReportDetailActivity1.class);
				intent.putExtra("workTaskId", workTaskId);
				// The detail screen hands the position back, so the edited entry replaces this row
				// instead of being appended.
				intent.putExtra("position", position);
				intent.putExtra("submitData", gson.toJson(reportSubmitVo));
				startActivityForResult(intent, ID_WRITE_REPORT);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 调用父类方法
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ID_WRITE_REPORT:
				if (data != null) {
					String submitData = data.getStringExtra("submitData");
					int position = data.getIntExtra("position", -1);
					// 刷新界面
					LogTrace.i(TAG, "onActivityResult", "submitData = "
							+ submitData);
					if (submitData != null) {
						Gson gson = new Gson();
						ReportSubmitVo reportSubmitVo = gson.fromJson(
								submitData, ReportSubmitVo.class);
						// The template chooser is started without a position, so its result falls
						// back to -1 and is appended. A result from an edited row carries that
						// row's index; editing row 2 returns 2 and leads to contentList.set(2,
						// ...).
						if (position == -1) {
							contentList.add(reportSubmitVo);
						} else {
							contentList.set(position, reportSubmitVo);
						}

						adapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.top_left_btn:
				// With no reports there is nothing to lose, so the screen closes at once;
				// otherwise the user picks between discarding and saving a draft.
				if (StringUtil.isEmpty(adapter.getContentList())) {
					finish();
				} else {
					showPopWindow(v);
				}
				break;
			case R.id.top_right_btn:
				startReportTemplateChooseActivity();
				break;
			case R.id.id_ibtn_submit:
				submitData();
				break;
			default:
				break;
			}
		}
	};

	private void showPopWindow(View v) {
		ArrayList<Integer> popWindowList = new ArrayList<Integer>();
		popWindowList.add(R.string.str_pop_not_save);
		popWindowList.add(R.string.str_pop_save);

		ShowPopupWindowUtil.show(this, v, popWindowList,
				"报告还未提交，是否需要保存当前报告数据？",
				new ShowPopupWindowUtil.OnPopWindowItemClickListener() {
					@Override
					public void onPopItemClick(int key) {
						selectItem(key);
					}
				});
	}

	private void selectItem(int key) {
		switch (key) {
		case R.string.str_pop_not_save:
			finish();
			break;
		case R.string.str_pop_save:
			// The draft loaded earlier is deleted before the current list is stored, so the task
			// does not keep the old copy next to the new one.
			deleteReport();
			saveReport();
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the whole report list as JSON, tagged with the task id and the logged-in user, then
	 * closes the screen.
	 */
	private void saveReport() {
		Gson gson = new Gson();
		ReportSaveVo vo = new ReportSaveVo();
		vo.setWorkTaskId(workTaskId);
		vo.setUserCode(SessionVo.getDefault().getLoginName());
		vo.setContent(gson.toJson(contentList));
		vo.save();
		finish();
	}

	private void deleteReport() {
		@SuppressWarnings("unused")
		ReportSaveVo vo = new ReportSaveVo();
		ReportSaveVo.delete(reportSaveId);
	}

	private void queryReports() {
		reportExchangeList = ReportSaveVo.queryAll(workTaskId);
		if (!StringUtil.isEmpty(reportExchangeList)) {
			ShowDialogUtil.showConfirmDialog(this, "该工单有保存的报告数据，是否加载？", true,
					new ShowDialogUtil.OnPositiveClickListener() {
						@Override
						public void positiveClick() {
							// Only the first saved draft is restored, and its id is kept so that a
							// later save or submit deletes it.
							reportSaveId = reportExchangeList.get(0).getId();
							String content = reportExchangeList.get(0)
									.getContent();
							Gson gson = new Gson();
							contentList = gson.fromJson(content,
									new TypeToken<ArrayList<ReportSubmitVo>>() {
									}.getType());

							if (StringUtil.isEmpty(contentList)) {
								adapter.count = 1;
							}

							adapter.setContentList(contentList);
							adapter.notifyDataSetChanged();
						}
					}, new ShowDialogUtil.OnNegitiveClickListener() {

						@Override
						public void NegitiveClick() {

						}
					});
		}
	}

	public void startReportTemplateChooseActivity() {
		Intent intent = new Intent(this,
				OrderDetailReportTemplateChooseActivity.class);
		intent.putExtra("workTaskId", workTaskId);
		intent.putExtra("partsList", partsList);
		startActivityForResult(intent, ID_WRITE_REPORT);
	}

	public void delete(View view) {
		// Expects the view's tag to hold the row index as an Integer; the row is removed only
		// after the user confirms.
		final int position = (Integer) view.getTag();
		showDeleteReportAlert(position);
	}

	private void showDeleteReportAlert(final int position) {
		showConfirmDialog(R.string.dialog_confirm_delete_report, true,
				new OnPositiveClickListener() {

					@Override
					public void positiveClick() {
						deleteReport(position);
					}
				}, new OnNegitiveClickListener() {

					@Override
					public void NegitiveClick() {

					}
				});
	}

	private void deleteReport(int position) {
		adapter.getContentList().remove(position);
		adapter.notifyDataSetChanged();
	}

	private void submitData() {
		// An empty list shows a toast instead of the confirm dialog.
		if (!StringUtil.isEmpty(adapter.getContentList())) {

			ShowDialogUtil.showConfirmDialog(OrderDetailSubmitReportActivity.this, "确定提交报告吗？", true,
					new ShowDialogUtil.OnPositiveClickListener() {
						@Override
						public void positiveClick() {
							confirmReportsFinished();
						}
					}, new ShowDialogUtil.OnNegitiveClickListener() {

						@Override
						public void NegitiveClick() {

						}
					});

		} else {
			TipsUtil.toast(this, "请添加报告");
		}
	}

	private void confirmReportsFinished() {
		for (int i = 0; i < adapter.getContentList().size(); i++) {
			// Stops at the first unfinished report and names its template, so nothing is uploaded
			// until every report is complete.
			if (!adapter.getItem(i).isFinished()) {
				ShowDialogUtil.showTipsDialog(
						OrderDetailSubmitReportActivity.this,
						"报告[" + adapter.getItem(i).getTemplateName()
								+ "]数据填写不完整，请检查！");
				return;
			}
		}
		createSubmitData();
	}

	private void createSubmitData() {
		// Builds trimmed copies that carry only template id, part data, values and image count.
		// files collects, report by report, the signature and then that report's existing images;
		// two reports with 2 and 0 images give sign1, img, img, sign2.
		ArrayList<ReportSubmitVo> reportList = new ArrayList<ReportSubmitVo>();
		ArrayList<ReportSubmitVo> contentList = adapter.getContentList();
		ArrayList<File> files = new ArrayList<File>();

		for (int i = 0; i < contentList.size(); i++) {
			ReportSubmitVo reportSubmitVo = new ReportSubmitVo();
			reportSubmitVo.setReportTemplatedId(contentList.get(i)
					.getReportTemplatedId());
			reportSubmitVo.setPartData(contentList.get(i).getPartData());
			reportSubmitVo.setReportValueList(contentList.get(i)
					.getReportValueList());

			File signFile = new File(contentList.get(i).getSignNamePath());
			files.add(signFile);
			ArrayList<String> imgUriList = contentList.get(i).getImgUriList();
			int imageCount = 0;

			if (!StringUtil.isEmpty(imgUriList)) {
				for (int j = 0; j < imgUriList.size(); j++) {
					// Each image string loses its first seven characters to become a path; a file
					// that doesn't exist is neither uploaded nor counted.
					File f = new File(imgUriList.get(j).substring(7));
					if (f != null && f.exists()) {
						files.add(f);
						imageCount++;
					}
				}
			}
			// The signature is counted with the queued images, so three queued images give "4".
			reportSubmitVo.setImageCount(imageCount + 1 + "");// 加上签名照片
			reportList.add(reportSubmitVo);
		}

		try {
			requestData(reportList, files);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ShowDialogUtil.showTipsDialog(OrderDetailSubmitReportActivity.this,
					"签名文件不存在，请检查报告！");
		}

	}

	private void requestData(final ArrayList<ReportSubmitVo> reportList,
			final ArrayList<File> files) throws FileNotFoundException {
		Gson gson = new Gson();
		RequestParams params = new RequestParams();
		// Credentials are read from the session on every submit, and submitKey is a new random
		// UUID for each call.
		params.put("username", SessionVo.getDefault()
				.getLoginName());
		params.put("password", SessionVo.getDefault()
				.getLoginPassEncrypt());
		params.put("action", "partBWorkReport2");
		params.put("workTaskId", workTaskId);
		params.put("submitKey", UUID.randomUUID());

		if (!StringUtil.isEmpty(files)) {
			File[] fileArray = new File[files.size()];
			for (int i = 0; i < files.size(); i++) {
				fileArray[i] = files.get(i);
			}
			// The files go up as one array in the order built in createSubmitData, and each
			// report's image count tells how many of them belong to it.
			params.put("reportImageList", fileArray);
		}

		params.put("reportList", gson.toJson(reportList));
		LogTrace.e(TAG, "requestData", gson.toJson(reportList));

		HttpClientUtil.post(this, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(getString(R.string.dialog_refresh_data));
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				Log.e(TAG, "bytesWritten:" + bytesWritten + "totalSize:"
						+ totalSize);
			}

			@Override
			public void onSuccess(int code, Header[] headers, String content) {
				hideProgressDialog();
				LogTrace.i(TAG, "login", "onSuccess = " + content);
				Gson gson = new Gson();
				RequestVo vo = null;
				try {
					vo = gson.fromJson(content, RequestVo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A body that doesn't parse as RequestVo leaves vo null, and then the raw body is
				// shown.
				if (vo != null) {
					// Status "0" deletes the uploaded local files and shows success, "500" asks
					// the user to log in again, and any other status shows the server's message.
					if (vo.getStatus().equals("0")) {
						deleteImage(files);
						showSuccess();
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
					Throwable e) {
				hideProgressDialog();
				LogTrace.i(TAG, "login", "onFailure = " + error);
				// The generic failure dialog appears only when frozenAccount returns false.
				if (!frozenAccount(error)) {
					showFailureDialog(error);
				}
			}
		});
	}

	private void deleteImage(final ArrayList<File> files) {
		// Runs only after a successful upload and deletes every file that was sent, signatures
		// included.
		for (int i = 0; i < files.size(); i++) {
			files.get(i).delete();
		}
	}

	private void showSuccess() {
		showConfirmDialog(R.string.dialog_order_report_submit_success, false, new OnPositiveClickListener() {

			@Override
			public void positiveClick() {
				// Drops the draft loaded at start, then returns RESULT_OK to the caller.
				deleteReport();
				setResult(RESULT_OK);
				finish();
			}
		}, null);
	}
}
