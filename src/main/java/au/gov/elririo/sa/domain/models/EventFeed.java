/*
 * The events reply: the shared reply head from ServiceResult plus a list of events that can be
 * replaced.
 */
package au.gov.elririo.sa.domain.models;

import au.gov.elririo.sa.domain.serviceModels.ServiceResult;
import java.util.List;

public class EventFeed extends ServiceResult {

    private List<Event> events;

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }
}
