/*
 * Holds the string keys under which configuration and preference entries are stored and read, so
 * that every writer and reader of an entry uses the same text. The class is final and has only
 * static final fields, so it keeps no state and callers use the constants directly. Each one is a
 * compile-time constant, which Java copies into the code that uses it.
 */
package au.gov.elririo.sa.domain.models;

/**
 * ConfigurationKeys is used to store common keys for the configuration that is obtained
 */

@SuppressWarnings("SameParameterValue")
public final class ConfigurationKeys {

    /**
     * Only the string value matters, not the constant's name. Changing a value changes the key
     * itself, so anything saved under the old text would no longer be found through it.
     */
    public static final String CONFIG_PREFERENCE_KEY = "ConfigPreferenceKey";
    public static final String OPEN_APP_PREFERENCE_KEY = "openAppPreferenceKey";

    /**
     * Letter case differs from key to key, for example "NotificationPreferenceKey" and
     * "vibratePreferenceKey", and keys match only on exact text.
     */
    public static final String NOTIFICATION_PREFERENCE_KEY = "NotificationPreferenceKey";
    public static final String VIBRATE_PREFERENCE_KEY = "vibratePreferenceKey";
    public static final String WELCOMING_PREFERENCE_KEY = "welcomingPreferenceKey";
    public static final String EVENT_PREFERENCE_KEY = "EventPreferenceKey";
    public static final String OBSERVATION_PREFERENCE_KEY = "ObservationPreferenceKey";

    public static final String SORT_PREFERENCE_KEY = "sortPreferenceKey";

    /**
     * Not every value here ends in "Key", so keep each value exactly as written.
     */
    public static final String PROXIMITY_PREFERENCE = "ProximityEnabledPreference";
    public static final String PROXIMITY_SOUND_PREFERENCE = "ProximitySoundPreference";
    public static final String PROXIMITY_STILL = "ProximityStillPreferenceKey";
    public static final String PROXIMITY_MOVEMENT = "ProximityMovementPreferenceKey";
    public static final String FIRE_LOCATION_KEY = "FireLocationPreferenceKey";
    public static final String MY_LOCATION_LONGITUDE = "MyLocationLongitudePreferenceKey";
    public static final String MY_LOCATION_LATITUDE = "MyLocationLatitudePreferenceKey";
    public static final String MY_LOCATION = "MyLocationPreferenceKey";
    public static final String MAP_TYPE_PREFERENCE = "MapTypePreferenceKey";
    public static final String SHOW_MAP_WZ = "ShowMapWzPreferenceKey";
    public static final String MAP_IS_CLUSTERED = "MapIsClusteredPreferenceKey";

    /**
     * The value begins with "edit" even though the constant name does not.
     */
    public static final String WATCH_ZONE_FILTER = "editWatchZoneFilterPreferenceKey";
    public static final String ADVANCED_MENU_PREFERENCE_KEY = "advancedMenuPreferenceKey";
    public static final String API_TOKEN_PREFERENCE_KEY = "apiTokenPreferenceKey";
    public static final String NEAR_YOU_SUMMARY_PREFERENCE_KEY = "nearYouPreferenceKey";
    public static final String PROXIMITY_ALERTS_FILTER = "proximityAlertsPreferenceKey";
    public static final String MAP_LIST_FILTER_PREFERENCE = "MapListFilterPreference";
    public static final String DISTANCE_PREFERENCE = "DistancePreference";
    public static final String REFRESH_PREFERENCE = "RefreshPreference";

    /**
     * Every value in the class is distinct, so no two constants name the same entry. Keep that
     * true when adding keys.
     */
    public static final String WATCH_ZONE_MESSAGE_POPUP = "watchZoneMessagePopup";
    public static final String WATCH_ZONE_MESSAGE_POPUP_FIRST_TIME = "watchZoneMessageFirstTime";
    public static final String RIPE_USER_ID_PREFERENCE = "RipeUserId";
    public static final String MAIN_INFO_HINTS_TOUCHED = "mainInfoHintsPreferenceKey";
}
