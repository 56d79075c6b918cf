/*
 * Contract with one call, sortList, given the selected item as a String.
 */
package au.gov.elririo.sa.ui.interfaces;

public interface ISortList{
    void sortList(String selectedItem);
}
