/*
 * Stand-in for the chat app SDK's IWXAPIEventHandler (the SDK is not served by any registry
 * reachable here; the chat app itself is a host program): takes the requests and responses that
 * IWXAPI.handleIntent finds in an intent.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
