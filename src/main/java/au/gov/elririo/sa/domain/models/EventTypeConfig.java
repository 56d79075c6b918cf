/*
 * Holds one event type's configuration: its name, label, filter texts, ordering and status list.
 * Each field is set and read only through a plain getter and setter, with no checks or conversion.
 */
package au.gov.elririo.sa.domain.models;

import java.util.List;

public class EventTypeConfig {

    private String name;

    private String name_label;

    private String filter_description;

    /**
     * Kept as text rather than a boolean. Callers must interpret it, and any string or null is
     * stored exactly as given.
     */
    private String can_pn_filter;

    /**
     * An order value held as text, so comparing it as a string gives a different order from
     * comparing it as a number: "10" sorts before "9".
     */
    private String filter_order;

    private String pn_filter_description;

    /**
     * The list is stored and returned as the same instance, so changes made by a caller appear
     * here.
     */
    private List<EventStatusConfig> statuses;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_label() {
        return name_label;
    }

    public void setName_label(String name_label) {
        this.name_label = name_label;
    }

    public String getFilter_description() {
        return filter_description;
    }

    public void setFilter_description(String filter_description) {
        this.filter_description = filter_description;
    }

    public String getCan_pn_filter() {
        return can_pn_filter;
    }

    public void setCan_pn_filter(String can_pn_filter) {
        this.can_pn_filter = can_pn_filter;
    }

    public String getFilter_order() {
        return filter_order;
    }

    public void setFilter_order(String filter_order) {
        this.filter_order = filter_order;
    }

    public String getPn_filter_description() {
        return pn_filter_description;
    }

    public void setPn_filter_description(String pn_filter_description) {
        this.pn_filter_description = pn_filter_description;
    }

    public List<EventStatusConfig> getStatuses() {
        return statuses;
    }

    public void setStatuses(List<EventStatusConfig> statuses) {
        this.statuses = statuses;
    }
}
