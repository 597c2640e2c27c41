/*
 * Stand-in for the map vendor's UiSettings (the vendor's SDK is not served by any registry
 * reachable here): the map's controls, which a map that draws nothing does not show.
 */
package com.amap.api.maps;

public class UiSettings {

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
