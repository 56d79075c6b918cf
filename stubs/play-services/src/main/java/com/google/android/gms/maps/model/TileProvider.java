// Stand-in for Google Play services' TileProvider: gives the image of one map tile.
package com.google.android.gms.maps.model;

public interface TileProvider
{
	Tile NO_TILE = new Tile(-1, -1, null);

	Tile getTile(int x, int y, int zoom);
}
