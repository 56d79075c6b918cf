// Stand-in for Google Play services' TileOverlay: a tile layer the app put on a GoogleMap stand-in.
package com.google.android.gms.maps.model;

public final class TileOverlay
{
	private final TileOverlayOptions options;

	public TileOverlay(TileOverlayOptions options)
	{
		this.options = options;
	}

	public TileProvider getTileProvider() { return options.getTileProvider(); }
}
