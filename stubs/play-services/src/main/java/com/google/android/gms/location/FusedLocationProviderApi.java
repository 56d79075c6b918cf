// Stand-in for Google Play services' fused location API: hands on Android's LocationManager fixes (GPS and network).
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderApi
{
	private final Map<LocationListener, android.location.LocationListener> forwarders = new HashMap<>();

	FusedLocationProviderApi()
	{
	}

	/** A new request with the same listener replaces the old one. */
	@SuppressLint("MissingPermission")
	public void requestLocationUpdates(final GoogleApiClient client, LocationRequest request, final LocationListener listener)
	{
		final LocationManager locationManager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
		android.location.LocationListener old = forwarders.remove(listener);
		if (old != null) locationManager.removeUpdates(old);
		android.location.LocationListener forwarder = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location)
			{
				// Requests end when the client disconnects.
				if (!client.isConnected()) {
					locationManager.removeUpdates(this);
					forwarders.remove(listener, this);
					return;
				}
				listener.onLocationChanged(location);
			}
		};
		forwarders.put(listener, forwarder);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getFastestInterval(), 0f, forwarder, Looper.getMainLooper());
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, request.getFastestInterval(), 0f, forwarder, Looper.getMainLooper());
	}
}
