/*
 * Callback that receives a URL string when an item is clicked.
 */
package au.gov.elririo.sa.domain.interfaces;

public interface IStepListener {
	void onItemClickListener(String url);
}
