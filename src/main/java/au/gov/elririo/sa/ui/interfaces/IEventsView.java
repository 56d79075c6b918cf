package au.gov.elririo.sa.ui.interfaces;

import au.gov.elririo.sa.domain.models.EventFeed;

public interface IEventsView {
    /**
     * Receives a feed and whether to append it to shown events.
     */
    void onGetEvents(EventFeed feed, boolean append);
    void onError(Throwable exception);
    void setLocation(boolean swipeRefresh);
    void refreshEvents(boolean useLocation);
}
