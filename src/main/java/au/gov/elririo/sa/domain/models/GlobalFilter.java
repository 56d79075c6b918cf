/*
 * Groups filter configuration: category filters keyed by name, area lists per category, event
 * groups and a default-enabled flag. The class only stores and returns these values, with no
 * checks.
 */
package au.gov.elririo.sa.domain.models;

import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

/**
 * GlobalFilter is a structure for transferring the application filter configuration from the
 * Filters API
 */

@SuppressWarnings("WeakerAccess")
public class GlobalFilter {

    /**
     * Gson's LinkedTreeMap keeps keys in insertion order, so callers that walk it see categories
     * in the order they were added.
     */
    private LinkedTreeMap<String,CategoryFilter> categoryFilter;

    /**
     * Maps a category key to a list of strings. Both the map and its lists can be null if never
     * set.
     */
    private LinkedTreeMap<String,List<String>> categoryAreaFilter;

    private List<EventGroup> eventGroups;

    /**
     * The accessors are named isDefaultEnabled and setDefaultEnabled. A primitive boolean, so it
     * is false until set.
     */
    private boolean isDefaultEnabled;

    public LinkedTreeMap<String,CategoryFilter> getCategoryFilter() {
        return categoryFilter;
    }

    public void setCategoryFilter(LinkedTreeMap<String,CategoryFilter> categoryFilter) {
        this.categoryFilter = categoryFilter;
    }

    public List<EventGroup> getEventGroups() {
        return eventGroups;
    }

    public void setEventGroups(List<EventGroup> eventGroups) {
        this.eventGroups = eventGroups;
    }

    public boolean isDefaultEnabled() {
        return isDefaultEnabled;
    }

    public void setDefaultEnabled(boolean defaultEnabled) {
        isDefaultEnabled = defaultEnabled;
    }

    public LinkedTreeMap<String,List<String>> getCategoryAreaFilter() {
        return categoryAreaFilter;
    }

    public void setCategoryAreaFilter(LinkedTreeMap<String,List<String>> categoryAreaFilter) {
        this.categoryAreaFilter = categoryAreaFilter;
    }
}
