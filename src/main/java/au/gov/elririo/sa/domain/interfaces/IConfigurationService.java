/*
 * Retrofit call that fetches the Android EventConfig, with the app name as the appName query.
 */
package au.gov.elririo.sa.domain.interfaces;

import au.gov.elririo.sa.domain.models.EventConfig;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IConfigurationService {
    @GET("/1/config/android")
    Call<EventConfig> GetConfigAsync(@Query("appName")String name);
}
