// Stand-in for Google Play services' LocationRequest: FusedLocationProviderApi asks Android for fixes at its fastest interval.
package com.google.android.gms.location;

public final class LocationRequest
{
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	private long fastestInterval = 600000;

	public static LocationRequest create() { return new LocationRequest(); }

	// Android's GPS and network fixes are both handed on, however precise and however often the request asks.
	public LocationRequest setPriority(int priority) { return this; }
	public LocationRequest setInterval(long millis) { return this; }
	public LocationRequest setFastestInterval(long millis) { this.fastestInterval = millis; return this; }

	public long getFastestInterval() { return fastestInterval; }
}
