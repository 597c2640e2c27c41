/*
 * Stand-in for the chat app SDK's WXTextObject (the SDK is not served by any registry reachable
 * here; the chat app itself is a host program): a plain text message body.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {

	public String text;
}
