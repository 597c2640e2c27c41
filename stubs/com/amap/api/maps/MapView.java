/*
 * Stand-in for the map vendor's MapView (the map renderer is not rebuilt; the SDK is not served
 * by any registry reachable here): a plain View holding one AMap and passing it the activity's
 * lifecycle. It draws a flat background.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private AMap mMap;

	public MapView(Context context) {
		super(context);
		init();
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setBackgroundColor(Color.rgb(0xE8, 0xEC, 0xE0));
	}

	public AMap getMap() {
		if (mMap == null) {
			mMap = new AMap();
		}
		return mMap;
	}

	public void onCreate(Bundle savedInstanceState) {
		getMap();
	}

	public void onResume() {
		getMap().onResume();
	}

	public void onPause() {
		getMap().onPause();
	}

	public void onDestroy() {
		getMap().onDestroy();
	}

	public void onSaveInstanceState(Bundle outState) {
		// Nothing to keep: the camera follows the next position.
	}
}
