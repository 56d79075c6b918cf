/*
 * Tests the layer under the screens: device registration and token resending, the zipped events
 * download into app storage, watch-zone circle and polygon options, event colours and WMS tiles
 * read from the stored config, and how REST calls behave offline. The tests that need a registered
 * device or a stored config begin with App.home(), which leaves both in preferences; the shape
 * test builds WatchZoneService alone. Server state is read back from TestServer's records of
 * devices, and stopping and getting it again within a test exercises the failure path.
 */
package au.gov.elririo.sa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import au.gov.elririo.sa.domain.exceptions.NetworkException;
import au.gov.elririo.sa.domain.interfaces.IConfigurationService;
import au.gov.elririo.sa.domain.models.EventConfig;
import au.gov.elririo.sa.domain.models.FilterPreferences;
import au.gov.elririo.sa.domain.services.TileProviderFactory;
import au.gov.elririo.sa.domain.services.WatchZoneService;
import au.gov.elririo.sa.domain.services.WmsTileProvider;
import au.gov.elririo.sa.domain.utils.ConfigUtils;
import au.gov.elririo.sa.domain.utils.PushNotificationUtils;
import au.gov.elririo.sa.infrastructure.RestHandler;
import au.gov.elririo.sa.ui.adapters.EventListRecyclerAdapter;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The layer below the screens: preferences, device registration, the events download, map shapes and tiles, colours, the network. */
@RunWith(RobolectricTestRunner.class)
public class LayerTest {

    @Test
    public void startRegistersTheDeviceAndKeepsItsIdAndToken() throws Exception {
        // The start registers the device, so the last device the server recorded is this one.
        App.home();
        JsonArray devices = TestServer.get().devices();
        JsonObject device = devices.get(devices.size() - 1).getAsJsonObject();
        String token = FirebaseInstanceId.getInstance().getToken();
        // The Firebase token is sent as deviceToken along with the platform "android".
        assertEquals(token, device.get("deviceToken").getAsString());
        assertEquals("android", device.get("platform").getAsString());
        // stored as a number, read back as its text
        assertEquals(device.get("id").getAsString(), App.prefs().GetFromPreferences("RipeUserId", String.class));
        // The api token is stored with "Bearer " in front.
        assertEquals("Bearer " + device.get("apiToken").getAsString(), App.prefs().GetFromPreferences("apiTokenPreferenceKey", String.class));
        // A key never stored reads as null.
        assertNull(App.prefs().GetFromPreferences("NoSuchKey", String.class));

        // the same token again sends nothing
        new PushNotificationUtils(RuntimeEnvironment.getApplication()).UpdatePnsToken();
        TestServer.waitFor(() -> true);
        assertEquals(devices.size(), TestServer.get().devices().size());

        // a changed token whose request fails is sent again by the next call
        App.prefs().AddToPreferences("FirebaseToken", "an earlier token");
        // With the server stopped the request fails and a toast reports the failure.
        TestServer.stop();
        new PushNotificationUtils(RuntimeEnvironment.getApplication()).UpdatePnsToken();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Getting the server again starts it afresh; the wait below expects exactly one device, so
        // it begins with none recorded.
        TestServer.get();
        new PushNotificationUtils(RuntimeEnvironment.getApplication()).UpdatePnsToken();
        // The failed send did not store the new token, so this call sends it again.
        TestServer.waitFor(() -> TestServer.get().devices().size() == 1);
        assertEquals(token, TestServer.get().devices().get(0).getAsJsonObject().get("deviceToken").getAsString());
    }

    @Test
    public void eventListDownloadsTheZippedEventsAndShowsThem() throws Exception {
        Activity main = App.home();
        // The download is unzipped to Downloads/events_full.json under the app's files directory.
        File json = new File(main.getFilesDir(), "Downloads/events_full.json");
        Activity list = App.open(main, R.id.link_list_view);
        TestServer.waitFor(() -> json.exists());
        JsonArray events = JsonParser.parseReader(new FileReader(json)).getAsJsonObject().getAsJsonArray("events");
        // The sample holds 12 events under "events".
        assertEquals(12, events.size());
        RecyclerView rows = list.findViewById(R.id.event_list);
        // The list waits for its adapter to be set and to hold rows.
        TestServer.waitFor(() -> rows.getAdapter() instanceof EventListRecyclerAdapter && rows.getAdapter().getItemCount() > 0);
    }

    @Test
    public void watchZoneShapesAreTranslucentFromTheZoneColour() {
        WatchZoneService service = new WatchZoneService();
        LatLng centre = new LatLng(App.LAT, App.LNG);
        // The radius is given in kilometres: 2.5 becomes 2500 metres on the circle.
        CircleOptions circle = service.CreateCircle(centre, 2.5f, "#E07B00");
        assertEquals(centre, circle.getCenter());
        assertEquals(2500, circle.getRadius(), 0.001);
        // The fill is the zone colour with alpha 0x50 in front, so "#E07B00" gives 0x50E07B00; the
        // stroke is the same colour fully opaque.
        assertEquals(0x50E07B00, circle.getFillColor());
        assertEquals(Color.parseColor("#E07B00"), circle.getStrokeColor());

        ArrayList<LatLng> points = new ArrayList<>(Arrays.asList(new LatLng(-34.6, 138.8), new LatLng(-34.6, 138.9), new LatLng(-34.7, 138.9)));
        PolygonOptions polygon = service.CreatePolygon(points, "#1F4E79");
        // The polygon keeps the given points in order; its colours follow the same rule as the
        // circle.
        assertEquals(points, polygon.getPoints());
        assertEquals(0x501F4E79, polygon.getFillColor());
        assertEquals(0xFF1F4E79, polygon.getStrokeColor());
    }

    @Test
    public void configColoursAndMapTilesComeFromTheStoredConfig() throws Exception {
        App.home();
        // The start stores the config under "ConfigPreferenceKey".
        EventConfig config = (EventConfig) App.prefs().GetFromPreferences("ConfigPreferenceKey", EventConfig.class);
        ConfigUtils colours = new ConfigUtils(config);
        // Colours are looked up by event type and status; for example "Unknown" status gets a
        // white secondary and black text, "flood" gets a white primary and a null type gives "".
        assertEquals("#F57F17", colours.getPrimaryColor("warning", "Watch and Act"));
        assertEquals("#FFF9C4", colours.getSecondaryColor("warning", "Watch and Act"));
        assertEquals("#000000", colours.getTextColor("warning", "Watch and Act"));
        assertEquals("#FFFFFF", colours.getTextColor("incident", "Going"));
        assertEquals("#FFFFFF", colours.getPrimaryColor("flood", "Going"));
        assertEquals("#FFFFFF", colours.getSecondaryColor("incident", "Unknown"));
        assertEquals("#000000", colours.getTextColor("incident", "Unknown"));
        assertEquals("", colours.getPrimaryColor(null, "Going"));

        // the sample's one overlay is off by default: no tile layer until the map settings switch it on
        String wms = config.getApp().getBaseWms();
        TileProviderFactory tiles = new TileProviderFactory(RuntimeEnvironment.getApplication());
        // No provider while the one overlay is off by default.
        assertNull(tiles.GetWmsTileProvider(wms));
        FilterPreferences settings = new FilterPreferences();
        HashMap<String, Boolean> others = new HashMap<>();
        // The key ends with the layer name that then appears as layers= in the tile URL.
        others.put("check__fire_danger__fire_danger_districts", true);
        settings.setOtherPreferences(others);
        App.prefs().AddToPreferences("FilterPreferences", settings);
        WmsTileProvider provider = tiles.GetWmsTileProvider(wms);
        // At zoom 1 the map splits into 2 by 2 tiles; x=1, y=0 is the north-east quarter, spanning
        // 0 to 20037508.342789 metres on both axes of EPSG:3857, 256 pixels square.
        assertEquals(wms + "?service=WMS&version=1.1.1&request=GetMap&layers=fire_danger_districts&styles=&format=image/png"
                + "&transparent=true&srs=EPSG:3857&bbox=0.000000,0.000000,20037508.342789,20037508.342789&width=256&height=256",
                provider.getTileUrl(1, 0, 1).toString());
    }

    @Test
    public void offlineCallsEndInANetworkExceptionUnlessTheServerAnswers() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as disconnected for both calls below.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        TestServer.get();
        try {
            // Nothing answers at this address, so the call fails and the failure surfaces as a
            // NetworkException with a user-facing message.
            new RestHandler(app).getInstance("http://127.0.0.1:9/", IConfigurationService.class).GetConfigAsync("ASA").execute();
            fail("no exception");
        } catch (NetworkException e) {
            assertEquals("Cannot connect to server. Please check your network settings and try again", e.getMessage());
        }
        // offline, the interceptor tries again and a reachable server still answers
        EventConfig config = new RestHandler(app).getInstance(app.getString(R.string.api_url), IConfigurationService.class)
                .GetConfigAsync("ASA").execute().body();
        assertEquals("#1F4E79", config.getApp().getPrimaryColor());
    }
}
