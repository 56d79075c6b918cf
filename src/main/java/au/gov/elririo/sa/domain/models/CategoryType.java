/*
 * An event type within a category: its code and name plus the same two pairs of switches as a
 * status, all of them settable.
 */
package au.gov.elririo.sa.domain.models;

public class CategoryType {

    /**
     * Unlike CategoryStatus, code and name have setters here, so a type can be built or renamed in
     * code.
     */
    private String code;

    private String name;

    /**
     * Every boolean starts false, so a type made with new has all four switches off until they are
     * set.
     */
    private boolean canFilter;

    private boolean defaultOn;

    private boolean notificationCanFilter;

    private boolean notificationDefaultOn;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCanFilter() {
        return canFilter;
    }

    public void setCanFilter(boolean canFilter) {
        this.canFilter = canFilter;
    }

    public boolean isDefaultOn() {
        return defaultOn;
    }

    public void setDefaultOn(boolean defaultOn) {
        this.defaultOn = defaultOn;
    }

    public boolean isNotificationCanFilter() {
        return notificationCanFilter;
    }

    public void setNotificationCanFilter(boolean notificationCanFilter) {
        this.notificationCanFilter = notificationCanFilter;
    }

    public boolean isNotificationDefaultOn() {
        return notificationDefaultOn;
    }

    public void setNotificationDefaultOn(boolean notificationDefaultOn) {
        this.notificationDefaultOn = notificationDefaultOn;
    }
}
