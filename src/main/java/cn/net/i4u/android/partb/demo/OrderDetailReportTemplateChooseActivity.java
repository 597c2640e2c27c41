/*
 * Shows a pull-to-refresh list of report templates fetched from the server and lets the user pick
 * one and confirm it. On create it reads the intent extras and builds the views, then 400 ms later
 * starts the list's refresh, whose listener posts the partBGetWorkTemplateList action with the
 * session credentials. Tapping a row stores that row's template id in the shared adapter. Confirm
 * either returns the choice at once when a templateId came in, or opens the report-writing screen
 * for a result and passes its submitData back to the caller.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.adapter.OrderDetailReportTemplateDataReportListAdapter;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.OrderDetailReportTemplateDataReportListVo;
import cn.net.i4u.android.partb.vo.OrderDetailReportTemplateDataVo;
import cn.net.i4u.android.partb.vo.OrderDetailReportTemplateVo;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.StringUtil;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.bravoza.libs.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;

/**
 * 
 * 维修报告选择模板页面
 *
 */
public class OrderDetailReportTemplateChooseActivity extends BaseActivity {

	private final String TAG = "OrderDetailWriteReportActivity";
	
	private LinearLayout lyReportTemplateChoose;
	private XListView xListView;
	private OrderDetailReportTemplateDataReportListAdapter adapter;
	private ArrayList<OrderDetailReportTemplateDataReportListVo> contentList;
	
	/**
	 * Request code for the report-writing screen; onActivityResult forwards only results carrying
	 * this code.
	 */
	private static final int ID_CREATE_TEMPLATED = 100;
	
	/**
	 * The empty defaults are overwritten in getIntentData, where getStringExtra yields null for
	 * any extra the caller did not send.
	 */
	private String workTaskId = "";
	private String templateId = "";
	private String partsList = "";
	
	private String strName = "";
	private LinearLayout nullListviewTips;
	 
	/**
	 * The call order matters: findViews must run before setViewData, which uses xListView, and
	 * requestData comes last so the adapter and listeners exist before any response arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_report_template_choose);
		getIntentData();
		initTopViews();
		setTopViews();
		initSubmitBtnOne();
		setSubmitBtn();
		findViews();
		setViewData();
		requestData();
	}
	
	private void getIntentData() {
		workTaskId = getIntent().getStringExtra("workTaskId");
		templateId = getIntent().getStringExtra("templateId");
		partsList = getIntent().getStringExtra("partsList");
	}
	
	private void setTopViews() {
		setTopTitle(R.string.str_title_order_detail_report_template_choose);
		setTopLeftBtnImage(R.drawable.icon_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		hideRightBtn(true);
		top_left_btn.setOnClickListener(clickListener);
	}
	
	private void setSubmitBtn() {
		imgSubmit.setOnClickListener(clickListener);
		tvSubmit.setText(R.string.btn_confirm);
	}
	
	private void findViews() {
		lyReportTemplateChoose = (LinearLayout) findViewById(R.id.id_order_detail_ly_report_template_choose);
		nullListviewTips = (LinearLayout) findViewById(R.id.null_listview_tips);
		xListView = (XListView) findViewById(R.id.id_xlist);
	}
	
	private void setViewData() {
		contentList = new ArrayList<OrderDetailReportTemplateDataReportListVo>();
		xListView.setOnItemClickListener(itemClickListener);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshData();
			}
			@Override
			public void onLoadMore() {
			}
		});
		adapter = new OrderDetailReportTemplateDataReportListAdapter(this);
		adapter.setContentList(contentList);
		// An incoming id marks the current template in the adapter; a non-empty templateId also
		// makes confirmChoose return the choice instead of opening the write screen.
		if (!StringUtil.isEmpty(templateId)) {
			adapter.templateId = templateId;
		}
		xListView.setAdapter(adapter);
	}
	
	private void requestData() {
		// Posted 400 ms later rather than run inside onCreate; the load itself goes through the
		// onRefresh listener above, which calls refreshData.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				xListView.startRefresh();
			}
		}, 400);
	}
	
	private void refreshData() {
		httpRequest();
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position 0 is the list header
			if (position == 0) {
				return;
			} else if (!StringUtil.isEmpty(adapter.getContentList())) {
				// Row positions count the header, so tapping position 3 selects contentList index
				// 2.
				checkReportTemplate(position - 1);
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (requestCode == ID_CREATE_TEMPLATED) {
				// With no data there is nothing to forward, and this screen stays open.
				if (data == null) {
					return ;
				}
				String submitData = data.getStringExtra("submitData");
				Intent intent = new Intent();
				intent.putExtra("submitData", submitData);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.top_left_btn:
					finish();
					break;
				case R.id.id_ibtn_submit:
					confirmChoose();
					break;
			}
		}
	};
	
	protected void checkReportTemplate(int position) {
		// The selected row's template id replaces the adapter's, and notifyDataSetChanged redraws
		// the rows so the selection shows.
		adapter.templateId = ((OrderDetailReportTemplateDataReportListVo) adapter.getContentList().get(position)).getTemplateId();
		adapter.notifyDataSetChanged();
	}

	protected void confirmChoose() {
		int checkP = adapter.checkPosition;
		// -1 means no template is checked; the else branch relies on checkP being a valid
		// contentList index.
		if (checkP == -1) {
			showTipsDialog("请选择一个报告模板！");
		} else {
			Intent intent = new Intent();
			intent.putExtra("templateId", adapter.templateId);
			intent.putExtra("name", ((OrderDetailReportTemplateDataReportListVo) adapter.getContentList().get(checkP)).getName());
			// With no incoming templateId this is a new report: the chosen id and name, plus
			// workTaskId and partsList, go to the write screen, and its result is forwarded in
			// onActivityResult. Otherwise only the id and name return to the caller.
			if (StringUtil.isEmpty(templateId)) {
				intent.setClass(OrderDetailReportTemplateChooseActivity.this, OrderDetailWriteReportDetailActivity1.class);
				intent.putExtra("workTaskId", workTaskId);
				intent.putExtra("partsList", partsList);
				startActivityForResult(intent, ID_CREATE_TEMPLATED);
			} else {			
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	/** 执行http请求 */
	private void httpRequest() {
		RequestParams params = new RequestParams();
		// Credentials are read from the session on every request, so a refresh uses the current
		// login.
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		params.put("action", "partBGetWorkTemplateList");
		HttpClientUtil.post(this, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(int code, Header[] headers, String content) {
				hideProgressDialog();
				LogTrace.i(TAG, "login", "onSuccess = " + content);
				Gson gson = new Gson();
				OrderDetailReportTemplateVo orderDetailReportTemplateVo = null;
				try {
					// Malformed JSON leaves the result null, and the raw response text is then
					// shown in a dialog.
					orderDetailReportTemplateVo = gson.fromJson(content, OrderDetailReportTemplateVo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (orderDetailReportTemplateVo != null) {
					// Status "0" is success, "500" asks the user to log in again, and any other
					// status shows the server's message.
					if (orderDetailReportTemplateVo.getStatus().equals("0")) {
						OrderDetailReportTemplateDataVo data = orderDetailReportTemplateVo.getData();
						if (data != null) {
							ArrayList<OrderDetailReportTemplateDataReportListVo> reportList = data.getReportList();
							if (!StringUtil.isEmpty(reportList)) {
								// The list is refilled in place because the adapter holds this
								// same contentList instance.
								contentList.clear();
								contentList.addAll(reportList); 
								adapter.setContentList(contentList);
								adapter.notifyDataSetChanged();
								lyReportTemplateChoose.setVisibility(View.VISIBLE);
								nullListviewTips.setVisibility(View.GONE);
							} else {
								// An empty template list hides the chooser and shows the
								// empty-list tips instead.
								xListView.setPullLoadEnable(false);
								adapter.count = 1;					
								lyReportTemplateChoose.setVisibility(View.GONE);
								nullListviewTips.setVisibility(View.VISIBLE);
							}
						}
					}  else if (orderDetailReportTemplateVo.getStatus().equals("500")) {
						showReloginDialog();
					} else {
						showTipsDialog(orderDetailReportTemplateVo.getMsg());
					}
				} else {
					showTipsDialog(content);
				}
				// Called after every branch here and in onFailure, so the refresh header always
				// stops.
				onStopLoad();
			}
			@Override
			public void onFailure(int code, Header[] headers, String error, Throwable throwable) {
				hideProgressDialog();
				LogTrace.i(TAG, "login", "onFailure = " + error);
				// When frozenAccount returns true, the generic failure dialog is skipped.
				if (!frozenAccount(error)) {
					showFailureDialog(error);
				}
				onStopLoad();
			}
		});
	}
	
	protected void onStopLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		// Labels the refresh header with the device's current local time.
		xListView.setRefreshTime(new Date().toLocaleString());
	}
	
}
