/*
 * A write-only request body: every field has a setter and none has a getter, so it is only built
 * and then sent.
 */
package au.gov.elririo.sa.domain.models;

import com.google.gson.internal.LinkedTreeMap;
import java.util.List;

/**
 * The mobile watch zone: its settings, or the device's latest location.
 */
public class ProximityConfigRequest {

    /**
     * Starts false, so a request built without calling setEnable carries enable as false.
     */
    private boolean enable;

    /**
     * Latitude and longitude stay 0 if their setters are never called.
     */
    private double latitude;

    private double longitude;

    /**
     * Kilometres.
     */
    private int radius;

    private String sound;

    /**
     * The filter group ids and the filter map stay null until they are set.
     */
    private List<Integer> filterGroupId;

    /**
     * Gson's LinkedTreeMap keeps its keys in insertion order.
     */
    private LinkedTreeMap<String,CategoryFilter> filter;

    private String movement;

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public void setFilterGroupId(List<Integer> filterGroupId) {
        this.filterGroupId = filterGroupId;
    }

    public void setFilter(LinkedTreeMap<String,CategoryFilter> filter) {
        this.filter = filter;
    }

    public void setMovement(String movement) {
        this.movement = movement;
    }
}
