/*
 * Shows the equipment alert list: device schedule items fetched page by page from the server with
 * the action partBGetDeviceScheduleList2, shown in a pull-to-refresh XListView. A refresh resets
 * lastId and replaces contentList. Load-more sends the last item's schedule id as lastId and
 * appends the result. contentList is the same list the adapter shows. Tapping an item opens the
 * detail screen with the item as JSON under request code 110, and a RESULT_OK return reloads the
 * list.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.adapter.MaintenceAlermListAdapter;
import cn.net.i4u.android.partb.common.ConstsData;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.DeviceScheduleListDataVo;
import cn.net.i4u.android.partb.vo.DeviceScheduleListItemVo;
import cn.net.i4u.android.partb.vo.DeviceScheduleListVo;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.StringUtil;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.bravoza.libs.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;

public class MaintenanceAlermListActivity extends BaseActivity {

	public static final String TAG = "MaintenanceAlermListActivity";

	private MaintenceAlermListAdapter adapter;
	private XListView xListView;
	private ArrayList<DeviceScheduleListItemVo> contentList;

	/**
	 * Empty asks for the first page; otherwise it holds the schedule id of the last loaded item as
	 * the paging cursor.
	 */
	private String lastId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintenance_list);

		initTopViews();
		setTopViews();
		findViews();
		getIntentData();
		requestData();
	}

	private void findViews() {
		contentList = new ArrayList<DeviceScheduleListItemVo>();
		xListView = (XListView) findViewById(R.id.id_xlist_miantence_list);
		xListView.setOnItemClickListener(itemClickListener);
		xListView.setPullRefreshEnable(true);
		// Load-more stays off until a response brings a full page.
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				refreshData();
			}

			@Override
			public void onLoadMore() {
				loadMoreData();
			}
		});
		adapter = new MaintenceAlermListAdapter(this);
		adapter.setContentList(contentList);
		xListView.setAdapter(adapter);
	}

	private void setTopViews() {
		setTopTitle(R.string.str_title_equipment_alert);
		setTopLeftBtnImage(R.drawable.icon_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		hideRightBtn(true);
		top_left_btn.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.top_left_btn:
				MaintenanceAlermListActivity.this.finish();
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position 0 is the list header
			if (position == 0 ) {
				return;
			}
			if(!StringUtil.isEmpty(adapter.getContentList())){
				// Adapter items are shifted by the header row, so list position 3 maps to item 2.
				DeviceScheduleListItemVo dItemVo = adapter.getItem(position - 1);
				startMaintenanceAlermDetailActivity(dItemVo);
			}

		}
	};

	private void getIntentData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogTrace.i(TAG, "onActivityResult", "resultCode=" + resultCode + "     requestCode=" + requestCode);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 110 is the request code used by startMaintenanceAlermDetailActivity, so a successful
			// return from the detail screen triggers a reload.
			case 110:
				requestData();
				break;

			}

		}
	}

	private void requestData() {
		// The list scrolls back to the top only when it already has content. The refresh starts on
		// the list after 400 ms instead of calling httpRequest directly.
		if (!StringUtil.isEmpty(adapter.getContentList())) {
			xListView.setSelection(0);
		}

		new Handler().postDelayed(new Runnable() {
			public void run() {
				xListView.startRefresh();
			}
		}, 400);

	}

	private void refreshData() {
		lastId = "";
		httpRequest(true);
	}

	protected void loadMoreData() {
		// Paging needs a cursor: with no items, or a last item without a schedule id, nothing is
		// requested.
		if (contentList.size() == 0) {
			return;
		}
		String temp = contentList.get(contentList.size() - 1).getSchedule().getScheduleId();
		if (temp == null) {
			return;
		}
		lastId = temp;
		httpRequest(false);
	}

	private void httpRequest(final boolean isRefresh) {
		// count is cleared before each request and set to 1 below only when the list ends up
		// empty.
		adapter.count = 0;
		RequestParams params = new RequestParams();
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		params.put("action", "partBGetDeviceScheduleList2");
		params.put("cnt", ConstsData.PAGE_COUNT);
		params.put("lastId", lastId);

		HttpClientUtil.post(MaintenanceAlermListActivity.this, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int code, Header[] headers, String content) {
				hideProgressDialog();
				LogTrace.i(TAG, "httpRequest", "onSuccess = " + content);
				Gson gson = new Gson();
				DeviceScheduleListVo deviceScheduleListVo = null;
				try {
					deviceScheduleListVo = gson.fromJson(content, DeviceScheduleListVo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (deviceScheduleListVo != null) {
					// Status "0" updates the list, "500" asks for a new login and any other status
					// shows the server message. A body Gson cannot parse is shown as raw text.
					if (deviceScheduleListVo.getStatus().equals("0")) {
						DeviceScheduleListDataVo data = deviceScheduleListVo.getData();
						if (data != null) {
							ArrayList<DeviceScheduleListItemVo> scheduleList = data.getList();
							if (scheduleList != null) {
								// Fewer than PAGE_COUNT items marks the last page and turns
								// load-more off; a full page turns it back on.
								if (scheduleList.size() < ConstsData.PAGE_COUNT) {
									xListView.setPullLoadEnable(false);
								} else {
									xListView.setPullLoadEnable(true);
								}
							} else {
								xListView.setPullLoadEnable(false);
							}
							// A refresh clears the old rows before adding, so the first page
							// replaces them, while load-more appends.
							if (isRefresh) {
								contentList.clear();
							}
							if (scheduleList != null) {
								contentList.addAll(scheduleList);
							}
							if (contentList.size() == 0) {
								adapter.count = 1;
							}
							adapter.setContentList(contentList);
							adapter.notifyDataSetChanged();

						}
					} else if (deviceScheduleListVo.getStatus().equals("500")) {
						showReloginDialog();
					} else {
						showTipsDialog(deviceScheduleListVo.getMsg());
					}
				} else {
					showTipsDialog(content);
				}

				// onStopLoad runs after every success and failure path, so neither the refresh nor
				// the load-more indicator is left spinning.
				onStopLoad();
			};

			@Override
			public void onFailure(int code, Header[] headers, String error, Throwable throwable) {
				hideProgressDialog();
				LogTrace.i(TAG, "httpRequest", "onFailure = " + error);
				// The failure dialog is shown only when frozenAccount returns false for the error
				// text.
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
		xListView.setRefreshTime(new Date().toLocaleString());
	}

	protected void startMaintenanceAlermDetailActivity(DeviceScheduleListItemVo dItemVo) {
		Gson gson = new Gson();
		// The whole item is passed to the detail screen as a JSON string in the "content" extra.
		String content = gson.toJson(dItemVo);
		Intent intent = new Intent(MaintenanceAlermListActivity.this, MaintenanceAlermListDetailActivity.class);
		intent.putExtra("content", content);
		startActivityForResult(intent, 110);
	}
}
