/*
 * View contract with one callback that receives a Throwable on failure.
 */
package au.gov.elririo.sa.ui.interfaces;

public interface IWatchZoneView {
    void OnError(Throwable exception);
}
