// Stand-in for android-maps-utils' ClusterManager (0.4-era): groups items on a 100 dp grid and passes marker taps on.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.ClusterRenderer;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Always groups by fixed grid cells, like the library's GridBasedAlgorithm; the library's
 * ClusterManager defaults to a distance-based algorithm, whose clusters sit on an item rather than
 * a cell centre, and can be switched with setAlgorithm.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener
{
	private static final int GRID_SIZE = 100;

	public interface OnClusterClickListener<T extends ClusterItem> { boolean onClusterClick(Cluster<T> cluster); }
	public interface OnClusterItemClickListener<T extends ClusterItem> { boolean onClusterItemClick(T item); }
	public interface OnClusterInfoWindowClickListener<T extends ClusterItem> { void onClusterInfoWindowClick(Cluster<T> cluster); }

	private final GoogleMap map;
	private final List<T> items = new ArrayList<>();
	private ClusterRenderer<T> renderer;
	private CameraPosition previousCameraPosition;
	private OnClusterClickListener<T> clusterClickListener;
	private OnClusterItemClickListener<T> clusterItemClickListener;
	private OnClusterInfoWindowClickListener<T> clusterInfoWindowClickListener;

	public ClusterManager(Context context, GoogleMap map)
	{
		this.map = map;
		this.renderer = new DefaultClusterRenderer<>(context, map, this);
	}

	public void setRenderer(ClusterRenderer<T> renderer)
	{
		// The old renderer is simply dropped; the library calls its onRemove and the new one's
		// onAdd.
		this.renderer = renderer;
		cluster();
	}

	public void addItem(T item) { items.add(item); }
	public void clearItems() { items.clear(); }

	public void setOnClusterClickListener(OnClusterClickListener<T> listener) { clusterClickListener = listener; }
	public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) { clusterItemClickListener = listener; }
	public void setOnClusterInfoWindowClickListener(OnClusterInfoWindowClickListener<T> listener) { clusterInfoWindowClickListener = listener; }

	/** Regroups the items for the current zoom and has the renderer redraw them. */
	public void cluster()
	{
		double cells = Math.ceil(256 * Math.pow(2, map.getCameraPosition().zoom) / GRID_SIZE);
		Map<String, StaticCluster<T>> grid = new LinkedHashMap<>();
		for (T item : items) {
			double x = (item.getPosition().longitude / 360 + 0.5) * cells;
			double sin = Math.sin(Math.toRadians(item.getPosition().latitude));
			double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * cells;
			String cell = Math.floor(x) + "/" + Math.floor(y);
			StaticCluster<T> cluster = grid.get(cell);
			if (cluster == null) {
				// The cluster sits at the centre of its cell.
				double latitude = 90 - Math.toDegrees(2 * Math.atan(Math.exp(((Math.floor(y) + .5) / cells - 0.5) * 2 * Math.PI)));
				cluster = new StaticCluster<>(new LatLng(latitude, ((Math.floor(x) + .5) / cells - 0.5) * 360));
				grid.put(cell, cluster);
			}
			cluster.items.add(item);
		}
		// Runs on the calling thread at once; the library clusters in a background task and hands
		// the result over later.
		renderer.onClustersChanged(new LinkedHashSet<>(grid.values()));
	}

	/** Reclusters when the zoom has changed (a pan alone keeps the clusters). */
	@Override
	public void onCameraChange(CameraPosition cameraPosition)
	{
		CameraPosition position = map.getCameraPosition();
		if (previousCameraPosition != null && previousCameraPosition.zoom == position.zoom) return;
		previousCameraPosition = position;
		cluster();
	}

	@Override
	public boolean onMarkerClick(Marker marker)
	{
		Cluster<T> cluster = renderer.getCluster(marker);
		if (cluster != null) return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
		T item = renderer.getClusterItem(marker);
		return item != null && clusterItemClickListener != null && clusterItemClickListener.onClusterItemClick(item);
	}

	@Override
	public void onInfoWindowClick(Marker marker)
	{
		Cluster<T> cluster = renderer.getCluster(marker);
		if (cluster != null && clusterInfoWindowClickListener != null) clusterInfoWindowClickListener.onClusterInfoWindowClick(cluster);
	}

	private static class StaticCluster<T extends ClusterItem> implements Cluster<T>
	{
		private final LatLng position;
		private final List<T> items = new ArrayList<>();

		StaticCluster(LatLng position) { this.position = position; }

		@Override public LatLng getPosition() { return position; }
		@Override public Collection<T> getItems() { return items; }
		@Override public int getSize() { return items.size(); }
	}
}
