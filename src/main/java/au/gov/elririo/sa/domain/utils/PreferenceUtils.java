package au.gov.elririo.sa.domain.utils;

import android.content.Context;

import com.google.gson.Gson;

import net.grandcentrix.tray.AppPreferences;

/**
 * Keeps values as Gson JSON in the app's Tray preferences and reads them back as the class asked
 * for. A stored number asked for as String.class comes back as its text, e.g. 5 as "5".
 */
public class PreferenceUtils<T>
{
	private AppPreferences _appPreferences;
	private Gson _gson = new Gson();

	public PreferenceUtils(Context context)
	{
		_appPreferences = new AppPreferences(context);
	}

	public boolean IsInPreferences(String key)
	{
		return _appPreferences.contains(key);
	}

	/**
	 * Null when the key is absent.
	 */
	public T GetFromPreferences(String key, Class<T> type)
	{
		String json = _appPreferences.getString(key, null);
		return json == null ? null : _gson.fromJson(json, type);
	}

	public void AddToPreferences(String key, Object value)
	{
		_appPreferences.put(key, _gson.toJson(value));
	}

	public void RemoveFromPreferences(String key)
	{
		_appPreferences.remove(key);
	}
}
