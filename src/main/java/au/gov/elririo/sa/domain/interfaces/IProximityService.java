/*
 * Retrofit declarations for a device's proximity watch zones; both send a ProximityConfigRequest
 * body with an Authorization header.
 */
package au.gov.elririo.sa.domain.interfaces;

import au.gov.elririo.sa.domain.models.ProximityConfigRequest;
import au.gov.elririo.sa.domain.serviceModels.DeviceServiceResult;
import au.gov.elririo.sa.domain.serviceModels.ServiceResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Proximity Service Http Call Wrapper
 */
public interface IProximityService {
    @POST("/1/device/{device_id}/watchzones/proximity")
    Call<ServiceResult> configureProximity(@Header("Authorization") String authorization, @Path("device_id")String deviceId, @Body ProximityConfigRequest body);

    /**
     * Takes the same body type as configureProximity, but sends it by PUT to the location route
     * and returns a DeviceServiceResult instead of a ServiceResult.
     */
    @PUT("/1/device/{device_id}/watchzones/proximity/location")
    Call<DeviceServiceResult> sendLocation(@Header("Authorization") String authorization, @Path("device_id")String deviceId, @Body ProximityConfigRequest body);
}
