// Stand-in for Google Play services' UiSettings: the map takes no gestures here but GoogleMap's perform* entries, so the settings change nothing and are not kept.
package com.google.android.gms.maps;

public final class UiSettings
{
	public void setZoomGesturesEnabled(boolean enabled) { }
	public void setRotateGesturesEnabled(boolean enabled) { }
	public void setAllGesturesEnabled(boolean enabled) { }
}
