// Stand-in for Google Play services' CameraUpdate: a camera move, worked out against the map's current camera and size.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate
{
	CameraUpdate()
	{
	}

	abstract CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density);
}
