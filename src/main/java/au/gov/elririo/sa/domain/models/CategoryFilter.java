package au.gov.elririo.sa.domain.models;

import java.util.List;

/**
 * CategoryFilter is a structure for transferring the category filter configuration from the Filters
 * API
 */

public class CategoryFilter {
    /**
     * Stays null until set, so check for null before iterating the list of type filters.
     */
    private List<CategoryTypeFilter> types;

    public List<CategoryTypeFilter> getTypes() {
        return types;
    }

    public void setTypes(List<CategoryTypeFilter> types) {
        this.types = types;
    }
}
