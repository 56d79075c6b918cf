// Stand-in for Google Play services' Marker: a marker the app put on a GoogleMap stand-in.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * Read-only here; the library's Marker also has setters such as setPosition, setTitle and setIcon.
 */
public final class Marker
{
	private final GoogleMap map;
	private final String id;
	private final MarkerOptions options;

	public Marker(GoogleMap map, String id, MarkerOptions options)
	{
		this.map = map;
		this.id = id;
		this.options = options;
	}

	public String getId() { return id; }
	public LatLng getPosition() { return options.getPosition(); }
	public String getTitle() { return options.getTitle(); }
	public String getSnippet() { return options.getSnippet(); }
	public BitmapDescriptor getIcon() { return options.getIcon(); }

	public void showInfoWindow() { map.showInfoWindow(this); }
	public void hideInfoWindow() { map.hideInfoWindow(this); }

	public void remove() { map.remove(this); }
}
