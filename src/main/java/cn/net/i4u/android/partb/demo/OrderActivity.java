/*
 * Shows a pull-to-refresh, paged list of work tasks whose rows open OrderDetailActivity. onCreate
 * wires the views and then triggers the list's refresh; that refresh reaches refreshData, which
 * picks one of two POST requests by "from". Both requests merge the parsed page into contentList,
 * the list object the adapter shows, and then stop the list's loading UI. Filters come back from
 * SearchOrderActivity through onActivityResult and are sent with every request. Returning from a
 * detail screen forces a re-login and a reload.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.adapter.OrderAdapter;
import cn.net.i4u.android.partb.common.ConstsData;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.OrderDataVo;
import cn.net.i4u.android.partb.vo.OrderDataWorkTaskListVo;
import cn.net.i4u.android.partb.vo.OrderVo;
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
 * Work task list. "from" picks the list: 14 and 15 page through partBGetWorkList, and 16
 * pages through partBGetWorkTaskCloseList.
 */
public class OrderActivity extends BaseActivity {

	private static final String TAG = "OrderActivity";
	/**
	 * Request codes; onActivityResult uses them to tell a search result from a return from the
	 * detail screen.
	 */
	private static final int SEARCH_ORDER = 1;
	private static final int REFRESH_ORDER = 2; // 单据详情页需要刷新单据列表的标志
	private XListView xListView;
	private OrderAdapter adapter;
	private ArrayList<OrderDataWorkTaskListVo> contentList;
	/**
	 * Paging cursor: loadMoreData sets it to the last loaded item's workTaskId. It is sent as
	 * lastId only on load-more, never on refresh.
	 */
	private String lastOrderId = "";
	/**
	 * Stays -1 without an extra. Values other than 14, 15 and 16 leave the title unset and make
	 * refreshData send no request.
	 */
	private int from = -1;
	private String result;

	/**
	 * The four filter fields are empty when no filter is set. onResume checks three of them to
	 * choose the filter icon.
	 */
	private String strClientId = "";
	private String strClientName = "";
	private String strWorkTimeId = "";
	private String strKeyWord = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		getIntentData();
		initTopViews();
		setTopViews();
		findViews();
		setViewData();
		requestData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after every return, including from the search screen, so the icon reflects any
		// filter that was just applied.
		if (StringUtil.isEmpty(strClientId)
				&& StringUtil.isEmpty(strWorkTimeId)
				&& StringUtil.isEmpty(strKeyWord)) {
			setTopRightBtnImage(R.drawable.icon_fliter);
		} else {
			setTopRightBtnImage(R.drawable.icon_fliter_yes);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		LogTrace.i(TAG, "onActivityResult", "resultCode=" + resultCode
				+ "     requestCode=" + requestCode);

		// A cancelled search or detail screen leaves the filters and the list untouched.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case SEARCH_ORDER:// 从搜索结果返回

				// With no result Intent the old filters are kept, but the list is still reloaded.
				if (data != null) {
					strClientId = data.getStringExtra("clientId");
					strClientName = data.getStringExtra("clientName");
					strKeyWord = data.getStringExtra("keyWord");
					strWorkTimeId = data.getStringExtra("workTime");
				}
				getData();
				break;

			case REFRESH_ORDER:// 从单据详情页返回
				// reLogin is called before the reload, so the list is fetched after the session
				// step.
				reLogin();
				getData();
				break;
			}
		}

	}

	/**
	 * 获取传过来的intent数据
	 */
	private void getIntentData() {
		if (getIntent() != null) {
			from = getIntent().getIntExtra("from", -1);
		}
	}

	private void setTopViews() {

		if (from == 14) {
			setTopTitle(R.string.str_title_order_mine);

		} else if (from == 15) {
			setTopTitle(R.string.str_title_order_begin);

		} else if (from == 16) {
			setTopTitle(R.string.str_title_order_close);

		}
		setTopLeftBtnImage(R.drawable.icon_back);
		// Always starts with the plain icon; onResume, which follows onCreate, swaps it if a
		// filter is active.
		setTopRightBtnImage(R.drawable.icon_fliter);
		showView(top_left_btn);
		showView(top_left_btn_image);
		showView(top_right_btn);
		showView(top_right_btn_image);
		top_left_btn.setOnClickListener(clickListener);
		top_right_btn.setOnClickListener(clickListener);
	}

	private void findViews() {
		xListView = (XListView) findViewById(R.id.id_xlist_order);
	}

	private void setViewData() {
		contentList = new ArrayList<OrderDataWorkTaskListVo>();
		xListView.setOnItemClickListener(itemClickListener);
		xListView.setPullRefreshEnable(true);
		// Load-more stays off until a response returns a full page.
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
		adapter = new OrderAdapter(OrderActivity.this);
		adapter.setContentList(contentList);
		xListView.setAdapter(adapter);
	}

	/**
	 * The first load goes through the list's startRefresh 400 ms after onCreate, not through a
	 * direct call to refreshData.
	 */
	private void requestData() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				xListView.startRefresh();

			}
		}, 400);
	}

	/**
	 * 下拉刷新数据
	 */
	private void refreshData() {
		// Every list reloads from the top; a load-more pages on from lastOrderId.
		if (from == 16) {
			httpRequest2(true);
		} else if (from == 14 || from == 15) {
			httpRequest(true);
		}
	}

	/**
	 * 上拉加载更多数据
	 */
	protected void loadMoreData() {
		// With an empty list, or a last item lacking workTaskId, nothing is requested.
		if (contentList.size() != 0) {
			// For example, with 10 items loaded, item 10's workTaskId becomes lastId for the next
			// page.
			String temp = contentList.get(contentList.size() - 1)
					.getWorkTaskId();
			if (temp != null) {
				lastOrderId = temp;
				if (from == 16) {
					httpRequest2(false);
				} else {
					httpRequest(false);
				}
			}
		}
	}

	/**
	 * 重新加载数据
	 */
	@Override
	protected void getData() {
		super.getData();
		// 使List拉到最顶部
		if (adapter.getContentList() != null
				&& adapter.getContentList().size() > 0) {
			xListView.setSelection(0);
		}
		xListView.startRefresh();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_btn: // 返回
				finish();
				break;
			case R.id.top_right_btn:
				startOrderSearchActivity();
				break;
			}
		}
	};

	/**
	 * 进入单据列表条目点击事件
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is skipped and the rest shift down by one, so tapping list position 3
			// opens contentList index 2.
			if (position != 0
					&& !StringUtil.isEmpty(adapter.getContentList())) {
				showOrderDetail(position - 1);
			}
		}

	};

	/**
	 * 结束下拉刷新或者上拉加载时的UI状态的方法
	 */
	protected void onStopLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		// Stamps the pull header with the current local time after each finished request.
		xListView.setRefreshTime(new Date().toLocaleString());
	}

	private void showOrderDetail(int checkedPosition) {
		Intent intent = new Intent(OrderActivity.this,
				OrderDetailActivity.class);
		// REFRESH_ORDER makes a RESULT_OK return from the detail screen trigger re-login and a
		// reload.
		intent.putExtra("workTaskId", contentList.get(checkedPosition)
				.getWorkTaskId());
		intent.putExtra("from", from);
		startActivityForResult(intent, REFRESH_ORDER);
	}

	/**
	 * 跳转到搜索页面
	 */
	protected void startOrderSearchActivity() {
		Intent intent = new Intent();
		intent.setClass(this, SearchOrderActivity.class);
		// Hands over the current filters under the same keys that onActivityResult reads back from
		// the search result.
		intent.putExtra("clientId", strClientId);
		intent.putExtra("clientName", strClientName);
		intent.putExtra("keyWord", strKeyWord);
		intent.putExtra("workTime", strWorkTimeId);
		startActivityForResult(intent, SEARCH_ORDER);

	}

	/**
	 * 加载单据列表
	 * 
	 * @param isRefresh
	 *            判断是下拉刷新还是上拉更新 true 下拉刷新 false 上啦加载更多
	 */
	private void httpRequest(final boolean isRefresh) {

		RequestParams params = new RequestParams();

		// Each request carries the session login name and stored encrypted password as
		// credentials.
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		params.put("action", "partBGetWorkList");
		// "from" 14 asks for "taskDo"; every other value, in practice 15, asks for "execution".
		params.put("taskType", from == 14 ? "taskDo" : "execution");
		params.put("timeRange", strWorkTimeId);
		params.put("keyword", strKeyWord);
		params.put("clientId", strClientId);

		// 下拉刷新从第一页开始加载, at most 10 items.
		params.put("lastId", isRefresh ? "" : lastOrderId);
		params.put("cnt", String.valueOf(ConstsData.PAGE_COUNT));

		HttpClientUtil.post(OrderActivity.this, params,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int code, Header[] headers,
							String content) {

						// A Gson parse failure leaves orderVo null, and the raw response text is
						// then shown in a tips dialog.
						hideProgressDialog();
						LogTrace.i(TAG, "login", "onSuccess = " + content);
						Gson gson = new Gson();
						OrderVo orderVo = null;
						try {
							orderVo = gson.fromJson(content, OrderVo.class);
						} catch (Exception e) {

							e.printStackTrace();
						}
						if (orderVo != null) {
							// Status "0" is success, "500" asks the user to log in again, and any
							// other status shows the server's msg.
							if (orderVo.getStatus().equals("0")) {
								// ---------------------- 请求成功 ---------------------
								OrderDataVo data = orderVo.getData();

								if (data != null) {
									ArrayList<OrderDataWorkTaskListVo> orderList = data
											.getWorkTaskList();
									// contentList is the same list the adapter holds, so clearing
									// it on a refresh replaces what is shown; a load-more appends.
									if (isRefresh) {
										contentList.clear();
									}
									if (!StringUtil.isEmpty(orderList)) {
										contentList.addAll(orderList);
										// A short page marks the end. For example, a page with
										// exactly PAGE_COUNT items turns load-more on, and one
										// item fewer turns it off.
										if (orderList.size() < ConstsData.PAGE_COUNT) {
											xListView.setPullLoadEnable(false);
										} else {
											xListView.setPullLoadEnable(true);
										}
									} else {
										xListView.setPullLoadEnable(false);
									}
									// adapter.count is set only when the merged list ends up
									// empty.
									if (StringUtil.isEmpty(contentList)) {
										adapter.count = 1;
									}
									adapter.setContentList(contentList);
									adapter.notifyDataSetChanged();
								}

								// ---------------------- 请求成功 ---------------------

							} else if (orderVo.getStatus().equals("500")) {
								showReloginDialog();// 提示重新登录
							} else {
								showTipsDialog(orderVo.getMsg());
							}
						} else {
							showTipsDialog(content);
						}

						// Runs on every success path, error statuses included, so the refresh or
						// load-more spinner always stops.
						onStopLoad();
					}

					@Override
					public void onFailure(int code, Header[] headers,
							String error, Throwable throwable) {
						hideProgressDialog();
						LogTrace.i(TAG, "login", "onFailure = " + error);
						// -----如果账号被锁，则强制重新登录-----
						if (!frozenAccount(error)) {
							showFailureDialog(error);
						}
						// The loading UI is stopped on network failure too; the list contents stay
						// as they were.
						onStopLoad();
					}
				});
	}

	/**
	 * 加载单据列表
	 * 
	 * @param isRefresh
	 *            判断是下拉刷新还是上拉更新 true 下拉刷新 false 上啦加载更多
	 */
	private void httpRequest2(final boolean isRefresh) {

		RequestParams params = new RequestParams();

		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		// The closed-task action takes no taskType, so tabs 14 and 15 never reach this request.
		params.put("action", "partBGetWorkTaskCloseList");
		// 下拉刷新从第一页开始加载
		params.put("lastId", isRefresh ? "" : lastOrderId);
		params.put("cnt", String.valueOf(ConstsData.PAGE_COUNT));
		params.put("timeRange", strWorkTimeId);
		params.put("keyword", strKeyWord);
		params.put("clientId", strClientId);

		HttpClientUtil.post(OrderActivity.this, params,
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
						Gson gson = new Gson();
						OrderVo orderVo = null;
						try {
							orderVo = gson.fromJson(content, OrderVo.class);
						} catch (Exception e) {

							e.printStackTrace();
						}
						if (orderVo != null) {
							if (orderVo.getStatus().equals("0")) {
								// ---------------------- 请求成功 ---------------------
								OrderDataVo data = orderVo.getData();

								if (data != null) {
									ArrayList<OrderDataWorkTaskListVo> orderList = data
											.getWorkTaskList();

									if (!StringUtil.isEmpty(orderList)) {

										// The end-of-list check runs before the merge and only
										// looks at the size of the new page.
										if (orderList.size() < ConstsData.PAGE_COUNT) {
											xListView.setPullLoadEnable(false);
										} else {
											xListView.setPullLoadEnable(true);
										}
									} else {
										xListView.setPullLoadEnable(false);
									}
									// On refresh the list is cleared even when the page is null,
									// so an empty answer empties the screen; load-more appends
									// only non-null pages.
									if (isRefresh) {
										contentList.clear();
										if (orderList != null) {
											contentList.addAll(orderList);
										}
									} else {
										if (orderList != null) {
											contentList.addAll(orderList);
										}
									}
									if (StringUtil.isEmpty(contentList)) {
										adapter.count = 1;
									}
									// Re-setting the same list and notifying makes the adapter
									// redraw the merged rows.
									adapter.setContentList(contentList);
									adapter.notifyDataSetChanged();
								}

								// ---------------------- 请求成功 ---------------------

							} else if (orderVo.getStatus().equals("500")) {
								showReloginDialog();// 提示重新登录
							} else {
								showTipsDialog(orderVo.getMsg());
							}
						} else {
							showTipsDialog(content);
						}
						// As in httpRequest, every success path stops the list's loading UI.
						onStopLoad();
					}

					@Override
					public void onFailure(int code, Header[] headers,
							String error, Throwable throwable) {
						hideProgressDialog();
						LogTrace.i(TAG, "login", "onFailure = " + error);
						// -----如果账号被锁，则强制重新登录-----
						if (!frozenAccount(error)) {
							showFailureDialog(error);
						}
						// Failure stops the loading UI without touching contentList.
						onStopLoad();
					}
				});
	}

}
