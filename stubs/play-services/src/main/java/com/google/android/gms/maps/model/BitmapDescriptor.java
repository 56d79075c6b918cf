// Stand-in for Google Play services' BitmapDescriptor: holds the marker image as given (bitmap, resource or default-marker hue).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor
{
	final Bitmap bitmap;
	final int resourceId;
	final float hue;

	BitmapDescriptor(Bitmap bitmap, int resourceId, float hue)
	{
		this.bitmap = bitmap;
		this.resourceId = resourceId;
		this.hue = hue;
	}
}
