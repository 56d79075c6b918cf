// Stand-in for Google Play services' Circle: a circle the app put on a GoogleMap stand-in (radius in metres).
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Circle
{
	private final GoogleMap map;
	private final CircleOptions options;

	public Circle(GoogleMap map, CircleOptions options)
	{
		this.map = map;
		this.options = options;
	}

	public LatLng getCenter() { return options.center; }
	public double getRadius() { return options.radius; }

	public void remove() { map.remove(this); }
}
