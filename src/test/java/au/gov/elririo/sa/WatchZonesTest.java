/*
 * Robolectric tests of the watch zone screens: the list, the add and edit flows, sharing by code,
 * the CUSTOM filter screens, and failure cases. Each test starts from App.home() and drives the
 * real activities through clicks, menu items, tabs, touch events and returned activity results,
 * then checks what the server stored through TestServer. The helpers below do two jobs: some post
 * zones over HTTP with the device's token and read them back, and others find views by id or tag
 * and pass results between activities. Most state changes happen asynchronously, so nearly every
 * step is followed by TestServer.waitFor or idle, which run the main looper until the expected
 * state appears or a fixed span of looper time passes.
 */
package au.gov.elririo.sa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import au.gov.elririo.sa.domain.base.AnalyticsApplication;
import au.gov.elririo.sa.ui.activities.EditWatchZoneActivity;
import au.gov.elririo.sa.ui.activities.MainActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** My Watch Zones: the list, adding, editing and sharing zones, and their notification filters, each run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class WatchZonesTest {

    @Test
    public void myWatchZones() throws Exception {
        MainActivity main = App.home();
        // Both zones exist before the settings screen opens, so its list loads them in the order
        // added: Home, then Farm.
        int home = addOnServer(App.deviceId(), "Home").get("id").getAsInt();
        int farm = addOnServer(App.deviceId(), "Farm").get("id").getAsInt();
        Activity settings = App.open(main, R.id.link_settings);
        // Blocks until the list shows exactly these two names in this order.
        RecyclerView list = list(settings, "Home", "Farm");

        // the toggle disables, then enables, the zone on the server; only an enabled zone opens its edit screen
        View homeRow = list.getChildAt(0);
        click(homeRow, R.id.toggle_watch_zone);
        // Polls the server until the toggle's disable request has landed.
        TestServer.waitFor(() -> !zone(home).get("enable").getAsBoolean());
        click(homeRow, R.id.watch_zone_name);
        // A tap on a disabled zone's name must start no activity.
        assertNull(shadowOf(settings).getNextStartedActivity());
        click(homeRow, R.id.toggle_watch_zone);
        TestServer.waitFor(() -> zone(home).get("enable").getAsBoolean());
        click(homeRow, R.id.watch_zone_name);
        Intent edit = shadowOf(settings).getNextStartedActivity();
        assertEquals(EditWatchZoneActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen gets the zone's server id under "WatchZoneId".
        assertEquals(home, edit.getIntExtra("WatchZoneId", 0));

        // the share icon shows the zone's share code
        click(list.getChildAt(1), R.id.share_watch_zone);
        // The share dialog appears only after the share code is fetched, so the test waits for it.
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        // The message ends with the code the server holds for Farm, the second row.
        assertTrue(shadowOf(share).getMessage().toString().endsWith(zone(farm).get("shareCode").getAsString()));
        share.dismiss();

        // a swipe shows the undo row; undo keeps the zone, and a toggled-off row stays off after that rebind
        click(homeRow, R.id.toggle_watch_zone);
        // Home is switched off again first, so the check after undo can show the toggle state
        // survives the row being bound again.
        TestServer.waitFor(() -> !zone(home).get("enable").getAsBoolean());
        swipe(list, 0);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.undo_button).getVisibility());
        click(list.getChildAt(0), R.id.undo_button);
        // 4000 ms of looper time runs past the deletion delay, so a delete that undo failed to
        // cancel would have been sent by now.
        idle(4000);
        assertEquals(List.of("Home", "Farm"), rows(list));
        assertFalse(((ToggleButton) list.getChildAt(0).findViewById(R.id.toggle_watch_zone)).isChecked());
        // The server still holds both zones after the undo.
        assertEquals(2, zones().size());
        // without undo, the zone is deleted on the server after the delay, and the list updates
        swipe(list, 0);
        // After 2000 ms the zone is still on the server. After another 1500 ms (3500 in all) it
        // must go, so the delay lies between 2 and 3.5 s.
        idle(2000);
        assertEquals(2, zones().size());
        idle(1500);
        TestServer.waitFor(() -> zones().size() == 1);
        assertEquals(farm, zones().get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals("Watch zone has been deleted successfully", ShadowToast.getTextOfLatestToast());
        // The list is rebuilt without the deleted row.
        assertEquals(List.of("Farm"), rows(list));
        // a delete the server refuses (it no longer takes the app's token): a message, and the row comes back
        App.prefs().AddToPreferences("apiTokenPreferenceKey", "Bearer stale");
        // A fresh settings screen, so its list is loaded again after the token change.
        RecyclerView again = list(App.open(main, R.id.link_settings), "Farm");
        swipe(again, 0);
        // 3500 ms passes the deletion delay measured above, so the refused delete has been sent.
        idle(3500);
        TestServer.waitFor(() -> "There was an error deleting the watch zone".equals(ShadowToast.getTextOfLatestToast()));
        // The row is restored in the list and the zone stays on the server.
        assertEquals(List.of("Farm"), rows(again));
        assertEquals(1, zones().size());
    }

    @Test
    public void addZone() {
        Activity settings = App.open(App.home(), R.id.link_settings);
        Activity add = App.open(settings, R.id.new_watch_zone);
        // step 1: a name is required; the sound picked shows
        assertEquals("1", text(add, R.id.ringtone_name)); // the device's notification sound (App.home)
        // Next with an empty name shows the validation error instead of moving on.
        menu(add, R.id.next);
        assertEquals(View.VISIBLE, add.findViewById(R.id.title_validation_error).getVisibility());
        type(add, R.id.watch_zone_title, "Mill Lane");
        // pickSound answers the ringtone picker with sound 7, and the label shows that sound's id.
        pickSound(add, R.id.ringtone_name, 7);
        assertEquals("7", text(add, R.id.ringtone_name));
        // step 3: the my-location button, tapped before the map has loaded, does nothing
        shadowOf(add).clickMenuItem(R.id.next);
        View myLocation;
        while ((myLocation = add.findViewById(R.id.my_location)) == null || !myLocation.hasOnClickListeners()) shadowOf(Looper.getMainLooper()).runOneTask();
        myLocation.performClick();
        TestServer.waitFor(() -> true);

        // no circle yet; the address search moves the map to the place picked, a long press sets the circle there
        menu(add, R.id.next2);
        // Next without a point on the map gives this toast and stays on the step.
        assertEquals("Please add at least one point to the map", ShadowToast.getTextOfLatestToast());
        GoogleMap map = map(add, R.id.watch_zone_circle_map);
        click(add.getWindow().getDecorView(), R.id.search_box);
        // The search box opens a dialog; the wait ends once it is showing.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.searched_text)).setText("Bellmont");
        ListView places = search.findViewById(R.id.location_list);
        // Typing starts the address lookup; the wait ends when exactly two places are listed.
        TestServer.waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() == 2);
        // Builds the row view for position 1 from the adapter, so its text can be read and the row
        // clicked.
        View place = places.getAdapter().getView(1, null, places);
        assertEquals("Mill Lane, Bellmont SA 5255, Australia", ((TextView) place.findViewById(R.id.feature_name)).getText().toString());
        places.performItemClick(place, 1, 1);
        TestServer.waitFor(() -> !search.isShowing());
        LatLng target = map.getCameraPosition().target;
        // The camera is expected at the chosen place, compared as "lat lng" text.
        assertEquals("-35.116 138.626", target.latitude + " " + target.longitude);
        // A long press at the camera target puts the circle there.
        map.performMapLongClick(target);
        ((SeekBar) add.findViewById(R.id.radius_seek)).setProgress(3);
        // Progress 3 is shown as 3 km and gives a circle radius of 3000.
        assertEquals("Radius: 3km", text(add, R.id.radius_text));
        assertEquals(3000, map.getCircles().get(0).getRadius(), 0);

        // step 4: the DEFAULT filter, with "Roads and power" switched on
        menu(add, R.id.next2);
        // Filter toggles carry the tag "toggle__" plus the group's label; the wait ends when the
        // page has built them.
        TestServer.waitFor(() -> tagged(add, "toggle__Roads and power") != null);
        tagged(add, "toggle__Roads and power").performClick();
        // Nothing is stored until Done.
        assertEquals(0, zones().size());
        menu(add, R.id.done);
        // The activity finishes only once the save succeeds.
        TestServer.waitFor(add::isFinishing);
        assertEquals("Watch zone created successfully", ShadowToast.getTextOfLatestToast());

        JsonObject zone = zones().get(0).getAsJsonObject();
        assertEquals("Mill Lane", zone.get("name").getAsString());
        assertEquals(sound(7).toString(), zone.get("sound").getAsString());
        assertEquals("STANDARD", zone.get("type").getAsString());
        // The circle centre is stored as WKT with longitude first.
        assertEquals("POINT(138.626 -35.116)", zone.get("geom").getAsString());
        assertEquals(3000, zone.get("radius").getAsDouble(), 0);
        // The DEFAULT filter with "Roads and power" switched on stores group ids 1, 2 and 3 and an
        // empty custom filter.
        assertEquals("[1,2,3]", zone.get("filterGroupId").toString());
        assertEquals("{}", zone.get("filter").toString());
        // Returning the add screen's result to settings is what makes the list show the new zone.
        back(add, settings);
        list(settings, "Mill Lane");
    }

    @Test
    public void editZone() throws Exception {
        MainActivity main = App.home();
        // The zone starts as a 5 km circle with filter groups [1,2].
        int id = addOnServer(App.deviceId(), "Home").get("id").getAsInt();
        Activity settings = App.open(main, R.id.link_settings);
        click(list(settings, "Home").getChildAt(0), R.id.watch_zone_name);
        Activity edit = App.next(settings);
        TestServer.waitFor(() -> text(edit, R.id.watch_zone_name).equals("Home"));
        // "1" is the device's notification sound set up by App.home().
        assertEquals("1", text(edit, R.id.notification_sound_text));

        type(edit, R.id.watch_zone_name, "Home paddock");
        pickSound(edit, R.id.select_ringtone, 9);
        assertEquals("9", text(edit, R.id.notification_sound_text));

        // location: the circle shows; the CUSTOM tab, once the circle is let go, takes a polygon of three taps
        Activity location = App.open(edit, R.id.edit_watch_zone_location);
        GoogleMap circleMap = map(location, R.id.watch_zone_circle_map);
        // The circle map shows the zone's 5000 radius from addOnServer.
        assertEquals(5000, circleMap.getCircles().get(0).getRadius(), 0);
        // back on the dialog keeps the CIRCLE tab, with its page
        tab(location, 1);
        ShadowDialog.getLatestDialog().onBackPressed();
        TestServer.waitFor(() -> true);
        assertEquals(0, ((TabLayout) location.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        tab(location, 1);
        // Confirming the switch removes the circle, so the polygon taps below start on an empty
        // map.
        ShadowDialog.getLatestDialog().findViewById(R.id.continue_button).performClick();
        assertTrue(circleMap.getCircles().isEmpty());
        triangle(map(location, R.id.watch_zone_custom_map));
        menu(location, R.id.done);
        // Hands the location screen's result back to the edit screen, which keeps the polygon.
        back(location, edit);

        // filter: "Fires" switched off on the DEFAULT page
        Activity filter = App.open(edit, R.id.edit_watch_zone_filter);
        TestServer.waitFor(() -> tagged(filter, "toggle__Fires") != null);
        assertTrue(((ToggleButton) tagged(filter, "toggle__Fires")).isChecked());
        // With groups [1,2], Fires is shown on and Roads and power off.
        assertFalse(((ToggleButton) tagged(filter, "toggle__Roads and power")).isChecked());
        tagged(filter, "toggle__Fires").performClick();
        menu(filter, R.id.done);
        back(filter, edit);

        menu(edit, R.id.done);
        // The edit screen finishes only after the server accepts the update.
        TestServer.waitFor(edit::isFinishing);
        assertEquals("Watch zone updated successfully", ShadowToast.getTextOfLatestToast());
        JsonObject zone = zone(id);
        assertEquals("Home paddock", zone.get("name").getAsString());
        assertEquals(sound(9).toString(), zone.get("sound").getAsString());
        // The polygon makes the zone VARIABLE, and its geometry is the TRIANGLE WKT.
        assertEquals("VARIABLE", zone.get("type").getAsString());
        assertEquals(TRIANGLE, zone.get("geom").getAsString());
        // Starting from [1,2], switching Fires off leaves [2].
        assertEquals("[2]", zone.get("filterGroupId").toString());
        back(edit, settings);
        list(settings, "Home paddock");
    }

    @Test
    public void addSharedZoneByCode() throws Exception {
        MainActivity main = App.home();
        // another phone's zone, and its share code
        JsonObject phone = new JsonObject();
        phone.addProperty("uuid", "another-phone");
        // Registers a second device with no Authorization header and reads its id from the user
        // object in the answer.
        long other = TestServer.call("POST", "1/device", null, phone.toString()).getAsJsonObject("user").get("id").getAsLong();
        JsonObject shared = addOnServer(other, "School");
        Activity settings = App.open(main, R.id.link_settings);
        menu(settings, R.id.watch_zone);
        Activity share = App.next(settings);
        EditText code = share.findViewById(R.id.watch_zone_share_code);

        // Done with no code shows the required-field message.
        menu(share, R.id.done);
        assertEquals(View.VISIBLE, share.findViewById(R.id.required_zone_code).getVisibility());
        // an unknown code: the server's message
        code.setText("zz9zz9");
        menu(share, R.id.done);
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        // The lower-case code comes back upper-cased in the server's message, and the screen stays
        // open.
        assertEquals("No watch zone has the share code ZZ9ZZ9", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isFinishing());
        // the other phone's code, typed in lower case, gives this device a copy of the zone
        code.setText(shared.get("shareCode").getAsString().toLowerCase());
        menu(share, R.id.done);
        TestServer.waitFor(share::isFinishing);
        assertEquals(1, zones().size());
        assertEquals("School", zones().get(0).getAsJsonObject().get("name").getAsString());
        // The copy keeps the shared zone's geometry.
        assertEquals(shared.get("geom"), zones().get(0).getAsJsonObject().get("geom"));
        // The other device keeps its zone, so sharing adds a copy rather than moving the zone.
        assertEquals(1, TestServer.get().watchZones(other).size());
        back(share, settings);
        list(settings, "School");
    }

    /** The WKT of a polygon, and the CUSTOM filter: each type with its own statuses, as chosen on the type and status screens. */
    @Test
    public void polygonZoneWithCustomFilter() {
        Activity add = App.open(App.open(App.home(), R.id.link_settings), R.id.new_watch_zone);
        type(add, R.id.watch_zone_title, "Creek");
        menu(add, R.id.next);
        tab(add, 1);
        GoogleMap map = map(add, R.id.watch_zone_custom_map);
        // Only two points so far, one short of the polygon minimum checked below.
        map.performMapClick(new LatLng(-34.6, 138.8));
        map.performMapClick(new LatLng(-34.6, 138.9));
        menu(add, R.id.next2);
        assertEquals("Please add at least three points to the map", ShadowToast.getTextOfLatestToast());
        map.performMapClick(new LatLng(-34.7, 138.9));
        // The third tap closes one polygon.
        assertEquals(1, map.getPolygons().size());
        menu(add, R.id.next2);

        // CUSTOM: Incident -> Grass Fire: "Safe" off, saved on Up; back on the types, Building Fire off
        TestServer.waitFor(() -> tagged(add, "row_incident") != null);
        tab(add, 1);
        List<Map<String, String>> hits = ((AnalyticsApplication) add.getApplication()).getDefaultTracker().getHits();
        // The last tracker hit's "&cd" field, the screen name, shows that the CUSTOM tab was
        // recorded.
        assertEquals("Custom Notification Setting", hits.get(hits.size() - 1).get("&cd"));
        tagged(add, "row_incident").performClick();
        Activity types = App.next(add);
        assertEquals("Incident", title(types));
        // Type rows are tagged "row_" plus the type code; INC001 opens the statuses of Grass Fire.
        tagged(types, "row_INC001").performClick();
        Activity statuses = App.next(types);
        assertEquals("Grass Fire", title(statuses));
        // Switches status SINC003 off for INC001 only.
        tagged(statuses, "toggle__SINC003").performClick();
        menu(statuses, android.R.id.home);
        // Returns the status screen's result to the types screen, so the change is kept there.
        back(statuses, types);
        // Switches type INC002 off, which drops it from the saved filter.
        tagged(types, "toggle__INC002").performClick();
        menu(types, android.R.id.home);
        // DEFAULT asks first; Back, like Cancel, keeps the CUSTOM tab and the custom choices
        tab(add, 0);
        // Back on the confirmation dialog must keep tab 1, CUSTOM.
        ShadowDialog.getLatestDialog().onBackPressed();
        TestServer.waitFor(() -> true);
        assertEquals(1, ((TabLayout) add.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        tab(add, 0);
        // Cancel also keeps CUSTOM, and the choices made above survive.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();

        menu(add, R.id.done);
        TestServer.waitFor(add::isFinishing);
        JsonObject zone = zones().get(0).getAsJsonObject();
        assertEquals("VARIABLE", zone.get("type").getAsString());
        assertEquals(TRIANGLE, zone.get("geom").getAsString());
        // A CUSTOM zone stores no filter groups.
        assertEquals("[]", zone.get("filterGroupId").toString());
        String inc = "['SINC001','SINC002','SINC003']", wrn = "['SWRN001','SWRN002','SWRN003']", dis = "['SDIS001','SDIS002']";
        // Expected filter: INC001 without SINC003, INC002 left out, and every other type of each
        // category with all of its statuses.
        assertEquals(JsonParser.parseString("{incident:{types:[{code:'INC001',status:['SINC001','SINC002']},{code:'INC003',status:" + inc + "},{code:'INC004',status:" + inc + "}]},"
                + "warning:{types:[{code:'WRN001',status:" + wrn + "},{code:'WRN002',status:" + wrn + "}]},"
                + "disruption:{types:[{code:'DIS001',status:" + dis + "},{code:'DIS002',status:" + dis + "}]}}"), zone.get("filter"));
    }

    /** Done while the server cannot be reached: the message shows, and Done can be tapped again. */
    @Test
    public void addZoneWhenTheServerCannotBeReached() {
        Activity add = App.open(App.open(App.home(), R.id.link_settings), R.id.new_watch_zone);
        type(add, R.id.watch_zone_title, "Creek");
        menu(add, R.id.next);
        // A long press at the device position gives the circle.
        map(add, R.id.watch_zone_circle_map).performMapLongClick(new LatLng(App.LAT, App.LNG));
        menu(add, R.id.next2);
        TestServer.waitFor(() -> tagged(add, "toggle__Roads and power") != null);
        // The server stops only after the filter page has loaded, so the first request to fail is
        // the save.
        TestServer.stop();
        // Clears earlier toasts, so the wait below matches only the toast from this save.
        ShadowToast.reset();
        add.findViewById(R.id.done).performClick();
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Cannot connect to server. Please check your network settings and try again", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // After the failure Done stays enabled and the screen stays open, so the save can be tried
        // again.
        assertTrue(add.findViewById(R.id.done).isEnabled());
    }

    /** A zone's CUSTOM filter with no entry for a category (saved before the config had it): that category's type and status screens start from its defaults, and save. */
    @Test
    public void customFilterWithoutACategory() throws Exception {
        MainActivity main = App.home();
        // The zone's filter has an entry only for incident, with one type and one status.
        JsonObject creek = JsonParser.parseString("{name:'Creek',type:'STANDARD',radius:5000,geom:'POINT(138.88 -34.65)',filterGroupId:[],"
                + "filter:{incident:{types:[{code:'INC001',status:['SINC001']}]}}}").getAsJsonObject();
        // Posted with the device's own token, as the app's writes are.
        TestServer.call("POST", "1/device/" + App.deviceId() + "/watchzones", TestServer.token(App.deviceId()), creek.toString());
        Activity settings = App.open(main, R.id.link_settings);
        click(list(settings, "Creek").getChildAt(0), R.id.watch_zone_name);
        Activity edit = App.next(settings);
        TestServer.waitFor(() -> text(edit, R.id.watch_zone_name).equals("Creek"));
        Activity filter = App.open(edit, R.id.edit_watch_zone_filter);
        // Category rows appear once the filter screen has loaded the zone and config.
        TestServer.waitFor(() -> tagged(filter, "row_warning") != null);

        // Disruption, left as shown: both types on
        tagged(filter, "row_disruption").performClick();
        Activity types = App.next(filter);
        // Disruption has no saved entry, so its types start from the defaults, with DIS002 shown
        // on.
        assertTrue(((ToggleButton) tagged(types, "toggle__DIS002")).isChecked());
        // Up with nothing changed must still save Disruption with its defaults, checked below.
        menu(types, android.R.id.home);
        // Warning -> Bushfire Warning: every status shows on; "Advice" switched off
        tagged(filter, "row_warning").performClick();
        Activity warnings = App.next(filter);
        tagged(warnings, "row_WRN001").performClick();
        Activity statuses = App.next(warnings);
        // Warning also has no entry, so each status of Bushfire Warning starts switched on.
        assertTrue(((ToggleButton) tagged(statuses, "toggle__SWRN001")).isChecked());
        tagged(statuses, "toggle__SWRN003").performClick();
        menu(statuses, android.R.id.home);
        menu(filter, R.id.done);
        back(filter, edit);
        menu(edit, R.id.done);
        TestServer.waitFor(edit::isFinishing);

        JsonObject saved = zones().get(0).getAsJsonObject().getAsJsonObject("filter");
        String dis = "['SDIS001','SDIS002']";
        // Disruption is saved with both of its types and all their statuses, although nothing was
        // changed there.
        assertEquals(JsonParser.parseString("{types:[{code:'DIS001',status:" + dis + "},{code:'DIS002',status:" + dis + "}]}"), saved.get("disruption"));
        // WRN001 keeps SWRN001 and SWRN002 after SWRN003 is switched off.
        assertEquals(JsonParser.parseString("{code:'WRN001',status:['SWRN001','SWRN002']}"), saved.getAsJsonObject("warning").getAsJsonArray("types").get(0));
    }

    /** A row scrolled out and back in is bound to another zone: that sends no enable or disable for the zone it held. */
    @Test
    public void toggleOnRecycledRows() throws Exception {
        MainActivity main = App.home();
        long device = App.deviceId();
        StringBuilder enabled = new StringBuilder();
        // Zones 0, 3, 6, 9, 12 and 15 are disabled, giving the expected flags "0110110110110110".
        for (int i = 0; i < 16; i++) {
            int id = addOnServer(device, "Zone " + i).get("id").getAsInt();
            if (i % 3 == 0) TestServer.call("PUT", "1/device/" + device + "/watchzones/" + id + "/disable", TestServer.token(device), null);
            enabled.append(i % 3 == 0 ? '0' : '1');
        }
        // With no names given, the list helper waits for any row.
        RecyclerView list = list(App.open(main, R.id.link_settings));
        for (int i = 0; i < 8; i++) {
            // Four scrolls of 300 px down, then four back up, so rows are recycled and bound to
            // other zones before returning to the top.
            list.scrollBy(0, i < 4 ? 300 : -300);
            TestServer.waitFor(() -> true);
        }
        // Real time for any request sent from a background thread to reach the server before the
        // check.
        Thread.sleep(500);
        TestServer.waitFor(() -> true);
        // Compares in the server's list order, which must be the order the zones were added.
        assertEquals(enabled.toString(), enabledOnServer());
        // the first row's toggle still switches its own zone
        click(list.getChildAt(0), R.id.toggle_watch_zone);
        // Row 0 holds Zone 0, which was disabled, so the tap enables it and flips the first flag
        // to '1'.
        enabled.setCharAt(0, '1');
        TestServer.waitFor(() -> enabledOnServer().equals(enabled.toString()));
    }

    // --- the device and the server

    static Uri sound(int id) {
        // The URI of a sound in the device's internal media store, with the given id.
        Uri uri = Uri.parse("content://media/internal/audio/media/" + id);
        // Registers the URI with ShadowMediaPlayer so the app can load it as a sound; the media
        // info is left empty.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri), new ShadowMediaPlayer.MediaInfo());
        return uri;
    }

    /** A circle zone of 5 km round Ashford, added for the device as its app would. */
    static JsonObject addOnServer(long deviceId, String name) throws Exception {
        // Sent as the app sends a new circle zone: a name, type STANDARD, radius 5000, the device
        // position as WKT, and groups [1,2].
        JsonObject zone = new JsonObject();
        zone.addProperty("name", name);
        zone.addProperty("type", "STANDARD");
        zone.addProperty("radius", 5000);
        zone.addProperty("geom", "POINT(" + App.LNG + " " + App.LAT + ")");
        zone.add("filterGroupId", JsonParser.parseString("[1,2]"));
        // The server answers with a "watchzones" array, and its first element is taken as the new
        // zone.
        return TestServer.call("POST", "1/device/" + deviceId + "/watchzones", TestServer.token(deviceId), zone.toString()).getAsJsonArray("watchzones").get(0).getAsJsonObject();
    }

    static JsonArray zones() {
        // The zones the server holds for this device, as the server lists them.
        return TestServer.get().watchZones(App.deviceId());
    }

    static JsonObject zone(int id) {
        // Linear search by id; null when the zone is gone, so a caller that reads a field from the
        // result must know it still exists.
        for (JsonElement z : zones()) if (z.getAsJsonObject().get("id").getAsInt() == id) return z.getAsJsonObject();
        return null;
    }

    static String enabledOnServer() {
        StringBuilder s = new StringBuilder();
        // One character per zone, '1' for enabled and '0' for disabled, in the server's order.
        for (JsonElement z : zones()) s.append(z.getAsJsonObject().get("enable").getAsBoolean() ? '1' : '0');
        return s.toString();
    }

    // --- what the user sees and does

    static final String TRIANGLE = "POLYGON((138.8 -34.6,138.9 -34.6,138.9 -34.7,138.8 -34.6))";

    /**
     * The three taps match the first three vertices of TRIANGLE; the WKT ring closes by repeating
     * the first point, so three taps give four coordinates.
     */
    static void triangle(GoogleMap map) {
        map.performMapClick(new LatLng(-34.6, 138.8));
        map.performMapClick(new LatLng(-34.6, 138.9));
        map.performMapClick(new LatLng(-34.7, 138.9));
    }

    /** The STATIC tab's list, once it shows these names (or any row). */
    static RecyclerView list(Activity settings, String... names) {
        RecyclerView list = settings.findViewById(R.id.watch_zone_list);
        // With no names, any visible row ends the wait; otherwise the visible names must equal the
        // list, in order.
        TestServer.waitFor(() -> names.length == 0 ? rows(list).size() > 0 : rows(list).equals(List.of(names)));
        return list;
    }

    static List<String> rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only the rows currently laid out are read, not every item of the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.watch_zone_name);
            // Rows whose name view is not VISIBLE are left out.
            if (name.getVisibility() == View.VISIBLE) names.add(name.getText().toString());
        }
        return names;
    }

    /** A finger drawn across the row from left to right. */
    static void swipe(RecyclerView list, int index) {
        View row = list.getChildAt(index);
        // Touches at the row's vertical centre.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at x 10, ten moves of 30 px each 10 ms apart, then up at x 310 after 110 ms: a 300
        // px drag to the right.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10 + i * 30, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 310, y, 0));
        // One second of looper time lets the swipe finish before the caller checks the row.
        idle(1000);
    }

    /** Taps the view, answers the ringtone picker it opens with this sound. */
    static void pickSound(Activity activity, int viewId, int sound) {
        activity.findViewById(viewId).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The click must have started the system ringtone picker.
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        // Returns the picked sound as the picker would, registering its URI first through sound().
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound(sound)));
    }

    /** Hands the finished activity's result to the one that started it. */
    static void back(Activity from, Activity to) {
        // Uses the started activity's own intent as the request, with the result code and data it
        // set before finishing.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(View parent, int id) {
        parent.findViewById(id).performClick();
    }

    static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        // Idles the looper once so the work the menu item posted has run.
        TestServer.waitFor(() -> true);
    }

    static void tab(Activity activity, int index) {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(index).select();
    }

    static String text(Activity activity, int id) {
        // The view must be a TextView; the text is returned as a String.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String title(Activity activity) {
        // The activity must be an AppCompatActivity with a support action bar whose title is set.
        return ((AppCompatActivity) activity).getSupportActionBar().getTitle().toString();
    }

    static View tagged(Activity activity, String tag) {
        // Searches the activity window's whole view tree; null until a view with that tag exists,
        // which the waitFor calls above rely on.
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    static void idle(long ms) {
        // idleFor moves the looper's clock forward by ms and runs every task due in that span, so
        // delayed posts fire without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The map of the SupportMapFragment with this id, among the activity's fragments. */
    static GoogleMap map(Activity activity, int id) {
        // A one-element array lets the callback store the map, since a lambda can only use
        // effectively final locals.
        GoogleMap[] found = new GoogleMap[1];
        find(((FragmentActivity) activity).getSupportFragmentManager(), id).getMapAsync(m -> found[0] = m);
        // getMapAsync delivers the map later on the main looper, so the wait ends once it has
        // arrived.
        TestServer.waitFor(() -> found[0] != null);
        return found[0];
    }

    private static SupportMapFragment find(FragmentManager fm, int id) {
        // Depth-first over each fragment and its child fragments; the first SupportMapFragment
        // with the id wins, and null means none was found.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof SupportMapFragment && f.getId() == id) return (SupportMapFragment) f;
            SupportMapFragment inner = find(f.getChildFragmentManager(), id);
            if (inner != null) return inner;
        }
        return null;
    }
}
