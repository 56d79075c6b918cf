/*
 * A read-only view of one category. The getters return the stored lists themselves, so a caller
 * that changes a returned list changes the category.
 */
package au.gov.elririo.sa.domain.models;

import java.util.List;

/**
 * An event category of the configuration with its statuses, types and map overlays.
 */
public class Category {

    private String category;

    private String nameLabel;

    private String filterDescription;

    /**
     * False when absent, because a Java boolean field starts false.
     */
    private boolean displayOnly;

    /**
     * Each of the three lists may be null if the configuration leaves it out, and nothing here
     * replaces it with an empty list.
     */
    private List<CategoryStatus> statuses;

    private List<CategoryType> types;

    private List<CategoryOverlay> overlays;

    public String getCategory() {
        return category;
    }

    public String getNameLabel() {
        return nameLabel;
    }

    public String getFilterDescription() {
        return filterDescription;
    }

    public boolean isDisplayOnly() {
        return displayOnly;
    }

    public List<CategoryStatus> getStatuses() {
        return statuses;
    }

    public List<CategoryType> getTypes() {
        return types;
    }

    public List<CategoryOverlay> getOverlays() {
        return overlays;
    }
}
