/*
 * The watch zone attached to a notification, with an id, a name and an enabled flag, all settable.
 */
package au.gov.elririo.sa.domain.models;

public class NotificationWatchZone {

    private int id;

    private String name;

    /**
     * Starts false until it is set or read in.
     */
    private boolean enable;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
