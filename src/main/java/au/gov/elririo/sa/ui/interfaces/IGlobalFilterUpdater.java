package au.gov.elririo.sa.ui.interfaces;

/**
 * Interface to manage updating of filters
 */
public interface IGlobalFilterUpdater {
    void updateGlobalFilter();
}
