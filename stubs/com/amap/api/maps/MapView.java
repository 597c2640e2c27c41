/*
 * Stand-in for the map vendor's MapView (the map renderer is not rebuilt; the SDK is not served
 * by any registry reachable here): a plain View holding one AMap and passing it the activity's
 * lifecycle. It draws a flat background, and a dot in its middle once the map has a position.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private AMap mMap;
	private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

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
		mDotPaint.setColor(Color.rgb(0x1E, 0x78, 0xE6));
	}

	public AMap getMap() {
		if (mMap == null) {
			mMap = new AMap(this);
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

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mMap != null && mMap.getMyLocation() != null) {
			float radius = 8 * getResources().getDisplayMetrics().density;
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mDotPaint);
		}
	}
}
