/*
 * Presenter contract with one no-argument call, buildFragment, returning nothing.
 */
package au.gov.elririo.sa.ui.interfaces;

public interface IFragmentBuilderPresenter {
    void buildFragment();
}
