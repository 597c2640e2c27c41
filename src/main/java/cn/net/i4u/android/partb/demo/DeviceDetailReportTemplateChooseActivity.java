/*
 * Fetches the patrol report templates for a device category from the server, lists them in a
 * pull-to-refresh list and lets the user mark one and confirm it. onCreate wires the views and
 * schedules a delayed startRefresh; the list's onRefresh callback then issues httpRequest, which
 * refills contentList, the list the adapter also holds. The current choice lives in the adapter's
 * templateId and checkPosition fields. On confirm, the choice is either returned to the caller
 * (when a templateId came in with the intent) or passed to the patrol detail screen, whose
 * RESULT_OK also closes this screen.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.adapter.DeviceDetailReportTemplateDataReportListAdapter;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.DeviceDetailReportTemplateDataReportListVo;
import cn.net.i4u.android.partb.vo.DeviceDetailReportTemplateDataVo;
import cn.net.i4u.android.partb.vo.DeviceDetailReportTemplateVo;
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
 * 设备详细界面-报告模板选择界面
 */
public class DeviceDetailReportTemplateChooseActivity extends BaseActivity {
    /**
     * Tag passed to LogTrace in the request callbacks.
     */
    private final String TAG = DeviceDetailReportTemplateChooseActivity.class.getSimpleName();

    private String deviceCategoryId = "";
    private String deviceId = "";
    /**
     * An empty templateId sends confirmChoose to the patrol detail screen; a non-empty one returns
     * the choice to the caller and preselects that template in the list.
     */
    private String templateId = "";

    /**
     * Holds the list; it is shown when the server returns templates and hidden when both lists
     * come back empty.
     */
    private LinearLayout lyReportTemplateChoose;
    private LinearLayout nullListviewTips;   // 列表无数据提示


    private XListView xListView;  // 下拉列表listview控件
    private DeviceDetailReportTemplateDataReportListAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so each refresh clears and refills it in
     * place rather than replacing it.
     */
    private ArrayList<DeviceDetailReportTemplateDataReportListVo> contentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail_report_template_choose);

        // Must run before setViewData, which copies templateId into the adapter for preselection.
        getIntentData();

        initTopViews();
        setTopViews();

        initSubmitBtnOne();
        setSubmitBtn();

        findViews();
        setViewData();

        // Only schedules the refresh; the data arrives later through the list's onRefresh
        // callback.
        requestData();
    }

    /**
     * 获取传递的参数
     */
    private void getIntentData() {
        deviceCategoryId = getIntent().getStringExtra("deviceCategoryId");
        deviceId = getIntent().getStringExtra("deviceId");
        templateId = getIntent().getStringExtra("templateId");
    }

    /**
     * 顶部页面配置
     */
    private void setTopViews() {
        // 标题设定
        setTopTitle(R.string.str_title_device_detail_report_template_choose);
        // 左侧按钮图像设定
        setTopLeftBtnImage(R.drawable.icon_back);

        // 控件显示
        showView(top_left_btn);
        showView(top_left_btn_image);

        // 控件隐藏
        hideRightBtn(true);

        // clickListener is shared by the back button and the submit button and switches on the
        // view id.
        top_left_btn.setOnClickListener(clickListener);
    }

    /**
     * 设置提交按钮
     */
    private void setSubmitBtn() {
        imgSubmit.setOnClickListener(clickListener);

        tvSubmit.setText(R.string.btn_ok);
    }

    private void findViews() {
        lyReportTemplateChoose = (LinearLayout) findViewById(R.id.id_devcice_detail_ly_report_template_choose);
        nullListviewTips = (LinearLayout) findViewById(R.id.null_listview_tips);
        xListView = (XListView) findViewById(R.id.id_xlist);
    }

    private void setViewData() {
        contentList = new ArrayList<DeviceDetailReportTemplateDataReportListVo>();

        xListView.setOnItemClickListener(itemClickListener);
        xListView.setPullRefreshEnable(true);   // 下拉刷新
        // The server returns every template at once, so only pull-to-refresh is enabled.
        xListView.setPullLoadEnable(false);     // 上拉加载 （加载全部，无需加载更多）
        xListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Each pull-down reloads the full list from the server.
                refreshData();
            }

            @Override
            public void onLoadMore() {

            }
        });

        adapter = new DeviceDetailReportTemplateDataReportListAdapter(this);
        adapter.setContentList(contentList);
        if (!StringUtil.isEmpty(templateId)) {
            // Marks the incoming template as checked, so an edit starts with the current choice.
            adapter.templateId = templateId;
        }
        xListView.setAdapter(adapter);

    }

    private void requestData() {
        // 延时触发下拉刷新
        new Handler().postDelayed(new Runnable() {
            public void run() {
                xListView.startRefresh();
            }

        }, 400);

    }

    private void refreshData() {
        httpRequest();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK child result is passed on and this screen closes as well; the request code
        // is not checked. The only child started here is the patrol detail screen (request code
        // 200).
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is not treated as an item, and later positions are shifted down by one to
            // index contentList. For example, a tap at position 3 selects contentList index 2.
            if (position != 0 && !StringUtil.isEmpty(adapter.getContentList())) {
                checkReportTemplate(position - 1);
            }
        }
    };

    /**
     * 选择提报点击事件
     *
     * @param position
     */
    protected void checkReportTemplate(int position) {

        // The selection is stored as a template id rather than an index; the redraw lets the
        // adapter show which row matches it.
        adapter.templateId = contentList.get(position).getTemplateId();
        adapter.notifyDataSetChanged();
    }

    /**
     * 选择提报点击事件
     */
    protected void confirmChoose() {
        int checkP = adapter.checkPosition;
        // A checkPosition of -1 means no row is selected, so the user is asked to pick one.
        if (checkP == -1) {
            showTipsDialog("请选择一个报告模板！");
        } else {
            Intent intent = new Intent();
            intent.putExtra("templateId", adapter.templateId);
            // checkPosition indexes the adapter's own list to get the display name returned with
            // the id.
            intent.putExtra("name", ((DeviceDetailReportTemplateDataReportListVo) adapter.getContentList().get(checkP)).getName());

            if (StringUtil.isEmpty(templateId)) {
                // intent传值到巡检提报界面
                intent.setClass(DeviceDetailReportTemplateChooseActivity.this, DeviceDetailPatrolDetailActivity.class);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("deviceCategoryId", deviceCategoryId);
                // Request code 200; a RESULT_OK from that screen is handled in onActivityResult.
                startActivityForResult(intent, 200);
            } else {
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.top_left_btn:
                    finish();
                    break;
                case R.id.id_ibtn_submit: {
                    confirmChoose();
                    break;
                }
            }
        }
    };

    private void httpRequest() {

        RequestParams params = new RequestParams();
        // The session credentials go with every request, and the action names the server
        // operation.
        params.put("username", SessionVo.getDefault().getLoginName());
        params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
        params.put("action", "partBGetPatrolList");
        params.put("deviceCategoryId", deviceCategoryId);

        HttpClientUtil.post(this, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int code, Header[] header, String content) {
                hideProgressDialog();
                LogTrace.i(TAG, "login", "onSuccess = " + content);
                Gson gson = new Gson();
                DeviceDetailReportTemplateVo assetListDetailReportTemplateVo = null;
                try {
                    // A body that does not parse leaves the value null, and the raw content is
                    // then shown as the error text.
                    assetListDetailReportTemplateVo = gson.fromJson(content, DeviceDetailReportTemplateVo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (assetListDetailReportTemplateVo != null) {
                    // Status "0" means success and "500" asks the user to log in again; any other
                    // status shows the server's message.
                    if (assetListDetailReportTemplateVo.getStatus().equals("0")) {
                        DeviceDetailReportTemplateDataVo data = assetListDetailReportTemplateVo.getData();
                        if (data != null) {
                            ArrayList<DeviceDetailReportTemplateDataReportListVo> insidePatrolList = data.getInsidePatrolList();
                            ArrayList<DeviceDetailReportTemplateDataReportListVo> outsidePatrolList = data.getOutsidePatrolList();

                            // When both lists are empty, the list area is hidden and the
                            // empty-list tips are shown instead.
                            if (StringUtil.isEmpty(insidePatrolList) && StringUtil.isEmpty(outsidePatrolList)) {
                                xListView.setPullLoadEnable(false);
                                adapter.count = 1;
                                lyReportTemplateChoose.setVisibility(View.GONE);
                                nullListviewTips.setVisibility(View.VISIBLE);
                            } else {
                                // Inside templates come first, then outside ones. For example, 2
                                // inside and 3 outside give 5 rows, and only the first two are
                                // flagged as inside.
                                contentList.clear();
                                if (!StringUtil.isEmpty(insidePatrolList)) {
                                    for (DeviceDetailReportTemplateDataReportListVo vo : insidePatrolList) {
                                        // The inside flag is set on the client only, so the
                                        // adapter can tell the two groups apart after they are
                                        // merged.
                                        vo.setIsInside(true);   // 自定义属性（客户端使用）
                                    }
                                    contentList.addAll(insidePatrolList);
                                }
                                if (!StringUtil.isEmpty(outsidePatrolList)) {
                                    contentList.addAll(outsidePatrolList);
                                }
                                adapter.setContentList(contentList);
                                adapter.notifyDataSetChanged();
                                lyReportTemplateChoose.setVisibility(View.VISIBLE);
                                nullListviewTips.setVisibility(View.GONE);
                            }
                        }
                    } else if (assetListDetailReportTemplateVo.getStatus().equals("500")) {
                        showReloginDialog();
                    } else {
                        showTipsDialog(assetListDetailReportTemplateVo.getMsg());
                    }
                } else {
                    showTipsDialog(content);
                }

                // Runs on every success path, whatever the status, so the refresh header is always
                // closed.
                onStopLoad();
            }

            @Override
            public void onFailure(int code, Header[] headers, String error, Throwable throwable) {
                hideProgressDialog();
                LogTrace.i(TAG, "login", "onFailure = " + error);
                // If frozenAccount returns true, the failure dialog is not shown.
                if (!frozenAccount(error)) { // 是否是登陆失败返回操作
                    showFailureDialog(error);
                }
                onStopLoad();
            }
        });
    }

    /**
     * Stops both the header and the footer animations and stamps the current local time as the
     * last refresh time.
     */
    protected void onStopLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(new Date().toLocaleString());
    }
}
