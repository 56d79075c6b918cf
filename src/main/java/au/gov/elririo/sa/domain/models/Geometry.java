package au.gov.elririo.sa.domain.models;

/**
 * Where a geocoded place lies; names follow the geocoding JSON.
 */
public class Geometry {

    private Location location;

    public Location getLocation() {
        return location;
    }

    public static class Location {

        private double lat;

        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
