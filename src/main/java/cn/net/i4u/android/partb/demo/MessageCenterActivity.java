/*
 * Shows the server's message list in a pull-to-refresh XListView, one page at a time. onCreate
 * builds the views and then requestData starts a refresh 400 ms later. A pull-to-refresh resets
 * the paging cursor and a load-more sets it to the last loaded message id; both go through
 * httpRequest. The response is parsed with Gson and written into contentList, which the adapter
 * shares, and onStopLoad ends the spinners. Tapping a row can open its web page, its work-order
 * detail, or both.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.adapter.MessageCenterAdapter;
import cn.net.i4u.android.partb.common.ConstsData;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.MessageCenterDataVo;
import cn.net.i4u.android.partb.vo.MessageCenterItemVo;
import cn.net.i4u.android.partb.vo.MessageCenterVo;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.StringUtil;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.bravoza.libs.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;

public class MessageCenterActivity extends BaseActivity {
	
	public static final String TAG = "MessageCenterActivity";
	
	/**
	 * The same list instance is handed to the adapter, so changes to it take effect on screen
	 * after notifyDataSetChanged.
	 */
	private ArrayList<MessageCenterItemVo> contentList; 
	private XListView xListView;
	private MessageCenterAdapter adapter;
	
	/**
	 * Paging cursor sent to the server: an empty string asks for the first page, otherwise it
	 * holds the id of the last message already shown.
	 */
	private String lastMessageId	= "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintenance_device);
		getIntentData();
		initTopViews();
		setTopViews();
		findViews();
		requestData();
	}

	private void findViews() {
		contentList	= new ArrayList<>();
		
		xListView = (XListView) findViewById(R.id.id_xlist_miantence_list);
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
		
		adapter = new MessageCenterAdapter(this);
		adapter.setContentList(contentList);
		xListView.setAdapter(adapter);
	}
	
	private void setTopViews() {
		setTopTitle(R.string.str_title_message_center);
		setTopLeftBtnImage(R.drawable.icon_back);
		setTopLeftBtnText(R.string.btn_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		showView(top_left_btn_text);
		
		hideViewInvisible(top_right_btn);
		
		top_left_btn.setOnClickListener(clickListener);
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
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// List positions are one ahead of adapter items, so position 0 is ignored and position
			// 3 maps to item 2.
			if (position != 0) {
				if (StringUtil.isEmpty(adapter.getContentList())) {
					return;
				}
				MessageCenterItemVo item = adapter.getItem(position - 1);
				String url = item.getUrl();
				String workid = item.getWorkTaskId();
				// The two checks are independent, so an item with an http URL and a work task id
				// starts both activities.
				if(url != null && url.startsWith("http")) {
					Intent intent = new Intent(MessageCenterActivity.this, WebViewActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
				if(workid != null) {
					Intent i = new Intent(MessageCenterActivity.this, OrderDetailActivity.class);
					i.putExtra("workTaskId", workid);
					startActivity(i);
				}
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
	

	private void requestData() {
		// On the first call from onCreate the list is still empty, so no scrolling happens.
		if (!StringUtil.isEmpty(adapter.getContentList())) {
			xListView.setSelection(0);
		}
		
		// startRefresh runs on the main thread after a 400 ms delay instead of during onCreate.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				xListView.startRefresh();
			}
		}, 400L);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogTrace.i(TAG, "onActivityResult", "resultCode=" + resultCode + "     requestCode=" + requestCode);
	}
	private void refreshData() {
		// Clearing the cursor asks for the first page, and isRefresh true makes the response
		// replace the list instead of appending to it.
		lastMessageId = "";
		httpRequest(true);
	}

	protected void loadMoreData() {
		// Nothing is requested when the list is empty or the last item has no messageId.
		if (contentList.size() == 0) {
		} else {
			String temp = contentList.get(contentList.size() - 1).getMessageId();
			if (temp != null) {
				lastMessageId = temp;
				httpRequest(false);
			}
		}
	}

	private void httpRequest(final boolean isRefresh) {
		// adapter.count is cleared before every request and set to 1 below only when the list ends
		// up empty.
		adapter.count = 0;
		RequestParams params = new RequestParams();
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		params.put("action", "partBGetMessageList");
		params.put("cnt", ConstsData.PAGE_COUNT);
		params.put("lastMessageId", lastMessageId);
		HttpClientUtil.post(this, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(int code, Header[] headers, String content) {
				MessageCenterActivity.this.hideProgressDialog();
				LogTrace.i(TAG, "httpRequest", "onSuccess = " + content);
				Gson gson = new Gson();
				MessageCenterVo messageCenterVo = null;
				try {
					// A malformed body is only logged, which leaves messageCenterVo null and shows
					// the raw content in a tips dialog.
					messageCenterVo = gson.fromJson(content, MessageCenterVo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (messageCenterVo != null) {
					// Status "0" is success, "500" opens the re-login dialog, and any other status
					// shows the server's msg.
					if (messageCenterVo.getStatus().equals("0")) {
						MessageCenterDataVo dataVo = messageCenterVo.getData();
						if (dataVo != null) {
							ArrayList<MessageCenterItemVo> dataList = dataVo.getMessageList();
							if (dataList != null) {
								// A short page means there is nothing more to load. With a page
								// size of 10, a 7-item reply turns load-more off and a 10-item
								// reply turns it on.
								if (dataList.size() < ConstsData.PAGE_COUNT) {
									xListView.setPullLoadEnable(false);
								} else {
									xListView.setPullLoadEnable(true);
								}
							} else {
								xListView.setPullLoadEnable(false);
							}
							// The list is cleared only after a successful parse with data, so a
							// failed refresh keeps the old items.
							if (isRefresh) {
								contentList.clear();
							}
							if (dataList != null) {
								contentList.addAll(dataList);
							}
							if (contentList.size() == 0) {
								adapter.count = 1;
							}
							adapter.setContentList(contentList);
							adapter.notifyDataSetChanged();
						}
					} else if (messageCenterVo.getStatus().equals("500")) {
						showReloginDialog();
					} else {
						showTipsDialog(messageCenterVo.getMsg());
					}
				} else {
					showTipsDialog(content);
				}
				// Runs on every success path, parsed or not, so both spinners always stop.
				onStopLoad();
			}
			
			@Override
			public void onFailure(int code, Header[] headers, String error, Throwable throwable) {
				MessageCenterActivity.this.hideProgressDialog();
				LogTrace.i(TAG, "httpRequest", "onFailure = " + error);
				// When frozenAccount(error) returns true, the generic failure dialog is skipped.
				if (frozenAccount(error)) {
				} else {
					showFailureDialog(error);
				}
				onStopLoad();
			}
		});
	}
	
	/**
	 * Stops both the refresh and load-more indicators and stamps the header with the current local
	 * time.
	 */
	protected void onStopLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(new Date().toLocaleString());
	}

	protected void startFilterActivity() {
	}
}
