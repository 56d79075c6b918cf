/*
 * Place callback; WatchZoneCircleMap closes its dialog on request and animates the camera there.
 */
package au.gov.elririo.sa.ui.interfaces;

import com.google.android.gms.maps.model.LatLng;

public interface IMapPlaceListener {
    void SetMapPlaceLocation(LatLng latLng, boolean closeDialog, float zoom);
}
