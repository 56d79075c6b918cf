// Stand-in for Google Play services' GoogleMap (no renderer here): keeps what the app puts on the map; perform* run the gestures.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap
{
	public static final int MAP_TYPE_NONE = 0;
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
	public interface OnMapClickListener { void onMapClick(LatLng latLng); }
	public interface OnMapLongClickListener { void onMapLongClick(LatLng latLng); }
	public interface OnCameraChangeListener { void onCameraChange(CameraPosition position); }
	public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
	public interface InfoWindowAdapter
	{
		View getInfoWindow(Marker marker);
		View getInfoContents(Marker marker);
	}

	private final View view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Object> items = new ArrayList<>();
	private int nextMarkerId;
	private int mapType = MAP_TYPE_NORMAL;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
	private Marker infoWindowMarker;
	private View infoWindow;

	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private OnMapLongClickListener mapLongClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;

	GoogleMap(View view)
	{
		this.view = view;
	}

	public UiSettings getUiSettings() { return uiSettings; }
	public void setMapType(int type) { mapType = type; }
	public int getMapType() { return mapType; }
	public CameraPosition getCameraPosition() { return camera; }

	public final void moveCamera(CameraUpdate update)
	{
		// Before the first layout the map takes the screen's size.
		DisplayMetrics metrics = view.getResources().getDisplayMetrics();
		int width = view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
		int height = view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
		camera = update.apply(camera, width, height, metrics.density);
		// As on a device, the listener hears of the move after it, on the main looper.
		handler.post(() -> {
			if (cameraChangeListener != null) cameraChangeListener.onCameraChange(camera);
		});
	}

	/** Moves at once: there is nothing to animate here. */
	public final void animateCamera(CameraUpdate update) { moveCamera(update); }

	public final Marker addMarker(MarkerOptions options) { return add(new Marker(this, "m" + nextMarkerId++, options)); }
	public final Circle addCircle(CircleOptions options) { return add(new Circle(this, options)); }
	public final Polygon addPolygon(PolygonOptions options) { return add(new Polygon(this, options)); }
	public final TileOverlay addTileOverlay(TileOverlayOptions options) { return add(new TileOverlay(options)); }

	private <T> T add(T item)
	{
		items.add(item);
		return item;
	}

	public final void clear()
	{
		items.clear();
		infoWindowMarker = null;
		infoWindow = null;
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }
	public final void setOnMapClickListener(OnMapClickListener listener) { mapClickListener = listener; }
	public final void setOnMapLongClickListener(OnMapLongClickListener listener) { mapLongClickListener = listener; }
	public final void setOnCameraChangeListener(OnCameraChangeListener listener) { cameraChangeListener = listener; }
	public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) { infoWindowClickListener = listener; }
	public final void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }

	// What is on the map, in the order it was added.
	public List<Marker> getMarkers() { return itemsOf(Marker.class); }
	public List<Circle> getCircles() { return itemsOf(Circle.class); }
	public List<Polygon> getPolygons() { return itemsOf(Polygon.class); }
	public List<TileOverlay> getTileOverlays() { return itemsOf(TileOverlay.class); }

	private <T> List<T> itemsOf(Class<T> kind)
	{
		List<T> result = new ArrayList<>();
		for (Object item : items) if (kind.isInstance(item)) result.add(kind.cast(item));
		return result;
	}

	/** Called by Marker, Circle and Polygon.remove(). */
	public void remove(Object item)
	{
		items.remove(item);
		if (item == infoWindowMarker) hideInfoWindow(infoWindowMarker);
	}

	/** Called by Marker.showInfoWindow(): the window is the adapter's view, else the default one, which needs a title. */
	public void showInfoWindow(Marker marker)
	{
		View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (window == null && infoWindowAdapter != null) window = infoWindowAdapter.getInfoContents(marker);
		if (window != null || marker.getTitle() != null) {
			infoWindowMarker = marker;
			infoWindow = window;
		}
	}

	public void hideInfoWindow(Marker marker)
	{
		if (marker == infoWindowMarker) {
			infoWindowMarker = null;
			infoWindow = null;
		}
	}

	/** The view the InfoWindowAdapter made for the open info window (null for the default window). */
	public View getShownInfoWindow() { return infoWindow; }

	/** A tap on a marker. Unless the listener consumes it, the map opens the info window and centres on the marker. */
	public boolean performMarkerClick(Marker marker)
	{
		boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
		if (!consumed) {
			marker.showInfoWindow();
			moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom));
		}
		return consumed;
	}

	/** A tap on the open info window of a marker. */
	public void performInfoWindowClick(Marker marker)
	{
		if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
	}

	/** A tap on the map away from markers: closes the info window. */
	public void performMapClick(LatLng latLng)
	{
		infoWindowMarker = null;
		infoWindow = null;
		if (mapClickListener != null) mapClickListener.onMapClick(latLng);
	}

	public void performMapLongClick(LatLng latLng)
	{
		if (mapLongClickListener != null) mapLongClickListener.onMapLongClick(latLng);
	}
}
