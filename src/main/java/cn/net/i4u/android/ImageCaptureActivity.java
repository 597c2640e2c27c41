package cn.net.i4u.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.net.i4u.android.image.canmera.BitmapUtil;
import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.demo.BaseActivity;
import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.partb.vo.DeviceInfoVo;
import cn.net.i4u.android.util.FileManagerUtil;
import cn.net.i4u.android.util.HttpClientUtil;
import cn.net.i4u.android.util.ImageDispose;
import cn.net.i4u.android.util.SDCardFileUtils;
import cn.net.i4u.android.util.StringUtil;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.Header;

/**
 * 设备图片编辑页
 * 
 */
public class ImageCaptureActivity extends BaseActivity
{
    private static final String TAG = "ImageCaptureActivity";

    /**
     * Read from the launching intent and sent as deviceSn with every save.
     */
    private String deviceSn;
    /**
     * Comma-joined ids returned by the preview screen; stays null until a preview comes back, and
     * once it is non-null, going back asks for confirmation.
     */
    private String fileIds;
    private int window_width;
    /**
     * Created once per screen in findViews and sent as submitKey, so repeated saves from the same
     * screen share one key.
     */
    private UUID uuid;
    private LinearLayout mLayout;

    private static final int REQUEST_CODE_CAMERA = 1; // Camera Intent

    private static final int REQUEST_CODE_GALLERY = 2; // Gallery Intent

    private static final int REQUEST_CODE_DELETE = 3; // 跳转图片预览

    private ArrayList<String> imgUriList; // 照片列表

    private ImageCaptureAdapter adapter;

    private GridView noScrollgridview; // 展示照片

    private PopupWindow mPopupWindow; // 选择照片来源的弹窗

    /**
     * Photo directory chosen when a popup option is tapped, read again in onActivityResult to
     * build the new entry's path.
     */
    private String imgPath; // 照片路径

    /**
     * Set only by the camera option; the gallery path takes its file name from the picked file
     * instead.
     */
    private String imgName; // 照片名称

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image);

        WindowManager manager = getWindowManager();
        window_width = manager.getDefaultDisplay().getWidth();

        // Must run before findViews, which hands imgUriList to the adapter.
        getIntentData();

        initTopViews();
        setTopViews();

        findViews();
    }

    private void findViews()
    {
        uuid = UUID.randomUUID();
        mLayout = (LinearLayout) findViewById(R.id.id_ly_upload_img);
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        adapter = new ImageCaptureAdapter(this);
        adapter.setContentList(imgUriList);
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        noScrollgridview.setOnItemClickListener(itemClickListener);

    }

    private void getIntentData()
    {
        deviceSn = getIntent().getStringExtra("deviceSn");
        imgUriList = getIntent().getStringArrayListExtra("imgUriList");
        if (imgUriList == null)
        {
            imgUriList = new ArrayList<String>();
            // With no list from the caller, the grid starts with only the add tile.
            imgUriList.add("drawable://2130837504");
        }
    }

    private void setTopViews()
    {
        setTopTitle(R.string.str_title_picture_list);
        setTopLeftBtnImage(R.drawable.icon_back);
        showView(top_left_btn);
        showView(top_left_btn_image);
        showView(top_right_btn_text);
        showView(top_right_btn);
        top_right_btn_text.setText(R.string.btn_save);
        top_right_btn.setOnClickListener(clickListener);
        top_left_btn.setOnClickListener(clickListener);

    }

    @Override
    public void onBackPressed()
    {
        onClickLeft();
    }

    protected void onClickLeft()
    {
        ArrayList<String> imgPathList = new ArrayList<String>();
        for (int i = 0; i < imgUriList.size(); i++)
        {
            LogTrace.i(TAG, "onClickLeft", imgUriList.get(i));
            if (imgUriList.get(i).startsWith("file://"))
            {
                imgPathList.add(imgUriList.get(i));
            }
        }
        // Leaves silently only when nothing was removed and nothing was added, otherwise asks
        // before discarding changes.
        if (fileIds == null && imgPathList.size() == 0)
        {
            finish();
        }
        else
        {
            showConfirmDialog(R.string.dialog_exit_not_save, true, new OnPositiveClickListener()
            {
                @Override
                public void positiveClick()
                {
                    finish();
                }
            }, new OnNegitiveClickListener()
            {
                @Override
                public void NegitiveClick()
                {
                }
            });
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            switch (id)
            {
            case R.id.top_left_btn:
                onClickLeft();
                break;
            case R.id.top_right_btn:
                try
                {
                    // If this throws, the exception is only printed and no request goes out.
                    updateDeviceImage();
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                }
                break;
            }
        }
    };

    /**
     * 更新设备图片至服务器
     * 
     * @throws FileNotFoundException
     */
    protected void updateDeviceImage() throws FileNotFoundException
    {
        // Builds one multipart request carrying the login, the device serial, the submit key, any
        // removed ids and the new local files.
        if (imgUriList != null)
        {
            RequestParams params = new RequestParams();
            params.put("action", "partBClientDeviceRegister");
            params.put("username", SessionVo.getDefault().getLoginName());
            params.put("password", SessionVo.getDefault().getLoginPassEncrypt());
            params.put("deviceSn", deviceSn);
            params.put("submitKey", uuid);
            if (fileIds != null)
            {
                params.put("fileIds", fileIds);
            }

            ArrayList<String> imgPathList = new ArrayList<String>();
            for (int i = 0; i < imgUriList.size(); i++)
            {
                LogTrace.i(TAG, "updateDeviceImage", imgUriList.get(i));
                if (imgUriList.get(i).startsWith("file://"))
                {
                    imgPathList.add(imgUriList.get(i));
                }
            }

            ArrayList<File> files = new ArrayList<File>();
            for (int i = 0; i < imgPathList.size(); i++)
            {
                File f = new File(imgPathList.get(i).replace("file://", ""));
                if (f != null && f.exists())
                {
                    files.add(f);
                }
            }

            // deviceImageList is added only when at least one file survives, so a save that only
            // removes images sends fileIds alone.
            if (StringUtil.isEmpty(files) == false)
            {
                File[] fileArray = new File[files.size()];
                for (int i = 0; i < files.size(); i++)
                {
                    fileArray[i] = files.get(i);
                }
                params.put("deviceImageList", fileArray);
            }

            requestData(params);
        }
    }

    private void requestData(RequestParams params)
    {
        HttpClientUtil.post(this, params, new TextHttpResponseHandler()
        {
            @Override
            public void onStart()
            {
                super.onStart();
                showProgressDialog(getString(R.string.dialog_refresh_data));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                hideProgressDialog();
                LogTrace.i(TAG, "login", "onSuccess = " + responseString);
                Gson gson = new Gson();
                DeviceInfoVo dInfoVo = null;
                try
                {
                    dInfoVo = gson.fromJson(responseString, DeviceInfoVo.class);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (dInfoVo != null)
                {
                    if (dInfoVo.getStatus().equals("0"))
                    {
                        Intent intent = new Intent();
                        intent.putExtra("content", responseString);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    else if (dInfoVo.getStatus().equals("500"))
                    {
                        showReloginDialog();
                    }
                    else
                    {
                        showTipsDialog(dInfoVo.getMsg());
                    }
                }
                else
                {
                    showTipsDialog(responseString);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                hideProgressDialog();
                LogTrace.i(TAG, "login", "onFailure = " + responseString);

                // The generic failure dialog appears only when frozenAccount returns false for the
                // response text.
                if (!frozenAccount(responseString))
                {
                    showFailureDialog(responseString);
                }
            }
        });
    }

    /**
     * 构建普通上传的参数（未发送）
     */
    protected void uploadImage()
    {
        ArrayList<File> files = new ArrayList<File>();
        for (int i = 0; i < imgUriList.size(); i++)
        {
            // Each entry is tried as a file path exactly as stored, and entries that don't name an
            // existing file are left out.
            File f = new File(imgUriList.get(i));
            if (f != null && f.exists())
            {
                files.add(f);
            }
        }
        try
        {
            RequestParams params = new RequestParams();
            params.put("action", "uploadImageData");
            params.put("imgCNT", files.size() + "");
            for (int i = 0; i < files.size(); i++)
            {
                // Files are numbered from 1 to match imgCNT; for example two files give imgCNT
                // "2", imgFile1 and imgFile2.
                params.put("imgFile" + (i + 1), files.get(i));
            }

        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }

    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The last cell is the add tile and opens the source picker instead of a preview.
            if (position == imgUriList.size() - 1)
            {
                showPopWindow();
            }
            else
            {
                // 预览照片
                ArrayList<String> tempList = new ArrayList<String>();
                // The add entry is left out, and because it is last, position still indexes the
                // same image; for example, tapping 1 in [a, b, add] previews b at index 1 of [a,
                // b].
                for (int i = 0; i < imgUriList.size() - 1; i++)
                {
                    tempList.add(imgUriList.get(i));
                }
                Intent intent = new Intent(ImageCaptureActivity.this, ImagePagerActivity.class);
                intent.putExtra("image_index", position);
                intent.putExtra("image_urls", tempList);
                startActivityForResult(intent, REQUEST_CODE_DELETE);
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result changes nothing.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
            case REQUEST_CODE_CAMERA:
                showProgressDialog("正在处理图片");
                // The resize runs on a worker thread. Message 1 then hides the dialog, adds the
                // new entry to the list and refreshes the grid through the handler.
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The camera has written the full image to imgPath/imgName; passing no
                        // destination hands the resize the original path as its target.
                        saveThumbBitmap(imgPath + "/" + imgName, null);

                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = "file://" + imgPath + "/" + imgName;
                        handler.sendMessage(msg);

                    }
                }).start();

                break;
            case REQUEST_CODE_GALLERY:
                if (data != null)
                {
                    Uri uri = data.getData();
                    LogTrace.i(TAG, "onActivityResult", "REQUEST_CODE_GALLERY====uri---" + uri.toString());

                    // 获取到这个图片的路径
                    String[] proj = { MediaStore.Images.Media.DATA };

                    Cursor cursor = managedQuery(uri, proj, null, null, null);
                    if (cursor == null || !cursor.moveToFirst())
                    {
                        // If the query gives no row, nothing is added and no dialog is shown.
                        break;
                    }

                    // 路径所在列的索引
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                    // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                    cursor.moveToFirst();

                    // 最后根据索引值获取图片路径
                    final String path = cursor.getString(column_index);

                    LogTrace.i(TAG, "onActivityResult", "path from gallery=" + path);
                    // A null path or a missing file adds nothing.
                    final File file = path == null ? null : new File(path);
                    if (file != null && file.exists())
                    {
                        showProgressDialog("正在处理图片");
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The resized copy is written into imgPath under the picked file's
                                // own name, which is why the entry below is built from imgPath and
                                // file.getName().
                                saveThumbBitmap(path, imgPath);

                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = "file://" + imgPath + "/" + file.getName();
                                handler.sendMessage(msg);

                            }

                        }).start();

                    }
                }
                break;

            case REQUEST_CODE_DELETE:
                // 预览返回的图片列表
                if (data != null)
                {
                    // The preview returns the images still kept and the ids of the server images
                    // it removed.
                    ArrayList<String> urls = data.getStringArrayListExtra("image_urls");
                    String deleteIds = data.getStringExtra("fileIds");
                    if (urls != null)
                    {
                        if (fileIds != null)
                        {
                            // Ids build up across previews; for example "12" and then "15" give
                            // "12,15".
                            fileIds += "," + deleteIds;
                        }
                        else
                        {
                            fileIds = deleteIds;
                        }
                        LogTrace.i(TAG, "onActivityResult", "fileIds = " + fileIds);
                        // The returned list comes from tempList, which had no add entry, so it is
                        // put back at the end before the list is replaced.
                        urls.add("drawable://2130837504");
                        imgUriList = urls;
                        adapter.setContentList(imgUriList);
                        adapter.notifyDataSetChanged();

                    }
                }
                break;
            }
        }

    }

    /**
     * Resizes the image at path to fit 600x600 and saves it over the source when destDir is null,
     * or under destDir with the same file name otherwise.
     */
    private void saveThumbBitmap(String path, String destDir)
    {
        if (path != null)
        {
            File f = new File(path);
            if (f != null && f.exists())
            {
                String fileName = f.getName();
                Bitmap bitmap = null;

                // The rotation read from the image is only logged here.
                int degree = ImageDispose.readPictureDegree(path);
                Log.i("saveThumbBitmap", "degree = " + degree);

                try
                {
                    // 根据路径获得图片并压缩
                    bitmap = BitmapUtil.getResizedBitmap(this, path, 600, 600);
                    if (destDir == null)
                    {
                        // 保存小图
                        ImageDispose.saveThumbBitmap(path, bitmap);
                    }
                    else
                    {
                        ImageDispose.saveThumbBitmap(destDir + "/" + fileName, bitmap);
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                // Recycling runs even if saving threw, and is skipped when no bitmap was decoded.
                if (bitmap != null)
                {
                    bitmap.recycle(); // 回收图片所占的内存
                }
            }
        }
    }

    /**
     * Created on the main thread as an activity field, so its messages run there and may touch the
     * adapter.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case 1:
                hideProgressDialog();
                // Inserting at size-1 keeps the add tile last; for example [a, add] becomes [a,
                // new, add].
                imgUriList.add(imgUriList.size() - 1, (String) msg.obj);
                adapter.setContentList(imgUriList);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 自定义 popWindow。动态绘制
     */
    private void showPopWindow()
    {
        View layout = getLayoutInflater().inflate(R.layout.popwindow_capture_image, null);
        LinearLayout camera = (LinearLayout) layout.findViewById(R.id.id_linear_take_photo);
        LinearLayout gallery = (LinearLayout) layout.findViewById(R.id.id_linear_take_gallery);
        LinearLayout cancel = (LinearLayout) layout.findViewById(R.id.id_linear_cancel);
        camera.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both photo sources need external storage; without it only a toast is shown and
                // the popup stays open.
                if (!SDCardFileUtils.sdCardIsExit())
                {
                    Toast.makeText(ImageCaptureActivity.this, "存储卡不可用", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // When no photo directory is available the camera is not started, but the
                    // popup still closes.
                    imgPath = SDCardFileUtils.getSDCardPathPhoto();
                    if (imgPath != null)
                    {
                        imgName = FileManagerUtil.getPhotoFileName();
                        File imgFile = new File(imgPath, imgName);
                        // The camera is told to write to this file, which the camera result
                        // handler then resizes and adds.
                        Uri uri = Uri.fromFile(imgFile);
                        startCaptureActivity(uri, REQUEST_CODE_CAMERA);
                    }
                    mPopupWindow.dismiss();
                }
            }
        });

        gallery.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!SDCardFileUtils.sdCardIsExit())
                {
                    Toast.makeText(ImageCaptureActivity.this, "存储卡不可用", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The gallery only needs imgPath as the place where the resized copy will go.
                    imgPath = SDCardFileUtils.getSDCardPathPhoto();
                    startGalleryActivity(REQUEST_CODE_GALLERY);
                    mPopupWindow.dismiss();
                }

            }
        });

        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mPopupWindow.dismiss();

            }
        });

        mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Anchored to the root layout and shown at the bottom of the screen.
        mPopupWindow.showAtLocation(mLayout, Gravity.BOTTOM, 0, 0);
    }

}
