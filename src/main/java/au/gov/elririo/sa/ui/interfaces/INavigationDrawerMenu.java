/*
 * Contract with one no-argument call, CloseDrawers, returning nothing.
 */
package au.gov.elririo.sa.ui.interfaces;

public interface INavigationDrawerMenu {
    void CloseDrawers();
}
