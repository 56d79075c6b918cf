/*
 * Presenter contract with two no-argument calls: BuildForm and SaveInPreferences.
 */
package au.gov.elririo.sa.ui.interfaces;

public interface IMapEventSettingsPresenter {
    void BuildForm();
    void SaveInPreferences();
}
