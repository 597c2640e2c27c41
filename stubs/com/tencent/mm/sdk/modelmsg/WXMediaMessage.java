/*
 * Stand-in for the chat app SDK's WXMediaMessage (the SDK is not served by any registry
 * reachable here; the chat app itself is a host program): a message with its media object.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	/** A media object of a message: a text, a picture or a body meant for this app. */
	public interface IMediaObject {
	}
}
