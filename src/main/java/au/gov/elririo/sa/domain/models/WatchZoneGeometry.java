package au.gov.elririo.sa.domain.models;

import java.util.ArrayList;

/**
 * GeoJSON geometry: a "Point" [lng, lat] or a "Polygon" [[[lng, lat], ...]].
 */
public class WatchZoneGeometry {

    private String type;

    /**
     * Numbers are read as Double, nested lists as ArrayList.
     */
    private ArrayList<Object> coordinates;

    public String getType() {
        return type;
    }

    public ArrayList<Object> getCoordinates() {
        return coordinates;
    }
}
