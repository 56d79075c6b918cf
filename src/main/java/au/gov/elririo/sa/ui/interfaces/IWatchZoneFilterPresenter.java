/*
 * Presenter contract with one no-argument call, GetFilterData, returning nothing.
 */
package au.gov.elririo.sa.ui.interfaces;

public interface IWatchZoneFilterPresenter {
    void GetFilterData();
}
