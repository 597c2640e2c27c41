/*
 * Stand-in for the chat app SDK's WXMediaMessage (the SDK is not served by any registry
 * reachable here; the chat app itself is a host program): a message with its media object.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXMediaMessage {

	private static final String EXTRA_DESCRIPTION = "_wxobject_description";
	private static final String EXTRA_THUMB = "_wxobject_thumbdata";
	private static final String EXTRA_OBJECT_TYPE = "_wxobject_type";

	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	/** A media object of a message: it writes its own fields into a bundle and reads them back. */
	public interface IMediaObject {

		int type();

		void serialize(Bundle bundle);

		void unserialize(Bundle bundle);
	}

	void toBundle(Bundle bundle) {
		bundle.putString(EXTRA_DESCRIPTION, description);
		bundle.putByteArray(EXTRA_THUMB, thumbData);
		if (mediaObject != null) {
			bundle.putInt(EXTRA_OBJECT_TYPE, mediaObject.type());
			mediaObject.serialize(bundle);
		}
	}

	static WXMediaMessage fromBundle(Bundle bundle) {
		WXMediaMessage message = new WXMediaMessage();
		message.description = bundle.getString(EXTRA_DESCRIPTION);
		message.thumbData = bundle.getByteArray(EXTRA_THUMB);
		IMediaObject object = null;
		switch (bundle.getInt(EXTRA_OBJECT_TYPE, 0)) {
		case WXTextObject.TYPE:
			object = new WXTextObject();
			break;
		case WXImageObject.TYPE:
			object = new WXImageObject();
			break;
		case WXAppExtendObject.TYPE:
			object = new WXAppExtendObject();
			break;
		default:
			break;
		}
		if (object != null) {
			object.unserialize(bundle);
		}
		message.mediaObject = object;
		return message;
	}
}
