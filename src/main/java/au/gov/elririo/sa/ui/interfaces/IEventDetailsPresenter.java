/*
 * Presenter contract with one call that requests an event by long id.
 */
package au.gov.elririo.sa.ui.interfaces;

public interface IEventDetailsPresenter {
    void GetEvent(long id);
}
