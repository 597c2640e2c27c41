/*
 * Stand-in for the map vendor's location-error holder, read by callers through
 * AMapLocation.getAMapException().getErrorCode() (the vendor's SDK is not served by any registry
 * reachable here). Code 0 means a usable fix.
 */
package com.amap.api.location;

public class AMapLocException {

	private final int mErrorCode;

	public AMapLocException(int errorCode) {
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
