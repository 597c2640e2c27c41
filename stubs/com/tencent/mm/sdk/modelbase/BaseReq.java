/*
 * Stand-in for the chat app SDK's BaseReq (the SDK is not served by any registry reachable here;
 * the chat app itself is a host program): a request between this app and the chat app. A
 * request travels in an Intent's extras: toBundle writes it, fromBundle reads it back, and
 * IWXAPI.handleIntent hands a request found in an intent to the event handler.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {

	/** The extra holding the request's type; an intent carries a request when it is present. */
	public static final String EXTRA_TYPE = "_wxapi_command_type";
	private static final String EXTRA_TRANSACTION = "_wxapi_basereq_transaction";

	public String transaction;

	public abstract int getType();

	public void toBundle(Bundle bundle) {
		bundle.putInt(EXTRA_TYPE, getType());
		bundle.putString(EXTRA_TRANSACTION, transaction);
	}

	public void fromBundle(Bundle bundle) {
		transaction = bundle.getString(EXTRA_TRANSACTION);
	}
}
