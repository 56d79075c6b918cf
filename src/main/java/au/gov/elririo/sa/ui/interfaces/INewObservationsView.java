/*
 * View contract reporting errors, an observation post's outcome and id, and per-index image
 * uploads.
 */
package au.gov.elririo.sa.ui.interfaces;

public interface INewObservationsView {
    void OnError(Throwable exception);
    void OnObservationPosted(boolean isSuccess, long observationId);
    void OnImageUploaded(long observationId, boolean isSuccess, int index);
}
