/*
 * A filter group from the configuration. Its id and its two on-switches can be set, while its
 * name, description, order and toggles stay as they were read.
 */
package au.gov.elririo.sa.domain.models;

import java.util.List;

/**
 * A group of event types that a default filter shows or notifies as one.
 */
public class EventGroup {

    /**
     * Has a setter, so a group's id can be assigned in code and not only read.
     */
    private int id;

    private String name;

    private String description;

    /**
     * A plain number; nothing here sorts groups by it.
     */
    private int order;

    /**
     * displayOn and filterOn are separate from displayToggle and filterToggle, and only the On
     * pair has setters.
     */
    private boolean displayOn;

    private boolean filterOn;

    private boolean displayOnly;

    private boolean displayToggle;

    private boolean filterToggle;

    /**
     * Null if the configuration leaves it out.
     */
    private List<EventGroupDisplayFilter> displayFilter;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getOrder() {
        return order;
    }

    public boolean isDisplayOn() {
        return displayOn;
    }

    public void setDisplayOn(boolean displayOn) {
        this.displayOn = displayOn;
    }

    public boolean isFilterOn() {
        return filterOn;
    }

    public void setFilterOn(boolean filterOn) {
        this.filterOn = filterOn;
    }

    public boolean isDisplayOnly() {
        return displayOnly;
    }

    public boolean isDisplayToggle() {
        return displayToggle;
    }

    public boolean isFilterToggle() {
        return filterToggle;
    }

    public List<EventGroupDisplayFilter> getDisplayFilter() {
        return displayFilter;
    }
}
