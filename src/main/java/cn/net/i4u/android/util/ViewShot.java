/*
 * Renders a view into an ARGB_8888 bitmap and writes a bitmap to disk as a PNG; getImageName
 * builds a target path by appending a file name to the photo directory that
 * SDCardFileUtils.getSDCardPathPhoto returns.
 */
package cn.net.i4u.android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 控件截图（签名板、二维码名片）。
 */
public class ViewShot {

	/**
	 * 把 view 当前的样子画成一张 Bitmap；view 还没有大小时为 null。
	 */
	public static Bitmap takeViewShot(View view) {
		int width = view.getWidth();
		int height = view.getHeight();
		// A view that has not been laid out yet has width or height 0, and Bitmap.createBitmap
		// rejects a non-positive size, so the early null return guards it.
		if (width <= 0 || height <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * 照片目录下 fileName 的完整路径；没有 SD 卡时为 null。
	 */
	public static String getImageName(String fileName) {
		String dir = SDCardFileUtils.getSDCardPathPhoto();
		if (dir == null) {
			return null;
		}
		// Plain concatenation, so the directory string must already end with a separator for the
		// result to name a file inside it.
		return dir + fileName;
	}

	/**
	 * 把 bitmap 存成 PNG 文件。
	 */
	public static void savePic(Bitmap bitmap, String path) {
		try {
			File file = new File(path);
			File dir = file.getParentFile();
			// Parent directories are created before the stream is opened, because FileOutputStream
			// does not create them.
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality value 100 does not change the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			} finally {
				// Closing in finally releases the file even if compress or flush throws; any
				// IOException, including one from opening the file, is only printed, and the
				// caller is not told.
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
