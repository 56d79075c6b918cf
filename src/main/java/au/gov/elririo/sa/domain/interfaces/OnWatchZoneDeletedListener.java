/*
 * Callback with no arguments, invoked to signal that a watch zone was deleted.
 */
package au.gov.elririo.sa.domain.interfaces;

public interface OnWatchZoneDeletedListener {
	public void OnDeleteWatchZone();
}
