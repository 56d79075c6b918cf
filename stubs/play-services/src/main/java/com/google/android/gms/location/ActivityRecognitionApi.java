// Stand-in for Google Play services' activity recognition API: keeps the app's PendingIntent; deliverResult sends a result through it.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class ActivityRecognitionApi
{
	private PendingIntent pendingIntent;

	ActivityRecognitionApi()
	{
	}

	public void requestActivityUpdates(GoogleApiClient client, long detectionIntervalMillis, PendingIntent callbackIntent)
	{
		pendingIntent = callbackIntent;
	}

	/** Sends the result to the requester's PendingIntent, filled into its intent. */
	public void deliverResult(Context context, ActivityRecognitionResult result) throws PendingIntent.CanceledException
	{
		Intent fillIn = new Intent();
		result.putInto(fillIn);
		pendingIntent.send(context, 0, fillIn);
	}
}
