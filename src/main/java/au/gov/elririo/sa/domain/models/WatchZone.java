/*
 * A watch zone body shared by writes and reads: setters fill the name, sound, shape and filters
 * for sending, and getters expose a stored zone. noEdit, deviceId and address can only be set,
 * while geometry can only be read; WatchZoneResponse extends this class for replies.
 */
package au.gov.elririo.sa.domain.models;

import com.google.gson.internal.LinkedTreeMap;
import java.util.List;

/**
 * A static watch zone: a circle (radius in metres) or a polygon, as WKT geom when sent and GeoJSON geometry when read.
 */
public class WatchZone {

    private String name;

    private String sound;

    /**
     * Metres.
     */
    private double radius;

    /**
     * A free string; nothing here checks its value.
     */
    private String type;

    /**
     * The WKT text that is sent. It is independent of geometry, so setting one does not update the
     * other.
     */
    private String geom;

    private String noEdit;

    private String deviceId;

    private String address;

    private List<Integer> filterGroupId;

    /**
     * An insertion-ordered map from a string key to its CategoryFilter, because Gson's
     * LinkedTreeMap keeps that order.
     */
    private LinkedTreeMap<String,CategoryFilter> filter;

    /**
     * Null on a zone built in code, because no setter fills it.
     */
    private WatchZoneGeometry geometry;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public double getRadius() {
        return radius;
    }

    /**
     * Stores metres with no range check, so a zero or negative radius is kept as given.
     */
    public void setRadius(double radius) {
        this.radius = radius;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGeom() {
        return geom;
    }

    public void setGeom(String geom) {
        this.geom = geom;
    }

    public void setNoEdit(String noEdit) {
        this.noEdit = noEdit;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<Integer> getFilterGroupId() {
        return filterGroupId;
    }

    public void setFilterGroupId(List<Integer> filterGroupId) {
        this.filterGroupId = filterGroupId;
    }

    public LinkedTreeMap<String,CategoryFilter> getFilter() {
        return filter;
    }

    public void setFilter(LinkedTreeMap<String,CategoryFilter> filter) {
        this.filter = filter;
    }

    public WatchZoneGeometry getGeometry() {
        return geometry;
    }
}
