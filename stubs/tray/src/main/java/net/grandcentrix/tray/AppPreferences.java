// Stand-in for Tray's AppPreferences (not served): the app's preferences, kept as strings in SharedPreferences.
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

	private final SharedPreferences preferences;

	public AppPreferences(Context context) {
		// Unlike Tray, whose values live in a ContentProvider-backed database readable across
		// processes, this stub uses one private SharedPreferences file.
		preferences = context.getApplicationContext().getSharedPreferences("tray_app_preferences", Context.MODE_PRIVATE);
	}

	public boolean put(String key, String value) {
		return preferences.edit().putString(key, value).commit();
	}

	public boolean put(String key, float value) {
		return put(key, String.valueOf(value));
	}

	public String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	public float getFloat(String key, float defaultValue) {
		String value = preferences.getString(key, null);
		return value == null ? defaultValue : Float.parseFloat(value);
	}

	public boolean contains(String key) {
		return preferences.contains(key);
	}

	public boolean remove(String key) {
		return preferences.edit().remove(key).commit();
	}
}
