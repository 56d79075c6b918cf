package au.gov.elririo.sa.domain.services;

import android.content.Context;
import android.text.TextUtils;

import au.gov.elririo.sa.domain.models.EventConfig;
import au.gov.elririo.sa.domain.models.FilterPreferences;
import au.gov.elririo.sa.domain.models.Other;
import au.gov.elririo.sa.domain.models.Overlay;
import au.gov.elririo.sa.domain.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Makes the map's WMS tile layer from the "other" overlays of the config that are switched on in
 * the map settings, or that are on by default where the settings have no entry.
 */
public class TileProviderFactory
{
	private PreferenceUtils _preferenceUtils;

	public TileProviderFactory(Context context)
	{
		_preferenceUtils = new PreferenceUtils(context);
	}

	/**
	 * Null when no overlay is on, so the map gets no tile layer. Read on every call, so a refresh
	 * picks up changed settings.
	 */
	public WmsTileProvider GetWmsTileProvider(String baseWms)
	{
		EventConfig eventConfig = (EventConfig) _preferenceUtils.GetFromPreferences("ConfigPreferenceKey", EventConfig.class);
		FilterPreferences filterPreferences = (FilterPreferences) _preferenceUtils.GetFromPreferences("FilterPreferences", FilterPreferences.class);
		HashMap<String, Boolean> saved = filterPreferences == null ? null : filterPreferences.getOtherPreferences();
		List<String> layers = new ArrayList<>();
		for (Other other : eventConfig.getOthers())
		{
			if (other.getOverlays() == null) continue;
			for (Overlay overlay : other.getOverlays())
			{
				// The same key as the overlay's check box in the map settings (MapEventOthersPresenter).
				String key = String.format("check__%s__%s", other.getCategory(), overlay.getName().toLowerCase().trim().replace("/", "_"));
				boolean isOn = saved != null && saved.containsKey(key) ? saved.get(key) : overlay.isDefaultOn();
				if (isOn) layers.add(overlay.getName());
			}
		}
		return layers.isEmpty() ? null : new WmsTileProvider(baseWms, TextUtils.join(",", layers));
	}
}
