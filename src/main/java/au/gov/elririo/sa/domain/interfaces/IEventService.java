/*
 * Retrofit declarations for reading events: a filtered feed, one event by id, the full feed, and
 * the full feed as a zip.
 */
package au.gov.elririo.sa.domain.interfaces;

import au.gov.elririo.sa.domain.models.EventFeed;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * Event Service Http Call Wrapper
 */
public interface IEventService {
    @GET("/1/events")
    Call<EventFeed> GetEvents(@Query("limit")int limit, @Query("device_id")int deviceId,
                              @Query("latitude")double latitude, @Query("longitude")double longitude,
                              @Query("os") String clientType, @Query("os_version") String os_version, @Query("app_version") String versionCode,
                              @Query("connection_type") String connectionType);

    @GET("/1/events/{eventId}")
    Call<EventFeed> GetEvent(@Path("eventId")long eventId);

    @GET("/1/events/full")
    Call<EventFeed>GetFullEvents();

    /**
     * Streaming stops Retrofit from buffering the zip, so the caller reads the ResponseBody stream
     * and must close it; with no leading slash, the path resolves against the base URL's path.
     */
    @Streaming
    @GET("1/events/full?zip=true")
    Call<ResponseBody> downloadZip();
}
