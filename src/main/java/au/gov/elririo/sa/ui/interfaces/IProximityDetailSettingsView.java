/*
 * View contract: OnFormBuilt is handed the View that was built.
 */
package au.gov.elririo.sa.ui.interfaces;

import android.view.View;

public interface IProximityDetailSettingsView {
    void OnFormBuilt(View view);
}
