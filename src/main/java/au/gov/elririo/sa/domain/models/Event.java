/*
 * An event as read from the feed, mostly read-only, with a few fields the app fills in later. It
 * implements Serializable, so the Area and Section types in its lists must be Serializable too.
 */
package au.gov.elririo.sa.domain.models;

import java.io.Serializable;
import java.util.List;

/**
 * An event of the feed. Two events are equal when their ids are.
 */
public class Event implements Serializable {

    /**
     * The only field that equals and hashCode look at, so two events with the same id but
     * different content count as one in sets and maps.
     */
    private long id;

    private long updated;

    private String category;

    private String type;

    private String eventTypeCode;

    private String status;

    private String statusCode;

    private int severity;

    private String icon;

    private String group;

    private boolean stateWide;

    private boolean alwaysOn;

    private List<Area> area;

    private List<Section> section;

    /**
     * Set by the app only, like distanceTo and notificationId; never in the feed.
     */
    private String eventType;

    /**
     * Starts at 0 and keeps whatever setDistanceTo last gave it; no unit is fixed here.
     */
    private float distanceTo;

    /**
     * Stays 0 until setNotificationId is called.
     */
    private long notificationId;

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        return o instanceof Event && ((Event) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits in the same way as Long.hashCode. For example, id
        // 1L<<32 gives (2^32 ^ 1) cast to int = 1, the same hash as id 1; this is allowed because
        // equals still tells the two apart.
        return (int) (id ^ (id >>> 32));
    }

    public long getId() {
        return id;
    }

    public long getUpdated() {
        return updated;
    }

    public String getCategory() {
        return category;
    }

    public String getType() {
        return type;
    }

    public String getEventTypeCode() {
        return eventTypeCode;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public int getSeverity() {
        return severity;
    }

    public String getIcon() {
        return icon;
    }

    public String getGroup() {
        return group;
    }

    public boolean isStateWide() {
        return stateWide;
    }

    public boolean isAlwaysOn() {
        return alwaysOn;
    }

    public List<Area> getArea() {
        return area;
    }

    /**
     * Of the fields read from the feed, only the area list can be replaced after reading.
     */
    public void setArea(List<Area> area) {
        this.area = area;
    }

    public List<Section> getSection() {
        return section;
    }

    public String getEventType() {
        return eventType;
    }

    public float getDistanceTo() {
        return distanceTo;
    }

    public void setDistanceTo(float distanceTo) {
        this.distanceTo = distanceTo;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }
}
