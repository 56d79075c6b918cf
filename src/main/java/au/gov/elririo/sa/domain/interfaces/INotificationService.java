/*
 * Retrofit declarations that read a device's notifications and delete them, either one by id or
 * all of them filtered by event_id.
 */
package au.gov.elririo.sa.domain.interfaces;

import au.gov.elririo.sa.domain.serviceModels.NotificationServiceResult;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Notification Service Http Call Wrapper
 */
public interface INotificationService {
    /**
     * A fixed JSON path with no parameters that returns the same result type as GetNotifications.
     */
    @GET("/rc_dev/appobjects/notification-test.json")
    Call<NotificationServiceResult> GetNotificationsTest();

    @GET("/1/device/{device_id}/notification")
    Call<NotificationServiceResult> GetNotifications(@Path("device_id")String deviceId);

    /**
     * The delete paths have no leading slash, so they resolve against the base URL's path, while
     * the GET routes resolve from the host root.
     */
    @DELETE("1/device/{device_id}/notification/all")
    Call<NotificationServiceResult> DeleteNotificationsAll(@Header("Authorization") String authorization, @Path("device_id")String deviceId, @Query("event_id")long eventId);

    @DELETE("1/device/{device_id}/notification/{notification_id}")
    Call<NotificationServiceResult> DeleteNotifications(@Header("Authorization") String authorization, @Path("device_id")String deviceId, @Path("notification_id")long id);
}
