/*
 * Stand-in for the chat app SDK's SendMessageToWX (the SDK is not served by any registry
 * reachable here; the chat app itself is a host program): the request that shares a message
 * into a chat (scene WXSceneSession) or onto the timeline (WXSceneTimeline).
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {

	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {

		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		/** Nothing reads the type of a request this app sends. */
		@Override
		public int getType() {
			return 0;
		}
	}
}
