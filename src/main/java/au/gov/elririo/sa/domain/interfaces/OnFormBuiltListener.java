/*
 * Callback that receives the View once a form has been built.
 */
package au.gov.elririo.sa.domain.interfaces;

import android.view.View;

public interface OnFormBuiltListener {
	public abstract void onFormBuilt(View view);
}
