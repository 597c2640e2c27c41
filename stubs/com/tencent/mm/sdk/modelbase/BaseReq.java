/*
 * Stand-in for the chat app SDK's BaseReq (the SDK is not served by any registry reachable here;
 * the chat app itself is a host program): a request between this app and the chat app.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;

	public abstract int getType();
}
