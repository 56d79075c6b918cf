package au.gov.elririo.sa.domain.utils;

import android.text.format.DateUtils;

import au.gov.elririo.sa.domain.models.Area;
import au.gov.elririo.sa.domain.models.Event;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.Date;

/**
 * Event helpers: the downloaded events file, map markers and "time ago" texts.
 */
public class EventUtils
{
	/**
	 * The file's text, or null when it cannot be read (e.g. not downloaded yet).
	 */
	public static String readJsonFile(File file)
	{
		try
		{
			return Files.asCharSource(file, StandardCharsets.UTF_8).read();
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/**
	 * A marker at one of the event's areas, titled with the event type.
	 */
	public MarkerOptions eventToMarker(Event event, Area area)
	{
		return new MarkerOptions()
				.position(new LatLng(area.getLatitude(), area.getLongitude()))
				.title(event.getType());
	}

	/**
	 * How long ago the date was, e.g. "5 minutes ago" or "Yesterday".
	 */
	public String getDetailTimeAgo(Date date) throws ParseException
	{
		return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
	}
}
