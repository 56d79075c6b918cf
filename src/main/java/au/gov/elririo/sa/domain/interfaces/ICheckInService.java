/*
 * Retrofit declaration of a check-in POST that sends a CheckinRequest body with an Authorization
 * header and returns a ServiceResult.
 */
package au.gov.elririo.sa.domain.interfaces;

import au.gov.elririo.sa.domain.serviceModels.CheckinRequest;
import au.gov.elririo.sa.domain.serviceModels.ServiceResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ICheckInService {
    @POST("/1/checkIn")
    Call<ServiceResult> checkIns(@Header("Authorization") String authorization, @Body CheckinRequest body);
}
