/*
 * Stand-in for the map vendor's AMap controller (the map renderer is not rebuilt; the SDK is not
 * served by any registry reachable here). Nothing is drawn, so the camera, the my-location style
 * and type are taken and dropped. As a map does, it activates the location source while the
 * my-location layer is on and the view is not paused (setMyLocationEnabled(true) activates it at
 * once).
 */
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.MyLocationStyle;

public class AMap {

	public static final int LOCATION_TYPE_LOCATE = 1;

	private final UiSettings mUiSettings = new UiSettings();
	private LocationSource mLocationSource;
	private boolean mMyLocationEnabled;
	private boolean mPaused;
	private boolean mActive;

	private final LocationSource.OnLocationChangedListener mOnLocationChanged = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			// No layer draws the position.
		}
	};

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setLocationSource(LocationSource source) {
		setActive(false);
		mLocationSource = source;
		updateActive();
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
		updateActive();
	}

	public void setMyLocationType(int type) {
	}

	public void setMyLocationStyle(MyLocationStyle style) {
	}

	public void animateCamera(CameraUpdate update) {
	}

	void onResume() {
		mPaused = false;
		updateActive();
	}

	void onPause() {
		mPaused = true;
		updateActive();
	}

	void onDestroy() {
		mPaused = true;
		updateActive();
	}

	private void updateActive() {
		setActive(mMyLocationEnabled && mLocationSource != null && !mPaused);
	}

	private void setActive(boolean active) {
		if (active == mActive) {
			return;
		}
		mActive = active;
		if (active) {
			mLocationSource.activate(mOnLocationChanged);
		} else {
			mLocationSource.deactivate();
		}
	}
}
