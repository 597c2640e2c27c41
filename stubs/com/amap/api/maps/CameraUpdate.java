/*
 * Stand-in for the map vendor's CameraUpdate (the vendor's SDK is not served by any registry
 * reachable here): a camera move, made by CameraUpdateFactory.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {

	private final CameraPosition mPosition;

	CameraUpdate(CameraPosition position) {
		mPosition = position;
	}

	public CameraPosition getCameraPosition() {
		return mPosition;
	}
}
