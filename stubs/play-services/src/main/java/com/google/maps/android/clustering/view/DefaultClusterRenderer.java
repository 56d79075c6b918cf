// Stand-in for android-maps-utils' DefaultClusterRenderer: over 4 items one count marker, else a marker per item.
package com.google.maps.android.clustering.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.ui.IconGenerator;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T>
{
	private static final int[] BUCKETS = {10, 20, 50, 100, 200, 500, 1000};
	private static final int MIN_CLUSTER_SIZE = 4;

	private final GoogleMap map;
	private final IconGenerator iconGenerator;
	private final ShapeDrawable clusterBackground = new ShapeDrawable(new OvalShape());
	private final Map<Marker, Cluster<T>> clusterMarkers = new HashMap<>();
	private final Map<Marker, T> itemMarkers = new HashMap<>();

	public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager)
	{
		this.map = map;
		iconGenerator = new IconGenerator(context);
		TextView text = new TextView(context);
		text.setTextColor(Color.WHITE);
		text.setPadding(24, 16, 24, 16);
		iconGenerator.setContentView(text);
		iconGenerator.setBackground(clusterBackground);
	}

	@Override
	public void onClustersChanged(Set<? extends Cluster<T>> clusters)
	{
		for (Marker marker : clusterMarkers.keySet()) marker.remove();
		for (Marker marker : itemMarkers.keySet()) marker.remove();
		clusterMarkers.clear();
		itemMarkers.clear();
		for (Cluster<T> cluster : clusters) {
			if (shouldRenderAsCluster(cluster)) {
				MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
				onBeforeClusterRendered(cluster, options);
				clusterMarkers.put(map.addMarker(options), cluster);
			} else {
				for (T item : cluster.getItems()) {
					MarkerOptions options = new MarkerOptions().position(item.getPosition()).title(item.getTitle()).snippet(item.getSnippet());
					onBeforeClusterItemRendered(item, options);
					itemMarkers.put(map.addMarker(options), item);
				}
			}
		}
	}

	protected boolean shouldRenderAsCluster(Cluster<T> cluster)
	{
		return cluster.getSize() > MIN_CLUSTER_SIZE;
	}

	protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions)
	{
	}

	/** The count, rounded down to a bucket above 10 ("20+"), on a disc from red (large) to blue (small). */
	protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions)
	{
		int size = cluster.getSize();
		int bucket = size;
		for (int b : BUCKETS) if (size >= b) bucket = b;
		float hue = (300f - Math.min(bucket, 300)) * (300f - Math.min(bucket, 300)) / (300f * 300f) * 220f;
		clusterBackground.getPaint().setColor(Color.HSVToColor(new float[]{hue, 1f, .6f}));
		String text = bucket < BUCKETS[0] ? String.valueOf(bucket) : bucket + "+";
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(text)));
	}

	@Override
	public Cluster<T> getCluster(Marker marker)
	{
		return clusterMarkers.get(marker);
	}

	@Override
	public T getClusterItem(Marker marker)
	{
		return itemMarkers.get(marker);
	}
}
