/*
 * Stand-in for the map vendor's AMap controller (the map renderer is not rebuilt; the SDK is not
 * served by any registry reachable here). It keeps what is set: the location source, the UI
 * settings, the camera, the my-location style and type. As a map does, it activates the location
 * source while the my-location layer is on and the view is not paused (setMyLocationEnabled(true)
 * activates it at once), and keeps the last position the source reports.
 */
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.MyLocationStyle;

public class AMap {

	public static final int LOCATION_TYPE_LOCATE = 1;

	private final MapView mView;
	private final UiSettings mUiSettings = new UiSettings();
	private LocationSource mLocationSource;
	private boolean mMyLocationEnabled;
	private int mMyLocationType = LOCATION_TYPE_LOCATE;
	private MyLocationStyle mMyLocationStyle;
	private CameraPosition mCameraPosition;
	private Location mMyLocation;
	private boolean mPaused;
	private boolean mActive;

	private final LocationSource.OnLocationChangedListener mOnLocationChanged = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			mMyLocation = location;
			mView.invalidate();
		}
	};

	AMap(MapView view) {
		mView = view;
	}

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

	public boolean isMyLocationEnabled() {
		return mMyLocationEnabled;
	}

	public void setMyLocationType(int type) {
		mMyLocationType = type;
	}

	public int getMyLocationType() {
		return mMyLocationType;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		mMyLocationStyle = style;
	}

	public MyLocationStyle getMyLocationStyle() {
		return mMyLocationStyle;
	}

	public void animateCamera(CameraUpdate update) {
		mCameraPosition = update.getCameraPosition();
		mView.invalidate();
	}

	public CameraPosition getCameraPosition() {
		return mCameraPosition;
	}

	/** The last position the location source reported, or null. */
	public Location getMyLocation() {
		return mMyLocation;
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
