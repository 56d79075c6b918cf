package au.gov.elririo.sa.domain.models;

/**
 * The event group codes an event group shows.
 */
public class EventGroupDisplayFilter {

    private String[] layers;

    public String[] getLayers() {
        return layers;
    }
}
