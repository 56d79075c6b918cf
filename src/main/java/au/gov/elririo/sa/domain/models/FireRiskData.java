/*
 * Fire risk for one location: its ratings and the names of the areas affected. Either list may be
 * null if it is absent.
 */
package au.gov.elririo.sa.domain.models;

import java.util.List;

public class FireRiskData {

    private String location;

    private List<Rating> rating;

    private List<String> areasAffected;

    public String getLocation() {
        return location;
    }

    public List<Rating> getRating() {
        return rating;
    }

    public List<String> getAreasAffected() {
        return areasAffected;
    }
}
