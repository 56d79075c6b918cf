/*
 * Pairs an Event payload with its PnsNotification. Both stay null until their setters are called.
 */
package au.gov.elririo.sa.domain.models;

public class Pns {

    private Event data;

    private PnsNotification notification;

    public Event getData() {
        return data;
    }

    public void setData(Event data) {
        this.data = data;
    }

    public PnsNotification getNotification() {
        return notification;
    }

    public void setNotification(PnsNotification notification) {
        this.notification = notification;
    }

}
