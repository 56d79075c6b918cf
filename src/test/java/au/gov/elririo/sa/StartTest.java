/*
 * Robolectric tests that start the app with App.home() and check three things. The config stored
 * in preferences sets the home screen's colours. A tapped push notification reaches event details
 * through the splash screen. Each listed activity opens from an intent built the way its caller
 * builds one. Two helpers supply the data: one reads sample events from a JSON file, and the other
 * adds a watch zone through the app's REST interface and reads its id back from TestServer. The
 * steps share the preference store from App.prefs() and the server from TestServer.get().
 */
package au.gov.elririo.sa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;
import au.gov.elririo.sa.domain.interfaces.IWatchZoneService;
import au.gov.elririo.sa.domain.models.AppConfig;
import au.gov.elririo.sa.domain.models.Category;
import au.gov.elririo.sa.domain.models.CategoryFilter;
import au.gov.elririo.sa.domain.models.CustomMarker;
import au.gov.elririo.sa.domain.models.Event;
import au.gov.elririo.sa.domain.models.EventConfig;
import au.gov.elririo.sa.domain.models.EventFeed;
import au.gov.elririo.sa.domain.models.WatchZone;
import au.gov.elririo.sa.domain.utils.ConfigUtils;
import au.gov.elririo.sa.infrastructure.RestHandler;
import au.gov.elririo.sa.ui.activities.*;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The app starts at SplashScreenActivity, and every screen of the manifest opens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The view must have a plain ColorDrawable background; any other drawable makes the cast
     * throw, and a view without a background gives a NullPointerException.
     */
    private static int colour(Activity a, int id) {
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void splashStoresTheConfigAndOpensTheHomeInItsColours() {
        MainActivity main = App.home();
        // Reads the config under the same preference key that the splash screen is expected to
        // have written by the time App.home() returns.
        EventConfig config = (EventConfig) App.prefs().GetFromPreferences("ConfigPreferenceKey", EventConfig.class);
        AppConfig app = config.getApp();
        // These expected values match the config the server serves: this primary colour and three
        // categories.
        assertEquals("#1F4E79", app.getPrimaryColor());
        assertEquals(3, config.getCategories().size());
        // Color.parseColor turns "#RRGGBB" into an ARGB int with alpha 0xFF, so "#1F4E79" becomes
        // 0xFF1F4E79. That is the same form ColorDrawable.getColor returns, which lets the two
        // compare as ints.
        int primary = Color.parseColor(app.getPrimaryColor()), tertiary = Color.parseColor(app.getTertiaryColor());
        // The toolbar and each panel title are expected in the primary colour.
        for (int id : new int[] {R.id.toolbar, R.id.watch_zone_panel_title, R.id.live_view_panel_title, R.id.state_wade_alerts_title, R.id.fire_ban_ratings_title})
            assertEquals(primary, colour(main, id));
        // Each navigation link on the home screen is expected in the tertiary colour.
        for (int id : new int[] {R.id.link_notifications, R.id.link_settings, R.id.link_map_view, R.id.link_list_view, R.id.link_resources, R.id.link_help})
            assertEquals(tertiary, colour(main, id));
        // The status bar takes the secondary colour, not the primary one.
        assertEquals(Color.parseColor(app.getSecondaryColor()), main.getWindow().getStatusBarColor());

        // a stored config without a primary colour: a screen still opens, its status bar in the secondary colour
        JsonObject stored = new Gson().toJsonTree(config).getAsJsonObject();
        // The key is removed from the JSON tree rather than nulled on the AppConfig object, so the
        // stored JSON has no primaryColor field at all.
        stored.getAsJsonObject("app").remove("primaryColor");
        App.prefs().AddToPreferences("ConfigPreferenceKey", stored);
        // Reads the stored config again when the help link's screen opens; a missing primary
        // colour must not stop it, and the status bar keeps the secondary colour.
        assertEquals(Color.parseColor(app.getSecondaryColor()), App.open(main, R.id.link_help).getWindow().getStatusBarColor());
    }

    @Test
    public void tappedPushOpensTheEventDetailsThroughTheSplash() throws Exception {
        Context context = App.home();
        // A fake running task with MainActivity on top, so the activity manager reports the app's
        // home screen as the front activity while the push is handled.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(context, MainActivity.class);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Event event = sampleEvents().get(0);
        Intent push = new Intent(context, MyFirebaseMessagingService.class);
        // The notification part is a JSON string with a title and body; the data part is the whole
        // event serialised by Gson.
        push.putExtra("notification", "{\"title\":\"Grass Fire\",\"body\":\"Quarry Road, Ashford\"}");
        push.putExtra("data", new Gson().toJson(event));
        // startCommand(0, 1) delivers the push intent with no flags and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the event id cast to int, so the service must post it
        // under that id; a different id gives null here.
        Notification shown = shadowOf(nm).getNotification((int) event.getId());
        // getSavedIntent returns the intent the notification's PendingIntent wraps, which is what
        // a tap would launch.
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        // Launching the splash screen with that intent stands for the tap; setup() runs create,
        // start and resume.
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, tapped).setup().get();
        // The splash screen is expected to forward straight to the event details, carrying the
        // extras checked below.
        Activity details = App.next(splash);
        assertTrue(details instanceof EventDetailsActivity);
        Bundle extras = details.getIntent().getExtras();
        assertEquals(event.getId(), extras.getLong("eventId"));
        assertEquals("incident", extras.getString("eventCategory"));
        // className names the activity that was on top of the fake task set up above.
        assertEquals("MainActivity", extras.getString("className"));
        assertEquals("Incident", ((TextView) details.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void everyScreenOfTheManifestOpensFromItsCallersIntent() throws Exception {
        MainActivity main = App.home();
        Gson gson = new Gson();
        EventConfig config = (EventConfig) App.prefs().GetFromPreferences("ConfigPreferenceKey", EventConfig.class);
        // The first category of the config feeds the type and status filter screens below.
        Category category = config.getCategories().get(0);
        Event event = sampleEvents().get(0);
        List<CustomMarker> cluster = new ArrayList<>();
        // Requires at least three sample events, each with a non-empty area; each marker sits at
        // its event's first area entry.
        for (Event e : sampleEvents().subList(0, 3)) cluster.add(new CustomMarker(e, e.getArea().get(0)));
        String zoneKey = "proximityAlertsPreferenceKey";

        // LinkedHashMap keeps insertion order, so the screens open in the order listed and each
        // run sees the same sequence.
        Map<Class<? extends Activity>, Intent> intents = new LinkedHashMap<>();
        // These activities open without any extras.
        for (Class<? extends Activity> c : Arrays.asList(SplashScreenActivity.class, MainActivity.class, AddWatchZoneActivity.class,
                AddWidgetsActivity.class, FireRiskActivity.class, HelpActivity.class, MyNotificationListActivity.class,
                NotificationListActivity.class, NotificationSettingsActivity.class, OpenAppSettingsActivity.class,
                ProximityDetailedSettingsActivity.class, ProximitySettingsActivity.class, SettingsActivity.class,
                ShareWatchZoneActivity.class, StateWideEventsActivity.class, UsefulLinksActivity.class, WatchIntroActivity.class))
            intents.put(c, new Intent(main, c));
        intents.put(HintInfoActivity.class, new Intent(main, HintInfoActivity.class).putExtra("hint_url", "home").putExtra("title", "Home hints"));
        intents.put(MapListActivity.class, new Intent(main, MapListActivity.class).putExtra("selectedTab", "MAP"));
        intents.put(ClusterEventList.class, new Intent(main, ClusterEventList.class).putExtra("eventsParameter", gson.toJson(cluster)));
        Bundle details = new Bundle();
        // A null event type falls back to "event".
        details.putString("eventType", event.getEventType() == null ? "event" : event.getEventType());
        details.putLong("eventId", event.getId());
        details.putString("eventCategory", event.getCategory());
        // Both colours are chosen by ConfigUtils from the event's category and status, as the
        // details screen's caller would pass them.
        details.putString("primaryColor", new ConfigUtils(config).getPrimaryColor(event.getCategory(), event.getStatus()));
        details.putString("secondaryColor", new ConfigUtils(config).getSecondaryColor(event.getCategory(), event.getStatus()));
        details.putBoolean("isStateWide", false);
        intents.put(EventDetailsActivity.class, new Intent(main, EventDetailsActivity.class).putExtras(details));
        // EventDetailsActivity2 has no caller: it gets the extras of its sibling, with the event as NotificationListFragment passes it
        details.putString("event", gson.toJson(event));
        // Intent.putExtras(Bundle) copies the bundle's entries into the intent. So the "event" key
        // added just above reaches only this intent, and EventDetailsActivity's intent, built
        // earlier, does not get it.
        intents.put(EventDetailsActivity2.class, new Intent(main, EventDetailsActivity2.class).putExtras(details));
        intents.put(CustomTypeFilterActivity.class, new Intent(main, CustomTypeFilterActivity.class).putExtra("categoryName", category.getNameLabel())
                .putExtra("category", gson.toJson(category)).putExtra("origin", zoneKey).putExtra("showMapOptions", false).putExtra("notificationFilter", true));
        intents.put(CustomStatusFilterActivity.class, new Intent(main, CustomStatusFilterActivity.class).putExtra("category", gson.toJson(category))
                .putExtra("typeCode", category.getTypes().get(0).getCode()).putExtra("origin", zoneKey).putExtra("notificationFilter", true));
        // The zone is added on the server before any screen opens, so the edit screen can load it
        // by the returned id.
        intents.put(EditWatchZoneActivity.class, new Intent(main, EditWatchZoneActivity.class).putExtra("WatchZoneId", addZone()));

        for (Map.Entry<Class<? extends Activity>, Intent> entry : intents.entrySet()) {
            // visible() attaches the window, so views have a size and click listeners can run.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(entry.getKey(), entry.getValue()).setup().visible();
            Activity a = c.get();
            // With an always-true condition, waitFor only idles the main looper once, running the
            // work the new screen posted.
            TestServer.waitFor(() -> true);
            // Only the splash screen may finish on its own, since it hands over to the next
            // screen; the class name labels any failure.
            assertFalse(entry.getKey().getSimpleName(), a.isFinishing() && a.getClass() != SplashScreenActivity.class);
            if (a instanceof ClusterEventList) {
                RecyclerView rows = a.findViewById(R.id.event_list);
                // Waits until the list shows exactly one row per marker, three here.
                TestServer.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == cluster.size());
            }
            if (a instanceof EditWatchZoneActivity) {
                // The name "Home" appears only after the edit screen has loaded the zone addZone
                // created.
                TestServer.waitFor(() -> "Home".equals(((TextView) a.findViewById(R.id.watch_zone_name)).getText().toString()));
                assertTrue(App.open(a, R.id.edit_watch_zone_location) instanceof WatchZoneLocationActivity);
                assertTrue(App.open(a, R.id.edit_watch_zone_filter) instanceof MapDisplayOptionsActivity);
            }
            if (a instanceof EventDetailsActivity2) // a rotation: the restored details alone in the panel
                assertEquals(1, ((ViewGroup) c.recreate().get().findViewById(R.id.details_panel)).getChildCount());
        }
        // No screen may have shown a toast, such as an error message, during any of the openings
        // above.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    private static List<Event> sampleEvents() throws Exception {
        // The path is relative to the working directory of the test run; the file is parsed as an
        // EventFeed and its event list returned.
        return new Gson().fromJson(new FileReader("stubs/server/data/events.json"), EventFeed.class).getEvents();
    }

    /** A circle zone around the device, added as AddWatchZoneActivity adds one; returns its id. */
    private static int addZone() throws Exception {
        // The device id is stored as a string; it must be numeric, because Long.parseLong reads it
        // below.
        String id = (String) App.prefs().GetFromPreferences("RipeUserId", String.class);
        WatchZone zone = new WatchZone();
        zone.setName("Home");
        // The radius is in the unit the add screen stores, where 3 km is 3000, so 2000 is a 2 km
        // circle.
        zone.setRadius(2000);
        // WKT puts longitude before latitude: POINT(lng lat).
        zone.setGeom(String.format("POINT(%s %s)", App.LNG, App.LAT));
        zone.setType("STANDARD");
        zone.setFilterGroupId(new ArrayList<>());
        zone.setFilter(new LinkedTreeMap<String, CategoryFilter>());
        zone.setNoEdit("false");
        zone.setDeviceId(id);
        zone.setAddress(" ");
        Context app = RuntimeEnvironment.getApplication();
        // execute() is called on the test thread; whether the zone arrived is confirmed by reading
        // the server's records below.
        new RestHandler(app).getInstance(app.getString(R.string.api_url), IWatchZoneService.class)
                .AddWatchZone((String) App.prefs().GetFromPreferences("apiTokenPreferenceKey", String.class), id, zone).execute();
        // Returns the id of the first stored zone named "Home" among this device's zones.
        for (JsonElement stored : TestServer.get().watchZones(Long.parseLong(id)))
            if ("Home".equals(stored.getAsJsonObject().get("name").getAsString())) return stored.getAsJsonObject().get("id").getAsInt();
        // Fails the test when no zone of that name reached the server.
        throw new AssertionError("zone not stored");
    }
}
