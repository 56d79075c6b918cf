/*
 * A title and description pair that can only be set, because the class has no getters.
 */
package au.gov.elririo.sa.domain.models;

public class WatchZoneFilterItem {

    private String title;

    private String description;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
