/*
 * Stand-in for the map vendor's AMapLocation (the vendor's SDK is not served by any registry
 * reachable here): a fix from android.location.LocationManager, handed on by
 * LocationManagerProxy. Its extras carry "desc", the address android.location.Geocoder gives
 * for the fix; when the Geocoder gives none, the fix has no extras (callers then wait for the
 * next fix). A fix from the device has error code 0.
 */
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {

	private final AMapLocException mException = new AMapLocException(0);

	public AMapLocation(Location location, String desc) {
		super(location);
		if (desc != null) {
			Bundle extras = new Bundle();
			extras.putString("desc", desc);
			setExtras(extras);
		} else {
			setExtras(null);
		}
	}

	public AMapLocException getAMapException() {
		return mException;
	}
}
