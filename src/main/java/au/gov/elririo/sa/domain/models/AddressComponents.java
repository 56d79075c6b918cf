/*
 * One component of a geocoded place's address: its short name and the types that classify it.
 */
package au.gov.elririo.sa.domain.models;

import java.util.List;

public class AddressComponents {

    private String short_name;

    private List<String> types;

    public String getShort_name() {
        return short_name;
    }

    public List<String> getTypes() {
        return types;
    }
}
