// Stand-in for Google Analytics' Tracker: keeps every hit it is sent, with the screen name set at the time.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker
{
	private final Map<String, String> fields = new HashMap<>();
	private final List<Map<String, String>> hits = new ArrayList<>();

	Tracker(String trackingId)
	{
		fields.put("&tid", trackingId);
	}

	/** Nothing to set up here: a Tracker is ready when made. */
	public void initialize()
	{
	}

	public void setScreenName(String screenName)
	{
		fields.put("&cd", screenName);
	}

	public void send(Map<String, String> params)
	{
		Map<String, String> hit = new HashMap<>(fields);
		hit.putAll(params);
		hits.add(hit);
	}

	/** The hits sent so far, oldest first. */
	public List<Map<String, String>> getHits()
	{
		return new ArrayList<>(hits);
	}
}
