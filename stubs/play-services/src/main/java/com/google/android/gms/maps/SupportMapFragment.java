// Stand-in for Google Play services' SupportMapFragment: a plain view; getMapAsync hands on its GoogleMap on the main looper.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SupportMapFragment extends Fragment
{
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		FrameLayout root = new FrameLayout(inflater.getContext());
		root.setBackgroundColor(0xFFE8E4DC);
		// The map's own buttons, with the ids and tags apps look them up by: id 5 the my-location button, child 4 the compass.
		RelativeLayout controls = new RelativeLayout(inflater.getContext());
		int[] ids = {1, 2, 3, 5, 4};
		for (int id : ids) {
			View control = new View(inflater.getContext());
			control.setId(id);
			controls.addView(control, new RelativeLayout.LayoutParams(0, 0));
		}
		controls.findViewById(5).setTag("GoogleMapMyLocationButton");
		controls.findViewById(4).setTag("GoogleMapCompass");
		root.addView(controls, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		map = new GoogleMap(root);
		return root;
	}

	public void getMapAsync(final OnMapReadyCallback callback)
	{
		new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
	}
}
