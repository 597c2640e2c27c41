/*
 * Stand-in for the map vendor's CameraUpdateFactory (the vendor's SDK is not served by any
 * registry reachable here).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return new CameraUpdate(position);
	}
}
