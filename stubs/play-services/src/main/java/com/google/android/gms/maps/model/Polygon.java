// Stand-in for Google Play services' Polygon: a polygon the app put on a GoogleMap stand-in.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public final class Polygon
{
	private final GoogleMap map;
	private final PolygonOptions options;

	public Polygon(GoogleMap map, PolygonOptions options)
	{
		this.map = map;
		this.options = options;
	}

	public List<LatLng> getPoints() { return new ArrayList<>(options.points); }

	public void remove() { map.remove(this); }
}
