/*
 * Stand-in for the map vendor's AMapLocationListener (the vendor's SDK is not served by any
 * registry reachable here): an android LocationListener that also takes the vendor's fix.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
