/*
 * Stand-in for the chat app SDK's WXImageObject (the SDK is not served by any registry reachable
 * here; the chat app itself is a host program): a picture message body. The bitmap is kept as PNG
 * bytes taken when the object is made, so the caller may recycle the bitmap afterwards.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {

	public byte[] imageData;

	public WXImageObject(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		imageData = out.toByteArray();
	}
}
