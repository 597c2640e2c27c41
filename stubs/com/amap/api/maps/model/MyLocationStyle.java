/*
 * Stand-in for the map vendor's MyLocationStyle (the vendor's SDK is not served by any registry
 * reachable here): the colours of the accuracy circle around the user's position, which a map
 * that draws nothing does not use.
 */
package com.amap.api.maps.model;

public class MyLocationStyle {

	public MyLocationStyle strokeColor(int color) {
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		return this;
	}
}
