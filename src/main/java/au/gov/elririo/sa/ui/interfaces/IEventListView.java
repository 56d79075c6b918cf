/*
 * View contract with one no-argument callback named onSortList.
 */
package au.gov.elririo.sa.ui.interfaces;

public interface IEventListView {
    void onSortList();
}
