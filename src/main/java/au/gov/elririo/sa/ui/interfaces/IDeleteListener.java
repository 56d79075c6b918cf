package au.gov.elririo.sa.ui.interfaces;

public interface IDeleteListener {

    /**
     * Called with the imageId of the record being deleted.
     */
    void onDeleteRecord(String imageId);
}
