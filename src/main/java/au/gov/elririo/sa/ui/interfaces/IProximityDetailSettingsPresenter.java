/*
 * Presenter contract with one no-argument call, BuildForm, returning nothing.
 */
package au.gov.elririo.sa.ui.interfaces;

public interface IProximityDetailSettingsPresenter {
    void BuildForm();
}
