/*
 * Stand-in for the chat app SDK's WXAppExtendObject (the SDK is not served by any registry
 * reachable here; the chat app itself is a host program): a message body meant for this app,
 * whose extInfo text the app reads when the chat app opens it.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

	public String extInfo;
}
