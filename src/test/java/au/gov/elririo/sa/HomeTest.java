/*
 * Drives the app through Robolectric from its home screen, checking the home tiles and menus, the
 * fire-risk screen, help, links and hints, the settings screens, how the fire-ban card follows the
 * device and when the watch-zone popup appears. Every test begins with App.home() and works
 * against a TestServer whose answers arrive asynchronously, so each assertion that depends on
 * server data first waits with TestServer.waitFor. The preference "FireLocationPreferenceKey"
 * links the screens: tests remove or set it before an action and treat its return as the sign that
 * the fire-ban data has loaded. The static helpers at the end tap views, collect the intents and
 * dialogs those taps produce, read view text and start the app again through the splash screen.
 */
package au.gov.elririo.sa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;
import au.gov.elririo.sa.ui.activities.*;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen, fire risk, help, links, hints and app settings, each run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void home() {
        // On a first run the home screen opens the watch-zone popup, so it is the latest dialog
        // straight after the start.
        MainActivity main = App.home();
        // first run: the watch-zone popup
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertTrue(texts(popup.getWindow().getDecorView()).contains("Watch zones"));
        // cancel_button is the popup's "Later" choice; closing it leaves the home screen to the
        // steps below.
        popup.findViewById(R.id.cancel_button).performClick();

        // the fire-ban card: the ratings the server gives near Ashford; the state-wide count
        TestServer.waitFor(() -> texts(main.findViewById(R.id.fire_ban_ratings)).contains("Fire danger today: Extreme"));
        // texts walks the card's views depth-first, so the list order is the on-screen order:
        // district, ban line, today's rating, then tomorrow's.
        assertEquals(List.of("Ashford Plains", "Total fire ban today", "Fire danger today: Extreme", "Fire danger tomorrow: High"),
                texts(main.findViewById(R.id.fire_ban_ratings)));
        // The server holds one state-wide alert, and the sentence is compared word for word.
        assertEquals("There are 1 state-wide alerts", text(main, R.id.state_wade_alerts_text));

        // more: Refresh reloads the fire bans, About / Legal opens the config's terms
        App.prefs().RemoveFromPreferences("FireLocationPreferenceKey");
        // Item 0 is Refresh; the key removed just before only comes back once the reload has
        // stored a location again, which is what the next line waits for.
        moreItem(main, 0);
        TestServer.waitFor(() -> App.prefs().IsInPreferences("FireLocationPreferenceKey"));
        // Item 1 is About / Legal, which starts a view intent for the terms address from the
        // config rather than opening a screen of the app.
        moreItem(main, 1);
        Intent terms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://alerts.example.org/terms", terms.getDataString());

        // each tile opens its screen; the info icon the home hints
        Object[][] tiles = {{R.id.link_notifications, NotificationListActivity.class}, {R.id.link_settings, NotificationSettingsActivity.class},
                {R.id.link_map_view, MapListActivity.class}, {R.id.link_list_view, MapListActivity.class}, {R.id.state_wade_alerts, StateWideEventsActivity.class},
                {R.id.fire_ban_ratings_card, FireRiskActivity.class}, {R.id.link_resources, UsefulLinksActivity.class}, {R.id.link_help, HelpActivity.class},
                {R.id.info, HintInfoActivity.class}};
        // click asserts that a start was recorded and returns that intent; comparing class names
        // lets two tiles share a target, as the map and list tiles both open MapListActivity.
        for (Object[] tile : tiles) assertEquals(((Class<?>) tile[1]).getName(), click(main, (Integer) tile[0]).getComponent().getClassName());
        // The map and list tiles differ only in the selectedTab extra, "MAP" or "LIST".
        assertEquals("MAP", click(main, R.id.link_map_view).getStringExtra("selectedTab"));
        assertEquals("LIST", click(main, R.id.link_list_view).getStringExtra("selectedTab"));
        // The info icon passes "home" as hint_url, which picks the page the hint screen shows.
        assertEquals("home", click(main, R.id.info).getStringExtra("hint_url"));

        // Back asks first; Cancel stays
        main.onBackPressed();
        // Back does not finish at once; it shows a confirmation dialog first.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(texts(exit.getWindow().getDecorView()).contains("Do you want to close the app?"));
        exit.findViewById(R.id.cancel_button).performClick();
        assertFalse(exit.isShowing());
        // Cancel closes the dialog and leaves the activity running, not finishing.
        assertFalse(main.isFinishing());
    }

    @Test
    public void fireRisk() {
        MainActivity main = App.home();
        // App.open taps the card and hands back the activity that tap opened.
        Activity risk = App.open(main, R.id.fire_ban_ratings_card);
        // The form is built only after the server answers, so the container stays empty until
        // then.
        TestServer.waitFor(() -> ((ViewGroup) risk.findViewById(R.id.fire_container)).getChildCount() > 0);
        View form = risk.findViewById(R.id.fire_container);
        List<String> shown = texts(form);
        // The expected texts keep the "\n" between label and value exactly as the form writes
        // them, and each district gets its own heading.
        assertTrue(shown.containsAll(List.of("Ashford Plains", "Bellmont Hills", "Fire Danger Rating \n Extreme", "Total Fire Ban \n Yes",
                "Fire Danger Rating \n Moderate", "\u00B7 Fernvale")));
        // colours from the data
        TextView extreme = withText(form, "Fire Danger Rating \n Extreme");
        // Both the cell's background and its text colour come from the rating data; both are
        // opaque, with alpha FF.
        assertEquals(0xFFC62828, ((ColorDrawable) extreme.getBackground()).getColor());
        assertEquals(0xFFFFFFFF, extreme.getCurrentTextColor());
        // opened at the stored fire location (Ashford Plains, near the device); tapping another opens it alone
        View ashford = form.findViewWithTag("detail__Ashford Plains"), bellmont = form.findViewWithTag("detail__Bellmont Hills");
        // Each district has a details panel tagged "detail__" plus its name; only the panel of the
        // stored fire location starts open.
        assertEquals(View.VISIBLE, ashford.getVisibility());
        assertEquals(View.GONE, bellmont.getVisibility());
        ((View) withText(form, "Bellmont Hills").getParent()).performClick();
        assertEquals(View.GONE, ashford.getVisibility());
        assertEquals(View.VISIBLE, bellmont.getVisibility());

        // refresh: one form, built again from the server's answer, opened at the location stored now
        View old = ((ViewGroup) form).getChildAt(0);
        // Changing the stored location before refreshing shows that the rebuilt form reads the
        // preference at build time, not the value held when the screen opened.
        App.prefs().AddToPreferences("FireLocationPreferenceKey", "Bellmont Hills");
        risk.findViewById(R.id.refresh).performClick();
        // Waiting for a different first child proves the form was replaced rather than kept.
        TestServer.waitFor(() -> ((ViewGroup) form).getChildAt(0) != old);
        // Still one child: the old form is removed before the new one is added, not appended after
        // it.
        assertEquals(1, ((ViewGroup) form).getChildCount());
        assertEquals(View.GONE, form.findViewWithTag("detail__Ashford Plains").getVisibility());
        assertEquals(View.VISIBLE, form.findViewWithTag("detail__Bellmont Hills").getVisibility());
        // The rebuilt form holds every text of the first one.
        assertTrue(texts(form).containsAll(shown));
    }

    @Test
    public void help() {
        MainActivity main = App.home();
        Activity help = App.open(main, R.id.link_help);
        // The support code shown is the device id the server gave at registration.
        assertEquals(String.valueOf(App.deviceId()), text(help, R.id.support_code));
        // The email button wraps the send intent in a chooser; the send intent itself travels as
        // EXTRA_INTENT.
        Intent chooser = click(help, R.id.email_support);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals(List.of("help@alerts.example.org"), List.of(email.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        // The subject embeds the device id, so a support mail names its device.
        assertEquals("Alerts SA device id: " + App.deviceId() + " support", email.getStringExtra(Intent.EXTRA_SUBJECT));
        Intent online = click(help, R.id.online_help);
        assertEquals(Intent.ACTION_VIEW, online.getAction());
        assertEquals("https://alerts.example.org/help", online.getDataString());
        // The intro hints link opens WatchIntroActivity directly, not a page of the hint screen.
        Activity intro = App.open(help, R.id.watch_intro_hints);
        assertEquals(WatchIntroActivity.class, intro.getClass());
    }

    @Test
    public void linksAndHints() {
        MainActivity main = App.home();
        Activity links = App.open(main, R.id.link_resources);
        ListView list = links.findViewById(R.id.links_list);
        // The links list holds two entries; position 1 is the weather warnings link.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Weather warnings (Bureau of Meteorology)", list.getAdapter().getItem(1));
        // Clicking position 1 starts a view intent for that link's address.
        list.performItemClick(null, 1, 1);
        Intent bom = shadowOf(links).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, bom.getAction());
        assertEquals("http://www.bom.gov.au/sa/warnings/", bom.getDataString());

        // each info icon opens its hint page, titled by its caller
        Activity home = App.open(main, R.id.info);
        // The hint screen's title depends on which screen opened it; from home it reads "Home
        // hints".
        assertEquals("Home hints", ((AppCompatActivity) home).getSupportActionBar().getTitle());
        assertEquals(home.getString(R.string.hint_home), text(home, R.id.hint_text));
        Activity risk = App.open(main, R.id.fire_ban_ratings_card);
        // The fire-risk screen's own info icon opens the fire-bans hint text instead.
        Activity fire = App.open(risk, R.id.info);
        assertEquals(home.getString(R.string.hint_firebans_and_ratings), text(fire, R.id.hint_text));
    }

    @Test
    public void settings() {
        // Starting home first leaves the app registered and configured; the settings screen is
        // then built directly rather than through a tile.
        App.home();
        // VIBRATE is granted so the vibrate switch can act on the ringer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.VIBRATE); // granted at install
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        ((DiscreteSeekBar) settings.findViewById(R.id.summary_seek)).setProgress(25);
        assertEquals("Near you - 25 (km)", text(settings, R.id.near_you_text));
        AudioManager audio = (AudioManager) settings.getSystemService(Context.AUDIO_SERVICE);
        // A silent ringer is set so that switching vibrate on shows its effect: the ringer mode
        // changes to normal straight away.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        settings.findViewById(R.id.vibrate_switch).performClick(); // applied at once: the ringer is back on
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // Advanced menu is switched on here and checked after the screen is rebuilt below.
        settings.findViewById(R.id.advanced_menu_switch).performClick();

        // start screen: the config's list; the choice is kept
        Activity open = App.open(settings, R.id.open_app_options);
        RadioGroup choices = open.findViewById(R.id.radio_container);
        // The start-screen choices come from the config in its order: Home, Map, Events list.
        assertEquals(List.of("Home", "Map", "Events list"), texts(choices));
        // Choosing Map (index 1); a fresh OpenAppSettingsActivity then shows it checked and Home
        // unchecked, so the choice was stored and not just kept in the view.
        choices.getChildAt(1).performClick();
        choices = Robolectric.buildActivity(OpenAppSettingsActivity.class).setup().get().findViewById(R.id.radio_container);
        assertTrue(((RadioButton) choices.getChildAt(1)).isChecked());
        assertFalse(((RadioButton) choices.getChildAt(0)).isChecked());

        // widgets: a row with a toggle for each, kept
        Activity widgets = App.open(settings, R.id.widgets);
        ViewGroup rows = widgets.findViewById(R.id.container);
        // Six widget rows; the first keeps the placeholder "{User state}" in its text as the data
        // gives it.
        assertEquals(6, rows.getChildCount());
        assertEquals("{User state} summary", texts(rows).get(0));
        // Toggles are tagged "toggle__" plus the widget key; only the tapped one changes, as the
        // fresh screen below shows.
        rows.findViewWithTag("toggle__bom_condition").performClick();
        rows = Robolectric.buildActivity(AddWidgetsActivity.class).setup().get().findViewById(R.id.container);
        assertTrue(((ToggleButton) rows.findViewWithTag("toggle__bom_condition")).isChecked());
        assertFalse(((ToggleButton) rows.findViewWithTag("toggle__weather_now")).isChecked());

        // the settings are kept
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(25, ((DiscreteSeekBar) settings.findViewById(R.id.summary_seek)).getProgress());
        assertTrue(((ToggleButton) settings.findViewById(R.id.vibrate_switch)).isChecked());
        assertTrue(((ToggleButton) settings.findViewById(R.id.advanced_menu_switch)).isChecked());

        // test push: the server's reply shows, and the push it sends this device posts the test notification
        settings.findViewById(R.id.test_pns).performClick();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Test notification sent to device " + App.deviceId(), ShadowToast.getTextOfLatestToast());
        JsonArray pushes = TestServer.get().pushes();
        // The server records each push it sends; the last one is this device's, and its "data"
        // object is the payload.
        JsonObject push = pushes.get(pushes.size() - 1).getAsJsonObject(), data = push.getAsJsonObject("data");
        assertEquals(App.deviceId(), push.get("deviceId").getAsLong());
        Intent message = new Intent(settings, MyFirebaseMessagingService.class);
        // The payload is handed to the messaging service by the test itself: each data field
        // becomes a string extra on the start intent.
        for (String key : data.keySet()) message.putExtra(key, data.get(key).getAsString());
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service posts the notification under id 0 with the title "Test Notification".
        assertEquals("Test Notification", shadowOf(nm).getNotification(0).extras.getString(Notification.EXTRA_TITLE));

        // The list of this device's notifications opens and stays open rather than finishing.
        Activity mine = Robolectric.buildActivity(MyNotificationListActivity.class).setup().visible().get();
        assertFalse(mine.isFinishing());
    }

    /** The fire-ban card follows the device: the server's district for the fix, and a prompt without location. */
    @Test
    public void fireBanLocation() {
        MainActivity main = App.home();
        // move first lets a minute pass on the main looper so the new fix is not dropped as too
        // close to the last one.
        move(-35.12, 138.62); // the device moves to Bellmont
        // The server maps the new fix to Bellmont Hills, and the app stores that district before
        // the card shows its ratings.
        TestServer.waitFor(() -> "Bellmont Hills".equals(App.prefs().GetFromPreferences("FireLocationPreferenceKey", String.class)));
        TestServer.waitFor(() -> texts(main.findViewById(R.id.fire_ban_ratings)).contains("Fire danger today: High"));
        // The card now lists Bellmont's ban line and ratings in place of Ashford's.
        assertEquals(List.of("Bellmont Hills", "No total fire ban today", "Fire danger today: High", "Fire danger tomorrow: Moderate"),
                texts(main.findViewById(R.id.fire_ban_ratings)));

        // location turned off: the next start asks to turn it on, and the card says why it is empty
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With both the GPS and network providers off the device has no location source.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // restart(false) starts again without setting a fix.
        MainActivity again = restart(false);
        String prompt = again.getString(R.string.content_location_alert);
        // In place of ratings, the card shows the same prompt text as the location alert.
        TestServer.waitFor(() -> texts(again.findViewById(R.id.fire_ban_ratings)).contains(prompt));
        // The state-wide count still loads without a location.
        assertEquals("There are 1 state-wide alerts", text(again, R.id.state_wade_alerts_text));
        // Several dialogs may be showing after the start, so the one carrying the prompt text is
        // searched for among all of them.
        Dialog alert = ShadowDialog.getShownDialogs().stream().filter(d -> texts(d.getWindow().getDecorView()).contains(prompt)).findFirst().get();
        alert.findViewById(R.id.continue_button).performClick();
        // Continue opens the system location settings screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(again).getNextStartedActivity().getAction());
    }

    /** The watch-zone popup: always on first run; later only with no zones on the server and no "don't show again". */
    @Test
    public void watchZonePopup() throws Exception {
        App.home();
        Dialog first = ShadowDialog.getLatestDialog();
        // Closing the first-run popup with "Later" does not stop it from showing on later starts.
        first.findViewById(R.id.cancel_button).performClick(); // Later

        // After a restart with a fix and no zones on the server, the popup shows again.
        MainActivity main = restart(true);
        Dialog popup = watchZonePopup(main);
        assertNotNull(popup);
        popup.findViewById(R.id.continue_button).performClick(); // Yes
        // "Yes" leads to the watch-zone settings screen.
        assertEquals(NotificationSettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        long id = App.deviceId();
        String token = TestServer.token(id);
        // A static zone is created straight on the server with the device's token; the WKT point
        // is written longitude first, then latitude, and radius is 1000.
        JsonObject zone = TestServer.call("POST", "1/device/" + id + "/watchzones", token, "{\"name\":\"Home\",\"type\":\"STATIC\",\"radius\":1000,\"geom\":\"POINT(138.88 -34.65)\"}");
        // With a zone held on the server the next start shows no popup.
        assertNull(watchZonePopup(restart(true))); // the server holds a zone

        // The create reply lists the device's zones under "watchzones"; the first is the one just
        // made.
        long zoneId = zone.getAsJsonArray("watchzones").get(0).getAsJsonObject().get("id").getAsLong();
        // Deleting the zone leaves the server with none again, so the popup returns on the next
        // start.
        TestServer.call("DELETE", "1/device/" + id + "/watchzones/" + zoneId, token, null);
        popup = watchZonePopup(restart(true));
        assertNotNull(popup);
        // The neutral button is "don't show again", which hides the popup even while the server
        // holds no zones.
        popup.findViewById(R.id.neutral_button).performClick(); // don't show again
        assertNull(watchZonePopup(restart(true)));
    }

    /** Fire risk opens the panel of the stored fire location, matched regardless of case, and none without one. */
    @Test
    public void fireRiskHighlight() {
        MainActivity main = App.home();
        // Each case pairs the stored value with the panel that should open: a lower-case name
        // still matches "Bellmont Hills", while an empty value and a missing key open none.
        String[][] cases = {{"bellmont hills", "Bellmont Hills"}, {"", null}, {null, null}};
        for (String[] c : cases) {
            // null stands for removing the key, which differs from storing an empty string.
            if (c[0] == null) App.prefs().RemoveFromPreferences("FireLocationPreferenceKey");
            else App.prefs().AddToPreferences("FireLocationPreferenceKey", c[0]);
            Activity risk = App.open(main, R.id.fire_ban_ratings_card);
            TestServer.waitFor(() -> ((ViewGroup) risk.findViewById(R.id.fire_container)).getChildCount() > 0);
            View form = risk.findViewById(R.id.fire_container);
            for (String district : new String[] {"Ashford Plains", "Bellmont Hills"}) {
                // The message names the stored value and the district, so a failure tells which
                // case broke.
                assertEquals(c[0] + ": " + district, district.equals(c[1]) ? View.VISIBLE : View.GONE,
                        form.findViewWithTag("detail__" + district).getVisibility());
            }
        }
    }

    // helpers

    /** Starts the app again (the splash, then home, with a fix or not) and waits for the home screen's fire-ban data. */
    static MainActivity restart(boolean fix) {
        // Removing the key first makes the wait below mark this start's fire-ban load rather than
        // a value left by an earlier one.
        App.prefs().RemoveFromPreferences("FireLocationPreferenceKey");
        // App.next follows the splash screen to the activity it starts, here the home screen.
        MainActivity main = (MainActivity) App.next(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
        // The fix is given only after the home screen exists; without one the wait below relies on
        // the start storing the key by other means.
        if (fix) App.setLocation(App.LAT, App.LNG);
        TestServer.waitFor(() -> App.prefs().IsInPreferences("FireLocationPreferenceKey"));
        return main;
    }

    /** The watch-zone popup showing once the home screen's requests are answered, or null (earlier ones were closed). */
    static Dialog watchZonePopup(MainActivity main) throws InterruptedException {
        // Up to 50 tries with a 10 ms sleep each, since the popup appears only after the home
        // screen's requests are answered.
        for (int i = 0; i < 50; i++) {
            // A wait whose condition is already true gives pending server replies their turn
            // before the dialogs are checked.
            TestServer.waitFor(() -> true);
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a dialog still showing and carrying the popup text counts; closed dialogs from
            // earlier starts are skipped.
            if (d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(main.getString(R.string.content_watch_zone_popup))) return d;
            Thread.sleep(10);
        }
        return null;
    }

    /** A fix elsewhere a minute later (fixes closer than the requested interval are not handed on). */
    static void move(double lat, double lng) {
        // Idling the main looper for a minute moves the clock past the interval that would drop a
        // close fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        App.setLocation(lat, lng);
    }

    static Intent click(Activity a, int id) {
        // Taps the view, then takes the next recorded activity start and fails when the tap
        // started nothing; the intent is taken off the queue, so the next call sees only newer
        // starts.
        a.findViewById(id).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull(i);
        return i;
    }

    /**
     * Opens the "more" menu and taps an item by its list position; the last wait lets any request
     * the item sends be handled.
     */
    static void moreItem(MainActivity main, int item) {
        main.findViewById(R.id.more).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, item, item);
        TestServer.waitFor(() -> true);
    }

    /**
     * findViewsWithText matches text contained in a view regardless of case, and the first match
     * is returned; if nothing matches, get(0) throws.
     */
    static TextView withText(View v, String text) {
        ArrayList<View> found = new ArrayList<>();
        v.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (TextView) found.get(0);
    }

    static String text(Activity a, int id) {
        // Fails with a cast exception when the view is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of the TextViews under v, in order. */
    static List<String> texts(View v) {
        // Buttons and radio buttons are TextViews too, so their labels are collected; a view that
        // is neither a TextView nor a group adds nothing.
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(texts(g.getChildAt(i)));
        }
        return out;
    }
}
