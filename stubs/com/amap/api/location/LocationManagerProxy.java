/*
 * Stand-in for the map vendor's LocationManagerProxy (the vendor's SDK is not served by any
 * registry reachable here). It hands on to android.location.LocationManager, so the position is
 * the device's: the vendor's network provider "lbs" is LocationManager.NETWORK_PROVIDER, any
 * other name ("gps") is passed as it is. Each fix reaches the listener's
 * onLocationChanged(AMapLocation), with the address from android.location.Geocoder in its
 * extras ("desc"); provider status calls are passed on unchanged. All proxies ask one Geocoder
 * per application, getGeocoder(context), so a test can set its answers (under Robolectric:
 * Shadows.shadowOf(LocationManagerProxy.getGeocoder(context)).setFromLocation(addresses)).
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {

	/** The vendor's network position provider. */
	private static final String LBS = "lbs";

	private static Geocoder sGeocoder;
	private static Context sGeocoderContext;

	private final Context mContext;
	private final LocationManager mManager;
	private final Map<AMapLocationListener, LocationListener> mRelays = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		mContext = context;
		mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/** The Geocoder that gives the addresses of this application's fixes. */
	public static synchronized Geocoder getGeocoder(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (sGeocoder == null || sGeocoderContext != app) {
			sGeocoder = new Geocoder(app);
			sGeocoderContext = app;
		}
		return sGeocoder;
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		removeUpdates(listener);
		String androidProvider = LBS.equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
		LocationListener relay = new Relay(listener);
		mRelays.put(listener, relay);
		mManager.requestLocationUpdates(androidProvider, minTime, minDistance, relay);
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener relay = mRelays.remove(listener);
		if (relay != null) {
			mManager.removeUpdates(relay);
		}
	}

	public void destroy() {
		for (LocationListener relay : mRelays.values()) {
			mManager.removeUpdates(relay);
		}
		mRelays.clear();
	}

	/** The Geocoder's address for the position, or null when it gives none. */
	private String describe(Location location) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		List<Address> addresses;
		try {
			addresses = getGeocoder(mContext).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
		} catch (Exception e) {
			return null;
		}
		if (addresses == null || addresses.isEmpty()) {
			return null;
		}
		Address address = addresses.get(0);
		StringBuilder desc = new StringBuilder();
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			if (address.getAddressLine(i) != null) {
				desc.append(address.getAddressLine(i));
			}
		}
		if (desc.length() == 0) {
			String[] parts = { address.getAdminArea(), address.getLocality(),
					address.getSubLocality(), address.getThoroughfare(),
					address.getSubThoroughfare() };
			for (String part : parts) {
				if (part != null) {
					desc.append(part);
				}
			}
		}
		return desc.length() == 0 ? null : desc.toString();
	}

	private class Relay implements LocationListener {

		private final AMapLocationListener mListener;

		Relay(AMapLocationListener listener) {
			mListener = listener;
		}

		@Override
		public void onLocationChanged(Location location) {
			mListener.onLocationChanged(new AMapLocation(location, describe(location)));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			mListener.onStatusChanged(provider, status, extras);
		}

		@Override
		public void onProviderEnabled(String provider) {
			mListener.onProviderEnabled(provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			mListener.onProviderDisabled(provider);
		}
	}
}
