/*
 * View contract whose single callback receives the built form as a View.
 */
package au.gov.elririo.sa.ui.interfaces;

import android.view.View;

public interface IFormBuiltView {
    void onFormBuilt(View viewForm);
}
