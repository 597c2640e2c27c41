/*
 * Stand-in for the map vendor's UiSettings (the vendor's SDK is not served by any registry
 * reachable here): keeps which map controls are shown.
 */
package com.amap.api.maps;

public class UiSettings {

	private boolean mZoomControlsEnabled = true;
	private boolean mMyLocationButtonEnabled = false;

	public void setZoomControlsEnabled(boolean enabled) {
		mZoomControlsEnabled = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return mZoomControlsEnabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		mMyLocationButtonEnabled = enabled;
	}

	public boolean isMyLocationButtonEnabled() {
		return mMyLocationButtonEnabled;
	}
}
