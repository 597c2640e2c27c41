package cn.net.i4u.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.WindowManager;

import cn.net.i4u.android.image.canmera.BitmapUtil;
import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.util.FileManagerUtil;
import cn.net.i4u.android.util.ImageDispose;
import cn.net.i4u.android.util.SDCardFileUtils;

import java.io.File;
import java.io.IOException;

public class PressImage {

    /**
     * 生成缩略图并保存到 SD 卡照片目录，返回缩略图路径。
     * 
     * @param context
     */
    public static String saveThumbBitmap(final Context context, Uri uri) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay();

        String thumbPath = null;
        Bitmap bitmap = null;

        // Only the file scheme is handled; content and other uris fall through and return null.
        if (uri.getScheme().equals("file")) {// File Scheme.

            String path = uri.getPath();
            LogTrace.e("PressImage", "saveThumbBitmap", "path = " + path);
            File f = new File(path);
            if (f != null && f.exists()) {

                String tempPath = SDCardFileUtils.getSDCardPathPhoto();
                if (tempPath != null) {
                    // Each thumbnail gets a .jpg name of its own, so sources with the same name
                    // do not overwrite each other.
                    thumbPath = tempPath + FileManagerUtil.getPhotoFileName();
                    try {
                        // The same value, 600, is passed as both size arguments to
                        // BitmapUtil.getResizedBitmap.
                        int thumbWidth = 600;
                        bitmap = BitmapUtil.getResizedBitmap(context, uri, thumbWidth, thumbWidth);
                        ImageDispose.saveThumbBitmap(thumbPath, bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed resize or save discards the path, so callers never get the name
                        // of a file that may not exist.
                        thumbPath = null;
                    }
                    // The bitmap is only needed to write the file, so its pixel memory is freed at
                    // once, whether or not saving threw.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            } else {
                LogTrace.e("PressImage", "saveThumbBitmap", "file not exists");
            }
        }
        return thumbPath;
    }

}
