/*
 * Photo helpers. readPictureDegree reads the EXIF rotation, and pressBitmap decodes a file
 * downscaled and turned upright by that angle. The save and byte methods write a bitmap out as
 * JPEG or PNG. Decoding runs in two passes so that a large photo's full pixels are never loaded.
 */
package cn.net.i4u.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理：读取拍照角度、压缩、保存缩略图。
 */
public class ImageDispose {

	/**
	 * 照片 EXIF 中记录的旋转角度：0、90、180 或 270。
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Orientation values other than the three rotations, including flipped ones, leave the
			// degree at 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			// An unreadable file also yields 0, which looks the same as an upright photo.
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 读入图片并压缩：按 2 的倍数缩小，直到长边不超过 maxSize 像素的两倍，再等比缩放到长边为
	 * maxSize（原图更小时不放大），最后按 degree 旋转回正。
	 */
	public static Bitmap pressBitmap(File file, int degree, int maxSize) throws IOException {
		String path = file.getAbsolutePath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("can not decode " + path);
		}

		int longSide = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		// Example: a 4000x3000 photo with maxSize 800 stops at sampleSize 2, since 4000/4 = 1000
		// is below 1600; the decoded 2000x1500 image is then scaled by 0.4 to 800x600.
		while (longSide / (sampleSize * 2) >= maxSize * 2) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("can not decode " + path);
		}

		Matrix matrix = new Matrix();
		longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longSide > maxSize) {
			float scale = (float) maxSize / longSide;
			matrix.postScale(scale, scale);
		}
		if (degree != 0) {
			matrix.postRotate(degree);
		}
		// With no scale and no rotation the decoded bitmap is returned as is, which avoids a copy.
		if (matrix.isIdentity()) {
			return bitmap;
		}
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
				matrix, true);
		// createBitmap can return the source itself, so the source is recycled only when it is a
		// separate bitmap, which keeps the result valid.
		if (result != bitmap) {
			bitmap.recycle();
		}
		return result;
	}

	/**
	 * 把 bitmap 存成 JPEG 文件（质量 80），目录不存在时先建好。
	 */
	public static void saveThumbBitmap(String path, Bitmap bitmap) throws IOException {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
		} finally {
			// Closing in finally releases the file even when compress or flush throws.
			out.close();
		}
	}

	/**
	 * bitmap 转成 PNG 字节；needRecycle 为 true 时转完回收 bitmap。
	 */
	public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bitmap.recycle();
		}
		// Recycling before toByteArray is harmless because the PNG bytes are already in the
		// stream.
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
