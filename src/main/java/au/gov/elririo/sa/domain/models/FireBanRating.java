/*
 * A fire ban rating as an icon string and a value string, both read-only.
 */
package au.gov.elririo.sa.domain.models;

public class FireBanRating {

    private String icon;

    private String value;

    public String getIcon() {
        return icon;
    }

    public String getValue() {
        return value;
    }
}
