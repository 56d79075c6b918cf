/*
 * Exercises the event screens end to end under Robolectric. Each test starts from App.home, opens
 * screens through the views and menu items a user touches, and waits with TestServer.waitFor for
 * asynchronous loads before asserting. The helpers at the end read screens as a user sees them:
 * titles flattens map markers to "type@lat,lng", rows flattens list rows to
 * "type|status|location|time|distance", and load calls EventsPresenter directly to get the
 * filtered event ids. State passes between steps through the app's preferences, reached with
 * App.prefs, and through the downloaded events file that writeEvents overwrites, so each change
 * shows up on the screen's next load.
 */
package au.gov.elririo.sa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import au.gov.elririo.sa.domain.models.CategoryFilter;
import au.gov.elririo.sa.domain.models.CategoryTypeFilter;
import au.gov.elririo.sa.domain.models.EventConfig;
import au.gov.elririo.sa.domain.models.EventFeed;
import au.gov.elririo.sa.domain.models.GlobalFilter;
import au.gov.elririo.sa.domain.models.Event;
import au.gov.elririo.sa.ui.activities.ClusterEventList;
import au.gov.elririo.sa.ui.activities.EventDetailsActivity;
import au.gov.elririo.sa.ui.activities.MainActivity;
import au.gov.elririo.sa.ui.activities.MyFirebaseMessagingService;
import au.gov.elririo.sa.ui.activities.SplashScreenActivity;
import au.gov.elririo.sa.ui.fragments.EventDetailsFragment;
import au.gov.elririo.sa.ui.fragments.MapViewFragment;
import au.gov.elririo.sa.ui.interfaces.IEventsView;
import au.gov.elririo.sa.ui.presenters.EventsPresenter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Events: the map, the lists, first run, details, address search, display options, and the filter rules. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    @Test
    public void eventsMapShowsEventsZonesAndClusters() throws Exception {
        // App.home grants location, puts the device at App.LAT, App.LNG and returns only once the
        // device id and the fire location are stored.
        MainActivity main = App.home();
        // The zone is posted as the app's user would post it: geom is "POINT(lng lat)", here the
        // device's own position, with a 3000 radius.
        addZone("{\"name\":\"Home\",\"type\":\"STANDARD\",\"radius\":3000,\"geom\":\"POINT(138.88 -34.65)\"}");
        FragmentActivity maps = (FragmentActivity) App.open(main, R.id.link_map_view);
        GoogleMap map = map(maps);
        // The count of 11 is waited for rather than asserted, because markers are added after the
        // asynchronous load.
        TestServer.waitFor(() -> titles(map).size() == 11);
        // every event but the state-wide one, at its position
        assertTrue(titles(map).contains("Grass Fire@-34.638,138.9"));
        assertFalse(titles(map).toString().contains("-34.9,138.7"));

        maps.findViewById(R.id.my_watch_zones).performClick(); // watch zones on
        // One circle, for the single zone added above.
        TestServer.waitFor(() -> map.getCircles().size() == 1);
        maps.findViewById(R.id.selected_map_type).performClick();
        View type1 = maps.findViewById(R.id.map_type1);
        // The tag of the first map type option is kept so that the reopened screen can be checked
        // against it.
        String chosen = (String) type1.getTag();
        type1.performClick();

        writeEvents("{\"events\":[]}"); // refresh downloads the events again and redraws them
        shadowOf(maps).clickMenuItem(R.id.refresh);
        // Both conditions are waited for together: 12 titled markers, being the 11 events plus the
        // zone's name, and still one circle.
        TestServer.waitFor(() -> titles(map).size() == 12 && map.getCircles().size() == 1); // with the zone's name

        // marker finds the marker by the same "type@lat,lng" text that titles builds, and fails
        // the test if there is none.
        map.performMarkerClick(marker(map, "Grass Fire@-34.638,138.9"));
        Intent details = shadowOf(maps).getNextStartedActivity();
        assertEquals(EventDetailsActivity.class.getName(), details.getComponent().getClassName());
        // getLongExtra defaults to 0, so a missing "eventId" fails the comparison rather than
        // passing.
        assertEquals(1001, details.getLongExtra("eventId", 0));

        // zoomed out, the five events near Ashford make one cluster (the titles left: a far event and the zone's name)
        map.moveCamera(CameraUpdateFactory.zoomTo(9));
        // Two titled markers are left once the nearby events have merged into a cluster, which
        // carries no title.
        TestServer.waitFor(() -> titles(map).size() == 2);
        Marker cluster = null;
        // The cluster is taken to be an untitled marker north of latitude -35 whose longitude
        // differs from App.LNG, which excludes any untitled marker on the device's own longitude;
        // if several match, the last one found is used.
        for (Marker m : map.getMarkers()) if (m.getTitle() == null && m.getPosition().latitude > -35 && m.getPosition().longitude != App.LNG) cluster = m;
        map.performMarkerClick(cluster);
        // The cluster's info window gives the count of events it holds.
        assertEquals("5 events", ((TextView) map.getShownInfoWindow().findViewById(R.id.event_count)).getText().toString());
        map.performInfoWindowClick(cluster);
        Activity list = App.next(maps);
        assertEquals(ClusterEventList.class, list.getClass());
        assertEquals(Arrays.asList("Tree Down", "Road Closure", "Building Fire", "Bushfire Warning", "Grass Fire"), types(rows(list)));

        // opened again: the map type is kept and the zones are drawn on the first load
        FragmentActivity again = (FragmentActivity) App.open(main, R.id.link_map_view);
        GoogleMap map2 = map(again);
        // Without the watch zones button being pressed again, the zone's circle and its name
        // marker appear on the first load, which shows that the choice is kept.
        TestServer.waitFor(() -> titles(map2).size() == 12 && map2.getCircles().size() == 1);
        assertEquals(chosen, again.findViewById(R.id.selected_map_type).getTag());
        // The tag's index in this list is the GoogleMap constant: "none" 0, "normal" 1,
        // "satellite" 2, "terrain" 3 and "hybrid" 4, so "satellite" expects getMapType() == 2.
        assertEquals(Arrays.asList("none", "normal", "satellite", "terrain", "hybrid").indexOf(chosen), map2.getMapType());
    }

    @Test
    public void eventListsSortRefreshAndOpenDetails() throws Exception {
        MainActivity main = App.home();
        writeEvents("{\"events\":[]}"); // an old download with nothing in it
        // The sort order is stored as text, and order "0" is the one the rows below show as
        // nearest first.
        App.prefs().AddToPreferences("sortPreferenceKey", "0");
        Activity stateWide = App.open(main, R.id.state_wade_alerts);
        // With the empty file in place, the state-wide list shows only its empty-state text, which
        // rows returns as a single entry.
        assertEquals(Arrays.asList(stateWide.getString(R.string.empty_state_wide)), rows(stateWide));

        Activity list = App.open(main, R.id.link_list_view);
        // The list first shows no_data_to_display, so it read the empty file rather than
        // downloading again.
        TestServer.waitFor(() -> rows(list).equals(Arrays.asList(list.getString(R.string.no_data_to_display))));
        // pull makes the listener run as a released pull would, and that forces a fresh download
        // of all 12 events.
        pull(list.findViewById(R.id.swipeContainer));
        TestServer.waitFor(() -> rows(list).size() == 12);
        List<String> rows = rows(list);
        // The first row is the nearest event at 0.5 km, and the time field in the middle varies,
        // so only the two ends are checked.
        assertTrue(rows.get(0), rows.get(0).startsWith("Building Fire|Contained|High Street, Ashford, SA|") && rows.get(0).endsWith("ago|0.5 km"));
        // Each row's distance is at least that of the row before it.
        for (int i = 1; i < rows.size(); i++) assertTrue(rows.get(i), km(rows.get(i)) >= km(rows.get(i - 1))); // nearest first

        // A real touch on row 0, the nearest event, which opens event 1002.
        tap(list.findViewById(R.id.event_list), 0);
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(EventDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1002, details.getLongExtra("eventId", 0));

        Activity stateWide2 = App.open(main, R.id.state_wade_alerts);
        TestServer.waitFor(() -> rows(stateWide2).size() == 1);
        // The regex removes the time field: "Bushfire Warning|Advice|Statewide, SA|3 hours ago|"
        // becomes "Bushfire Warning|Advice|Statewide, SA|". The distance is empty because rows
        // leaves out a hidden distance view.
        assertEquals("Bushfire Warning|Advice|Statewide, SA|", rows(stateWide2).get(0).replaceAll("\\|[^|]*ago\\|", "|"));

        Activity sorted = App.open(main, R.id.link_list_view);
        TestServer.waitFor(() -> rows(sorted).size() == 12);
        // The item indexes follow the dialog's list; the first four types are waited for after
        // each choice because the list re-sorts after the click.
        sortBy(sorted, 1); // newest first
        TestServer.waitFor(() -> types(rows(sorted)).subList(0, 4).equals(Arrays.asList("Bushfire Warning", "Grass Fire", "Power Outage", "Tree Down")));
        sortBy(sorted, 2); // highest severity first
        TestServer.waitFor(() -> types(rows(sorted)).subList(0, 4).equals(Arrays.asList("Tree Down", "Grass Fire", "Power Outage", "Road Closure")));
        // Choosing an order in the dialog also stores its index as the new sort preference.
        assertEquals("2", App.prefs().GetFromPreferences("sortPreferenceKey", String.class));
    }

    @Test
    public void firstRunDownloadsTheEventsForMapAndList() {
        MainActivity main = App.home();
        // This is the same file that writeEvents writes, under the app's files directory.
        File file = new File(main.getFilesDir(), "Downloads/events_full.json");
        // App.home by itself has not yet downloaded the events.
        assertFalse(file.exists());
        FragmentActivity maps = (FragmentActivity) App.open(main, R.id.link_list_view);
        GoogleMap map = map(maps);
        // The list screen also holds a MapViewFragment, so one download must fill both the 12 rows
        // and the 11 markers before the file is written.
        TestServer.waitFor(() -> rows(maps).size() == 12 && titles(map).size() == 11);
        assertTrue(file.exists());
    }

    @Test
    public void eventDetailsShowShareAndOpenTheMap() throws Exception {
        MainActivity main = App.home();
        Activity list = App.open(main, R.id.link_list_view);
        TestServer.waitFor(() -> rows(list).size() == 12);
        tap(list.findViewById(R.id.event_list), 11); // 1001: by severity (the default order) it comes last
        AppCompatActivity details = (AppCompatActivity) App.next(list);
        // The details load asynchronously, so the event type is waited for before the other fields
        // are read.
        TestServer.waitFor(() -> text(details, R.id.event_type).equals("Grass Fire"));
        assertEquals("Going", text(details, R.id.event_status));
        assertEquals("Quarry Road, Ashford, SA", text(details, R.id.event_location));
        assertTrue(text(details, R.id.time_ago).matches("\\d+ minutes ago"));
        ViewGroup sections = details.findViewById(R.id.section_container);
        // The event has two sections, and the check only asks that one of them holds the smoke
        // advice text.
        assertEquals(2, sections.getChildCount());
        assertTrue(Report.tree(sections).contains("Smoke may affect visibility."));
        // The latest dialog is the loading wheel, and it is expected to be closed by now.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading wheel

        details.getSupportActionBar().getCustomView().findViewById(R.id.share).performClick();
        // Share starts a chooser, and the intent it wraps sits in EXTRA_INTENT.
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Incident - Grass Fire, Going, Quarry Road, Ashford."));
        assertTrue(text, text.trim().endsWith("https://alerts.example.org/event/1001"));

        // a rotation: the restored details alone in the panel, and share still sends them
        AppCompatActivity turned = (AppCompatActivity) Robolectric.buildActivity(EventDetailsActivity.class, details.getIntent()).setup().recreate().get();
        TestServer.waitFor(() -> text(turned, R.id.event_type).equals("Grass Fire"));
        // After the restore the panel holds one child, so the details fragment is not added twice.
        assertEquals(1, ((ViewGroup) turned.findViewById(R.id.details_panel)).getChildCount());
        turned.getSupportActionBar().getCustomView().findViewById(R.id.share).performClick();
        share = shadowOf(turned).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));

        // The tapped point is unrelated to the event: the map screen still centres on the event's
        // own position, checked below.
        mapOf(fragment(details, EventDetailsFragment.class), R.id.detail_map).performMapClick(new LatLng(-30, 135));
        FragmentActivity maps = (FragmentActivity) App.next(details);
        GoogleMap map = map(maps);
        TestServer.waitFor(() -> titles(map).size() == 11);
        assertEquals(new LatLng(-34.638, 138.9), map.getCameraPosition().target);

        // a push for an event the server no longer has: its details take the expired path
        Intent push = new Intent(main, MyFirebaseMessagingService.class)
                .putExtra("notification", "{\"title\":\"Grass Fire\",\"body\":\"Going\"}")
                .putExtra("data", "{\"id\":999,\"category\":\"incident\",\"type\":\"Grass Fire\",\"status\":\"Going\",\"icon\":\"event_fire\",\"area\":[]}");
        // The push is handled by starting the messaging service directly with the notification and
        // data extras.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's content intent is the one a user's tap would send, and it is replayed
        // into SplashScreenActivity.
        Intent tapped = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, tapped).setup().get();
        Activity expired = App.next(splash);
        TestServer.waitFor(() -> shadowOf(expired).peekNextStartedActivity() != null);
        // The screen opened for the missing event sends the user on to MainActivity and shows a
        // toast.
        assertEquals(MainActivity.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Event Expired", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the downloaded feed has it, with no area: its details show and share without a location
        App.prefs().AddToPreferences("EventPreferenceKey", new Gson().fromJson("{\"events\":[{\"id\":999,\"category\":\"incident\",\"type\":\"Grass Fire\",\"status\":\"Going\","
                + "\"area\":[],\"section\":[{\"name\":\"Content\",\"icon\":\"section_info\",\"entries\":[{\"type\":\"inline\",\"title\":\"Status\",\"value\":\"Going\"}]}]}]}", EventFeed.class));
        AppCompatActivity noArea = (AppCompatActivity) App.next(Robolectric.buildActivity(SplashScreenActivity.class, tapped).setup().get());
        TestServer.waitFor(() -> text(noArea, R.id.event_type).equals("Grass Fire"));
        // An event whose area list is empty shows an empty location.
        assertEquals("", text(noArea, R.id.event_location));
        noArea.getSupportActionBar().getCustomView().findViewById(R.id.share).performClick();
        Intent shared = shadowOf(noArea).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Share still ends with the event's link built from its id.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).trim().endsWith("https://alerts.example.org/event/999"));
    }

    @Test
    public void addressSearchMovesTheMap() {
        MainActivity main = App.home();
        FragmentActivity maps = (FragmentActivity) App.open(main, R.id.link_map_view);
        GoogleMap map = map(maps);
        // The search box opens a DialogFragment, which is waited for because it is added after the
        // click.
        maps.findViewById(R.id.search_box).performClick();
        TestServer.waitFor(() -> fragment(maps, DialogFragment.class) != null);
        View dialog = fragment(maps, DialogFragment.class).getView();
        ((EditText) dialog.findViewById(R.id.searched_text)).setText("Bellmont");
        ListView places = dialog.findViewById(R.id.location_list);
        // Results arrive asynchronously, so the adapter and its two places are waited for.
        TestServer.waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() == 2);
        assertTrue(Report.tree(places).contains("Mill Lane, Bellmont SA 5255, Australia"));
        // performItemClick is given a view built by the adapter itself, since the list's rows may
        // not be laid out yet.
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        // Choosing a place closes the dialog, and the map then centres on that place at zoom 15.
        TestServer.waitFor(() -> fragment(maps, DialogFragment.class) == null);
        assertEquals(new LatLng(-35.12, 138.62), map.getCameraPosition().target);
        assertEquals(15f, map.getCameraPosition().zoom, 0.001);
    }

    @Test
    public void displayOptionsAreSavedUnderTheirKeyAndRestored() {
        MainActivity main = App.home();
        FragmentActivity maps = (FragmentActivity) App.open(main, R.id.link_map_view);
        GoogleMap map = map(maps);
        TestServer.waitFor(() -> titles(map).size() == 11);
        shadowOf(maps).clickMenuItem(R.id.display_options);
        Activity options = App.next(maps);
        // The options screen tags its toggles "toggle__<group>", so they can be found without
        // knowing their layout.
        View fires = options.getWindow().getDecorView().findViewWithTag("toggle__Fires");
        assertTrue(((Checkable) fires).isChecked());
        fires.performClick();
        ((TabLayout) options.findViewById(R.id.tab_layout)).getTabAt(2).select(); // the map settings page
        TestServer.waitFor(() -> options.getWindow().getDecorView().findViewWithTag("check__fire_danger__fire_danger_districts") != null);
        options.getWindow().getDecorView().findViewWithTag("check__fire_danger__fire_danger_districts").performClick();
        // Done stores the filter and finishes the options screen.
        shadowOf(options).clickMenuItem(R.id.done);
        assertTrue(options.isFinishing());
        GlobalFilter saved = (GlobalFilter) App.prefs().GetFromPreferences("MapListFilterPreference", GlobalFilter.class);
        // Two event groups are left after Fires is switched off.
        assertEquals(2, saved.getEventGroups().size());

        // the map shows the groups left on, with the overlay chosen on the map settings page
        shadowOf(maps).receiveResult(shadowOf(maps).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        // Seven titled markers and one tile overlay, the fire danger districts turned on above.
        TestServer.waitFor(() -> titles(map).size() == 7 && map.getTileOverlays().size() == 1);
        assertFalse(titles(map).toString().contains("Fire"));

        shadowOf(maps).clickMenuItem(R.id.display_options);
        Activity reopened = App.next(maps);
        // Reopened, the screen reads the saved filter: Fires stays off and the overlay stays
        // checked.
        assertFalse(((Checkable) reopened.getWindow().getDecorView().findViewWithTag("toggle__Fires")).isChecked());
        ((TabLayout) reopened.findViewById(R.id.tab_layout)).getTabAt(2).select();
        TestServer.waitFor(() -> reopened.getWindow().getDecorView().findViewWithTag("check__fire_danger__fire_danger_districts") != null);
        assertTrue(((Checkable) reopened.getWindow().getDecorView().findViewWithTag("check__fire_danger__fire_danger_districts")).isChecked());
    }

    @Test
    public void filtersExclusionsAndPlainMarkers() {
        MainActivity main = App.home();
        // a first run whose config shows no road and power layers: the default filter saved leaves them out at once
        EventConfig config = (EventConfig) App.prefs().GetFromPreferences("ConfigPreferenceKey", EventConfig.class);
        // Group index 2 is the one the comment above describes; switching it off in the stored
        // config is done before the first load so that load builds the default filter from it.
        config.getEventGroups().get(2).setDisplayOn(false);
        App.prefs().AddToPreferences("ConfigPreferenceKey", config);
        // The ids come back in the presenter's order, so the lists also check that order.
        assertEquals(Arrays.asList(1001L, 1005L, 1002L, 1006L, 1003L, 1004L, 1007L, 1011L, 1012L), load(main, false, false));
        // The default filter built from that config keeps two groups.
        assertEquals(2, ((GlobalFilter) App.prefs().GetFromPreferences("MapListFilterPreference", GlobalFilter.class)).getEventGroups().size());
        // the map never shows state-wide events; the state-wide list shows only them
        assertEquals(Arrays.asList(1001L, 1005L, 1002L, 1006L, 1003L, 1004L, 1011L, 1012L), load(main, false, true));
        assertEquals(Arrays.asList(1007L), load(main, true, false));

        // custom: the events of the chosen types with the chosen statuses, and the always-on ones
        GlobalFilter custom = new GlobalFilter();
        LinkedTreeMap<String, CategoryFilter> categories = new LinkedTreeMap<>();
        categories.put("incident", category("INC001", "SINC001", "INC003", "SINC009"));
        categories.put("warning", category());
        categories.put("disruption", category("DIS001", "SDIS002"));
        custom.setCategoryFilter(categories);
        App.prefs().AddToPreferences("MapListFilterPreference", custom);
        // Events 1001 and 1009 match the pairs above, and 1007 is the event the comment above
        // calls always on.
        assertEquals(Arrays.asList(1001L, 1007L, 1009L), load(main, false, false));
        assertEquals(Arrays.asList(1007L), load(main, true, false));
        // a category the filter has no entry for (saved before the config had it) shows none of its events, as an empty one
        categories.remove("warning");
        App.prefs().AddToPreferences("MapListFilterPreference", custom);
        assertEquals(Arrays.asList(1001L, 1007L, 1009L), load(main, false, false));

        // clusters off: one marker per event, and a tap opens it with its category's colours
        App.prefs().RemoveFromPreferences("MapListFilterPreference");
        FragmentActivity maps = (FragmentActivity) App.open(main, R.id.link_map_view);
        GoogleMap map = map(maps);
        TestServer.waitFor(() -> titles(map).size() == 8);
        // The button turns clustering off; the zoom-out that follows would merge markers if it
        // were still on, and the count staying at 8 shows it is off.
        maps.findViewById(R.id.cluster_events).performClick();
        map.moveCamera(CameraUpdateFactory.zoomTo(5));
        TestServer.waitFor(() -> titles(map).size() == 8);
        // The choice is stored as a Boolean preference.
        assertFalse((Boolean) App.prefs().GetFromPreferences("MapIsClusteredPreferenceKey", Boolean.class));
        map.performMarkerClick(marker(map, "Bushfire Warning@-34.62,138.92"));
        Intent details = shadowOf(maps).getNextStartedActivity();
        assertEquals(1005, details.getLongExtra("eventId", 0));
        // The details screen gets the event's category colours as extras.
        assertEquals("#F57F17", details.getStringExtra("primaryColor"));
        assertEquals("#FFF9C4", details.getStringExtra("secondaryColor"));
    }

    // --- helpers

    /** Loads the events through EventsPresenter as the screens do and returns their ids. */
    private static List<Long> load(Context context, boolean stateWide, boolean isMap) {
        // EventsPresenter reports through its view callback, so the feed is kept in an
        // AtomicReference and polled by waitFor.
        AtomicReference<EventFeed> got = new AtomicReference<>();
        new EventsPresenter(context, new IEventsView() {
            @Override public void onGetEvents(EventFeed feed, boolean clustered) { got.set(feed); }
            @Override public void onError(Throwable t) {}
            @Override public void setLocation(boolean on) {}
            @Override public void refreshEvents(boolean all) {}
        }).GetEvents(false, false, stateWide, isMap);
        TestServer.waitFor(() -> got.get() != null);
        List<Long> ids = new ArrayList<>();
        for (Event e : got.get().getEvents()) ids.add(e.getId());
        return ids;
    }

    /**
     * Arguments are read in pairs of type code then status: category("DIS001", "SDIS002") gives
     * one type DIS001 with the status list [SDIS002], and no arguments give an empty type list. An
     * odd count throws ArrayIndexOutOfBoundsException.
     */
    private static CategoryFilter category(String... typeAndStatus) {
        List<CategoryTypeFilter> types = new ArrayList<>();
        for (int i = 0; i < typeAndStatus.length; i += 2) {
            CategoryTypeFilter type = new CategoryTypeFilter();
            type.setCode(typeAndStatus[i]);
            type.setStatus(Arrays.asList(typeAndStatus[i + 1]));
            types.add(type);
        }
        CategoryFilter filter = new CategoryFilter();
        filter.setTypes(types);
        return filter;
    }

    private static void addZone(String body) throws Exception {
        // The zone is posted for the device id and API token that registration stored, as the app
        // itself would send it.
        TestServer.call("POST", "1/device/" + App.deviceId() + "/watchzones", (String) App.prefs().GetFromPreferences("apiTokenPreferenceKey", String.class), body);
    }

    /**
     * mkdirs does nothing when the folder already exists, and the file is overwritten each time.
     */
    private static void writeEvents(String json) throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Downloads");
        folder.mkdirs();
        try (FileWriter w = new FileWriter(new File(folder, "events_full.json"))) { w.write(json); }
    }

    private static GoogleMap map(FragmentActivity activity) {
        return mapOf(fragment(activity, MapViewFragment.class), R.id.map);
    }

    /**
     * Returns the first added fragment of the kind, or null, which lets tests wait for a dialog to
     * appear and to close.
     */
    private static <T> T fragment(FragmentActivity a, Class<T> kind) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (kind.isInstance(f) && f.isAdded()) return kind.cast(f);
        return null;
    }

    private static GoogleMap mapOf(Fragment f, int id) {
        AtomicReference<GoogleMap> m = new AtomicReference<>();
        ((SupportMapFragment) f.getChildFragmentManager().findFragmentById(id)).getMapAsync(m::set);
        TestServer.waitFor(() -> m.get() != null);
        return m.get();
    }

    /** The titled markers (events) as "type@lat,lng". */
    private static List<String> titles(GoogleMap map) {
        List<String> list = new ArrayList<>();
        // Untitled markers such as clusters are skipped, and a grass fire at -34.638,138.9 reads
        // "Grass Fire@-34.638,138.9" through Double's text form.
        for (Marker m : map.getMarkers()) if (m.getTitle() != null) list.add(m.getTitle() + "@" + m.getPosition().latitude + "," + m.getPosition().longitude);
        return list;
    }

    private static Marker marker(GoogleMap map, String title) {
        // Fails the test with an AssertionError rather than returning null.
        for (Marker m : map.getMarkers()) if (title.equals(m.getTitle() + "@" + m.getPosition().latitude + "," + m.getPosition().longitude)) return m;
        throw new AssertionError("no marker " + title);
    }

    /** The rows of the screen's event list as a user reads them: "type|status|location|time|distance", or the empty text. */
    private static List<String> rows(Activity a) {
        // Each position is bound into a new holder instead of reading views on screen, so rows
        // that are scrolled out of view are counted too.
        RecyclerView list = a.findViewById(R.id.event_list);
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        if (adapter == null) return rows;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View v = holder.itemView;
            TextView type = v.findViewById(R.id.row_type);
            // A row without row_type is the single TextView that holds the empty text, and it is
            // added as it reads.
            if (type == null) { rows.add(((TextView) v).getText().toString()); continue; }
            TextView distance = v.findViewById(R.id.row_distance);
            rows.add(type.getText() + "|" + text(v, R.id.row_status) + "|" + text(v, R.id.row_location) + "|" + text(v, R.id.row_time)
                    + "|" + (distance.getVisibility() == View.VISIBLE ? distance.getText() : ""));
        }
        return rows;
    }

    /** The list's Sort menu: the user picks an order. */
    private static void sortBy(Activity a, int item) {
        // Opens the sort dialog and clicks the choice at this index; getChildAt needs the dialog's
        // list rows to be laid out.
        shadowOf(a).clickMenuItem(R.id.sort_list);
        ListView choices = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(item), item, item);
    }

    private static List<String> types(List<String> rows) {
        List<String> types = new ArrayList<>();
        // The type is the first field of each row text that rows builds.
        for (String row : rows) types.add(row.split("\\|")[0]);
        return types;
    }

    /**
     * The greedy regex keeps the text between the last "|" and " km": "...|0.5 km" gives 0.5.
     */
    private static double km(String row) { return Double.parseDouble(row.replaceAll(".*\\|(.*) km", "$1")); }

    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    /** A finger's tap on the row at this position. */
    private static void tap(RecyclerView list, int position) {
        // The row is scrolled into view and waited for, because findViewByPosition returns null
        // for a row that is not laid out.
        list.scrollToPosition(position);
        TestServer.waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null);
        View row = list.getLayoutManager().findViewByPosition(position);
        // The touch lands at the centre of the row, in the list's own coordinates.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point go through the list's touch handling as a
        // tap does.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Pull to refresh: what the list's SwipeRefreshLayout calls when a pull is let go (its animations do not run here). */
    private static void pull(View swipe) throws Exception {
        // The listener is the private field mListener, read by reflection; setRefreshing(true)
        // first puts the layout in the state a released pull leaves it in.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout) swipe).setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
