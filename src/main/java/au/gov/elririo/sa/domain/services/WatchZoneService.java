/*
 * Builds Google Maps circle and polygon options for watch zones from a hex colour string. The
 * outline uses the colour as given, and the fill uses the same RGB with a fixed translucent alpha
 * in front.
 */
package au.gov.elririo.sa.domain.services;

import android.graphics.Color;

import au.gov.elririo.sa.domain.interfaces.IWatchZoneHelper;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;

public class WatchZoneService implements IWatchZoneHelper
{
	@Override
	public CircleOptions CreateCircle(LatLng centre, float radiusKm, String zoneColour)
	{
		// Strips '#' and puts alpha 0x50 first, so '#FF0000' becomes '0x50FF0000'. Only a
		// six-digit colour fits an int, and an eight-digit one makes Integer.decode throw
		// NumberFormatException.
		String argb = String.format("0x50%s", zoneColour.replace("#", ""));
		int colour = Integer.decode(argb);
		CircleOptions circleOptions = new CircleOptions()
				.center(centre)
				.radius(radiusKm * 1000)
				.fillColor(colour)
				.strokeColor(Color.parseColor(zoneColour))
				.strokeWidth(3F);
		return circleOptions;
	}
	
	@Override
	public PolygonOptions CreatePolygon(ArrayList<LatLng> coordinates, String zoneColour)
	{
		// Same translucent fill derivation as the circle.
		String argb = String.format("0x50%s", zoneColour.replace("#", ""));
		int colour = Integer.decode(argb);
		PolygonOptions polygonOptions = new PolygonOptions()
				.addAll(coordinates)
				.fillColor(colour)
				.geodesic(true)
				.strokeColor(Color.parseColor(zoneColour))
				.strokeWidth(3F);
		return polygonOptions;
	}
}
