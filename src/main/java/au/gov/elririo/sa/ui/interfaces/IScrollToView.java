/*
 * Contract with one callback, onScroll, handed the clicked View.
 */
package au.gov.elririo.sa.ui.interfaces;

import android.view.View;

public interface IScrollToView {
    void onScroll(View clickedView);
}
