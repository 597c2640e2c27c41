/*
 * Stand-in for the map vendor's LatLng (the vendor's SDK is not served by any registry reachable
 * here): a latitude and a longitude in degrees.
 */
package com.amap.api.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
