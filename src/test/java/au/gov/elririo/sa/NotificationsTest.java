/*
 * Exercises the notification list, the test push and push handling end to end under Robolectric,
 * beginning each test at App.home(). Watch zones are created straight on the test server with
 * zone(). The server's last recorded push is taken with lastPush() and replayed into
 * MyFirebaseMessagingService by deliver(). The list is read from the visible page fragment by
 * binding fresh view holders in rows(), and waitRows polls until that page is not refreshing and
 * the rows match. Local "update-message" broadcasts are counted by a receiver from countUpdates.
 * The number of listeners is read from LocalBroadcastManager's private action map.
 */
package au.gov.elririo.sa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;
import au.gov.elririo.sa.ui.activities.EventDetailsActivity;
import au.gov.elririo.sa.ui.activities.MyFirebaseMessagingService;
import au.gov.elririo.sa.ui.activities.NotificationListActivity;
import au.gov.elririo.sa.ui.activities.NotificationSettingsActivity;
import au.gov.elririo.sa.ui.activities.SplashScreenActivity;
import au.gov.elririo.sa.ui.fragments.NotificationListFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;





import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Notification history, the test push and receiving a push, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /** Ashford's centre, 2 km: Grass Fire 1001, Building Fire 1002, Road Closure 1009, Tree Down 1012. */
    private static final String ASHFORD = "POINT(138.89 -34.645)";
    /** Quarry Road, 300 m: Grass Fire 1001 only. */
    private static final String QUARRY = "POINT(138.9 -34.638)";
    /**
     * A zone's sound URI. receivePush registers a two-byte stream for it so the content resolver
     * can open it.
     */
    private static final String SOUND = "content://media/internal/audio/media/7";

    @Test
    public void notificationHistory() {
        Activity home = App.home();
        zone("Ashford", ASHFORD, 2000, null);
        zone("Quarry Road", QUARRY, 300, null);
        Activity list = App.open(home, R.id.link_notifications);
        assertTrue(list instanceof NotificationListActivity);

        // Page 0 is the combined page. Each move_right steps to the next zone page, Ashford before
        // Quarry Road as they were created here.
        assertEquals("All Watch Zones", title(list));
        waitRows(list, "Tree Down", "Road Closure", "Building Fire", "Grass Fire");
        list.findViewById(R.id.move_right).performClick();
        assertEquals("Ashford", title(list));
        waitRows(list, "Tree Down", "Road Closure", "Building Fire", "Grass Fire");
        list.findViewById(R.id.move_right).performClick();
        assertEquals("Quarry Road", title(list));
        waitRows(list, "Grass Fire");
        // move_right is hidden on the last page.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.move_right).getVisibility());

        // a long press on a zone's row deletes that one notification
        list.findViewById(R.id.move_left).performClick();
        waitRows(list, "Tree Down", "Road Closure", "Building Fire", "Grass Fire");
        longPressAndConfirm(list, "Building Fire");
        waitRows(list, "Tree Down", "Road Closure", "Grass Fire");
        assertEquals("Ashford", title(list));
        assertEquals("Notification has been deleted successfully", ShadowToast.getTextOfLatestToast());
        // Ids are oldest first. Grass Fire 1001 appears twice, once per zone, and Building Fire
        // 1002 is gone.
        assertEquals(Arrays.asList(1001L, 1009L, 1012L, 1001L), eventIds());

        // on "All Watch Zones" it deletes all of the event's, in every zone
        list.findViewById(R.id.move_left).performClick();
        waitRows(list, "Tree Down", "Road Closure", "Grass Fire");
        longPressAndConfirm(list, "Grass Fire");
        waitRows(list, "Tree Down", "Road Closure");
        // From the combined page both 1001 entries go, one for each zone.
        assertEquals(Arrays.asList(1009L, 1012L), eventIds());
        // the zone pages follow: Ashford no longer shows it, Quarry Road, left without any, is gone
        list.findViewById(R.id.move_right).performClick();
        assertEquals("Ashford", title(list));
        waitRows(list, "Tree Down", "Road Closure");
        // With Quarry Road's page gone, Ashford is the last page, so move_right is hidden again.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.move_right).getVisibility());
        list.findViewById(R.id.move_left).performClick();

        // a push for a new zone's event reaches the open list through the update-message broadcast
        zone("Ashford North", "POINT(138.92 -34.62)", 300, null);
        // The latest push, replayed here, is the one for the zone just created. The open list then
        // shows the new row.
        deliver(lastPush());
        waitRows(list, "Tree Down", "Road Closure", "Bushfire Warning");

        list.findViewById(R.id.filter_settings).performClick();
        // Only the started intent is checked; the settings activity is not built.
        assertEquals(NotificationSettingsActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // the server out of reach: a page moved to keeps its rows, and a tap still opens the event
        TestServer.stop();
        list.findViewById(R.id.move_right).performClick();
        // Polling until isRefreshing clears shows the failed load has finished.
        TestServer.waitFor(() -> !shownPage(list).isRefreshing);
        assertEquals(Arrays.asList("Tree Down", "Road Closure"), rows(list));
        RecyclerView rv = shownList(list);
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0)); // a tap on the first row
        // Down and up 50 ms apart is well under the long-press timeout, so the gesture counts as a
        // tap.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(EventDetailsActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void testPush() throws Exception {
        Activity list = App.open(App.home(), R.id.link_notifications);
        // The test_pns menu item asks the server to push to this device, and the toast names the
        // device id.
        shadowOf(list).clickMenuItem(R.id.test_pns);
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Test notification sent to device " + App.deviceId(), ShadowToast.getTextOfLatestToast());
        // turning the device makes a new list; the one it replaces no longer listens for pushes
        int listening = updateListeners();
        list.recreate();
        // Idling lets the recreation finish on the main looper before the recount.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(listening, updateListeners());

        deliver(lastPush());
        // The test push is posted with id 0.
        Notification n = shadowOf(manager()).getNotification(0);
        assertEquals("Test Notification", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("This is a test notification for ASA", n.extras.getString(Notification.EXTRA_TEXT));
        // The test push carries no zone sound, so its channel uses the system default notification
        // sound.
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, manager().getNotificationChannel(n.getChannelId()).getSound());
    }

    @Test
    public void receivePush() {
        App.home();
        zone("Quarry Road", QUARRY, 300, SOUND);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(Uri.parse(SOUND), new ByteArrayInputStream(new byte[] {1, 2}));
        // Counting starts here, so only broadcasts caused by the delivery below are seen.
        int[] broadcasts = countUpdates();

        deliver(lastPush());
        assertEquals(1, broadcasts[0]);
        // The notification is posted under the event's id, 1001.
        Notification n = shadowOf(manager()).getNotification(1001);
        assertEquals("Grass Fire - Quarry Road, Ashford", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Going in your watch zone Quarry Road", n.extras.getString(Notification.EXTRA_TEXT));
        // from Android 8 the channel's sound plays
        assertEquals(Uri.parse(SOUND), manager().getNotificationChannel(n.getChannelId()).getSound());

        // tapping it starts the app at the splash screen, which opens the event's details
        PendingIntent tap = n.contentIntent;
        // getSavedIntent reads the intent inside the PendingIntent without sending it.
        Intent start = shadowOf(tap).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), start.getComponent().getClassName());
        // The splash screen is built with that intent. App.next returns the screen it opens,
        // expected to be the event details.
        Activity details = App.next(Robolectric.buildActivity(SplashScreenActivity.class, start).setup().get());
        assertTrue(details instanceof EventDetailsActivity);
        assertEquals(1001L, details.getIntent().getLongExtra("eventId", 0));
        assertEquals("incident", details.getIntent().getStringExtra("eventCategory"));
        TextView type = details.findViewById(R.id.event_type);
        // The type text comes from the server after the details load, so it is awaited.
        TestServer.waitFor(() -> type.getText().toString().equals("Grass Fire"));
    }

    @Test
    public void zonePagesShowTheirOwnNotifications() throws Exception {
        Activity home = App.home();
        zone("Quarry Road", QUARRY, 300, null);
        int church = zone("Church Road", "POINT(138.891 -34.657)", 100, null);
        // The PUT with no body disables the zone on the server directly, using the device's token
        // and church's id in the path.
        TestServer.call("PUT", "1/device/" + App.deviceId() + "/watchzones/" + church + "/disable", TestServer.token(App.deviceId()), null);
        // Nowhere lies far from every event, so it gets no notifications and, per the assertions,
        // no page.
        zone("Nowhere", "POINT(138.0 -34.0)", 100, null);
        Activity list = App.open(home, R.id.link_notifications);

        waitRows(list, "Tree Down", "Grass Fire");
        list.findViewById(R.id.move_right).performClick();
        assertEquals("Quarry Road", title(list));
        waitRows(list, "Grass Fire");
        // a zone turned off keeps its notifications but shows none; a zone without any has no page
        list.findViewById(R.id.move_right).performClick();
        assertEquals("Church Road", title(list));
        // waitRows with no types waits for an empty page.
        waitRows(list);
        // shownPageText returns the message only while it is visible.
        assertEquals("This watch zone is turned off.", shownPageText(list));
        assertEquals(View.INVISIBLE, list.findViewById(R.id.move_right).getVisibility());
    }

    @Test
    public void sortOrdersAreKeptPerPage() {
        Activity home = App.home();
        zone("Ashford", ASHFORD, 2000, null);
        Activity list = App.open(home, R.id.link_notifications);
        // A zone page's default order is by status.
        list.findViewById(R.id.move_right).performClick();
        // by status: the higher severity first
        waitRows(list, "Tree Down", "Road Closure", "Building Fire", "Grass Fire");
        // Choice 0 in the sort dialog orders by distance and choice 1 by time, as the rows that
        // follow show.
        sortBy(list, 0);
        // by distance from the device: nearest first
        waitRows(list, "Building Fire", "Road Closure", "Tree Down", "Grass Fire");
        sortBy(list, 1);
        // by time: the latest first
        waitRows(list, "Grass Fire", "Road Closure", "Building Fire", "Tree Down");

        list.findViewById(R.id.move_left).performClick();
        // The combined page still has its default order, since the sorting above applied only to
        // Ashford's page.
        waitRows(list, "Tree Down", "Road Closure", "Building Fire", "Grass Fire");
        // OK with the checked order left as it is keeps that order
        sortBy(list, -1);
        waitRows(list, "Tree Down", "Road Closure", "Building Fire", "Grass Fire");
        list.findViewById(R.id.move_right).performClick();
        // Ashford's page still shows the time order chosen earlier.
        waitRows(list, "Grass Fire", "Road Closure", "Building Fire", "Tree Down");
    }

    @Test
    public void pushPayloadWithAndWithoutEvent() {
        App.home();
        // No stream is registered for this sound URI, so the content resolver cannot open it.
        zone("Quarry Road", QUARRY, 300, "content://media/internal/audio/media/99");
        JsonObject push = lastPush();
        int[] broadcasts = countUpdates();

        // a sound this device does not have: the default sound plays
        deliver(push);
        Notification n = shadowOf(manager()).getNotification(1001);
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, manager().getNotificationChannel(n.getChannelId()).getSound());
        // One broadcast, for the delivered push.
        assertEquals(1, broadcasts[0]);

        // no event, or one without an id: the list is told, nothing is posted
        JsonObject noEvent = push.deepCopy();
        // Removing data drops the event; deliver then passes only the other entries.
        noEvent.remove("data");
        deliver(noEvent);
        JsonObject noId = push.deepCopy();
        // data becomes a JSON string with a type and no id.
        noId.addProperty("data", "{\"type\":\"Grass Fire\"}");
        deliver(noId);
        // Each of the two deliveries broadcasts once, taking the count from 1 to 3, while the
        // manager still holds only the first notification.
        assertEquals(3, broadcasts[0]);
        assertEquals(1, shadowOf(manager()).size());

        // no notification text: nothing at all
        JsonObject noText = push.deepCopy();
        // Without the notification entry, neither a broadcast nor a notification follows: the
        // count stays 3 and one notification remains.
        noText.remove("notification");
        deliver(noText);
        assertEquals(3, broadcasts[0]);
        assertEquals(1, shadowOf(manager()).size());
    }

    // --- helpers

    /** Creates a watch zone for this device on the server, as the add-zone screen posts it; returns its id. */
    private static int zone(String name, String geom, double radius, String sound) {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.addProperty("type", "STANDARD");
        body.addProperty("geom", geom);
        // The radius is sent as a number; the constants give Ashford 2000 and Quarry Road 300.
        body.addProperty("radius", radius);
        // A null sound is left out rather than sent as JSON null.
        if (sound != null) body.addProperty("sound", sound);
        try {
            JsonObject reply = TestServer.call("POST", "1/device/" + App.deviceId() + "/watchzones", TestServer.token(App.deviceId()), body.toString());
            // The reply's first watchzones entry is taken as the zone just created.
            return reply.getAsJsonArray("watchzones").get(0).getAsJsonObject().get("id").getAsInt();
        } catch (Exception e) {
            // Checked failures from TestServer.call are rethrown unchecked, so tests can call zone
            // without a throws clause.
            throw new RuntimeException(e);
        }
    }

    /** The event ids of the device's notifications on the server, oldest first. */
    private static List<Long> eventIds() {
        List<Long> ids = new ArrayList<>();
        // Each notification's nested event object supplies the id.
        for (JsonElement n : TestServer.get().notifications(App.deviceId())) ids.add(n.getAsJsonObject().getAsJsonObject("event").get("id").getAsLong());
        return ids;
    }

    private static JsonObject lastPush() {
        JsonArray pushes = TestServer.get().pushes();
        // The data object of the last push the server recorded. With no pushes, get(-1) throws.
        return pushes.get(pushes.size() - 1).getAsJsonObject().getAsJsonObject("data");
    }

    /** Hands the push's data entries to the app's messaging service, as FCM does. */
    private static void deliver(JsonObject data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFirebaseMessagingService.class);
        // Each value is read with getAsString, so every data entry must be a JSON primitive. A
        // nested event therefore travels as a string, as in noId.
        for (String key : data.keySet()) intent.putExtra(key, data.get(key).getAsString());
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        // Idling runs any main-looper work the service posted before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Counts the local update-message broadcasts from now on. */
    private static int[] countUpdates() {
        // A one-element array lets the anonymous receiver change a count the caller can read.
        int[] count = {0};
        // The receiver is never unregistered, so it keeps counting until the test ends.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                count[0]++;
            }
        }, new IntentFilter("update-message"));
        return count;
    }

    /** How many receivers listen for the local update-message broadcast. */
    @SuppressWarnings("unchecked")
    private static int updateListeners() throws Exception {
        // mActions is LocalBroadcastManager's private map from action to its registered entries,
        // read by reflection.
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        List<?> receivers = ((Map<String, List<?>>) actions.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()))).get("update-message");
        // An action with no entry counts as 0 listeners.
        return receivers == null ? 0 : receivers.size();
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Chooses an order in the list menu's sort dialog (-1: none), then OK. */
    private static void sortBy(Activity list, int choice) {
        shadowOf(list).clickMenuItem(R.id.sort_list);
        // The sort menu item opens an AlertDialog, taken as the latest dialog shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        // performItemClick needs a row view, made here from the adapter for that position. The
        // position and id are both the choice.
        if (choice >= 0) items.performItemClick(items.getAdapter().getView(choice, null, items), choice, choice);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling applies the chosen order before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Activity list) {
        return ((TextView) list.findViewById(R.id.page_title)).getText().toString();
    }

    /** The page shown. */
    private static NotificationListFragment shownPage(Activity list) {
        for (Fragment f : ((AppCompatActivity) list).getSupportFragmentManager().getFragments())
            if (f.getUserVisibleHint() && f.getView() != null) return (NotificationListFragment) f;
        throw new AssertionError("no page shown");
    }

    private static RecyclerView shownList(Activity list) {
        return shownPage(list).getView().findViewById(R.id.event_notification_list);
    }

    private static String shownPageText(Activity list) {
        TextView text = shownPage(list).getView().findViewById(R.id.no_events_text);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    /** The event types of the shown page's rows, top to bottom, as each row shows it. */
    @SuppressWarnings("unchecked")
    private static List<String> rows(Activity list) {
        RecyclerView rv = shownList(list);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        List<String> types = new ArrayList<>();
        // Each position is bound into a fresh view holder rather than read from the screen, so
        // rows off screen are included. A null adapter gives an empty list.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            types.add(((TextView) row.itemView.findViewById(R.id.row_type)).getText().toString());
        }
        return types;
    }

    private static void waitRows(Activity list, String... types) {
        List<String> want = Arrays.asList(types);
        try {
            TestServer.waitFor(() -> !shownPage(list).isRefreshing && rows(list).equals(want));
        } catch (AssertionError e) {
            assertEquals(want, rows(list));
        }
    }

    /** Long-presses the shown page's row of that event type, then answers yes. */
    private static void longPressAndConfirm(Activity list, String type) {
        RecyclerView rv = shownList(list);
        View row = null;
        // Only laid-out children are searched, and the last child with that type wins.
        for (int i = 0; i < rv.getChildCount(); i++)
            if (((TextView) rv.getChildAt(i).findViewById(R.id.row_type)).getText().toString().equals(type)) row = rv.getChildAt(i);
        // The middle of the row, in the RecyclerView's own coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper 100 ms past the long-press timeout lets the long press fire while
        // the finger is down. CANCEL then ends the gesture without a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, x, y, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The long press must open the delete confirmation before continue is pressed.
        assertEquals("Delete notification", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.continue_button).performClick();
    }
}
