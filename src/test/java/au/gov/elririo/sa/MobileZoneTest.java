/*
 * Drives the mobile watch zone features under Robolectric, starting each test from App.home() and
 * checking what the test server holds for the device afterwards. Settings are entered on
 * NotificationSettingsActivity's MOBILE tab or on ProximitySettingsActivity. Leaving the tab is
 * what sends them, so the helpers end with leaveMobileTab before the server is read. Location
 * changes come from moveTo, which first advances the main looper half an hour. Services the app
 * asked to start are taken from the shadow application's started-service queue by nextStarted,
 * then built and started by hand. Server state is polled with TestServer.waitFor because the app's
 * requests finish asynchronously.
 */
package au.gov.elririo.sa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.CompoundButton;
import android.widget.TextView;
import au.gov.elririo.sa.ui.activities.CustomTypeFilterActivity;
import au.gov.elririo.sa.ui.activities.MainActivity;
import au.gov.elririo.sa.ui.activities.MapDisplayOptionsActivity;
import au.gov.elririo.sa.ui.activities.NotificationSettingsActivity;
import au.gov.elririo.sa.ui.activities.ProximityDetailedSettingsActivity;
import au.gov.elririo.sa.ui.activities.ProximitySettingsActivity;
import au.gov.elririo.sa.ui.services.ActivityRecognizedService;
import au.gov.elririo.sa.ui.services.VehicleLocationUpdaterService;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.util.Collections;
import net.grandcentrix.tray.AppPreferences;
import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The mobile watch zone: its settings, the location uploads, activity recognition and the check-in. */
@RunWith(RobolectricTestRunner.class)
public class MobileZoneTest {

    /** Home, settings tile, MOBILE tab: switch on, distance, refresh, sound and event groups; leaving the tab sends them. */
    @Test
    public void mobileTabSetsUpTheZone() {
        NotificationSettingsActivity settings = openMobileTab(App.home());
        // The switch is turned on first. The seek bars set next, 4 and 15, reappear below as
        // radius 4, RefreshPreference "15" and the service's distance extra "4".
        settings.findViewById(R.id.proximity_switch).performClick();
        ((DiscreteSeekBar) settings.findViewById(R.id.distance_seek)).setProgress(4);
        ((DiscreteSeekBar) settings.findViewById(R.id.refresh_seek)).setProgress(15);

        // Clicking the ringtone name must launch the system picker for a result. Robolectric shows
        // no picker, so the test answers for it by handing back the default notification URI as
        // the picked tone.
        settings.findViewById(R.id.ringtone_name).performClick();
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri tone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));

        // The assertions below expect filterGroupId [1,2,3] and an empty category map after this
        // single group toggle.
        MapDisplayOptionsActivity filter = openFilter(settings);
        ((CompoundButton) filter.getWindow().getDecorView().findViewWithTag("toggle__Roads and power")).performClick();
        closeFilter(settings, filter);

        // leaveMobileTab waits for the success toast, so the server read that follows sees the
        // settings just sent.
        leaveMobileTab(settings);
        JsonObject held = TestServer.get().proximitySettings(App.deviceId());
        assertTrue(held.get("enable").getAsBoolean());
        assertEquals(4, held.get("radius").getAsInt());
        // filterGroupId and filter are compared as JSON text, so the order and spacing of the
        // array are part of the check.
        assertEquals("[1,2,3]", held.get("filterGroupId").toString());
        assertEquals("{}", held.get("filter").toString());
        assertEquals(App.LAT, held.get("latitude").getAsDouble(), 1e-6);
        // The server keeps the tone's title as the settings screen shows it. The device keeps the
        // tone's URI in ProximitySoundPreference.
        assertEquals(((TextView) settings.findViewById(R.id.ringtone_name)).getText(), held.get("sound").getAsString());
        assertEquals(tone.toString(), App.prefs().GetFromPreferences("ProximitySoundPreference", String.class));
        // These preferences are read as strings, so the refresh and enabled values compare against
        // "15" and "true".
        assertEquals("15", App.prefs().GetFromPreferences("RefreshPreference", String.class));
        assertEquals("true", App.prefs().GetFromPreferences("ProximityEnabledPreference", String.class));
        // nextStarted consumes queued service intents; the first VehicleLocationUpdaterService
        // start carries the distance as the string "4".
        assertEquals("4", nextStarted(VehicleLocationUpdaterService.class).getStringExtra("distance"));
    }

    /** The MOBILE tab's CUSTOM filter is sent as a category map with no event groups. */
    @Test
    public void mobileTabSendsACategoryFilter() {
        NotificationSettingsActivity settings = openMobileTab(App.home());
        settings.findViewById(R.id.proximity_switch).performClick();
        MapDisplayOptionsActivity filter = openFilter(settings);
        ((TabLayout) filter.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Selecting tab 1 on the filter screen before Done makes the result a category map rather
        // than group ids, so the server's filterGroupId is empty.
        closeFilter(settings, filter);
        leaveMobileTab(settings);
        JsonObject held = TestServer.get().proximitySettings(App.deviceId());
        assertEquals("[]", held.get("filterGroupId").toString());
        // Gson's JsonObject keeps insertion order, so the category order incident, warning,
        // disruption is part of what is checked.
        assertEquals("[incident, warning, disruption]", held.getAsJsonObject("filter").keySet().toString());
        assertTrue(held.getAsJsonObject("filter").toString().contains("\"DIS001\""));
    }

    /** The mobile zone screen: location allowed when asked, distance, Next, an event group and the detailed filter, Done. */
    @Test
    public void mobileZoneScreenSendsGroupsAndDetailedFilter() {
        // Home is still opened so the app is in its usual starting state before the zone screen is
        // built on its own.
        App.home();
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Denying both location permissions before setup makes the screen request them. They are
        // then granted and the result is passed back by hand, since Robolectric shows no
        // permission dialog.
        shadowOf(app()).denyPermissions(location);
        ProximitySettingsActivity zone = Robolectric.buildActivity(ProximitySettingsActivity.class).setup().visible().get();
        shadowOf(app()).grantPermissions(location);
        // Both results are 0, PackageManager.PERMISSION_GRANTED, matching the permissions just
        // granted on the shadow application.
        zone.onRequestPermissionsResult(shadowOf(zone).getLastRequestedPermission().requestCode, location, new int[] {0, 0});
        ((DiscreteSeekBar) zone.findViewById(R.id.distance_seek)).setProgress(6);
        // Next leads to a second step whose configure_proximity view may not exist yet, hence the
        // wait before the EventGroup_2 toggle is looked up.
        shadowOf(zone).clickMenuItem(R.id.next);
        TestServer.waitFor(() -> zone.findViewById(R.id.configure_proximity) != null);
        ((CompoundButton) zone.getWindow().getDecorView().findViewWithTag("EventGroup_2")).performClick();

        zone.findViewById(R.id.configure_proximity).performClick();
        // Each App.next call yields the screen the previous one opened, cast to the class the
        // chain expects: zone, detailed settings, then the type filter for the disruption row.
        ProximityDetailedSettingsActivity detailed = (ProximityDetailedSettingsActivity) App.next(zone);
        detailed.getWindow().getDecorView().findViewWithTag("row_disruption").performClick();
        CustomTypeFilterActivity types = (CustomTypeFilterActivity) App.next(detailed);
        ((CompoundButton) types.getWindow().getDecorView().findViewWithTag("toggle__DIS001")).performClick();
        // Home on the type filter returns to the detailed screen, and Done there sets its result.
        // The zone screen sees that result only when it is handed back against the intent it
        // started for result.
        types.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        detailed.onOptionsItemSelected(new RoboMenuItem(R.id.done));
        Intent opened = shadowOf(zone).getNextStartedActivityForResult().intent;
        shadowOf(zone).receiveResult(opened, shadowOf(detailed).getResultCode(), shadowOf(detailed).getResultIntent());

        shadowOf(zone).clickMenuItem(R.id.done);
        // Done sends the zone. Waiting for the activity to finish makes the toast and server state
        // read below final.
        TestServer.waitFor(zone::isFinishing);
        assertEquals("Mobile zone configured successfully", ShadowToast.getTextOfLatestToast());
        JsonObject held = TestServer.get().proximitySettings(App.deviceId());
        assertEquals(6, held.get("radius").getAsInt());
        // Only group 2 is expected, from the single EventGroup_2 toggle. In disruption, DIS001 was
        // toggled off while DIS002 stays.
        assertEquals("[2]", held.get("filterGroupId").toString());
        String disruption = held.getAsJsonObject("filter").getAsJsonObject("disruption").toString();
        assertFalse(disruption, disruption.contains("\"DIS001\""));
        assertTrue(disruption, disruption.contains("\"DIS002\""));
        assertEquals(App.LNG, held.get("longitude").getAsDouble(), 1e-6);
        assertEquals("true", App.prefs().GetFromPreferences("ProximityEnabledPreference", String.class));
    }

    /** With the zone on, home sends the first move away from the stored point; the location service sends later ones and stores them. */
    @Test
    public void movesAreSentByHomeThenByTheService() {
        // Backing out of the settings returns to home before the device moves.
        switchMobileZone(App.home(), 2).onBackPressed();
        // 0.1° of latitude is about 11 km, far beyond half the 2 km distance, so this move is
        // large enough to be sent.
        moveTo(App.LAT + 0.1, App.LNG);
        // held returns 0 until the server has a latitude, so the wait keeps polling until the
        // exact shifted value arrives.
        TestServer.waitFor(() -> held("latitude") == App.LAT + 0.1);
        // The first send reports "Not moving". The send after the service starts reports "Moving".
        assertEquals("Not moving", heldText("movement"));

        // The service runs only once it is built by hand from the intent the app queued.
        startLocationService();
        moveTo(App.LAT + 0.2, App.LNG);
        TestServer.waitFor(() -> "Moving".equals(heldText("movement")));
        assertEquals(App.LAT + 0.2, held("latitude"), 1e-9);
        // AppPreferences stores floats, so the expected latitude is cast to float for an exact
        // comparison.
        TestServer.waitFor(() -> new AppPreferences(app()).getFloat("MyLocationLatitudePreferenceKey", 0) == (float) (App.LAT + 0.2));
        assertEquals((float) App.LNG, new AppPreferences(app()).getFloat("MyLocationLongitudePreferenceKey", 0), 0);
    }

    /** An activity update reaches ActivityRecognizedService, which sends the movement with the device's location. */
    @Test
    public void activityUpdatesSendTheMovement() throws Exception {
        switchMobileZone(App.home(), 2);
        // recognise delivers the activity with 90% confidence, then runs the service from the
        // intent the app queued for it.
        recognise(DetectedActivity.IN_VEHICLE);
        TestServer.waitFor(() -> "Moving".equals(heldText("movement")));
        // The device has not moved, so the movement update carries App.LAT.
        assertEquals(App.LAT, held("latitude"), 1e-6);
        recognise(DetectedActivity.STILL);
        TestServer.waitFor(() -> "Not moving".equals(heldText("movement")));
    }

    /** The events list checks the device in: the server holds its id and location. */
    @Test
    public void eventsListChecksIn() throws Exception {
        MainActivity home = App.home();
        // before ends as the settled count of home's own check-ins. The loop repeats until that
        // count is nonzero and unchanged across one wait.
        int before;
        do { // home's own check-ins, one per fire-ban answer
            before = TestServer.get().checkIns().size();
            // Sleeping half a second and then draining pending work lets a late check-in land
            // before the recount.
            Thread.sleep(500);
            TestServer.waitFor(() -> true);
        } while (before == 0 || TestServer.get().checkIns().size() != before);
        App.open(home, R.id.link_list_view);
        // n copies before because the lambda needs an effectively final value. The list's check-in
        // is then at index n.
        int n = before;
        TestServer.waitFor(() -> TestServer.get().checkIns().size() == n + 1);
        JsonObject checkIn = TestServer.get().checkIns().get(n).getAsJsonObject();
        assertEquals(String.valueOf(App.deviceId()), checkIn.get("deviceId").getAsString());
        assertEquals(App.LAT, checkIn.get("latitude").getAsDouble(), 1e-6);
        assertEquals(App.LNG, checkIn.get("longitude").getAsDouble(), 1e-6);
    }

    /** Distance 2 (km) gives a 1000 m threshold, measured from the stored point, not from the last fix. */
    @Test
    public void serviceThresholdIsHalfTheDistanceFromTheStoredPoint() {
        switchMobileZone(App.home(), 2);
        startLocationService();
        double a = App.LAT + 0.1;
        moveTo(a, App.LNG);
        // Waiting for the stored latitude makes a the reference point for the next two moves.
        TestServer.waitFor(() -> new AppPreferences(app()).getFloat("MyLocationLatitudePreferenceKey", 0) == (float) a);
        moveTo(a + 0.0081, App.LNG); // 899 m from the stored point: kept
        moveTo(a + 0.0099, App.LNG); // 1098 m from it, 200 m from the last fix: sent
        // An exact match on a + 0.0099 shows the server received the third fix. Its latitude ends
        // as a + 0.0099, not a + 0.0081.
        TestServer.waitFor(() -> held("latitude") == a + 0.0099);
    }

    /** Switching the zone on starts the location service with the distance; switching it off stops it. */
    @Test
    public void locationServiceFollowsTheSwitch() {
        MainActivity home = App.home();
        // Before the zone is switched on, no location service start is queued.
        assertNull(nextStarted(VehicleLocationUpdaterService.class));
        NotificationSettingsActivity settings = switchMobileZone(home, 3);
        Intent started = nextStarted(VehicleLocationUpdaterService.class);
        assertEquals(String.valueOf(App.deviceId()), started.getStringExtra("deviceId"));
        assertEquals("3", started.getStringExtra("distance"));
        // 1800000 ms is 30 × 60 × 1000, 30 minutes, the same span moveTo advances the clock by.
        assertEquals(1800000, started.getIntExtra("timeMilliSecs", 0));

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo(); // as the device lists it
        running.service = new ComponentName(app(), VehicleLocationUpdaterService.class);
        // The service is listed as running before the switch is turned off. The stop is then read
        // back from the shadow application.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        ((TabLayout) settings.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab 1 was reselected to reopen the MOBILE tab that switchMobileZone left, and this click
        // turns the zone off.
        settings.findViewById(R.id.proximity_switch).performClick();
        leaveMobileTab(settings);
        assertEquals(VehicleLocationUpdaterService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertFalse(TestServer.get().proximitySettings(App.deviceId()).get("enable").getAsBoolean());
        assertEquals("false", App.prefs().GetFromPreferences("ProximityEnabledPreference", String.class));
    }

    /** Settings tile, MOBILE tab: switches the zone on with this distance, then the STATIC tab sends it. */
    private static NotificationSettingsActivity switchMobileZone(MainActivity home, int distance) {
        NotificationSettingsActivity settings = openMobileTab(home);
        settings.findViewById(R.id.proximity_switch).performClick();
        ((DiscreteSeekBar) settings.findViewById(R.id.distance_seek)).setProgress(distance);
        leaveMobileTab(settings);
        return settings;
    }

    /**
     * Opens the settings from home and moves to tab 1, waiting until the tab's switch exists
     * before returning.
     */
    private static NotificationSettingsActivity openMobileTab(MainActivity home) {
        NotificationSettingsActivity settings = (NotificationSettingsActivity) App.open(home, R.id.link_settings);
        ((TabLayout) settings.findViewById(R.id.tab_layout)).getTabAt(1).select();
        TestServer.waitFor(() -> settings.findViewById(R.id.proximity_switch) != null);
        return settings;
    }

    private static void leaveMobileTab(NotificationSettingsActivity settings) {
        // Clearing the toast record first makes the wait below end only on a toast raised by
        // leaving tab 1.
        ShadowToast.reset();
        ((TabLayout) settings.findViewById(R.id.tab_layout)).getTabAt(0).select();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Mobile zone configured successfully", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks the filter entry and returns the MapDisplayOptionsActivity the settings started.
     */
    private static MapDisplayOptionsActivity openFilter(NotificationSettingsActivity settings) {
        settings.findViewById(R.id.proximity_filter).performClick();
        return (MapDisplayOptionsActivity) App.next(settings);
    }

    /** Done on the filter screen, and its result back to the settings. */
    private static void closeFilter(NotificationSettingsActivity settings, MapDisplayOptionsActivity filter) {
        // Done sets the filter's result. The settings receive it only through receiveResult
        // matched to the intent they started for result, which is taken from their queue here.
        filter.onOptionsItemSelected(new RoboMenuItem(R.id.done));
        Intent opened = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(opened, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

    /** Half an hour later, the device is here. */
    private static void moveTo(double lat, double lng) {
        // Runs any main-looper work due within the half hour before the location changes. The
        // waitFor after it lets the resulting requests finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        App.setLocation(lat, lng);
        TestServer.waitFor(() -> true);
    }

    private static void startLocationService() {
        // Building from the queued intent gives the service the extras the app put there.
        // startCommand with flags 0 and start id 1 runs onStartCommand once.
        Robolectric.buildService(VehicleLocationUpdaterService.class, nextStarted(VehicleLocationUpdaterService.class)).create().startCommand(0, 1);
    }

    private static void recognise(int activity) throws Exception {
        // The single detected activity is given a confidence of 90.
        ActivityRecognition.ActivityRecognitionApi.deliverResult(app(), new ActivityRecognitionResult(Collections.singletonList(new DetectedActivity(activity, 90))));
        Robolectric.buildService(ActivityRecognizedService.class, nextStarted(ActivityRecognizedService.class)).create().startCommand(0, 1);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The next service the app started of this class, or null. */
    private static Intent nextStarted(Class<?> service) {
        // Each getNextStartedService call removes one intent. Intents of other services are
        // skipped and lost, and a second call for the same class finds only a later start.
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            if (service.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    private static double held(String key) {
        JsonObject held = TestServer.get().proximitySettings(App.deviceId());
        // Returns 0 when the server holds no settings or lacks the key, so waits for a real
        // coordinate keep polling.
        return held == null || !held.has(key) ? 0 : held.get(key).getAsDouble();
    }

    private static String heldText(String key) {
        JsonObject held = TestServer.get().proximitySettings(App.deviceId());
        // Returns null when absent, so the "Moving".equals(...) waits keep polling.
        return held == null || !held.has(key) ? null : held.get(key).getAsString();
    }
}
