/*
 * Holds the shared steps for picking images. Tapping a grid cell opens either a camera-or-gallery
 * menu or a pager on an existing image, each launched with startActivityForResult under one of
 * three request codes. The calling activity must route those codes back, either through its own
 * onActivityResult or through onCaptureActionResult. onCaptureActionResult adds new local
 * thumbnails to the caller's list and signals a handler with message 1. The list passed in is the
 * caller's own and is read or changed in place.
 */
package cn.net.i4u.android.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.net.i4u.android.image.canmera.TakingPicturesActivity;
import cn.net.i4u.android.image.page.ImagePagerActivity;
import cn.net.i4u.android.image.photo.ChoosePictureActivity;
import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.demo.R;
import cn.net.i4u.android.util.ShowDialogUtil;
import cn.net.i4u.android.util.ShowPopupWindowUtil;
import cn.net.i4u.android.util.ShowProgressDialogUtil;
import cn.net.i4u.android.util.StringUtil;

import java.io.File;
import java.util.ArrayList;

public class ImageCaptureUtil {

    /**
     * Request codes shared with ImageCaptureActivity.onActivityResult, which switches on the same
     * values.
     */
    public static final int REQUEST_CODE_CAMERA = 1;
    public static final int REQUEST_CODE_GALLERY = 2;
    public static final int REQUEST_CODE_DELETE = 3;

    public static void showPopWindow(final Activity activity, View v, final ArrayList<String> imgUriList) {
        ArrayList<Integer> contentList = new ArrayList<Integer>();
        contentList.add(R.string.str_pop_image_camera);
        contentList.add(R.string.str_pop_image_gallery);
        // The menu rows are given as string resource ids, and onPopItemClick matches its key
        // against those same ids.
        ShowPopupWindowUtil.show(activity, v, contentList, new ShowPopupWindowUtil.OnPopWindowItemClickListener() {

            @Override
            public void onPopItemClick(int key) {
                switch (key) {
                case R.string.str_pop_image_camera:
                    Intent cameraIntent = new Intent();
                    cameraIntent.setClass(activity, TakingPicturesActivity.class);
                    activity.startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
                    break;
                case R.string.str_pop_image_gallery:
                    Intent galleryIntent = new Intent(activity, ChoosePictureActivity.class);
                    // The gallery is told how many more images fit: with two images and a cap of
                    // six it may return four.
                    galleryIntent.putExtra("max", ImageCaptureActivity.MAX_COUNT - imgUriList.size());
                    activity.startActivityForResult(galleryIntent, REQUEST_CODE_GALLERY);
                    break;
                default:
                    break;
                }
            }
        });
    }

    public static void onItemClick(Activity activity, View view, int position, ArrayList<String> imgUriList) {
        // The add cell is the one just past the last image, matching the adapter's extra cell.
        if (position == imgUriList.size()) { // 添加
            // At or above the cap, the user gets a tips dialog naming the limit instead of the
            // menu.
            if (imgUriList.size() >= ImageCaptureActivity.MAX_COUNT) {
                ShowDialogUtil.showTipsDialog(activity,
                        activity.getString(R.string.dialog_max_img_count, ImageCaptureActivity.MAX_COUNT));
            } else {
                showPopWindow(activity, view, imgUriList);
            }
        } else { // 图片信息
            Intent intent = new Intent(activity, ImagePagerActivity.class);
            intent.putExtra("image_index", position);
            intent.putExtra("image_urls", imgUriList);
            // The pager gets the whole list and the tapped index, and its result is read back
            // under REQUEST_CODE_DELETE.
            activity.startActivityForResult(intent, REQUEST_CODE_DELETE);
        }
    }

    /**
     * Does not check resultCode, so callers must. imgUriList is changed in place, on the
     * handler's thread in the gallery case. The handler must handle what == 1, and this method
     * never dismisses the progress dialog it shows.
     */
    public static void onCaptureActionResult(final Context context, final String TAG, int requestCode, final Intent data,
            final ArrayList<String> imgUriList, final Handler handler) {
        switch (requestCode) {
        case REQUEST_CODE_CAMERA:
            if (data != null) {
                String thumbPath = data.getStringExtra("thumbPath");
                if (thumbPath != null) {
                    // Unlike the gallery case, the camera case changes the list directly on the
                    // calling thread before signalling.
                    imgUriList.add("file://" + thumbPath);
                    LogTrace.i(TAG, "onActivityResult", "REQUEST_CODE_CAMERA----imgUriList = " + imgUriList.toString());
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
            if (data != null && data.getData() != null && "file".equals(data.getData().getScheme())) {
                data.getData();
            }
            break;
        case REQUEST_CODE_GALLERY:
            if (data != null) {
                final ArrayList<String> pathList = data.getStringArrayListExtra("data");
                LogTrace.i(TAG, "onActivityResult", "GALLERY---" + pathList.toString());
                if (!StringUtil.isEmpty(pathList)) {
                    ShowProgressDialogUtil.show(context, "正在处理图片");
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Built on the worker thread and handed over only inside the posted
                            // runnable, so imgUriList itself is changed on the handler's thread.
                            final ArrayList<String> thumbUris = new ArrayList<String>();
                            for (int i = 0; i < pathList.size(); i++) {
                                File f = new File(pathList.get(i));
                                if (f != null && f.exists()) {
                                    Uri uri = Uri.fromFile(f);
                                    LogTrace.i(TAG, "REQUEST_CODE_GALLERY", "uri = " + uri.toString());
                                    String thumbPath = PressImage.saveThumbBitmap(context, uri);
                                    thumbUris.add("file://" + thumbPath);
                                }
                            }
                            // post queues the append before sendMessage queues message 1 on the
                            // same handler, so the list is already updated when the handler sees
                            // message 1.
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    imgUriList.addAll(thumbUris);
                                    LogTrace.i(TAG, "onActivityResult", "REQUEST_CODE_GALLERY----imgUriList = "
                                            + imgUriList.toString());
                                }
                            });
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    }).start();
                }
            }
            break;
        default:
            break;
        }
    }

}
