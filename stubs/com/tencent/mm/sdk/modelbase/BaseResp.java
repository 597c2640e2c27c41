/*
 * Stand-in for the chat app SDK's BaseResp (the SDK is not served by any registry reachable
 * here; the chat app itself is a host program): the chat app's answer to a request. Nothing
 * answers here, so no response is ever made.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
}
