package au.gov.elririo.sa.ui.interfaces;

import au.gov.elririo.sa.domain.models.EventFeed;

public interface IEventsView {
    /**
     * Receives a feed and whether the map clusters its events.
     */
    void onGetEvents(EventFeed feed, boolean isClustered);
    void onError(Throwable exception);
    void setLocation(boolean isLocationOn);
    void refreshEvents(boolean refreshEvents);
}
