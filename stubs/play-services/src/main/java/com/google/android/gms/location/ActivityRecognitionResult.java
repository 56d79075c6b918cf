// Stand-in for Google Play services' ActivityRecognitionResult: the activities detected at one time, carried in an intent extra.
package com.google.android.gms.location;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityRecognitionResult implements Serializable
{
	private static final String EXTRA = "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT";

	private final List<DetectedActivity> probableActivities;

	public ActivityRecognitionResult(List<DetectedActivity> probableActivities)
	{
		this.probableActivities = new ArrayList<>(probableActivities);
	}

	public static boolean hasResult(Intent intent)
	{
		return intent != null && intent.hasExtra(EXTRA);
	}

	public static ActivityRecognitionResult extractResult(Intent intent)
	{
		return hasResult(intent) ? (ActivityRecognitionResult) intent.getSerializableExtra(EXTRA) : null;
	}

	/** Puts this result into an intent, where hasResult/extractResult find it. */
	public void putInto(Intent intent)
	{
		intent.putExtra(EXTRA, this);
	}

	public DetectedActivity getMostProbableActivity()
	{
		DetectedActivity best = probableActivities.get(0);
		for (DetectedActivity activity : probableActivities) if (activity.getConfidence() > best.getConfidence()) best = activity;
		return best;
	}
}
