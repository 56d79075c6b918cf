// Stand-in for Google Play services' UiSettings: keeps which gestures the app allows.
package com.google.android.gms.maps;

public final class UiSettings
{
	private boolean zoomGesturesEnabled = true;
	private boolean rotateGesturesEnabled = true;
	private boolean scrollGesturesEnabled = true;

	public void setZoomGesturesEnabled(boolean enabled) { zoomGesturesEnabled = enabled; }
	public void setRotateGesturesEnabled(boolean enabled) { rotateGesturesEnabled = enabled; }

	public void setAllGesturesEnabled(boolean enabled)
	{
		zoomGesturesEnabled = rotateGesturesEnabled = scrollGesturesEnabled = enabled;
	}

	public boolean isZoomGesturesEnabled() { return zoomGesturesEnabled; }
	public boolean isRotateGesturesEnabled() { return rotateGesturesEnabled; }
	public boolean isScrollGesturesEnabled() { return scrollGesturesEnabled; }
}
