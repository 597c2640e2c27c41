/*
 * Stand-in for the chat app SDK's ShowMessageFromWX (the SDK is not served by any registry
 * reachable here; the chat app itself is a host program): the chat app's request (type 4) that
 * this app show a message, such as one whose WXAppExtendObject names a work order.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class ShowMessageFromWX {

	/** The request type of a message the chat app asks this app to show. */
	public static final int TYPE = 4;

	private ShowMessageFromWX() {
	}

	public static class Req extends BaseReq {

		public WXMediaMessage message;

		public Req() {
		}

		@Override
		public int getType() {
			return TYPE;
		}

		@Override
		public void toBundle(Bundle bundle) {
			super.toBundle(bundle);
			if (message != null) {
				message.toBundle(bundle);
			}
		}

		@Override
		public void fromBundle(Bundle bundle) {
			super.fromBundle(bundle);
			message = WXMediaMessage.fromBundle(bundle);
		}
	}
}
