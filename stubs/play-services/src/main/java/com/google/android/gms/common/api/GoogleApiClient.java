// Stand-in for Google Play services' GoogleApiClient: connect() always succeeds and calls onConnected on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient
{
	public interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	private final Context context;
	private final List<ConnectionCallbacks> callbacks;
	private boolean connecting;
	private boolean connected;

	private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks)
	{
		this.context = context;
		this.callbacks = callbacks;
	}

	public Context getContext() { return context; }
	public boolean isConnected() { return connected; }

	public void connect()
	{
		if (connected || connecting) return;
		connecting = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!connecting) return;
			connecting = false;
			connected = true;
			for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) callback.onConnected(null);
		});
	}

	public void disconnect()
	{
		connecting = false;
		connected = false;
	}

	public static final class Builder
	{
		private final Context context;
		private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

		public Builder(Context context)
		{
			this.context = context;
		}

		/** Every service is there once connected. */
		public Builder addApi(Api api) { return this; }
		public Builder addConnectionCallbacks(ConnectionCallbacks listener) { callbacks.add(listener); return this; }

		// A connection never fails here, so the failure listeners are never called.
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) { return this; }

		/** The app connects and disconnects in onStart/onStop itself, so nothing more is managed here. */
		public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) { return this; }

		public GoogleApiClient build()
		{
			return new GoogleApiClient(context, callbacks);
		}
	}
}
