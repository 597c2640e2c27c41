/*
 * Shows a pull-to-refresh list of work tasks for one device, fetched page by page from the server,
 * and opens a task's detail when a row is tapped. The first fetch starts when the tab becomes
 * visible, through a delayed startRefresh. The list listener sends refresh to refreshData and
 * load-more to loadMoreData, and both end in httpRequest. They share lastWorkTaskId as the paging
 * cursor and contentList as the rows behind the adapter. Each response finishes with onStopLoad,
 * which closes the list's loading indicators.
 */
package cn.net.i4u.android.partb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.adapter.DeviceRecordAdapter;
import cn.net.i4u.android.partb.common.ConstsData;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.demo.MaintenceDeviceDetailActivity;
import cn.net.i4u.android.partb.demo.OrderDetailActivity;
import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.ClientDeviceWorkListDataVo;
import cn.net.i4u.android.partb.vo.ClientDeviceWorkListItemVo;
import cn.net.i4u.android.partb.vo.ClientDeviceWorkListVo;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.StringUtil;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.bravoza.libs.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;

public class TabDeviceRecordFragment extends BaseFragment {

    private static final String TAB_TAG = "TabDeviceRecordFragment";

    private DeviceRecordAdapter adapter;
    private XListView xListView;
    private ArrayList<ClientDeviceWorkListItemVo> contentList;

    /**
     * Paging cursor sent as lastWorkTaskId. Empty asks for the first page; otherwise it holds the
     * workTaskId of the last loaded row, so the next page follows it.
     */
    private String lastWorkTaskId = "";

    /**
     * Set only in onSuccess, so a tab whose fetch failed fetches again the next time it becomes
     * visible. Once it is true, showing the tab again does not reload.
     */
    private boolean isGetData = false;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogTrace.i(TAB_TAG, "onCreateView", "-------------");
        layout_view = inflater.inflate(R.layout.tab_device_record, container, false);
        initTopViews(layout_view);

        findViews(layout_view);
        return layout_view;
    }

    private void findViews(View v){
        // The same contentList instance is later cleared and appended to by httpRequest, so rows
        // accumulate across load-more calls.
        contentList = new ArrayList<ClientDeviceWorkListItemVo>();
        xListView = (XListView) v.findViewById(R.id.id_tab_device_record);
        xListView.setOnItemClickListener(itemClickListener);
        // 启用下拉刷新，上拉加载更多先关闭
        xListView.setPullRefreshEnable(true);
        // Load-more stays off until a response brings back a full page; httpRequest turns it on or
        // off after each response.
        xListView.setPullLoadEnable(false);
        // 设置监听器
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

        adapter = new DeviceRecordAdapter(getActivity());
        adapter.setContentList(contentList);
        xListView.setAdapter(adapter);
    }

    private void requestData() {
        // Waits 400 ms, then starts the list's refresh. The fetch itself runs when the list calls
        // the listener's onRefresh.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                xListView.startRefresh();
            }
        }, 400);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogTrace.i(TAB_TAG, "setUserVisibleHint", "isVisibleToUser-------------" + isVisibleToUser);
        if (isVisibleToUser && !isGetData)
        {
            requestData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogTrace.i(TAB_TAG, "onActivityResult", "resultCode=" + resultCode
                + "     requestCode=" + requestCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                default:
                    break;
            }
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is skipped and rows are offset by one, so tapping position 3 opens the
            // task at index 2 of the adapter's list. The emptiness check keeps a tap from indexing
            // an empty list.
            if (position != 0 && !StringUtil.isEmpty(adapter.getContentList()))
            {
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                intent.putExtra("workTaskId", adapter.getItem(position-1).getWorkTaskId());
                startActivity(intent);
            }

        }
    };

    /**
     * 设备的报警信息item点击操作，这里什么都不做。子类实现
     */
    protected void startMaintenanceAlermDetailActivity(ClientDeviceWorkListItemVo dItemVo)
    {}

    private void refreshData() {
        // An empty cursor makes the server return the first page, and isRefresh=true makes the
        // response replace the rows instead of appending to them.
        lastWorkTaskId = "";
        httpRequest(true);
    }

    protected void loadMoreData() {
        // With no rows there is no cursor, so nothing is requested. The same happens if the last
        // row has no workTaskId, and the load-more indicator is then left as it is.
        if (contentList.size() != 0) {
            String temp = contentList.get(contentList.size() - 1).getWorkTaskId();
            if (temp != null) {
                // 上一页最后的id
                lastWorkTaskId = temp;
                httpRequest(false);
            }
        }
    }

    private void httpRequest(final boolean isRefresh) {
        // The host activity must be a MaintenceDeviceDetailActivity, which supplies the device
        // whose tasks are listed.
        String deviceId = ((MaintenceDeviceDetailActivity)getActivity()).getDeviceId_2();
        //对adapter的count进行设置。
        adapter.count = 0;
        RequestParams params = new RequestParams();
        params.put("username", SessionVo.getDefault().getLoginName());
        params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
        params.put("action", "partBGetClientDeviceWorkList");
        params.put("cnt", ConstsData.PAGE_COUNT);
        params.put("lastWorkTaskId", lastWorkTaskId);
        params.put("deviceId", deviceId);

        HttpClientUtil.post(getActivity(), params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int code, Header[] headers, String content) {
                isGetData = true;
                LogTrace.i("BaseFragment", "login", "onSuccess = " + content);
                Gson gson = new Gson();
                ClientDeviceWorkListVo cWorkListVo = null;
                try {
                    // A body that is not valid JSON leaves cWorkListVo null, and the raw body is
                    // then shown in a tips dialog.
                    cWorkListVo = gson.fromJson(content, ClientDeviceWorkListVo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (cWorkListVo != null) {
                    // Status "0" is success, "500" asks the user to log in again, and any other
                    // status shows the server's msg.
                    if (cWorkListVo.getStatus().equals("0")) {
                        ClientDeviceWorkListDataVo data = cWorkListVo.getData();
                        if (data != null) {
                            ArrayList<ClientDeviceWorkListItemVo> workListItemVos = data.getWorkTaskList();
                            if (workListItemVos != null) {
                                // A short page means there is no more data. With a page size of
                                // 10, getting 7 rows turns load-more off and getting 10 keeps it
                                // on; a missing list also turns it off.
                                if (workListItemVos.size() < ConstsData.PAGE_COUNT){
                                    xListView.setPullLoadEnable(false);
                                }
                                else
                                {
                                    xListView.setPullLoadEnable(true);
                                }
                            } else
                            {
                                xListView.setPullLoadEnable(false);
                            }

                            // A refresh replaces the rows, while a load-more appends the new page
                            // after the existing ones.
                            if (isRefresh)
                            {
                                contentList.clear();
                            }
                            if (workListItemVos != null) {
                                contentList.addAll(workListItemVos );
                            }
                            if (contentList.size() == 0) {
                                //设置数据为空的时候，取消默认的getView里面的功能。
                                adapter.count=1;
                            }
                            adapter.setContentList(contentList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    else if (cWorkListVo.getStatus().equals("500")) {
                        showReloginDialog();
                    }
                    else {
                        showTipsDialog(cWorkListVo.getMsg());
                    }
                }
                else{
                    showTipsDialog(content);
                }

                // Reached for error statuses and unparsable bodies too, so the indicators close
                // after every successful HTTP response.
                onStopLoad();
            }

            @Override
            public void onFailure(int code, Header[] headers,
                                  String error, Throwable throwable) {
                LogTrace.i("BaseFragment", "login", "onFailure = " + error);
                if (!frozenAccount(error)) {
                    showFailureDialog(error);
                }

                // Failures close the indicators as well. An error that frozenAccount handles skips
                // the generic failure dialog.
                onStopLoad();
            }
        });
    }

    /**
     * Stops both indicators whichever one was running, then records the current time as the last
     * refresh time.
     */
    protected void onStopLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(new Date().toLocaleString());
    }



}
