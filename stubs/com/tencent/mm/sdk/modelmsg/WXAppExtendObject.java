/*
 * Stand-in for the chat app SDK's WXAppExtendObject (the SDK is not served by any registry
 * reachable here; the chat app itself is a host program): a message body meant for this app,
 * whose extInfo text the app reads when the chat app opens it.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

	static final int TYPE = 7;
	private static final String EXTRA_EXT_INFO = "_wxappextendobject_extInfo";

	public String extInfo;

	public WXAppExtendObject() {
	}

	@Override
	public int type() {
		return TYPE;
	}

	@Override
	public void serialize(Bundle bundle) {
		bundle.putString(EXTRA_EXT_INFO, extInfo);
	}

	@Override
	public void unserialize(Bundle bundle) {
		extInfo = bundle.getString(EXTRA_EXT_INFO);
	}
}
