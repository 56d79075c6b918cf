/*
 * One notification: its id, the event it reports and the watch zone it belongs to, all read-only.
 */
package au.gov.elririo.sa.domain.models;

public class Notification {

    private long id;

    private Event event;

    private NotificationWatchZone watchzone;

    public long getId() {
        return id;
    }

    public Event getEvent() {
        return event;
    }

    public NotificationWatchZone getWatchzone() {
        return watchzone;
    }
}
