/*
 * One located point of an event: its coordinates plus state and place name. It is Serializable so
 * that an Event holding a list of areas can be serialized.
 */
package au.gov.elririo.sa.domain.models;

import java.io.Serializable;

public class Area implements Serializable {

    private double latitude;

    private double longitude;

    private String state;

    private String location;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getState() {
        return state;
    }

    public String getLocation() {
        return location;
    }
}
