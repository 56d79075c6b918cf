package au.gov.elririo.sa.ui.interfaces;

public interface IDeleteListener {

    /**
     * Called with the id of the record being deleted.
     */
    void onDeleteRecord(String recordId);
}
