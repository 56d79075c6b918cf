package au.gov.elririo.sa.domain.services;

import android.net.Uri;

import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Map tiles from a WMS 1.1.1 server: each 256-pixel tile is a GetMap request for the tile's box in
 * Web Mercator (EPSG:3857) metres, with the given comma-separated layers drawn transparent.
 */
public class WmsTileProvider extends UrlTileProvider
{
	// Half the width of the Web Mercator world, in metres.
	private static final double WORLD_EDGE = 20037508.342789244;
	private static final String GET_MAP = "%s?service=WMS&version=1.1.1&request=GetMap&layers=%s&styles="
			+ "&format=image/png&transparent=true&srs=EPSG:3857&bbox=%f,%f,%f,%f&width=256&height=256";

	private String baseWms;
	private String layers;

	public WmsTileProvider(String baseWms, String layers)
	{
		super(256, 256);
		this.baseWms = baseWms;
		this.layers = layers;
	}

	/**
	 * Tile x counts east from longitude -180 and y south from the top of the world; at zoom z the
	 * world is 2^z tiles wide.
	 */
	@Override
	public URL getTileUrl(int x, int y, int zoom)
	{
		double size = 2 * WORLD_EDGE / Math.pow(2, zoom);
		double minX = -WORLD_EDGE + x * size;
		double maxY = WORLD_EDGE - y * size;
		try
		{
			return new URL(String.format(Locale.US, GET_MAP, baseWms, Uri.encode(layers, ","), minX, maxY - size, minX + size, maxY));
		}
		catch (MalformedURLException e)
		{
			return null;
		}
	}
}
