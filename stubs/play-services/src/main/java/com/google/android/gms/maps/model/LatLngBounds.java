// Stand-in for Google Play services' LatLngBounds: a south-west/north-east box, which may cross the antimeridian.
package com.google.android.gms.maps.model;

public final class LatLngBounds
{
	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast)
	{
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public LatLng getCenter()
	{
		double west = southwest.longitude, east = northeast.longitude;
		double lng = west <= east ? (west + east) / 2 : (west + east + 360) / 2;
		return new LatLng((southwest.latitude + northeast.latitude) / 2, lng);
	}

	public static final class Builder
	{
		private double south = Double.POSITIVE_INFINITY, north = Double.NEGATIVE_INFINITY;
		private double west = Double.NaN, east = Double.NaN;

		public Builder include(LatLng point)
		{
			south = Math.min(south, point.latitude);
			north = Math.max(north, point.latitude);
			double lng = point.longitude;
			if (Double.isNaN(west)) {
				west = east = lng;
			} else if (!(west <= east ? west <= lng && lng <= east : west <= lng || lng <= east)) {
				// Grows the box on the side that needs the smaller step, as the real builder does.
				if ((west - lng + 360) % 360 < (lng - east + 360) % 360) west = lng; else east = lng;
			}
			return this;
		}

		public LatLngBounds build()
		{
			if (Double.isNaN(west)) throw new IllegalStateException("no included points");
			return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
		}
	}
}
