/*
 * Stand-in for the map vendor's MyLocationStyle (the vendor's SDK is not served by any registry
 * reachable here): the colours of the accuracy circle around the user's position.
 */
package com.amap.api.maps.model;

public class MyLocationStyle {

	private int mStrokeColor;
	private int mRadiusFillColor;

	public MyLocationStyle strokeColor(int color) {
		mStrokeColor = color;
		return this;
	}

	public int getStrokeColor() {
		return mStrokeColor;
	}

	public MyLocationStyle radiusFillColor(int color) {
		mRadiusFillColor = color;
		return this;
	}

	public int getRadiusFillColor() {
		return mRadiusFillColor;
	}
}
