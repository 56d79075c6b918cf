// Stand-in for Google Play services' TileOverlayOptions: the settings of a tile overlay to add.
package com.google.android.gms.maps.model;

public final class TileOverlayOptions
{
	private TileProvider tileProvider;

	public TileOverlayOptions tileProvider(TileProvider tileProvider) { this.tileProvider = tileProvider; return this; }

	public TileProvider getTileProvider() { return tileProvider; }
}
