/*
 * A status that an event category can have, with its colours and two pairs of switches: one pair
 * for filtering and one for notifications.
 */
package au.gov.elririo.sa.domain.models;

public class CategoryStatus {

    private String name;

    private String code;

    /**
     * The three colour strings are stored as given, with no check of their form.
     */
    private String primaryColor;

    private String secondaryColor;

    private String textColor;

    /**
     * The filter pair and the notification pair are separate fields with their own setters, so
     * setting one pair never changes the other.
     */
    private boolean canFilter;

    private boolean defaultOn;

    private boolean notificationCanFilter;

    private boolean notificationDefaultOn;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public String getSecondaryColor() {
        return secondaryColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public boolean isCanFilter() {
        return canFilter;
    }

    /**
     * Only the four switches have setters; name, code and colours stay as they were read.
     */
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
