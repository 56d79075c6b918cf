/*
 * Retrofit declarations for widget data: fire ban data for a coordinate, fire risk data, and a
 * config summary.
 */
package au.gov.elririo.sa.domain.interfaces;

import au.gov.elririo.sa.domain.models.Summary;
import au.gov.elririo.sa.domain.serviceModels.FireBanServiceResult;
import au.gov.elririo.sa.domain.serviceModels.FireRiskResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IWidgetsService {
    /**
     * The boxed Double parameters accept null, and Retrofit omits any query parameter whose value
     * is null.
     */
    @GET("/1/widgets/data")
    Call<FireBanServiceResult> getFireBanData(@Query("latitude") Double latitude, @Query("longitude") Double longitude);

    @GET("/1/widgets/fire-risks-ban/data")
    Call<FireRiskResult> getFireRisk();

    @GET("/1/ExBackend/config/summary")
    Call<Summary> getSummaryData();
    
}
