// Stand-in for Google Play services' CameraUpdateFactory: camera moves in Web Mercator (256 dp world at zoom 0).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Offers three updates only; the library also has zoomIn, zoomOut, scrollBy, newLatLng and
 * newCameraPosition.
 */
public final class CameraUpdateFactory
{
	public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom)
	{
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int w, int h, float density) { return new CameraPosition(latLng, clampZoom(zoom)); }
		};
	}

	public static CameraUpdate zoomTo(final float zoom)
	{
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int w, int h, float density) { return new CameraPosition(current.target, clampZoom(zoom)); }
		};
	}

	/** The largest zoom at which the bounds fit in the map less padding pixels on each side. */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding)
	{
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int w, int h, float density)
			{
				double lngSpan = (bounds.northeast.longitude - bounds.southwest.longitude + 360) % 360;
				double xSpan = Math.max(lngSpan, 1e-9) / 360;
				double south = mercatorY(bounds.southwest.latitude), north = mercatorY(bounds.northeast.latitude);
				double ySpan = Math.max(south - north, 1e-9);
				double zoomX = log2((w - 2 * padding) / density / (256 * xSpan));
				double zoomY = log2((h - 2 * padding) / density / (256 * ySpan));
				LatLng target = new LatLng(latitude((south + north) / 2), bounds.getCenter().longitude);
				return new CameraPosition(target, clampZoom((float) Math.min(zoomX, zoomY)));
			}
		};
	}

	static float clampZoom(float zoom)
	{
		// Bounds are fixed at 2 and 21 here; the library's limits come from the map and vary with
		// map type and camera position.
		return Math.max(2f, Math.min(21f, zoom));
	}

	private static double log2(double value)
	{
		return Math.log(value) / Math.log(2);
	}

	/** 0 at the top of the world, 1 at the bottom. */
	private static double mercatorY(double latitude)
	{
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	private static double latitude(double mercatorY)
	{
		return 90 - Math.toDegrees(2 * Math.atan(Math.exp((mercatorY - 0.5) * 2 * Math.PI)));
	}
}
