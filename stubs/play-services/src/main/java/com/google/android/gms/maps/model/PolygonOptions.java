// Stand-in for Google Play services' PolygonOptions: the settings of a polygon to add.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions
{
	final List<LatLng> points = new ArrayList<>();
	int fillColor;
	/**
	 * Stroke colour and width start at 0 here, where the library defaults to black and 10 pixels.
	 */
	int strokeColor;
	float strokeWidth;
	boolean geodesic;

	public PolygonOptions addAll(Iterable<LatLng> points) { for (LatLng p : points) this.points.add(p); return this; }
	public PolygonOptions fillColor(int color) { this.fillColor = color; return this; }
	public PolygonOptions strokeColor(int color) { this.strokeColor = color; return this; }
	public PolygonOptions strokeWidth(float width) { this.strokeWidth = width; return this; }
	public PolygonOptions geodesic(boolean geodesic) { this.geodesic = geodesic; return this; }

	public List<LatLng> getPoints() { return points; }
	public int getFillColor() { return fillColor; }
	public int getStrokeColor() { return strokeColor; }
}
