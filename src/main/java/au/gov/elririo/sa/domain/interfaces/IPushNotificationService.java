/*
 * Retrofit declarations that register a device by POSTing a DeviceServiceBody, which returns a
 * DeviceServiceResult, and that ask the server to send a test push for a device id and app name.
 */
package au.gov.elririo.sa.domain.interfaces;

import au.gov.elririo.sa.domain.serviceModels.DeviceServiceBody;
import au.gov.elririo.sa.domain.serviceModels.DeviceServiceResult;
import au.gov.elririo.sa.domain.serviceModels.ServiceResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Push Notifications & Device Service Http Call Wrapper
 */
public interface IPushNotificationService {
    @POST("/1/device")
    Call<DeviceServiceResult> SetDeviceId(@Body DeviceServiceBody body);

    @GET("/1/pns/send/test")
    Call<ServiceResult> PushTest(@Query("device_id")String deviceId, @Query("appName")String app_name);
}
