// Stand-in for the app's backend (not available here): the geometry it needs, WKT to GeoJSON and point-in-zone tests.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Geo {
	private static final Pattern NUMBER = Pattern.compile("-?\\d+(?:\\.\\d+)?(?:[eE][-+]?\\d+)?");
	private static final double EARTH_RADIUS = 6371008.8;

	private Geo() {
	}

	/** WKT "POINT(lng lat)" or "POLYGON((lng lat,...))" as the GeoJSON geometry the app reads. */
	static JsonObject geometry(String wkt) {
		List<double[]> points = new ArrayList<>();
		Matcher m = NUMBER.matcher(wkt);
		while (m.find()) {
			double lng = Double.parseDouble(m.group());
			m.find();
			points.add(new double[] {lng, Double.parseDouble(m.group())});
		}
		JsonObject geometry = new JsonObject();
		if (wkt.trim().toUpperCase(Locale.ROOT).startsWith("POINT")) {
			geometry.addProperty("type", "Point");
			geometry.add("coordinates", pair(points.get(0)));
			return geometry;
		}
		// The app repeats its last point: the ring is kept without repeats and closed on its first point.
		List<double[]> ring = new ArrayList<>();
		for (double[] point : points) if (ring.isEmpty() || !Arrays.equals(ring.get(ring.size() - 1), point)) ring.add(point);
		if (!Arrays.equals(ring.get(0), ring.get(ring.size() - 1))) ring.add(ring.get(0));
		JsonArray coordinates = new JsonArray();
		for (double[] point : ring) coordinates.add(pair(point));
		JsonArray rings = new JsonArray();
		rings.add(coordinates);
		geometry.addProperty("type", "Polygon");
		geometry.add("coordinates", rings);
		return geometry;
	}

	private static JsonArray pair(double[] point) {
		JsonArray pair = new JsonArray();
		pair.add(point[0]);
		pair.add(point[1]);
		return pair;
	}

	/** True when one of the event's areas lies in the zone: within radius metres of a Point, or inside a Polygon. */
	static boolean contains(JsonObject geometry, JsonElement radius, JsonArray areas) {
		for (JsonElement a : areas) {
			JsonObject area = a.getAsJsonObject();
			double lat = area.get("latitude").getAsDouble(), lng = area.get("longitude").getAsDouble();
			JsonArray c = geometry.getAsJsonArray("coordinates");
			if (geometry.get("type").getAsString().equals("Point")) {
				if (metres(lat, lng, c.get(1).getAsDouble(), c.get(0).getAsDouble()) <= radius.getAsDouble()) return true;
			} else if (inRing(c.get(0).getAsJsonArray(), lng, lat)) {
				return true;
			}
		}
		return false;
	}

	/** Ray casting over a ring of [lng, lat] points. */
	private static boolean inRing(JsonArray ring, double x, double y) {
		boolean inside = false;
		for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
			double xi = ring.get(i).getAsJsonArray().get(0).getAsDouble(), yi = ring.get(i).getAsJsonArray().get(1).getAsDouble();
			double xj = ring.get(j).getAsJsonArray().get(0).getAsDouble(), yj = ring.get(j).getAsJsonArray().get(1).getAsDouble();
			if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) inside = !inside;
		}
		return inside;
	}

	/** Great-circle distance in metres. */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
	}
}
