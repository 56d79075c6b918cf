package au.gov.elririo.sa.domain.models;

import java.util.List;

/**
 * The app configuration: app settings, event categories, default filter groups and other overlays.
 */
public class EventConfig {

    private AppConfig app;

    private List<Category> categories;

    private List<EventGroup> eventGroups;

    private List<Other> others;

    public AppConfig getApp() {
        return app;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<EventGroup> getEventGroups() {
        return eventGroups;
    }

    public List<Other> getOthers() {
        return others;
    }
}
