/*
 * Stand-in for the map vendor's LocationSource (the vendor's SDK is not served by any registry
 * reachable here): what feeds the map's my-location layer. AMap calls activate when the layer is
 * switched on (and on resume) and deactivate when it goes off (and on pause).
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	public interface OnLocationChangedListener {

		void onLocationChanged(Location location);
	}
}
