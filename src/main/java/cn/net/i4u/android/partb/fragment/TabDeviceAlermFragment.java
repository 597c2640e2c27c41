/*
 * Shows a device's scheduled alerts in a pull-to-refresh list that is loaded from the server page
 * by page, and offers view, edit and delete actions on each entry. A load starts the first time
 * the tab becomes visible, when the detail or edit screen returns RESULT_OK, and after a delete
 * succeeds and the user confirms. Each load goes through requestData, which scrolls to the top and
 * starts the list's refresh. The refresh listener calls httpRequest with an empty lastId, while
 * load-more sends the last shown scheduleId as a cursor. Responses are parsed with Gson into
 * contentList, which the adapter shares, and onStopLoad ends the loading indicators after both
 * success and failure. The host activity must be MaintenceDeviceDetailActivity, because the device
 * id is read by casting to it.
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
import android.widget.PopupWindow;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.adapter.TabDeviceAlermAdapter;
import cn.net.i4u.android.partb.common.ConstsData;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.demo.MaintenanceAlermListDetailActivity;
import cn.net.i4u.android.partb.demo.MaintenceDeviceAddAlermActivity;
import cn.net.i4u.android.partb.demo.MaintenceDeviceDetailActivity;
import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.DeviceScheduleListDataVo;
import cn.net.i4u.android.partb.vo.DeviceScheduleListItemVo;
import cn.net.i4u.android.partb.vo.DeviceScheduleListVo;
import cn.net.i4u.android.partb.vo.RequestVo;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.ShowPopupWindowUtil;
import cn.net.i4u.android.util.StringUtil;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.bravoza.libs.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;

public class TabDeviceAlermFragment extends BaseFragment {
    private static final String TAB_TAG = "TabDeviceAlermFragment";
    /**
     * The same list instance is handed to the adapter in findViews. A refresh clears it and each
     * page appends to it, so rows keep server order across pages.
     */
    private ArrayList<DeviceScheduleListItemVo> contentList;
    private XListView xListView;
    private TabDeviceAlermAdapter adapter;
    /**
     * Set only after a response with status "0". Until then, every time the tab turns visible
     * another load starts.
     */
    public boolean isGetData = false;
    // 编辑提醒
    public static final int ID_EDIT_ALERM = 10;
    /**
     * Paging cursor sent as lastId. An empty value asks for the first page; otherwise it holds the
     * scheduleId of the last row already shown.
     */
    private String lastId = "";
    private PopupWindow mPopupWindow;
    /**
     * Rebuilt on each row tap. It holds the string resource ids passed to the popup, and the same
     * ids are matched as keys in onPopItemClick.
     */
    private ArrayList<Integer> popWindowList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogTrace.i(TAB_TAG, "onCreateView", "-------------");
        layout_view = inflater.inflate(R.layout.tab_device_alerm, container, false);
        initTopViews(layout_view);
        findViews(layout_view);
        return layout_view;
    }

    /**
     * Wires the list before any data exists. Pull-to-refresh is on, and load-more stays off until
     * a response returns a full page.
     */
    private void findViews(View v) {
        contentList = new ArrayList<DeviceScheduleListItemVo>();
        xListView = (XListView) v.findViewById(R.id.id_tab_device_alerm);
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
        adapter = new TabDeviceAlermAdapter(getActivity());
        adapter.setContentList(contentList);
        xListView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogTrace.i(TAB_TAG, "onResume", "-------------");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogTrace.i(TAB_TAG, "onDestroyView", "-------------");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogTrace.i(TAB_TAG, "onDestroy", "-------------");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogTrace.i(TAB_TAG, "onPause", "-------------");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogTrace.i(TAB_TAG, "onStart", "-------------");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogTrace.i(TAB_TAG, "onStop", "-------------");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogTrace.i(TAB_TAG, "setUserVisibleHint", "isVisibleToUser-------------" + isVisibleToUser);
        // 加载数据
        if (isVisibleToUser) {
            if (!isGetData) {
                requestData();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogTrace.i(TAB_TAG, "onActivityResult", "resultCode=" + resultCode + "     requestCode=" + requestCode);
        // Any other result, such as backing out of the edit screen, leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case ID_EDIT_ALERM:
                requestData();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Public so the host can trigger a reload. Nothing here calls the server or touches lastId:
     * the fetch runs from the listener's onRefresh.
     */
    public void requestData() {
        // ListView滑动到顶部
        if (!StringUtil.isEmpty(adapter.getContentList())) {
            xListView.setSelection(0);
        }
        // The Handler binds to the calling thread's Looper, so this method has to run on a thread
        // that has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                xListView.startRefresh();
            }
        }, 400);
    }

    /**
     * Resetting lastId makes the server return the first page. With isRefresh true, the old rows
     * are then replaced when the response succeeds.
     */
    private void refreshData() {
        lastId = "";
        httpRequest(true);
    }

    /**
     * Takes the cursor from the last loaded row: rows with scheduleIds a, b and c send lastId c.
     * If the list is empty or the last row's id is null, no request is sent.
     */
    private void loadMoreData() {
        if (contentList.size() != 0) {
            String temp = contentList.get(contentList.size() - 1).getSchedule().getScheduleId();
            if (temp != null) {
                lastId = temp;
                httpRequest(false);
            }
        }
    }

    /**
     * Posts the schedule query for the host's device, with the session login, the cursor and the
     * page size ConstsData.PAGE_COUNT. isRefresh decides whether the result replaces or extends
     * contentList.
     */
    private void httpRequest(final boolean isRefresh) {
        String deviceId = ((MaintenceDeviceDetailActivity) getActivity()).getDeviceId_2();
        RequestParams params = new RequestParams();
        params.put("username", SessionVo.getDefault().getLoginName());
        params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
        params.put("action", "partBGetDeviceScheduleList2");
        params.put("deviceId", deviceId);
        params.put("lastId", lastId);
        params.put("cnt", ConstsData.PAGE_COUNT);
        HttpClientUtil.post(getActivity(), params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int code, Header[] headers, String content) {
                hideProgressDialog();
                LogTrace.i("BaseFragment", "login", "onSuccess = " + content);
                Gson gson = new Gson();
                // Stays null if Gson throws on malformed text, and that path then shows the raw
                // body in a tips dialog.
                DeviceScheduleListVo deviceScheduleListVo = null;
                try {
                    deviceScheduleListVo = gson.fromJson(content, DeviceScheduleListVo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (deviceScheduleListVo != null) {
                    // Status "0" means success and "500" asks the user to log in again. Any other
                    // status shows the server's msg.
                    if (deviceScheduleListVo.getStatus().equals("0")) {
                        isGetData = true;
                        DeviceScheduleListDataVo data = deviceScheduleListVo.getData();
                        if (data != null) {
                            ArrayList<DeviceScheduleListItemVo> scheduleList = data.getList();
                            if (scheduleList != null) {
                                // A short page means there is nothing more to load. If PAGE_COUNT
                                // were 10, a page of 7 rows turns load-more off, while exactly 10
                                // rows keeps it on, so the next request may come back empty.
                                if (scheduleList.size() < ConstsData.PAGE_COUNT) {
                                    xListView.setPullLoadEnable(false);
                                } else {
                                    xListView.setPullLoadEnable(true);
                                }
                            } else {
                                xListView.setPullLoadEnable(false);
                            }
                            // Rows are cleared only after a successful status, so a failed or
                            // rejected refresh leaves the old rows on screen.
                            if (isRefresh) {
                                contentList.clear();
                            }
                            if (scheduleList != null) {
                                contentList.addAll(scheduleList);
                            }
                            if (contentList.size() == 0) {
                                // 用来判断空数据
                                adapter.count = 1;
                            }
                            // notifyDataSetChanged is what makes the list redraw from the updated
                            // contentList.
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
                // Reached on every success path, parsed or not, so both the refresh indicator and
                // the load-more indicator stop whatever the outcome.
                onStopLoad();
            }

            @Override
            public void onFailure(int code, Header[] headers, String error, Throwable throwable) {
                hideProgressDialog();
                LogTrace.i("BaseFragment", "login", "onFailure = " + error);
                // When frozenAccount returns true, the generic failure dialog is skipped.
                if (!frozenAccount(error)) {
                    showFailureDialog(error);
                }
                onStopLoad();
            }
        });
    }

    /**
     * Stops both indicators because it cannot tell which gesture started the request, then records
     * the current local time as the last refresh time.
     */
    private void onStopLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(new Date().toLocaleString());
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // ListView有headview， position==0表示headview
            if (position == 0) {
                return;
            }
            // 无数据时不执行
            if (StringUtil.isEmpty(adapter.getContentList())) {
                return;
            }
            // Subtracting one maps the list position to a data index, so a tap on position 3 opens
            // contentList item 2.
            DeviceScheduleListItemVo dItemVo = adapter.getItem(position - 1);
            showOperationWindow(layout_view, dItemVo);
        }
    };

    /**
     * Every row gets the same three actions. The chosen string id picks the handler, and dItemVo
     * is captured so the action applies to the tapped row.
     */
    protected void showOperationWindow(View parent, final DeviceScheduleListItemVo dItemVo) {
        SessionVo sv = SessionVo.getDefault();
        String role = sv.getUserInfo().getUserRole();
        popWindowList = new ArrayList<Integer>();
        popWindowList.add(R.string.str_pop_see_detail);
        popWindowList.add(R.string.str_pop_edit_alerm);
        popWindowList.add(R.string.str_pop_delete_alerm);
        ShowPopupWindowUtil.show(getActivity(), parent, popWindowList,
                new ShowPopupWindowUtil.OnPopWindowItemClickListener() {
                    @Override
                    public void onPopItemClick(int key) {
                        switch (key) {
                        case R.string.str_pop_see_detail:
                            seeAlermDetail(dItemVo);
                            break;
                        case R.string.str_pop_edit_alerm:
                            editAlerm(dItemVo);
                            break;
                        case R.string.str_pop_delete_alerm:
                            deleteAlerm(dItemVo);
                            break;
                        default:
                            break;
                        }
                    }
                });
    }

    /**
     * Sends the whole row as one JSON string in the content extra. The screen is started with
     * ID_EDIT_ALERM, so a RESULT_OK return reloads the list.
     */
    protected void seeAlermDetail(DeviceScheduleListItemVo dItemVo) {
        Gson gson = new Gson();
        String content = gson.toJson(dItemVo);
        Intent intent = new Intent(getActivity(), MaintenanceAlermListDetailActivity.class);
        intent.putExtra("content", content);
        startActivityForResult(intent, ID_EDIT_ALERM);
    }

    /**
     * Sends the schedule's id and its time fields as separate extras, so getSchedule must be
     * non-null for the tapped row.
     */
    protected void editAlerm(DeviceScheduleListItemVo dItemVo) {
        String deviceId = ((MaintenceDeviceDetailActivity) getActivity()).getDeviceId_2();
        Intent intent = new Intent(getActivity(), MaintenceDeviceAddAlermActivity.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("warranyTime", dItemVo.getSchedule().getWarranyTime());
        intent.putExtra("eventTime", dItemVo.getSchedule().getEventTime());
        intent.putExtra("eventName", dItemVo.getEventName());
        intent.putExtra("scheduleId", dItemVo.getSchedule().getScheduleId());
        intent.putExtra("endTime", dItemVo.getSchedule().getEndTime());
        intent.putExtra("eventInterval", dItemVo.getSchedule().getEventInterval());
        startActivityForResult(intent, ID_EDIT_ALERM);
    }

    /**
     * Nothing is sent until the user confirms, and the negative listener does nothing.
     */
    protected void deleteAlerm(final DeviceScheduleListItemVo dItemVo) {
        showConfirmDialog(getString(R.string.dialog_delete_alerm), false,
                new OnPositiveClickListener() {
                    @Override
                    public void positiveClick() {
                        requestDelete(dItemVo.getSchedule().getScheduleId());
                    }
                }, new OnNegitiveClickListener() {
                    @Override
                    public void NegitiveClick() {

                    }
                });
    }

    /**
     * Removes one schedule by id. Unlike httpRequest, it shows a progress dialog in onStart and
     * does not change the list itself; the reload is left to showSuccess.
     */
    protected void requestDelete(String scheduleId) {
        RequestParams params = new RequestParams();
        params.put("username", SessionVo.getDefault().getLoginName());
        params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
        params.put("action", "partBClientDeviceRemoveSchedule2");
        params.put("scheduleId", scheduleId);
        LogTrace.i("BaseFragment", "requestDelete", "scheduleId = " + scheduleId);
        HttpClientUtil.post(getActivity(), params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog(getString(R.string.now_submit_data));
            }

            @Override
            public void onSuccess(int code, Header[] headers, String content) {
                hideProgressDialog();
                LogTrace.i("BaseFragment", "submitData", "onSuccess = " + content);
                Gson gson = new Gson();
                RequestVo requestVo = null;
                try {
                    requestVo = gson.fromJson(content, RequestVo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null requestVo means the body could not be parsed, so the raw content is shown
                // instead.
                if (requestVo != null) {
                    if (requestVo.getStatus().equals("0")) {
                        showSuccess();
                    } else if (requestVo.getStatus().equals("500")) {
                        showReloginDialog();
                    } else {
                        showTipsDialog(requestVo.getMsg());
                    }
                } else {
                    showTipsDialog(content);
                }
            }

            @Override
            public void onFailure(int code, Header[] headers, String error, Throwable throwable) {
                hideProgressDialog();
                LogTrace.i("BaseFragment", "submitData", "onFailure = " + error);
                if (!frozenAccount(error)) {
                    showFailureDialog(error);
                }
            }
        });
    }

    /**
     * The reload waits until the user acknowledges the success dialog, and reLogin runs before
     * requestData. The negative listener is null, so that button has no action of its own.
     */
    private void showSuccess() {
        showConfirmDialog(getString(R.string.dialog_delete_alerm_success), false,
                new OnPositiveClickListener() {
                    @Override
                    public void positiveClick() {
                        reLogin();
                        requestData();
                    }
                }, null);
    }
}
