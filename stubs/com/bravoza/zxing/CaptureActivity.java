/*
 * Stands in for the project's scanner module's camera screen (com.bravoza.zxing, kept out of this
 * tree; the camera is a device). Instead of camera frames it decodes, with zxing core, the code
 * in one picture file named by the Java system property "partb.scan.image" (read when the screen
 * starts). It returns RESULT_OK with the decoded text in the String extra "result", or
 * RESULT_CANCELED when the property names no readable picture or the picture holds no code.
 */
package com.bravoza.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import cn.net.i4u.android.partb.demo.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {

	/** The system property naming the picture scanned in place of the camera frame. */
	public static final String SCAN_IMAGE_PROPERTY = "partb.scan.image";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code_scan);
		String text = decode(System.getProperty(SCAN_IMAGE_PROPERTY));
		if (text == null) {
			setResult(RESULT_CANCELED);
		} else {
			Intent data = new Intent();
			data.putExtra("result", text);
			setResult(RESULT_OK, data);
		}
		finish();
	}

	/** The text of the code in the picture at path, or null. */
	private static String decode(String path) {
		if (path == null || path.length() == 0) {
			return null;
		}
		Bitmap bitmap;
		try {
			FileInputStream in = new FileInputStream(path);
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, height, pixels)));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new MultiFormatReader().decode(image, hints).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
