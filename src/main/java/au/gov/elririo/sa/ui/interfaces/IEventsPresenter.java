package au.gov.elririo.sa.ui.interfaces;

public interface IEventsPresenter {
    /**
     * Flags: clear shown events, drop the result limit, more pages exist, filter applies.
     */
    void GetEvents(boolean clearExisting, boolean unlimitedResults, boolean hasMorePages, boolean isFilter);
}
