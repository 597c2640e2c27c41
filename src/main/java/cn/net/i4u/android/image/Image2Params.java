/*
 * Collects the local image files named in a path list and attaches them to an upload request as
 * one file array under the given key, leaving out remote or missing entries.
 */
package cn.net.i4u.android.image;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.util.StringUtil;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class Image2Params {

    private static final String TAG = "AddImageToParams";

    public static final String TYPE_Device = "device";

    public static void addImageToParams(RequestParams params, String key, ArrayList<String> imgPathList) {
        ArrayList<String> temp = new ArrayList<String>();
        for (int i = 0; i < imgPathList.size(); i++) {
            LogTrace.i(TAG, "addImageToParams", imgPathList.get(i));
            if (imgPathList.get(i).startsWith("file://")) {
                temp.add(imgPathList.get(i));
            }
        }
        ArrayList<File> files = new ArrayList<File>();
        for (int i = 0; i < temp.size(); i++) {
            File f = new File(temp.get(i).replace("file://", ""));
            if (f != null && f.exists()) {
                files.add(f);
            }
        }
        // When no file survives, the key is not added at all, so the request carries no empty
        // image field.
        if (!StringUtil.isEmpty(files)) {
            File[] fileArray = new File[files.size()];
            for (int i = 0; i < files.size(); i++) {
                fileArray[i] = files.get(i);
            }
            try {
                params.put(key, fileArray);
                LogTrace.i(TAG, "params add image", params.toString());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

}
