package au.gov.elririo.sa.domain.utils;

import android.content.Context;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.models.CustomMarker;
import au.gov.elririo.sa.domain.models.Event;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

/**
 * Draws a single event of the clustered map as the plain map does: the event's icon in the primary
 * colour of its category and status. Groups keep the default count bubble.
 */
public class CustomClusterRenderer extends DefaultClusterRenderer<CustomMarker>
{
	private ConfigUtils _configUtils;
	private IconUtils _iconUtils;

	public CustomClusterRenderer(Context context, GoogleMap map, ClusterManager<CustomMarker> clusterManager, ConfigUtils configUtils)
	{
		super(context, map, clusterManager);
		_configUtils = configUtils;
		_iconUtils = new IconUtils(context);
	}

	@Override
	protected void onBeforeClusterItemRendered(CustomMarker item, MarkerOptions markerOptions)
	{
		Event event = item.getEvent();
		String color = _configUtils.getPrimaryColor(event.getCategory(), event.getStatus());
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
				_iconUtils.createEventIcon(R.layout.custom_map_layer_icon, event, color, false, false, "")));
	}
}
