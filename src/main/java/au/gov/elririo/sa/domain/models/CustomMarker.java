package au.gov.elririo.sa.domain.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * One area of an event as an item of the clustered map; it is also passed on as JSON to the
 * cluster's event list.
 */
public class CustomMarker implements ClusterItem {

    private Event event;

    private Area area;

    public CustomMarker(Event event, Area area) {
        this.event = event;
        this.area = area;
    }

    public Event getEvent() {
        return event;
    }

    @Override
    public LatLng getPosition() {
        return new LatLng(area.getLatitude(), area.getLongitude());
    }

    @Override
    public String getTitle() {
        return event.getType();
    }

    @Override
    public String getSnippet() {
        return area.getLocation();
    }
}
