/*
 * Stand-in for the chat app SDK's WXTextObject (the SDK is not served by any registry reachable
 * here; the chat app itself is a host program): a plain text message body.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXTextObject implements WXMediaMessage.IMediaObject {

	static final int TYPE = 1;
	private static final String EXTRA_TEXT = "_wxtextobject_text";

	public String text;

	public WXTextObject() {
	}

	@Override
	public int type() {
		return TYPE;
	}

	@Override
	public void serialize(Bundle bundle) {
		bundle.putString(EXTRA_TEXT, text);
	}

	@Override
	public void unserialize(Bundle bundle) {
		text = bundle.getString(EXTRA_TEXT);
	}
}
