package au.gov.elririo.sa.domain.interfaces;

import au.gov.elririo.sa.domain.serviceModels.GeocodingServiceResult;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Geocoding Service Http Call Wrapper: finds the places matching an address.
 */
public interface IGeocodingService {
    /**
     * components restricts the search, e.g. "country:AU"; key is the geocoding API key.
     */
    @GET("maps/api/geocode/json")
    Call<GeocodingServiceResult> getLocationFromAddress(@Query("address") String address, @Query("components") String components, @Query("key") String key);
}
