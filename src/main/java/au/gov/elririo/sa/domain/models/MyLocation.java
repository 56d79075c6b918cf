/*
 * A latitude and longitude pair that is fixed after construction: both are set in the constructor
 * and have no setters.
 */
package au.gov.elririo.sa.domain.models;

public class MyLocation {

    private double latitude;

    private double longitude;

    public MyLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
