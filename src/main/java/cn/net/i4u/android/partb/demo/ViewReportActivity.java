/*
 * Shows one service report that is fetched from the server by the "reportId" extra: its grouped
 * content in an expandable list, its attached images in a grid, the parts it used in a list, and a
 * link to the customer signature. onCreate reads the intent, binds the views and empty adapters,
 * and then posts the request. The success callback fills the shared state (contentList,
 * imgPathList, partBaseList, signPath), which the adapters and click handlers read later. A
 * Handler on the main thread takes message 1 to hide the progress dialog and refresh the image
 * grid, and message 2 to only hide the dialog. Results from the camera, the gallery and the image
 * pager return through onActivityResult and change the same imgPathList.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.net.i4u.android.ImageNoAddAdapter;
import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.adapter.ExpanableListViewViewReportAdapter;
import cn.net.i4u.android.partb.adapter.PartBaseListAdapter;
import cn.net.i4u.android.partb.common.ConfigUtil;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.PartsDataPartBaseVo;
import cn.net.i4u.android.partb.vo.ViewReportDataReportVo;
import cn.net.i4u.android.partb.vo.ViewReportDataVo;
import cn.net.i4u.android.partb.vo.ViewReportVo;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.ImageDispose;
import cn.net.i4u.android.util.StringUtil;
import cn.net.i4u.android.view.MyGridView;
import cn.net.i4u.android.view.NoScrollListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 描述：查看报告
 */
public class ViewReportActivity extends BaseActivity {

    /**
     * Tag passed to LogTrace so this screen's log lines can be filtered.
     */
    private final static String TAG = "ViewReportActivity";

    private LinearLayout lyUseParts;
    private LinearLayout lyCustomerSign;
    private TextView tvReportTemplate;
    private TextView tvUseParts;
    private TextView tvCustomerSign;
    private ExpandableListView expandableListView;
    private LinearLayout mLayout;

    /**
     * Adapter for the expandable list; it receives the report groups once the server answers.
     */
    private ExpanableListViewViewReportAdapter listAdapter;

    /**
     * Holds the report groups; it is cleared and refilled on every successful response.
     */
    private ArrayList<ViewReportDataReportVo> contentList;

    /**
     * Joined as imgPath + "/" + imgName to form the path of a camera photo read in
     * onActivityResult.
     */
    private String imgName;

    /**
     * Also the target directory for gallery thumbnails, which keep the source file name.
     */
    private String imgPath;

    /**
     * The three request codes tell apart the results handled in onActivityResult;
     * REQUEST_CODE_DELETE is the code used when the grid opens the image pager.
     */
    private final static int REQUEST_CODE_CAMERA = 1;
    private final static int REQUEST_CODE_GALLERY = 2;
    private final static int REQUEST_CODE_DELETE = 3;

    /**
     * Built from ConfigUtil.SERVER_IMAGE plus the report's sign value, and handed to
     * ViewReportSignActivity; it stays null until the report has loaded.
     */
    private String signPath;

    /**
     * Backs the image grid: it starts with a single placeholder entry, is replaced by the server
     * asset list, and is then edited by camera, gallery and pager results.
     */
    private ArrayList<String> imgPathList;

    private GridView noScrollgridview;
    private ImageNoAddAdapter adapter;

    /**
     * Created while the activity is constructed, so it is bound to the main looper and
     * handleMessage runs on the UI thread even when the message is sent from a worker thread.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                // Image list changed: close the dialog and redraw the grid.
                case 1:
                    hideProgressDialog();
                    adapter.notifyDataSetChanged();
                    break;
                // Signature path ready: there is nothing to redraw, so only the dialog is closed.
                case 2:
                    hideProgressDialog();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    private String reportId;
    private String templateName;
    private PopupWindow mPopupWindow;
    private int usePartsNum = 0;
    private int intPercent = 0;
    private NoScrollListView noScrollListView;

    /**
     * Created only when the report has used parts; see setReportData.
     */
    private PartBaseListAdapter partAdapter;

    /**
     * The used parts from the response, shown in noScrollListView and serialized for
     * PartsInfoActivity.
     */
    private ArrayList<PartsDataPartBaseVo> partBaseList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_report);

        // Order matters: reportId must be read before httpRequest puts it in the params, and the
        // views and adapters must exist before the response callback fills them.
        getIntentData();
        initTopViews();
        setTopViews();
        findViews();
        setViewData();
        httpRequest();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        reportId = intent.getStringExtra("reportId");
    }

    private void setTopViews() {
        setTopTitle(R.string.str_title_view_report);
        setTopLeftBtnImage(R.drawable.icon_back);
        showView(top_left_btn);
        showView(top_left_btn_image);
        hideRightBtn(true);
        top_left_btn.setOnClickListener(clickListener);
    }

    private void findViews() {
        lyUseParts = (LinearLayout) findViewById(R.id.id_view_report_ly_use_parts);
        lyCustomerSign = (LinearLayout) findViewById(R.id.id_view_report_ly_customer_sign);
        tvReportTemplate = (TextView) findViewById(R.id.id_view_report_tv_report_template);
        tvUseParts = (TextView) findViewById(R.id.id_view_report_tv_use_parts);
        tvCustomerSign = (TextView) findViewById(R.id.id_view_report_tv_customer_sign);
        expandableListView = (ExpandableListView) findViewById(R.id.id_view_report_expandablelistview);
        mLayout = (LinearLayout) findViewById(R.id.order_detail_ly_report_template_detail);
        noScrollgridview = (MyGridView) findViewById(R.id.noScrollgridview);
        noScrollListView = (NoScrollListView) findViewById(R.id.noScrollListView);
    }

    private void setViewData() {
        lyUseParts.setOnClickListener(clickListener);
        lyCustomerSign.setOnClickListener(clickListener);

        // templateName has no value yet, so this starts empty; setReportData later writes the real
        // report name.
        tvReportTemplate.setText(templateName);

        contentList = new ArrayList<ViewReportDataReportVo>();
        listAdapter = new ExpanableListViewViewReportAdapter(ViewReportActivity.this);
        listAdapter.setContentList(contentList);
        expandableListView.setAdapter(listAdapter);

        // An empty grid gets one placeholder entry, so it shows something before the server
        // responds.
        if (StringUtil.isEmpty(imgPathList)) {
            imgPathList = new ArrayList<String>();
            imgPathList.add("drawable://2130837690");
        }

        adapter = new ImageNoAddAdapter(ViewReportActivity.this);
        adapter.setContentList(imgPathList);
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        noScrollgridview.setOnItemClickListener(itemClickListener);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id) {
            // The list is never empty after setViewData, so a tap on the placeholder also opens
            // the pager.
            if (!StringUtil.isEmpty(imgPathList)) {
                // 跳转到放大相片页面
                Intent intent = new Intent(ViewReportActivity.this, ImagePagerNoDeleteActivity.class);
                intent.putExtra("image_index", position);
                intent.putExtra("image_urls", imgPathList);
                // The pager may return a shorter list, which comes back under REQUEST_CODE_DELETE.
                startActivityForResult(intent, REQUEST_CODE_DELETE);
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the signature row and the back button act; any other id falls to default.
            switch (v.getId()) {
                case R.id.id_view_report_ly_customer_sign:
                    // 查看客户签名
                    startCustomerSignActivity();
                    break;

                case R.id.top_left_btn:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogTrace.i(TAG, "onActivityResult", "requestCode=" + requestCode);
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    showProgressDialog("正在处理图片");
                    // Compressing runs off the main thread; message 1 closes the dialog and
                    // refreshes the grid when it is done.
                    new Thread(new Runnable() {
                        public void run() {
                            imgPathList.add(imgPath + "/" + imgName);
                            adapter.setContentList(imgPathList);
                            // A null destination makes saveThumbBitmap overwrite the camera file
                            // in place with its compressed copy.
                            saveThumbBitmap(imgPath + "/" + imgName, null);
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    }).start();

                    break;

                case REQUEST_CODE_GALLERY:
                    if (data != null) {
                        Uri uri = data.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        // The DATA column of the media store gives the file system path behind the
                        // returned content Uri.
                        Cursor cursor = managedQuery(uri, proj, null, null, null);
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                        cursor.moveToFirst();
                        final String path = cursor.getString(column_index);
                        Log.i("=============", "path from gallery=" + path);
                        final File file = new File(path);

                        // A missing file returns before the progress dialog is shown, so no dialog
                        // is left open.
                        if (file == null || !(file.exists())) {
                            return;
                        }
                        showProgressDialog("正在处理图片");
                        new Thread(new Runnable() {
                            public void run() {
                                // The grid points at the copy saved in imgPath under the source
                                // name; for example, source /sdcard/DCIM/a.jpg with imgPath /x
                                // becomes /x/a.jpg, which saveThumbBitmap then writes.
                                imgPathList.add(imgPath + "/" + file.getName());
                                adapter.setContentList(imgPathList);
                                saveThumbBitmap(path, imgPath);
                                Message msg = new Message();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }
                        }).start();
                    }
                    break;
                case REQUEST_CODE_DELETE:
                    if (data != null) {
                        ArrayList<String> urls = data
                                .getStringArrayListExtra("image_urls");
                        // Only a change in size counts as an edit; a returned list of equal length
                        // leaves the grid as it is.
                        if (urls == null || urls.size() == imgPathList.size()) {
                            // 没有修改，不用操作
                        } else {
                            imgPathList.clear();
                            for (int i = 0; i < urls.size(); i++) {
                                imgPathList.add(urls.get(i).replace("file://", ""));
                                LogTrace.i(TAG, "onActivityResult", "REQUEST_CODE_DELETE--imgPathList--" + imgPathList.get(i));
                            }
                            adapter.setContentList(imgPathList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;

            }
        }
    }

    /**
     * 处理图片大小
     *
     * @param srcPath
     */
    private void saveThumbBitmap(String srcPath, String desPath) {
        // Reads the EXIF rotation, has ImageDispose.pressBitmap produce a compressed and rotated
        // bitmap (passing 400), and writes it either over srcPath or to desPath/fileName; a null
        // or missing source does nothing.
        if (srcPath != null) {
            File f = new File(srcPath);
            if (f == null || !f.exists()) {
                return;
            }
            String fileName = f.getName();
            Bitmap bitmap = null;
            // 获取图片旋转角度
            int degree = ImageDispose.readPictureDegree(srcPath);
            Log.i("saveThumbBitmap", "degree = " + degree);
            try {
                bitmap = ImageDispose.pressBitmap(f, degree, 400); // 根据Path得到文件，判断是否需要压缩，压缩图片
                if (desPath == null) {
                    ImageDispose.saveThumbBitmap(srcPath, bitmap); // 保存图片
                } else {
                    ImageDispose.saveThumbBitmap(desPath + "/" + fileName, bitmap); // 保存图片
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            // Frees the bitmap's pixel memory once it is saved; bitmap stays null if pressBitmap
            // threw.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    // 使用的配件信息列表
    protected void startUsePartsActivity() {
        Intent intent = new Intent();
        intent.setClass(ViewReportActivity.this, PartsInfoActivity.class);

        // The list travels as JSON under "partBaseList"; an empty list adds no extra at all.
        if (!StringUtil.isEmpty(partBaseList)) {
            Gson gson = new Gson();
            String strPartsBaseList = gson.toJson(partBaseList, new TypeToken<ArrayList<PartsDataPartBaseVo>>() {
            }.getType());
            intent.putExtra("partBaseList", strPartsBaseList);
        }

        startActivity(intent);
    }

    // 客户签名界面
    protected void startCustomerSignActivity() {
        Intent intent = new Intent();
        intent.setClass(ViewReportActivity.this, ViewReportSignActivity.class);
        // Null if the report has not loaded yet or the signature thread has not finished.
        intent.putExtra("signPath", signPath);
        startActivity(intent);
    }

    private void httpRequest() {

        RequestParams params = new RequestParams();

        // Credentials come from the session; "action" selects the server operation, and reportId
        // picks the report.
        params.put("username", SessionVo.getDefault().getLoginName());
        params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
        params.put("action", "partBGetReport");
        params.put("reportId", reportId);

        HttpClientUtil.post(ViewReportActivity.this, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                // Closes any progress dialog that is showing, whatever the response turns out to
                // be.
                hideProgressDialog();

                LogTrace.i(TAG, "login", "onSuccess = " + responseString);

                Gson gson = new Gson();
                ViewReportVo viewReportVo = null;
                try {
                    // Malformed JSON leaves viewReportVo null, and the raw response text is then
                    // shown as a tip.
                    viewReportVo = gson.fromJson(responseString, ViewReportVo.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (viewReportVo != null) {
                    // Status "0" means success, "500" asks the user to log in again, and any other
                    // status shows the server message.
                    if (viewReportVo.getStatus().equals("0")) {

                        ViewReportDataVo data = viewReportVo.getData();
                        if (data != null) {
                            ArrayList<ViewReportDataReportVo> reportList = data.getReportList();
                            if (!StringUtil.isEmpty(reportList)) {
                                contentList.clear();
                                contentList.addAll(reportList);
                                // The adapter is given reportList itself, not contentList, though
                                // both now hold the same items.
                                listAdapter.setContentList(reportList);
                                listAdapter.notifyDataSetChanged();
                                // Runs after the data is set, so every group present is expanded.
                                expandListView();
                            }

                            // Replaces the placeholder list; if the asset list is empty, the grid
                            // adapter keeps its earlier list, because only setReportData's posted
                            // task hands it the new one.
                            imgPathList = data.getAssetList();
                            setReportData(data);

                        }

                    } else if (viewReportVo.getStatus().equals("500")) {
                        showReloginDialog();
                    } else {
                        showTipsDialog(viewReportVo.getMsg());
                    }
                } else {
                    showTipsDialog(responseString);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                hideProgressDialog();
                LogTrace.i(TAG, "login", "onFailure = " + responseString);
                // frozenAccount decides from the response text whether a frozen-account case was
                // already handled; only otherwise is the generic failure dialog shown.
                if (!frozenAccount(responseString)) {
                    showFailureDialog(responseString);
                }
            }
        });
    }

    /**
     * Fills the name, the image grid, the signature path and the parts section from one response,
     * on the main thread.
     */
    protected void setReportData(final ViewReportDataVo data) {
        tvReportTemplate.setText(data.getReportName());
        if (!StringUtil.isEmpty(imgPathList)) {

            // Posted to the main looper, so the prefixing runs after this callback returns; for
            // example, "a/b.jpg" becomes SERVER_IMAGE + "a/b.jpg", and message 1 then redraws the
            // grid.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < imgPathList.size(); i++) {
                        imgPathList.set(i, ConfigUtil.SERVER_IMAGE + imgPathList.get(i));
                    }
                    adapter.setContentList(imgPathList);
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            });
        }

        // signPath is set on a worker thread; message 2 only closes the dialog once it is set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                signPath = ConfigUtil.SERVER_IMAGE + data.getSign();
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }).start();

        partBaseList = data.getPartBaseList();

        // Used parts are listed directly and the clickable row is hidden; with no parts, the row
        // is shown instead.
        if (!StringUtil.isEmpty(partBaseList)) {
            partAdapter = new PartBaseListAdapter(ViewReportActivity.this);
            partAdapter.setContentList(partBaseList);
            noScrollListView.setAdapter(partAdapter);

            lyUseParts.setVisibility(View.GONE);

        } else {
            lyUseParts.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Expands every group in the adapter, so all report sections are open without a tap.
     */
    private void expandListView() {
        //控制展开，实现分组可控制展开状态
        //获得适配器中group的个数
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {

            expandableListView.expandGroup(i);//参数 groupPosition Group项

        }
    }
}
