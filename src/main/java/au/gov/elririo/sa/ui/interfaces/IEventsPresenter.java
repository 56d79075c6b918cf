package au.gov.elririo.sa.ui.interfaces;

public interface IEventsPresenter {
    /**
     * Flags: download the events again, cluster them, state-wide events only, for the map.
     */
    void GetEvents(boolean refreshEvents, boolean isClustered, boolean isStateWideFilter, boolean isMap);
}
