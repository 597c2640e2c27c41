/*
 * Stand-in for the chat app SDK's ShowMessageFromWX (the SDK is not served by any registry
 * reachable here; the chat app itself is a host program): the chat app's request (type 4) that
 * this app show a message, such as one whose WXAppExtendObject names a work order.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class ShowMessageFromWX {

	private ShowMessageFromWX() {
	}

	public static class Req extends BaseReq {

		public WXMediaMessage message;

		@Override
		public int getType() {
			return 4;
		}
	}
}
