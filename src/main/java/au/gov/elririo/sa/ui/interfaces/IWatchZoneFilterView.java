/*
 * View contract whose single callback receives the drawn filter as a View.
 */
package au.gov.elririo.sa.ui.interfaces;

import android.view.View;

public interface IWatchZoneFilterView {
    void OnFilterDrawn(View view);
}
