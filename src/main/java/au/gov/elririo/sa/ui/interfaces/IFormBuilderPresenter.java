/*
 * Presenter contract with one no-argument call, buildForm, returning nothing.
 */
package au.gov.elririo.sa.ui.interfaces;

public interface IFormBuilderPresenter {
    void buildForm();
}
