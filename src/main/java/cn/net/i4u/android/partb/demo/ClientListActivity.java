/*
 * Lists the user's clients, filters them by a substring typed into the search box, and returns the
 * tapped client to the caller. About 400 ms after onCreate, startRefresh is posted. The refresh
 * listener is the only path here to httpRequest, which fills contentList from a partBGetClientList
 * response. The adapter shows contentList, or tempList while search text is present, and choose
 * reads the row from whichever list the adapter holds at that moment. adapter.count is reset to 0
 * before each request and set to 1 when a response or a filter leaves nothing to show.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.adapter.ClientListAdapter;
import cn.net.i4u.android.partb.common.ConstsData;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.ClientListDataClientListVo;
import cn.net.i4u.android.partb.vo.ClientListDataVo;
import cn.net.i4u.android.partb.vo.ClientListVo;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.StringUtil;
import cn.net.i4u.android.view.SearchEditText;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.bravoza.libs.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;

/**
 * 功能：
 * <p>
 * 客户列表界面：显示客户列表信息（客户名称），可根据客户名称进行模糊搜索。单击客户列表项目，返回选中的客户。
 * <p>
 * 
 * @ClassName: ClientListActivity
 * 
 */
public class ClientListActivity extends BaseActivity {
	public static final String TAG = "ClientListActivity";

	/** 继承BaseAdapter的客户列表适配器 */
	private ClientListAdapter adapter;
	/** 客户列表视图 */
	private XListView xListView;
	/** 客户列表数据 */
	private ArrayList<ClientListDataClientListVo> contentList;
	/** 模糊搜索的临时列表 */
	private ArrayList<ClientListDataClientListVo> tempList;
	/** 查询关键字编辑框 */
	private SearchEditText queryTv;
	/** 用于进入客户列表时，选中当前客户 */
	private String strClientId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client_list);
		// The strClientId read here is applied to the adapter only after a successful response.
		getIntentData();
		initTopViews();
		setTopViews();
		findViews();
		// setViewData must run before requestData and before any text change, because it creates
		// contentList and the adapter that both rely on.
		setViewData();

		requestData();
	}

	/** 获取上个界面传递过来的数据 */
	private void getIntentData() {
		strClientId = getIntent().getStringExtra("clientId");
	}

	/** 设置标题栏 */
	private void setTopViews() {
		setTopTitle(R.string.str_title_client_list);
		setTopLeftBtnImage(R.drawable.icon_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		hideRightBtn(true);
		top_left_btn.setOnClickListener(clickListener);
	}

	/** 初始化视图组件 */
	private void findViews() {
		xListView = (XListView) findViewById(R.id.id_xlist_client_list);
		queryTv = (SearchEditText) this.findViewById(R.id.id_et_search);
		queryTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				queryTv.setCursorVisible(true);
				queryTv.setGravity(Gravity.LEFT);
			}
		});

		queryTv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any non-empty text filters again from the full contentList. Clearing the text
				// puts contentList back in the adapter, unless contentList is empty, in which case
				// the adapter keeps its current list.
				if (s.length() > 0) {
					LogTrace.i(TAG, "onTextChanged", s.toString());
					filterData(s.toString());
				} else {
					if (!StringUtil.isEmpty(contentList)) {
						adapter.setContentList(contentList);
						adapter.notifyDataSetChanged();
					}
					LogTrace.i(TAG, "onTextChanged", "清空");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/** 设置视图数据 */
	private void setViewData() {
		contentList = new ArrayList<ClientListDataClientListVo>();

		xListView.setOnItemClickListener(itemClickListener);
		// Both pull actions start disabled. Refresh is started in code by requestData, and
		// httpRequest later turns load-more on or off based on the page size.
		xListView.setPullRefreshEnable(false);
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

		// 设置适配器
		adapter = new ClientListAdapter(this);
		// The adapter holds the same contentList instance that httpRequest clears and refills, so
		// notifying it is enough to show new data.
		adapter.setContentList(contentList);
		xListView.setAdapter(adapter);
	}

	/** 刷新列表数据 */
	private void refreshData() {
		httpRequest();
	}

	/** 进入页面让列表自动刷新数据 */
	private void requestData() {
		// 延时400毫秒
		new Handler().postDelayed(new Runnable() {

			// The first load depends on startRefresh reaching the onRefresh listener set in
			// setViewData, which is the only caller of refreshData.
			@Override
			public void run() {

				// 刷新
				xListView.startRefresh();

			}
		}, 400);
	}

	/** 设置列表的项目单击事件 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Row 0 is skipped and the other rows shift down by one, treating position 0 as the
			// list header. For example, a tap on position 3 picks index 2 of the adapter's current
			// list.
			if (position != 0) {
				if (!StringUtil.isEmpty(adapter.getContentList())) {
					choose(position - 1);
				}
			}
		}
	};

	/**
	 * 返回选中的客户并关闭界面
	 * 
	 * @param checkedPosition
	 *            选中的客户在列表中的位置
	 */
	private void choose(int checkedPosition) {
		Intent intent = new Intent();
		// The index points into adapter.getContentList(), so during a search it refers to the
		// filtered tempList, not contentList.
		intent.putExtra("clientId", adapter.getContentList()
				.get(checkedPosition).getId());
		intent.putExtra("clientName", adapter.getContentList()
				.get(checkedPosition).getName());

		// The caller receives RESULT_OK with the clientId and clientName extras.
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 功能：按照key值模糊搜索
	 * 
	 * @param key
	 *            模糊搜索的字符串
	 */
	private void filterData(String key) {

		// tempList is reused across searches; clearing it also changes the list the adapter may
		// already hold, so the notify at the end is needed.
		if (tempList == null) {
			tempList = new ArrayList<ClientListDataClientListVo>();
		} else {
			tempList.clear();
		}
		if (!StringUtil.isEmpty(contentList)) {

			for (int i = 0; i < contentList.size(); i++) {
				// Matching is a case-sensitive substring test on the name. For example, names
				// Alpha and Beta with key "ta" leave only Beta. When contentList is empty, the
				// adapter is left untouched.
				if (contentList.get(i).getName().contains(key)) {
					tempList.add(contentList.get(i));
				}
			}
			adapter.setContentList(tempList);
			if (StringUtil.isEmpty(tempList)) {
				// An empty result sets the same flag httpRequest uses for the empty-data tip; in
				// this class, only httpRequest sets it back to 0.
				adapter.count = 1;
			}
			adapter.notifyDataSetChanged();
		}
	}

	/** 设置标题栏左边的返回按钮的单击事件 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.top_left_btn:
				finish();
				break;
			}
		}
	};

	/**
	 * 发送客户列表数据请求
	 */
	private void httpRequest() {

		// 必须要加，先隐藏数据为空的提示
		adapter.count = 0;

		// 建立请求参数实体
		RequestParams requestParams = new RequestParams();
		// Credentials come from the session on every call. No paging value is sent, and a
		// non-empty response replaces the whole list.
		requestParams.put("username", SessionVo.getDefault().getLoginName());
		requestParams.put("password", SessionVo.getDefault()
				.getLoginPassEncrypt());
		requestParams.put("action", "partBGetClientList");

		HttpClientUtil.post(this, requestParams,
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						hideProgressDialog();

						LogTrace.i(TAG, "login", "onSuccess = " + response);

						Gson gson = new Gson();
						ClientListVo clientListVo = null;
						try {
							clientListVo = gson.fromJson(response,
									ClientListVo.class);
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (clientListVo != null) {
							if (clientListVo.getStatus().equals("0")) {
								ClientListDataVo data = clientListVo.getData();
								if (data != null) {
									ArrayList<ClientListDataClientListVo> clientList = data
											.getClientList();
									if (!StringUtil.isEmpty(clientList)) {
										// Load-more is enabled only when a full page arrives;
										// fewer than ConstsData.PAGE_COUNT items disables it.
										if (clientList.size() < ConstsData.PAGE_COUNT) {
											xListView.setPullLoadEnable(false);
										} else {
											xListView.setPullLoadEnable(true);
										}

										// contentList is replaced only by a non-empty list; an
										// empty or null list keeps the previous entries.
										contentList.clear();
										contentList.addAll(clientList);
									} else {
										xListView.setPullLoadEnable(false);
									}

									// 如果数据为空显示提示内容,必须要设置,平时是不显示的
									if (contentList.size() == 0) {
										adapter.count = 1;
									}

									// 设置当前页面选中的客户
									if (!StringUtil.isEmpty(strClientId)) {
										// strClientId goes to the adapter only when it is
										// non-empty, marking the caller's current client.
										adapter.clientId = strClientId;
									}

									adapter.setContentList(contentList);
									adapter.notifyDataSetChanged();
								}
							} else if (clientListVo.getStatus().equals("500")) {
								showReloginDialog();
							} else {
								showTipsDialog(clientListVo.getMsg());
							}
						} else {
							showTipsDialog(response);
						}

						// onStopLoad runs after every parsed or unparsed success response and in
						// onFailure, ending the refresh that requestData started.
						onStopLoad();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						hideProgressDialog();

						LogTrace.i(TAG, "login", "onFailure = "
								+ responseString);
						if (!frozenAccount(responseString)) {
							showFailureDialog(responseString);
						}
						onStopLoad();
					}
				});

	}

	/** 停止刷新和加载更多，并更新刷新时间 */
	protected void onStopLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		// The refresh time label uses Date.toLocaleString, so its format follows the device
		// locale.
		xListView.setRefreshTime(new Date().toLocaleString());
	}

}
