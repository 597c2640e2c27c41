/*
 * Loads an image from a path or Uri and shrinks it to fit within a width and height limit without
 * enlarging it. A first pass reads only the bounds. It then picks a power-of-two inSampleSize from
 * getScale so the decoded bitmap is not smaller than the target, decodes, and applies the
 * remaining scale and any rotation in one Matrix pass. The Uri is opened twice, so it must be
 * readable more than once.
 */
package cn.net.i4u.android.image.canmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import cn.net.i4u.android.util.ImageDispose;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 按给定的宽高上限读取并缩小图片，防止 OOM；文件图片按拍摄方向摆正。
 */
public class BitmapUtil {

	/**
	 * 读取 path 所指的图片，缩小到 maxWidth x maxHeight 之内（保持比例，不放大）。
	 */
	public static Bitmap getResizedBitmap(Context context, String path, int maxWidth, int maxHeight) throws IOException {
		return getResizedBitmap(context, Uri.fromFile(new File(path)), maxWidth, maxHeight);
	}

	/**
	 * 读取 uri 所指的图片，缩小到 maxWidth x maxHeight 之内（保持比例，不放大）。
	 * 读不出图片时抛出 IOException。
	 */
	public static Bitmap getResizedBitmap(Context context, Uri uri, int maxWidth, int maxHeight) throws IOException {
		int degree = 0;
		// Only file URIs are checked for rotation; other schemes keep degree 0 and are not turned.
		if ("file".equals(uri.getScheme())) {
			degree = ImageDispose.readPictureDegree(uri.getPath());
		}

		// 先只读尺寸
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("can not decode image: " + uri);
		}

		// 旋转 90/270 度时宽高互换后再和上限比较
		float scale = getScale(options.outWidth, options.outHeight, degree, maxWidth, maxHeight);
		// 采样率取 2 的幂，解码后的图片不小于最终尺寸
		int inSampleSize = 1;
		// Example: 4000x3000 at degree 0 with a limit of 800x800 gives scale 0.2. The loop goes 1
		// → 2 (0.4) → 4 (0.8) and stops because 8 would give 1.6, so about 1000x750 is decoded. A
		// scale of 1 never enters the loop.
		while (inSampleSize * 2 * scale <= 1.0f) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;

		Bitmap bitmap;
		in = context.getContentResolver().openInputStream(uri);
		try {
			bitmap = BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		if (bitmap == null) {
			throw new IOException("can not decode image: " + uri);
		}

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Recomputed from the real decoded size: 1000x750 gives 0.8, ending at 800x600.
		scale = getScale(width, height, degree, maxWidth, maxHeight);
		if (scale >= 1.0f && degree == 0) {
			return bitmap;
		}

		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		if (degree != 0) {
			matrix.postRotate(degree);
		}
		Bitmap resized = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		// createBitmap can return the source itself, so the decoded bitmap is recycled only when a
		// new one was made.
		if (resized != bitmap) {
			bitmap.recycle();
		}
		return resized;
	}

	/**
	 * 缩放比例：摆正后的图片放进 maxWidth x maxHeight 之内，不放大。
	 */
	private static float getScale(int width, int height, int degree, int maxWidth, int maxHeight) {
		// For 90 or 270 degrees the sides are swapped first: 4000x3000 at 90 degrees with a limit
		// of 600x800 gives min(600/3000, 800/4000) = 0.2, while at 0 degrees it would be 600/4000
		// = 0.15.
		int outWidth = (degree % 180 == 0) ? width : height;
		int outHeight = (degree % 180 == 0) ? height : width;
		return Math.min(1.0f, Math.min((float) maxWidth / outWidth, (float) maxHeight / outHeight));
	}

}
