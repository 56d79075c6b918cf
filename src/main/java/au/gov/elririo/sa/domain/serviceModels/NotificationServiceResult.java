package au.gov.elririo.sa.domain.serviceModels;

import au.gov.elririo.sa.domain.models.Event;
import au.gov.elririo.sa.domain.models.Notification;
import java.util.List;

/**
 * The device's notifications: every notified event, and each notification with its watch zone.
 */
public class NotificationServiceResult extends ServiceResult {

    private List<Event> notificationAll;

    private List<Notification> notifications;

    public List<Event> getNotificationAll() {
        return notificationAll;
    }

    public List<Notification> getNotifications() {
        return notifications;
    }
}
