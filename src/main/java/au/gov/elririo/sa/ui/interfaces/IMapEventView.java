/*
 * View contract: OnFormBuilt receives a built View; SavePreferences takes no arguments.
 */
package au.gov.elririo.sa.ui.interfaces;

import android.view.View;

public interface IMapEventView {
    void OnFormBuilt(View view);
    void SavePreferences();
}
