/*
 * Retrofit declarations for a device's watch zones: listing them, fetching one, adding, deleting,
 * enabling or disabling, updating and sharing. Every call puts the device id in the path, and
 * every call except the two GETs also carries an Authorization header.
 */
package au.gov.elririo.sa.domain.interfaces;

import au.gov.elririo.sa.domain.models.WatchZone;
import au.gov.elririo.sa.domain.models.WatchZoneResponse;
import au.gov.elririo.sa.domain.serviceModels.ServiceResult;
import au.gov.elririo.sa.domain.serviceModels.WatchZoneResult;
import au.gov.elririo.sa.domain.serviceModels.WatchZoneShareBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface IWatchZoneService {
	@GET("/1/device/{device_id}/watchzones")
	Call<WatchZoneResult> GetWatchZones(@Path("device_id")String deviceId);
	
	@GET("/1/device/{device_id}/watchzones/{watch_zone_id}")
	Call<WatchZoneResult> GetWatchZoneById(@Path("device_id")String deviceId, @Path("watch_zone_id")int watchZoneId);
	
	/**
	 * Uses the same route and method as ShareWatchZone; the two differ only in body type
	 * (WatchZone versus WatchZoneShareBody) and in result type.
	 */
	@POST("/1/device/{device_id}/watchzones")
	Call<WatchZoneResult> AddWatchZone(@Header("Authorization") String authorization, @Path("device_id")String deviceId, @Body WatchZone watchZone);
	
	@DELETE("/1/device/{device_id}/watchzones/{watchzone_id}")
	Call<ServiceResult> DeleteWatchZones(@Header("Authorization") String authorization, @Path("device_id")String deviceId, @Path("watchzone_id")int watchZoneId);
	
	/**
	 * The enabled string becomes the last path segment, which Retrofit URL-encodes, so id 7 with
	 * enabled "x" gives /1/device/{device_id}/watchzones/7/x.
	 */
	@PUT("/1/device/{device_id}/watchzones/{watchzone_id}/{enable_disable}")
	Call<ServiceResult> EnableDisableWatchZone(@Header("Authorization") String authorization, @Path("device_id")String deviceId, @Path("watchzone_id")int watchZoneId, @Path("enable_disable")String enabled);
	
	/**
	 * Update PUTs a WatchZoneResponse, not the WatchZone type that AddWatchZone sends.
	 */
	@PUT("/1/device/{device_id}/watchzones/{watchzone_id}")
	Call<ServiceResult> UpdateWatchZone(@Header("Authorization") String authorization, @Path("device_id")String deviceId, @Path("watchzone_id")int watchZoneId, @Body WatchZoneResponse watchZone);
	
    @POST("/1/device/{device_id}/watchzones")
    Call<ServiceResult> ShareWatchZone(@Header("Authorization") String authorization, @Path("device_id")String deviceId, @Body WatchZoneShareBody body);
}
