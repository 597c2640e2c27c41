/*
 * Shows a work order's workflow steps, parsed from the JSON array in the
 * "strOrderDetailDataWorkflow" extra, in an XListView with pull-to-refresh and load-more turned
 * off. setJsonData must run before setViewData, because the adapter gets the parsed list. Tapping
 * a row opens a location screen when the step has both latitude and longitude, else a report
 * viewer when it has a report id, and otherwise does nothing.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.net.i4u.android.partb.adapter.OrderWorkFlowAdapter;
import cn.net.i4u.android.partb.vo.OrderDetailDataWorkflowVo;
import cn.net.i4u.android.util.StringUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravoza.libs.xlistview.XListView;

import java.util.ArrayList;

public class OrderWorkFlowActivity extends BaseActivity {
	private static final String TAG = "OrderWorkFlowActivity";

	private XListView xListView;
	private OrderWorkFlowAdapter adapter;

	private String strOrderDetailDataWorkflow = "";

	private ArrayList<OrderDetailDataWorkflowVo> contentList;
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// list is shown in reverse order; position 0 is the list header
			int rp = adapter.getContentList().size() -1 - position + 1;
			// rp works out to size minus position: with five steps, tapping position 1 reads index
			// 4 and position 5 reads index 0. A step with both a location and a report opens the
			// location.
			if (!StringUtil.isEmpty(contentList.get(rp).getLati())
					&& !StringUtil.isEmpty(contentList.get(rp).getLongi())) {
				startSignLocationActivity(contentList.get(rp));
			} else if (!StringUtil
					.isEmpty(contentList.get(rp).getReport())) {
				startViewReportActivity(contentList.get(rp));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_work_flow);
		getIntentData();
		setJsonData();
		initTopViews();
		setTopViews();
		findViews();
		setViewData();
	}

	private void getIntentData() {
		strOrderDetailDataWorkflow = getIntent().getStringExtra(
				"strOrderDetailDataWorkflow");
	}

	private void setJsonData() {
		Gson gson = new Gson();
		// The adapter and the click listener both read this parsed list, so it has to exist before
		// setViewData runs.
		contentList = gson.fromJson(strOrderDetailDataWorkflow,
				new TypeToken<ArrayList<OrderDetailDataWorkflowVo>>() {
				}.getType());
	}

	private void setTopViews() {
		setTopTitle(R.string.str_title_order_work_flow);
		setTopLeftBtnImage(R.drawable.icon_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		hideRightBtn(true);

		top_left_btn.setOnClickListener(clickListener);
	}

	private void findViews() {
		xListView = (XListView) findViewById(R.id.id_xlist_order_work_flow);
	}

	private void setViewData() {
		xListView.setOnItemClickListener(onItemClickListener);

		// Both pull gestures are off and the listener's callbacks are empty, so the list never
		// reloads after it is first shown.
		xListView.setPullRefreshEnable(false);
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
			}
		});

		adapter = new OrderWorkFlowAdapter(this);
		adapter.setContentList(contentList);
		xListView.setAdapter(adapter);
	}

	/**
	 * 查看报告
	 */
	protected void startViewReportActivity(
			OrderDetailDataWorkflowVo reportItem) {
		Intent intent = new Intent();
		intent.setClass(this, ViewReportActivity.class);
		// The viewer gets only the step's report id, not the step itself.
		intent.putExtra("reportId", reportItem.getReport());
		startActivity(intent);
	}

	/**
	 * 打点
	 */
	protected void startSignLocationActivity(
			OrderDetailDataWorkflowVo reportItem) {
		Intent intent = new Intent();
		intent.setClass(this, SignLocationActivity.class);
		// Latitude and longitude are passed on as the step holds them, with no parsing here.
		intent.putExtra("lati", reportItem.getLati());
		intent.putExtra("longi", reportItem.getLongi());
		startActivity(intent);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.top_left_btn:
				finish();
				break;
			default:
				break;
			}
		}
	};
}
