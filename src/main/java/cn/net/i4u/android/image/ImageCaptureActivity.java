package cn.net.i4u.android.image;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.demo.BaseActivity;
import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.RequestVo;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.StringUtil;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.Header;

/**
 * 图片截取
 */
public class ImageCaptureActivity extends BaseActivity {

    private static final String TAG = "RegisterImageCaptureActivity";

    /**
     * Caps the grid at six images: ImageCaptureUtil refuses the add cell at this count and tells
     * the gallery how much room is left.
     */
    public static final int MAX_COUNT = 6;

    private String sn;
    private String type;
    /**
     * Taken from the intent, -1 when absent, and handed back unchanged in the result.
     */
    private int position;
    /**
     * Comma-joined ids gathered from each pager result; null until the first one arrives.
     */
    private String fileIds;

    private GridView noScrollgridview;
    private ImageCaptureAdapter adapter;
    private int window_width;
    private ArrayList<String> imgUriList;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image);
        WindowManager manager = getWindowManager();
        window_width = manager.getDefaultDisplay().getWidth();
        // getIntentData must run before findViews, because the adapter is given imgUriList, which
        // is only set there.
        getIntentData();
        // initTopViews comes before setTopViews, which configures the top bar buttons and attaches
        // listeners to them.
        initTopViews();
        setTopViews();
        findViews();
    }

    // ================================================
    // findViews
    // ================================================

    private void findViews() {

        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        adapter = new ImageCaptureAdapter(this);
        adapter.setContentList(imgUriList);
        noScrollgridview.setAdapter(adapter);
        // A transparent selector, ColorDrawable(0), stops the grid from drawing its default
        // highlight on pressed cells.
        noScrollgridview.setSelector(new ColorDrawable(0));
        noScrollgridview.setOnItemClickListener(itemClickListener);

    }

    // ================================================
    // getIntentData
    // ================================================

    private void getIntentData() {
        sn = getIntent().getStringExtra("sn");
        type = getIntent().getStringExtra("type");
        position = getIntent().getIntExtra("position", -1);
        imgUriList = getIntent().getStringArrayListExtra("imgUriList");
        // A missing extra yields an empty list, so the grid still shows its add cell and later
        // code can add to the list without a null check.
        if (imgUriList == null) {
            imgUriList = new ArrayList<String>();
        }
    }

    // ================================================
    // setTopViews
    // ================================================

    private void setTopViews() {
        setTopTitle(R.string.str_title_picture_list);
        setTopLeftBtnImage(R.drawable.icon_back);
        showView(top_left_btn);
        showView(top_left_btn_image);
        hideLeftBtn(false);
        // The save button is hidden by default and shown only when a type was passed, since
        // onClickRight returns at once without one.
        hideRightBtn(true);
        if (type != null) {
            hideRightBtn(false);
            showView(top_right_btn);
            showView(top_right_btn_text);
            setTopRightBtnText(R.string.btn_save);
        }
        top_right_btn.setOnClickListener(clickListener);
        top_left_btn.setOnClickListener(clickListener);
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the left button, so the caller gets RESULT_OK with the current list
        // rather than a cancel.
        onClickLeft();
    }

    private void onClickLeft() {
        if (fileIds == null) {
            // An empty string stands in for no ids, so the result extra is never null.
            fileIds = "";
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("imgUriList", imgUriList);
        intent.putExtra("fileIds", fileIds);
        intent.putExtra("position", position);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void onClickRight() {
        // Without both an sn and a type there is nothing to identify the upload, so the tap is
        // ignored.
        if (sn == null || type == null) {
            return;
        }
        // Only the device type has an upload action; for any other type the save button does
        // nothing.
        if (type.equals(Image2Params.TYPE_Device)) {
            updateImage("partBClientDeviceRegister", "deviceSn", "deviceImageList");// 设备注册
        }
    }

    private void updateImage(String action, String idKey, String imgKey) {
        if (imgUriList != null) {
            RequestParams params = new RequestParams();
            params.put("action", action);
            // A fresh random submitKey is made on every call, so each tap on save sends a
            // different key.
            params.put("submitKey", UUID.randomUUID());
            params.put("username", SessionVo.getDefault().getLoginName());
            params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
            params.put(idKey, sn);
            // fileIds is sent only after the pager has returned at least one result.
            if (fileIds != null) {
                params.put("fileIds", fileIds);
            }
            // Only entries that are local files reach the request; http entries are left out by
            // Image2Params.
            Image2Params.addImageToParams(params, imgKey, imgUriList);
            requestData(params);
        }
    }

    private void requestData(RequestParams params) {
        HttpClientUtil.post(ImageCaptureActivity.this, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog(getString(R.string.dialog_refresh_data));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressDialog();
                LogTrace.i(TAG, "requestData", "onSuccess = " + responseString);
                Gson gson = new Gson();
                RequestVo requestVo = null;
                try {
                    // A body that is not valid JSON is caught here and leaves requestVo null,
                    // which falls through to showing the raw text.
                    requestVo = gson.fromJson(responseString, RequestVo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (requestVo != null) {
                    // Status "0" ends the screen with the raw response as "content", "500" asks
                    // the user to log in again, and any other status shows the server's message.
                    if (requestVo.getStatus().equals("0")) {
                        Intent intent = new Intent();
                        intent.putExtra("content", responseString);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (requestVo.getStatus().equals("500")) {
                        showReloginDialog();
                    } else {
                        showTipsDialog(requestVo.getMsg());
                    }
                } else {
                    showTipsDialog(responseString);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideProgressDialog();
                LogTrace.i(TAG, "requestData", "onFailure = " + responseString);
                // When frozenAccount reports true, no failure dialog is shown here.
                boolean frozenAccount = frozenAccount(responseString);// 帐户被冻结
                if (!frozenAccount) {
                    showFailureDialog(responseString);
                }
            }

        });
    }

    /**
     * Created along with the activity on the main thread, so handleMessage runs there and may
     * touch the adapter. Message 1 must carry an ArrayList<String> in obj. Its entries are
     * appended to imgUriList, and the progress dialog shown in the gallery case is dismissed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:// 刷新图片列表
                imgUriList.addAll((ArrayList<String>) msg.obj);
                hideProgressDialog();
                adapter.setContentList(imgUriList);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    // ================================================
    // ClickListener
    // ================================================
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
            case R.id.top_left_btn:
                onClickLeft();
                break;
            case R.id.top_right_btn:
                onClickRight();
                break;
            default:
                break;
            }

        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped position decides the action: the extra last cell opens the add menu, and
            // any other cell opens the pager on that image.
            ImageCaptureUtil.onItemClick(ImageCaptureActivity.this, view, position, imgUriList);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled camera or picker, leave the list
        // untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case ImageCaptureUtil.REQUEST_CODE_CAMERA:
                if (data != null) {
                    String thumbPath = data.getStringExtra("thumbPath");
                    if (thumbPath != null) {
                        imgUriList.add("file://" + thumbPath);
                        LogTrace.i(TAG, "onActivityResult", "REQUEST_CODE_CAMERA----imgUriList = " + imgUriList.toString());
                        adapter.setContentList(imgUriList);
                        adapter.notifyDataSetChanged();
                    }
                }
                if (data != null && data.getData() != null && "file".equals(data.getData().getScheme())) {
                    data.getData();
                }
                break;
            case ImageCaptureUtil.REQUEST_CODE_GALLERY:
                if (data != null) {
                    // The picker returns plain file paths under "data", and each one is turned
                    // into a thumbnail before it joins the list.
                    final ArrayList<String> pathList = data.getStringArrayListExtra("data");
                    LogTrace.i(TAG, "onActivityResult", "GALLERY---" + pathList.toString());
                    if (!StringUtil.isEmpty(pathList)) {
                        showProgressDialog("正在处理图片");
                        // Thumbnails are made off the main thread. Message 1 hands them to the main
                        // thread once the loop ends, where imgUriList is appended and the grid
                        // refreshed.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                ArrayList<String> thumbList = new ArrayList<String>();
                                for (int i = 0; i < pathList.size(); i++) {
                                    File f = new File(pathList.get(i));
                                    if (f != null && f.exists()) {
                                        Uri uri = Uri.fromFile(f);
                                        LogTrace.i(TAG, "REQUEST_CODE_GALLERY", "uri = " + uri.toString());
                                        String thumbPath = PressImage.saveThumbBitmap(ImageCaptureActivity.this, uri);
                                        // Files that fail to become thumbnails are dropped, so the
                                        // message may carry fewer entries than were picked.
                                        if (thumbPath != null)
                                            thumbList.add("file://" + thumbPath);
                                    }
                                }
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = thumbList;
                                handler.sendMessage(msg);
                                LogTrace.i(TAG, "onActivityResult", "REQUEST_CODE_GALLERY----imgUriList = "
                                        + thumbList.toString());
                            }
                        }).start();
                    }
                }
                break;
            case ImageCaptureUtil.REQUEST_CODE_DELETE:
                if (data != null) {
                    // The pager returns the urls to keep, which replace the list outright, and ids
                    // to add to fileIds.
                    ArrayList<String> urls = data.getStringArrayListExtra("image_urls");
                    String deleteIds = data.getStringExtra("fileIds");
                    if (urls != null) {
                        if (fileIds != null) {
                            // Ids are comma-joined: fileIds "12" and deleteIds "15" give "12,15".
                            fileIds = fileIds + "," + deleteIds;
                        } else {
                            fileIds = deleteIds;
                        }
                        LogTrace.i(TAG, "onActivityResult", "fileIds = " + fileIds);
                        // The adapter is pointed at the new list object, because it still holds a
                        // reference to the old one.
                        imgUriList = urls;
                        adapter.setContentList(imgUriList);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
            }
        }
    }

}
