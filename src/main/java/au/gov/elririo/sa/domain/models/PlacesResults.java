package au.gov.elririo.sa.domain.models;

import java.util.List;

/**
 * One place found by the geocoding search; names follow the geocoding JSON.
 */
public class PlacesResults {

    private String formatted_address;

    private List<AddressComponents> address_components;

    private Geometry geometry;

    public String getFormatted_address() {
        return formatted_address;
    }

    public List<AddressComponents> getAddress_components() {
        return address_components;
    }

    public Geometry getGeometry() {
        return geometry;
    }
}
