/*
 * Shows the pending work orders in a pull-to-refresh list, fetched page by page from the server
 * action partBGetApplyList with type "0". Paging, response handling and row taps follow one path:
 * the list callbacks reset or advance lastId, httpRequest fetches a page, and the handler fills
 * the shared contentList. Loading starts as soon as the view is built and again each time the tab
 * becomes visible. A tapped row opens ApplyDetailActivity for a result. A RESULT_OK reply from
 * that screen restarts the list refresh.
 */
package cn.net.i4u.android.partb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.adapter.TabApplyAdapter;
import cn.net.i4u.android.partb.common.ConstsData;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.demo.ApplyDetailActivity;
import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.ApplyDataVo;
import cn.net.i4u.android.partb.vo.ApplyListVo;
import cn.net.i4u.android.partb.vo.ApplyVo;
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
 * 工单列表--待处理
 */
public class TabApplyWaitFragment extends BaseFragment {
	private static final String TAB_TAG = "TabApplyWaitFragment";
	private XListView xListView;
	private TabApplyAdapter adapter;
	/**
	 * Paging cursor: empty means the first page; otherwise it holds the id of the last row already
	 * shown.
	 */
	private String lastId = "";
	/**
	 * Shared with the adapter and changed in place by the response handler.
	 */
	private ArrayList<ApplyListVo> contentList;

	
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) {
    	layout_view = inflater.inflate(R.layout.tab_apply,
    			container, false);
    	
    	LogTrace.i(TAB_TAG, "setUserVisibleHint", "onCreateView-------------");
    	
        findViews(layout_view);
        setViewData();
        // Starts loading as soon as the view exists, in addition to the loads on later visibility
        // changes.
        requestData();
        return layout_view;
    }

	@Override  
    public void setUserVisibleHint(boolean isVisibleToUser) {  
        super.setUserVisibleHint(isVisibleToUser);
        LogTrace.i(TAB_TAG, "setUserVisibleHint", "isVisibleToUser-------------"+isVisibleToUser);
        // The null check skips the request when visibility changes before onCreateView has built
        // the list, because requestData needs both the list and the adapter.
        if (isVisibleToUser && xListView != null) {
        	requestData();
        }
    }
    
    /**
     * 当该Fragment对用户可见时执行数据请求
     */
    private void requestData() {
    	// Scrolls to the top only if rows are already shown, then starts the refresh 400 ms later
    	// on this thread's looper.
    	if (!StringUtil.isEmpty(adapter.getContentList())) {
    		xListView.setSelection(0);
    	} 
    	
		new Handler().postDelayed(new Runnable() {			
			@Override
			public void run() {
				xListView.startRefresh();
			}
		}, 400);
    }
        
	private void findViews(View layout_view) {
		xListView = (XListView) layout_view.findViewById(R.id.id_xlist);
	}
	
	private void setViewData() {
		contentList = new ArrayList<ApplyListVo>();
		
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
				loadMoreData();
			}
		});
		
		// Mode 0 here, where the finished tab passes 1; httpRequest also sends type "0".
		adapter = new TabApplyAdapter(getActivity(), 0);
		adapter.setContentList(contentList);
		xListView.setAdapter(adapter);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Position 0 is skipped, and rows are read at position - 1, so tapping position 1
			// opens adapter item 0.
			if (position > 0 && !StringUtil.isEmpty(adapter.getContentList())) {
				Gson gson = new Gson();
				Intent intent = new Intent(getActivity(),
						ApplyDetailActivity.class);
				intent.putExtra("flag", "TabApplyWaitFragment");
				intent.putExtra("contentString", gson.toJson(adapter.getItem(position-1)));
				Log.e("BaseFragment", "onItemClick: " + gson.toJson(adapter.getItem(position-1)));
				// Started for a result with request code 200, so onActivityResult can reload the
				// list when the detail screen reports RESULT_OK.
				startActivityForResult(intent, 200);
			}
		}
		
	};


    private void refreshData() {
    	// An empty cursor requests the first page, and isRefresh=true replaces the current rows.
    	lastId = "";
    	httpRequest(true);
    }
    
    private void loadMoreData() {
    	if (contentList.size() != 0) {
    		// Uses the last held row's id as the cursor. Nothing is sent when the list is empty or
    		// that id is null.
    		String temp = adapter.getItem(adapter.getContentList().size()-1).getId();
    		if (temp != null) {
    			lastId = temp;
    			httpRequest(false);
    		}
    	}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked: any RESULT_OK restarts the list's refresh.
        if(resultCode == Activity.RESULT_OK) {
            xListView.startRefresh();
        }
    }

	private void httpRequest(final boolean isRefresh) {
		RequestParams params = new RequestParams();
		params.put("username", SessionVo.getDefault().getLoginName());
		params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
		params.put("action", "partBGetApplyList");
		params.put("lastId", lastId);
		params.put("type", "0");

		HttpClientUtil.post(getActivity(), params, new TextHttpResponseHandler(){
			@Override  
			public void onStart() {  
				super.onStart();
			}
			@Override  
			public void onSuccess(int statusCode, Header[] headers, String content) {
				hideProgressDialog();
				LogTrace.i("BaseFragment", "login", "onSuccess = "+content);
				
				Gson gson = new Gson();
				ApplyVo applyVo = null;
				try {
					applyVo = gson.fromJson(content, ApplyVo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (applyVo != null) {
					// "0" fills the list, "500" asks the user to log in again, and any other
					// status shows msg. An unparsable body leaves applyVo null and is shown as-is.
					if (applyVo.getStatus().equals("0")) {
						ApplyDataVo applyDataVo = applyVo.getData();
						if (applyDataVo != null) {
							ArrayList<ApplyListVo> data = applyDataVo.getApplyList();
							if (!StringUtil.isEmpty(data)) {
								// Fewer rows than PAGE_COUNT means no further page. For example,
								// if PAGE_COUNT were 10, 4 rows would disable load-more and 10
								// would enable it.
								if (data.size() < ConstsData.PAGE_COUNT) {
									xListView.setPullLoadEnable(false);
								} else {
									xListView.setPullLoadEnable(true);
								}
							} else {
								xListView.setPullLoadEnable(false);
							}
							// Refresh replaces the rows; load-more keeps them and appends the new
							// page.
							if (isRefresh) {
								contentList.clear();
							}
							if (data != null) {
								contentList.addAll(data);
							}
							if (contentList.size() == 0) {
								adapter.count = 1;
							}
							adapter.setContentList(contentList);
							adapter.notifyDataSetChanged();
						}
					} else if (applyVo.getStatus().equals("500")) {
						showReloginDialog();
				  } else {
						showTipsDialog(applyVo.getMsg());
				  }
				} else {
					showTipsDialog(content);
				}
				
			    // Runs after each of the branches above, so the pull indicators stop even when a
			    // dialog is shown.
			    onStopLoad();
			}
			@Override  
			public void onFailure(int statusCode, Header[] headers, String content,  
					Throwable error) {
				hideProgressDialog();
				LogTrace.i("BaseFragment", "login", "onFailure = "+content);
				
				// The failure dialog is shown only when frozenAccount returns false.
				if (!frozenAccount(content)) {
				  showFailureDialog(content);
				}
				onStopLoad();
			}

		});
	}
	
	/**
	 * Stops both indicators and stamps the current local time as the last refresh time.
	 */
	private void onStopLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(new Date().toLocaleString());
	}


}
