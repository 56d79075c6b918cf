package au.gov.elririo.sa.domain.serviceModels;

import au.gov.elririo.sa.domain.models.PlacesResults;
import java.util.List;

/**
 * Reply of the geocoding search: the places matching the searched address.
 */
public class GeocodingServiceResult {

    private List<PlacesResults> results;

    public List<PlacesResults> getResults() {
        return results;
    }
}
