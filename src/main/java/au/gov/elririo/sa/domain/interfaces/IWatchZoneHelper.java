package au.gov.elririo.sa.domain.interfaces;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;

/**
 * Builds Google Maps polygon or circle options for a watch zone in the given colour.
 */
public interface IWatchZoneHelper {
	public PolygonOptions CreatePolygon(ArrayList<LatLng> vertices, String zoneColour);
	
	public CircleOptions CreateCircle(LatLng latLng, float radius, String zoneColour);
}
