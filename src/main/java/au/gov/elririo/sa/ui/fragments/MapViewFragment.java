/*
 * Shows events and the user's watch zones on a Google map held in a child map fragment, with
 * controls for map type, clustering, watch-zone display, place search and the saved location.
 * onCreateView reads the arguments from newInstance, wires the buttons, requests the map and
 * starts the watch-zone download. onMapReady then places the camera, applies the saved map type,
 * adds the WMS tile overlay and asks the presenter for events, which come back through onGetEvents
 * and are drawn as cluster items or as plain markers, with watch zones on top when enabled.
 * Settings are kept in preferences and shared between the handlers, and refreshEvents clears the
 * map and repeats the request after the cluster or watch-zone toggle. Marker clicks open the
 * detail screen, and a cluster's info window opens a list of its events sorted by severity.
 */
package au.gov.elririo.sa.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.base.AnalyticsApplication;
import au.gov.elririo.sa.domain.exceptions.NetworkException;
import au.gov.elririo.sa.domain.interfaces.IWatchZoneHelper;
import au.gov.elririo.sa.domain.interfaces.IWatchZoneService;
import au.gov.elririo.sa.domain.models.Area;
import au.gov.elririo.sa.domain.models.CustomMarker;
import au.gov.elririo.sa.domain.models.Event;
import au.gov.elririo.sa.domain.models.EventConfig;
import au.gov.elririo.sa.domain.models.EventFeed;
import au.gov.elririo.sa.domain.models.MyLocation;
import au.gov.elririo.sa.domain.models.WatchZoneGeometry;
import au.gov.elririo.sa.domain.models.WatchZoneResponse;
import au.gov.elririo.sa.domain.serviceModels.WatchZoneResult;
import au.gov.elririo.sa.domain.services.TileProviderFactory;
import au.gov.elririo.sa.domain.services.WatchZoneService;
import au.gov.elririo.sa.domain.services.WmsTileProvider;
import au.gov.elririo.sa.domain.utils.ConfigUtils;
import au.gov.elririo.sa.domain.utils.CustomClusterRenderer;
import au.gov.elririo.sa.domain.utils.EventUtils;
import au.gov.elririo.sa.domain.utils.IconUtils;
import au.gov.elririo.sa.domain.utils.PreferenceUtils;
import au.gov.elririo.sa.infrastructure.RestHandler;
import au.gov.elririo.sa.ui.activities.ClusterEventList;
import au.gov.elririo.sa.ui.activities.EventDetailsActivity;
import au.gov.elririo.sa.ui.controls.LoadingWheel;
import au.gov.elririo.sa.ui.interfaces.IEventsPresenter;
import au.gov.elririo.sa.ui.interfaces.IEventsView;
import au.gov.elririo.sa.ui.interfaces.IMapPlaceListener;
import au.gov.elririo.sa.ui.presenters.EventsPresenter;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.gson.Gson;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.hockeyapp.android.utils.HockeyLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the presenter's view (onGetEvents, onError, setLocation, refreshEvents), as the place
 * listener the search dialog reports to, as the marker click listener in plain mode and as the
 * cluster info-window listener in clustered mode.
 */
public class MapViewFragment extends Fragment implements OnMapReadyCallback, IEventsView, IMapPlaceListener, GoogleMap.OnMarkerClickListener, ClusterManager.OnClusterInfoWindowClickListener<CustomMarker>
{
    private View _view;
    private GoogleMap mMap;
    /**
     * Requested start position from the arguments; onMapReady treats it as given only when both
     * values are non-zero.
     */
    private double latitude;
    private double longitude;
    /**
     * The single marker for the saved location; addMyLocationMarker removes the previous one
     * before adding a new one.
     */
    private Marker _myLocationMarker;
    /**
     * Recreated by each InitializeMap call while clustering is on and set to null otherwise, so
     * ProcessClusteredEvents does nothing in plain mode.
     */
    private ClusterManager<CustomMarker> clusterManager;
    /**
     * Cluster most recently tapped; the info window adapter reads its size for the event count.
     */
    private Cluster<CustomMarker> clickedClusterItem;
    private MyLocation myLocation;
    private IEventsPresenter eventsPresenter;
    private PreferenceUtils preferenceUtils;
    private ConfigUtils configUtils;
    /**
     * Mirrors the stored clustering preference; the cluster button flips it and writes it back.
     */
    private boolean isClustered;
    private EventConfig eventConfig;
    private IconUtils iconUtils;
    private TileProviderFactory tileProviderFactory;
    private String baseWms;
    /**
     * Stays null until the watch-zone response arrives, and drawWatchZones returns early while it
     * is null.
     */
    private List<WatchZoneResponse> watchZones;
    private List<Polygon> polygonList;
    private List<Circle> circleList;
    private ImageButton myWatchZones;
    private IWatchZoneHelper _watchZoneService;
    private ImageButton selectedMapType;
    private ImageButton mapType1;
    private ImageButton mapType2;
    private ImageButton mapType3;
    /**
     * Maps a plain marker's id to an "id__category__status" key that onMarkerClick splits again;
     * onGetEvents creates it, so once it is non-null the events have been handled at least once.
     */
    private HashMap<String, String> _markerOptionsHashMap;
    private EventUtils eventUtils;
    /**
     * Icons keyed by the same names setMapType accepts; setMapTypeIcons spreads them across the
     * selected button and the three choice buttons.
     */
    private HashMap<String, Drawable> mapTypeList;

    public static MapViewFragment newInstance(EventConfig data, double locationLatitude, double locationLongitude)
    {
        // The config travels as a Gson JSON string next to the start coordinates, and Initialize
        // parses it back into an EventConfig.
        Bundle args = new Bundle();
        Gson gson = new Gson();
        String jsonEventConfig = gson.toJson(data);
        args.putString("jsonEventConfig", jsonEventConfig);
        args.putDouble("latitude", locationLatitude);
        args.putDouble("longitude", locationLongitude);
        MapViewFragment fragment = new MapViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Four entries, one per map type, so once the selected type is excluded exactly three
        // remain for the three choice buttons.
        mapTypeList = new HashMap<>();
        mapTypeList.put("satellite", getContext().getResources().getDrawable(R.drawable.ic_aerial));
        mapTypeList.put("hybrid", getContext().getResources().getDrawable(R.drawable.ic_hybrid));
        mapTypeList.put("terrain", getContext().getResources().getDrawable(R.drawable.ic_terrain));
        mapTypeList.put("normal", getContext().getResources().getDrawable(R.drawable.ic_road));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Initialize runs after inflation because every view lookup it makes goes through _view.
        _view = inflater.inflate(R.layout.fragment_map_view, container, false);
        Initialize();
        return _view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void Initialize()
    {
        Gson gson = new Gson();
        Bundle arguments = getArguments();
        // Without arguments only the analytics part below runs; the map is never requested, so
        // onMapReady and the event callbacks never come.
        if (getArguments() != null)
        {
            _watchZoneService = new WatchZoneService();
            polygonList = new ArrayList<>();
            circleList = new ArrayList<>();
            String jsonEventConfig = arguments.getString("jsonEventConfig");
            latitude = arguments.getDouble("latitude");
            longitude = arguments.getDouble("longitude");
            eventConfig = gson.fromJson(jsonEventConfig, EventConfig.class);
            configUtils = new ConfigUtils(eventConfig);
            baseWms = eventConfig.getApp().getBaseWms();
            // When the config has no WMS base, a fixed default address is used for the tile
            // overlay.
            if(baseWms == null)
            {
                baseWms = "http://mapping.example/wms-proxy/wms";
            }
            Context context = getContext();
            eventsPresenter = new EventsPresenter(context, this);
            iconUtils = new IconUtils(getActivity());
            tileProviderFactory = new TileProviderFactory(context);
            preferenceUtils = new PreferenceUtils(context);
            // Checks if Map is in cluster mode
            if (!preferenceUtils.IsInPreferences("MapIsClusteredPreferenceKey"))
            {
                // The first run stores clustering as on, so the read below always finds a value.
                preferenceUtils.AddToPreferences("MapIsClusteredPreferenceKey", true);
            }
            isClustered = (boolean)preferenceUtils.GetFromPreferences("MapIsClusteredPreferenceKey", Boolean.class);
            eventUtils = new EventUtils();
            // Runs after isClustered is read because the cluster button's first icon, and the
            // value it writes back, come from it.
            InitializeListeners();
            // Get a handle to the Map Fragment
            SupportMapFragment mapFragment = (SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.map);
            // The map arrives later through onMapReady; until then mMap is null, and refreshEvents
            // and SetMapPlaceLocation check for that.
            mapFragment.getMapAsync(this);

            //Open the Link regarding legal notices in web browser. The legal url comes from the string resources.
            TextView legal = (TextView)_view.findViewById(R.id.legal);
            final String legalUrl = getString(R.string.legal_url);

            legal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(legalUrl));
                    // Opens the legal page in whatever app handles a view intent for that URL.
                    startActivity(browserIntent);
                }
            });

            // Asynchronous. watchZones stays null until the response arrives, and drawWatchZones
            // draws nothing until then; the response draws them if the events came first.
            getWatchZones();
        }

        // Get Android Analytics
        AnalyticsApplication analyticsApplication = (AnalyticsApplication) getActivity().getApplication();
        Tracker defaultTracker = analyticsApplication.getDefaultTracker();
        defaultTracker.initialize();
        defaultTracker.setScreenName("Event Map Screen");
        defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
        defaultTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());
    }

    @Override
    public void onGetEvents(EventFeed events, boolean isEventClustered)
    {
        try {
            // A failure while stopping the wheel is only logged, so the markers are still drawn.
            LoadingWheel.stop();
        } catch (Throwable t) {
            HockeyLog.error(t.getMessage(), t);
        }
        // A fresh key map per response, because refreshEvents has cleared the old markers and
        // their ids.
        _markerOptionsHashMap = new HashMap<>();
        List<Event> eventList = events.getEvents();
        // Runs before drawing so a ClusterManager exists for ProcessClusteredEvents and the click
        // listeners match the current mode.
        InitializeMap();
        if (eventList == null) {
            eventList = new ArrayList<Event>();
        }

        if (eventList.size() == 0) {

            // An empty feed shows a toast, and the notification preference set to "Enabled"
            // chooses the variant of the message.
            if (preferenceUtils.IsInPreferences("NotificationPreferenceKey")) {
                String notifyKey = (String) preferenceUtils.GetFromPreferences("NotificationPreferenceKey", String.class);

                if (notifyKey.equals("Enabled")) {
                    Toast.makeText(getContext(), R.string.no_data_to_display_notifications, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), R.string.no_data_to_display, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getContext(), R.string.no_data_to_display, Toast.LENGTH_LONG).show();
            }
        } else if (isEventClustered) {
            ProcessClusteredEvents(eventList);
        } else {
            ProcessEvents(eventList);
        }

        // With no watch-zone preference stored, neither the zones nor the button icon are touched;
        // otherwise the icon follows the stored value each time events arrive.
        if (preferenceUtils.IsInPreferences("ShowMapWzPreferenceKey")) {
            Boolean isShowWzMap = (Boolean) preferenceUtils.GetFromPreferences("ShowMapWzPreferenceKey", Boolean.class);
            if (isShowWzMap) {
                drawWatchZones();
            }
            changeWzIcon(isShowWzMap);
        }
    }

    private void getWatchZones()
    {
        // The stored user id selects whose watch zones the service returns.
        String _ripeUserId = (String) preferenceUtils.GetFromPreferences("RipeUserId", String.class);
        RestHandler restHandler = new RestHandler(getContext());
        String apiUrl = getString(R.string.api_url);
        IWatchZoneService watchZoneService = restHandler.getInstance(apiUrl, IWatchZoneService.class);
        Call<WatchZoneResult> watchZoneResultCall = watchZoneService.GetWatchZones(_ripeUserId);
        // Retrofit runs the request off the main thread and hands its result to the callback on
        // the main thread, so this method returns at once.
        watchZoneResultCall.enqueue(new Callback<WatchZoneResult>()
        {
            @Override
            public void onResponse(Call<WatchZoneResult> call, Response<WatchZoneResult> response)
            {
                WatchZoneResult body = response.body();
                if (body != null)
                {
                    watchZones = body.getWatchzones();
                    // Events already drawn (onGetEvents ran first): draw the zones that came after them.
                    if (_markerOptionsHashMap != null && Boolean.TRUE.equals(preferenceUtils.GetFromPreferences("ShowMapWzPreferenceKey", Boolean.class)))
                    {
                        drawWatchZones();
                    }
                    // If watch zone exists
                    if (watchZones != null && watchZones.size() > 0)
                    {
                        // Hides watch zone button if there is only 1 watch zone, and if watch zone is location only.
                        if (watchZones.size() == 1 && watchZones.get(0).getType().equals("PROXIMITY"))
                        {
                            preferenceUtils.AddToPreferences("ShowMapWzPreferenceKey", false);
                            hideShowWzIcon(false);
                        }
                        else
                        {
                            hideShowWzIcon(true);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<WatchZoneResult> call, Throwable t)
            {
                // Only a NetworkException reaches the user, and only while the fragment still has
                // a context; other failures are dropped and watchZones stays null.
                if (t instanceof NetworkException)
                {
                    if (getContext() != null)
                    {
                        Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    private void drawWatchZones()
    {
        boolean showMobileWatchZone = eventConfig.getApp().isShowMobileWatchZone();
        // Watch zones may not have been loaded yet
        if (watchZones == null)
        {
            return;
        }
        // Adds watch zones to google map
        for (WatchZoneResponse watchZone : watchZones)
        {
            WatchZoneGeometry watchZoneGeometry = watchZone.getGeometry();
            // Enabled zones use the configured tertiary color and disabled ones a fixed grey.
            String wzColor = eventConfig.getApp().getTertiaryColor();
            if (!watchZone.isEnable())
            {
                wzColor = "#A4A4A4";
            }
            // If watch zone is a circle
            if (watchZone.getType().equals("STANDARD"))
            {
                // The radius is divided by 1000 and truncated, so 2500 becomes 2 and anything
                // under 1000 becomes 0 before it reaches CreateCircle.
                drawCircle(watchZone.getName(), watchZoneGeometry, Double.valueOf(watchZone.getRadius() / 1000.0).intValue(), wzColor);
            }
            // If watch zone is a polygon
            else if (watchZone.getType().equals("VARIABLE"))
            {
                drawPolygon(watchZone.getName(), watchZoneGeometry, wzColor);
            }
            // Only show proximity watch zone / location watch zone if it the application is showing the location
            else if (watchZone.getType().equals("PROXIMITY") && showMobileWatchZone)
            {
                drawCircle(watchZone.getName(), watchZoneGeometry, Double.valueOf(watchZone.getRadius() / 1000.0).intValue(), wzColor);
            }
        }
    }

    private void drawCircle(String name, WatchZoneGeometry watchZoneGeometry, int radius, String wzColor)
    {
        ArrayList<Object> coordinate = watchZoneGeometry.getCoordinates();
        // Needs at least two numbers; the pair is stored longitude first, so index 1 becomes the
        // latitude, and both must be Double values for the casts.
        if (coordinate != null && coordinate.size() > 1)
        {
            // Creates latitude and longitude point
            LatLng circleLatLng = new LatLng((double) coordinate.get(1), (double) coordinate.get(0));
            // The circle options, such as stroke and fill, come from the watch-zone helper, which
            // gets the center, radius and color.
            Circle currentCircle = mMap.addCircle(_watchZoneService.CreateCircle(circleLatLng, radius, wzColor));
            // The contains check keeps each map object in the list at most once.
            if (!circleList.contains(currentCircle))
            {
                circleList.add(currentCircle);
            }
            // The zone's name is labeled at the circle center.
            setWzTitle(name, currentCircle.getCenter());
        }
    }

    private void drawPolygon(String watchZoneName, WatchZoneGeometry watchZoneGeometry, String wzColor)
    {
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        ArrayList<Object> container = watchZoneGeometry.getCoordinates();
        if (container != null && container.size() > 0)
        {
            // For each points in polygon, adds it to list of points
            ArrayList<ArrayList<Double>> coordinates = (ArrayList<ArrayList<Double>>) container.get(0);
            for (ArrayList<Double> coordinate : coordinates)
            {
                LatLng latLng = new LatLng(coordinate.get(1), coordinate.get(0));
                points.add(latLng);
            }
        }
        // Creates polygon and draws it on google map
        Polygon polygon = mMap.addPolygon(_watchZoneService.CreatePolygon(points, wzColor));
        if (!polygonList.contains(polygon))
        {
            polygonList.add(polygon);
        }
        // Set watch zone marker
        LatLngBounds polygonBounds = getPolygonBounds(polygon.getPoints());
        setWzTitle(watchZoneName, polygonBounds.getCenter());
    }

    // Creates a marker for watch zone
    private void setWzTitle(String name, LatLng center)
    {
        // Does nothing once the fragment has lost its context, since the label view and icon
        // generator need one.
        Context context = getContext();
        if (context != null) {
            TextView text = new TextView(context);
            text.setText(name);
            text.setPadding(10, 10, 10, 10);
            text.setTextColor(Color.WHITE);
            IconGenerator generator = new IconGenerator(context);
            generator.setBackground(context.getResources().getDrawable(R.drawable.bubble_mask));
            generator.setContentView(text);
            // The name is drawn as white text inside the bubble background and turned into a
            // bitmap, so the marker itself shows the label.
            Bitmap icon = generator.makeIcon();
            Marker marker = mMap.addMarker(new MarkerOptions()
                    .title(name)
                    .position(center)
                    .icon(BitmapDescriptorFactory.fromBitmap(icon)));
            marker.hideInfoWindow();
        }
    }

    // Gets bounds of polygon
    private LatLngBounds getPolygonBounds(List<LatLng> polygonPointsList)
    {
        // LatLngBounds.Builder.build needs at least one included point, so the list must not be
        // empty.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < polygonPointsList.size(); i++)
        {
            builder.include(polygonPointsList.get(i));
        }
        return builder.build();
    }

    private void ProcessClusteredEvents(List<Event> eventList)
    {
        if(clusterManager != null)
        {
            // Items from the previous response are dropped first, so a refresh does not stack
            // duplicates.
            clusterManager.clearItems();
            // Loops thru each event
            for (int i = 0; i < eventList.size(); i++)
            {
                Event event = eventList.get(i);
                List<Area> areas = event.getArea();
                // Loops thru each areas
                for (int j = 0; j < areas.size(); j++)
                {
                    // Add to cluster manager's list
                    CustomMarker customMarker = new CustomMarker(eventList.get(i), areas.get(j));
                    clusterManager.addItem(customMarker);
                }
            }
            // The 0.1 zoom nudge, for example 10.0 to 10.1, fires a camera change; the
            // ClusterManager is the camera listener and reclusters and renders the new items then.
            float zoom = (mMap.getCameraPosition().zoom + 0.1f);
            mMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
        }
    }

    private void ProcessEvents(List<Event> eventList)
    {
        Context context = getContext();
        if (context != null)
        {
            for (int i = 0; i < eventList.size(); i++)
            {
                // Each event has its own try, so a failing event is logged and skipped while the
                // others are still drawn; its areas drawn before the failure stay on the map.
                try {
                    Event event = eventList.get(i);
                    List<Area> areas = event.getArea();

                    for (int j = 0; j < areas.size(); j++)
                    {
                        // One marker per area, its icon built from the custom layer layout and
                        // filled with the primary color for the event's category and status.
                        String backgroundColor = configUtils.getPrimaryColor(event.getCategory(), event.getStatus());
                        MarkerOptions markerOptions = eventUtils.eventToMarker(event, areas.get(j));
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(
                                iconUtils.createEventIcon(
                                        R.layout.custom_map_layer_icon,
                                        event,
                                        backgroundColor, false, false, ""));
                        markerOptions.icon(bitmapDescriptor);
                        Marker marker = mMap.addMarker(markerOptions);
                        // An event with id 42, category A and status B gives "42__A__B"; a
                        // category or status that itself contains "__" would shift the parts
                        // onMarkerClick reads.
                        String eventKey = String.format("%s__%s__%s", event.getId(), event.getCategory(), event.getStatus());
                        _markerOptionsHashMap.put(marker.getId(), eventKey);
                    }
                }
                catch (Exception ex) {
                    HockeyLog.error(ex.getMessage(), ex);
                }
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {
        HockeyLog.error(throwable.getMessage(), throwable);
    }

    @Override
    public void setLocation(boolean isNotifyPreferenceActive)
    {
        // Does nothing without a context; preferenceUtils is created here if this call comes
        // before Initialize.
        if (getContext() != null) {
            if (preferenceUtils == null)
                preferenceUtils = new PreferenceUtils(getContext());
            // When active, a stored MyLocation is loaded and drawn; when not, the location and its
            // marker are cleared.
            if (isNotifyPreferenceActive) {
                Object myLocationObj = preferenceUtils.GetFromPreferences("MyLocationPreferenceKey", MyLocation.class);
                if (myLocationObj instanceof MyLocation) {
                    myLocation = (MyLocation) myLocationObj;
                    addMyLocationMarker(myLocation);
                }

            }
            else {
                myLocation = null;
                if (_myLocationMarker != null) {
                    _myLocationMarker.remove();
                    _myLocationMarker = null;
                }
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mMap = googleMap;

        // Aligns the map's built-in button to the right, below the toolbar
        View locationButton = ((View) _view.findViewById(Integer.parseInt("1")).getParent())
                .findViewById(Integer.parseInt("5"));
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
        // The margins below are raw pixels, not dp.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rlp.setMargins(915, 160, 30, 0);

        // Fallback camera center, used at the wider zoom 5 when neither a requested position nor a
        // saved location exists.
        double locationLatitude = -30;
        double locationLongitude = 135;

        StartLoadingWheel();

        // Order of choice: the argument position at zoom 15, otherwise the saved location at zoom
        // 15 with its marker, otherwise the fallback center.
        if (latitude != 0 && longitude != 0) {
            SetMapPlaceLocation(new LatLng(latitude, longitude), false, 15);
        } else {
            Object myLocationObj = preferenceUtils.GetFromPreferences("MyLocationPreferenceKey", MyLocation.class);
            if (myLocationObj instanceof MyLocation) {
                myLocation = (MyLocation) myLocationObj;
                addMyLocationMarker(myLocation);

                SetMapPlaceLocation(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), false, 15);
            } else {
                SetMapPlaceLocation(new LatLng(locationLatitude, locationLongitude), false, 5);
            }
        }

        // setMapType also writes the type back and refreshes the icons, so the default "normal" is
        // stored on first run.
        if (preferenceUtils.IsInPreferences("MapTypePreferenceKey")) {
            String mapType = (String)preferenceUtils.GetFromPreferences("MapTypePreferenceKey", String.class);
            setMapType(mapType);
        }
        else {
            setMapType("normal");
        }

        // Initialize Map Listeners
        InitializeMap();
        // From baseUrl, fetch map tiles
        WmsTileProvider wmsTileProvider = tileProviderFactory.GetWmsTileProvider(baseWms);
        if(wmsTileProvider != null)
        {
            mMap.addTileOverlay(new TileOverlayOptions().tileProvider(wmsTileProvider));
        }
        // The second argument passes the current clustering mode, and the answer arrives in
        // onGetEvents, which stops the wheel started above.
        eventsPresenter.GetEvents(false, isClustered, false, true);
        compassAlignRight();
    }

    private void compassAlignRight()
    {
        try {
            ViewGroup parent = (ViewGroup) _view.findViewWithTag("GoogleMapMyLocationButton").getParent();

            // Posting waits until the layout has run, so the compass has a measured height to size
            // its square layout params.
            parent.post(new Runnable() {
                @Override
                public void run() {

                    // position on right top
                    try {
                        // 20 dp in pixels: at density 2 that is 40, giving a top margin of 140
                        // after the added 100.
                        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
                        View mapCompass = parent.getChildAt(4);
                        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(mapCompass.getHeight(), mapCompass.getHeight());
                        // A rule value of 0 removes the left and bottom alignment, leaving the
                        // compass pinned to the top right.
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                        rlp.setMargins(px, px + 100, px, px);
                        mapCompass.setLayoutParams(rlp);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    // Initializes Clustering on google map
    private void InitializeMap()
    {
        final Context context = getContext();
        if (context != null)
        {
            if (isClustered)
            {
                // A new ClusterManager replaces any earlier one, and the map listeners below are
                // pointed at the new instance.
                clusterManager = new ClusterManager(context, mMap);
                // On item click on clustering
                clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<CustomMarker>() {
                    @Override
                    public boolean onClusterItemClick(CustomMarker customMarker)
                    {
                        Event event = customMarker.getEvent();
                        boolean flag = false;
                        if (event != null)
                        {
                            String primaryColor = configUtils.getPrimaryColor(event.getCategory(), event.getStatus());
                            String secondaryColor = configUtils.getSecondaryColor(event.getCategory(), event.getStatus());
                            InitializeDetailsPage(event.getId(), primaryColor, secondaryColor, event.getCategory());
                            flag = true;
                        }
                        else
                        {
                            Toast.makeText(context, "Unable to get event details", Toast.LENGTH_LONG).show();
                        }

                        return flag;
                    }
                });
                // On cluster click
                clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<CustomMarker>() {
                    @Override
                    public boolean onClusterClick(Cluster<CustomMarker> cluster)
                    {
                        clickedClusterItem = cluster;

                        // Returning false leaves the click unconsumed, so the map's default
                        // handling shows the info window, which the adapter fills from the cluster
                        // stored here.
                        return false;
                    }
                });
                clusterManager.setRenderer(new CustomClusterRenderer(getActivity(), mMap, clusterManager, configUtils));
                clusterManager.setOnClusterInfoWindowClickListener(this);
                mMap.setOnCameraChangeListener(clusterManager);
                mMap.setOnMarkerClickListener(clusterManager);
                mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                    @Override
                    public View getInfoWindow(Marker marker) {
                        // Getting view from the layout file cluster_info_window
                        FragmentActivity activity = getActivity();
                        View myContentsView = null;

                        if (activity != null && clickedClusterItem != null) {
                            myContentsView = activity.getLayoutInflater().inflate(R.layout.cluster_info_window, null);
                            // Get the event count
                            TextView tvTitle = ((TextView) myContentsView.findViewById(R.id.event_count));
                            int eventCounts = clickedClusterItem.getSize();
                            String title = String.format("%s events", eventCounts);
                            tvTitle.setText(title);
                        }

                        return myContentsView;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {

                        return null;
                    }
                });
                // Info-window clicks go to the ClusterManager, which calls
                // onClusterInfoWindowClick on this fragment.
                mMap.setOnInfoWindowClickListener(clusterManager);
            }
            // Allows clicking of individual markers on google map
            else
            {
                // Plain mode removes the cluster adapter and info-window listener, sends marker
                // clicks to onMarkerClick and stops camera-driven reclustering.
                clusterManager = null;
                mMap.setInfoWindowAdapter(null);
                mMap.setOnInfoWindowClickListener(clusterManager);
                mMap.setOnMarkerClickListener(this);
                mMap.setOnCameraChangeListener(null);
            }
        }
    }

    private void StartLoadingWheel()
    {
        Context context = getContext();
        if (context != null)
        {
            LoadingWheel.start(context);
        }
    }

    @Override
    public void refreshEvents(boolean getAllEvents)
    {
        if (mMap != null)
        {
            LoadingWheel.start(getContext()); //show that refresh is in progress
            HideKeyboard();

            // clear removes every marker, shape and overlay, so the tile overlay and location
            // marker are added again here, and the zones are redrawn when onGetEvents runs.
            mMap.clear();
            WmsTileProvider wmsTileProvider = tileProviderFactory.GetWmsTileProvider(baseWms);
            if(wmsTileProvider != null)
            {
                mMap.addTileOverlay(new TileOverlayOptions().tileProvider(wmsTileProvider));
            }
            // Uses isClustered as it is now, so a toggled cluster button switches mode in the next
            // onGetEvents.
            eventsPresenter.GetEvents(getAllEvents, isClustered, false, true);
            if (myLocation != null)
            {
                addMyLocationMarker(myLocation);
            }
        }
    }

    private void setMapTypeIcons(String mapType)
    {
        // Sets selected map type icon
        Drawable drawable = mapTypeList.get(mapType);
        selectedMapType.setImageDrawable(drawable);
        selectedMapType.setTag(mapType);

        // Sets other map type icon
        List<Map.Entry<String, Drawable>> list = new ArrayList<>(mapTypeList.entrySet());
        // The other three types fill map_type1 to map_type3 in HashMap iteration order; with
        // "normal" chosen, satellite, hybrid and terrain take the three slots in whatever order
        // the map yields them.
        int index = 1;
        for (int i = 0; i < list.size(); i++)
        {
            Map.Entry<String, Drawable> entry = list.get(i);
            if (!entry.getKey().equals(mapType))
            {
                int resourceId = iconUtils.getResourceByName(String.format("map_type%s", String.valueOf(index)), "id");
                ImageButton imageButton = _view.findViewById(resourceId);
                imageButton.setImageDrawable(entry.getValue());
                // Each choice button's tag holds its map type, which its click handler passes to
                // setMapType.
                imageButton.setTag(entry.getKey());
                index++;
            }
        }

    }

    // Sets map type and map type icons
    private void setMapType(String mapType)
    {
        // Any name other than the three listed gives the normal map, but the name is still stored
        // as given.
        switch (mapType)
        {
            case "satellite":
                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;
            case "terrain":
                mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                break;
            case "hybrid":
                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
            default:
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }

        preferenceUtils.AddToPreferences("MapTypePreferenceKey", mapType);

        setMapTypeIcons(mapType);
    }

    @Override
    public boolean onMarkerClick(Marker marker)
    {
        try{
            // Only markers drawn by ProcessEvents have a key; a watch-zone label or the location
            // marker has none, so the lookup fails inside the try and is just logged.
            String[] idParts = _markerOptionsHashMap.get(marker.getId()).split("__");
            String eventIdString = idParts[0];
            String eventCategory = idParts[1];
            String status = idParts[2];
            String primaryColor = configUtils.getPrimaryColor(eventCategory, status);
            String secondaryColor = configUtils.getSecondaryColor(eventCategory, status);
            long eventId = Long.parseLong(eventIdString);
            InitializeDetailsPage(eventId, primaryColor, secondaryColor, eventCategory);
        }
        catch(Exception ex){
            HockeyLog.error(ex.getMessage(), ex);
        }

        // Always returns true, so the map never shows its own info window or moves the camera for
        // a marker tap.
        return true;
    }

    // Intializes all listeners
    private void InitializeListeners()
    {
        // Called from Initialize after preferenceUtils and isClustered are set, which the cluster
        // button needs.
        InitializeMyLocationButton();
        InitializeSearchTextBox();
        InitializeClusterButton();
        InitializeMapTypesListener();
        InitializeMyWatchZonesButton();
    }

    // Initializes watch zone button
    private void InitializeMyWatchZonesButton()
    {
        myWatchZones = (ImageButton)_view.findViewById(R.id.my_watch_zones);
        myWatchZones.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Flips the stored display flag; the first press with nothing stored turns display
                // on.
                if (preferenceUtils.IsInPreferences("ShowMapWzPreferenceKey"))
                {
                    Boolean isShowWzMap = (Boolean) preferenceUtils.GetFromPreferences("ShowMapWzPreferenceKey", Boolean.class);
                    preferenceUtils.AddToPreferences("ShowMapWzPreferenceKey", !isShowWzMap);
                    // The icon gets the value from before the flip, and onGetEvents sets it again
                    // from the stored value once the refreshed events arrive.
                    changeWzIcon(isShowWzMap);
                }
                else
                {
                    changeWzIcon(false);
                    preferenceUtils.AddToPreferences("ShowMapWzPreferenceKey", true);
                }

                // Reloading clears the map, so zones appear or disappear when onGetEvents redraws.
                refreshEvents(false);
            }
        });
    }

    // Changes watch zone icon
    private void changeWzIcon(boolean isShowWzMap)
    {
        // getResources throws while the fragment is not attached, so the icon is only changed
        // while it is added to an activity.
        if(getActivity() != null && isAdded())
        {
            Resources resources = getResources();
            if (resources != null)
            {
                if (isShowWzMap)
                {
                    myWatchZones.setImageDrawable(resources.getDrawable(R.drawable.ic_wz_on));
                }
                else
                {
                    myWatchZones.setImageDrawable(resources.getDrawable(R.drawable.ic_wz));
                }
            }
        }
    }

    // Hide or shows watch zones
    private void hideShowWzIcon(boolean isShowWzButton)
    {
        // Called from the watch-zone response to show or hide the toggle button.
        if (isShowWzButton)
        {
            myWatchZones.setVisibility(View.VISIBLE);
        }
        else
        {
            myWatchZones.setVisibility(View.GONE);
        }
    }

    private void InitializeMapTypesListener()
    {
        selectedMapType = _view.findViewById(R.id.selected_map_type);
        // The selected button only opens or closes the list; the three choice buttons apply their
        // tagged type and then close it.
        selectedMapType.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                hideShowMapTypeButtons();
            }
        });

        mapType1  = _view.findViewById(R.id.map_type1);
        mapType1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String mapType = (String)mapType1.getTag();
                setMapType(mapType);
                hideShowMapTypeButtons();
            }
        });

        mapType2  = _view.findViewById(R.id.map_type2);
        mapType2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String mapType = (String)mapType2.getTag();
                setMapType(mapType);
                hideShowMapTypeButtons();
            }
        });


        mapType3  = _view.findViewById(R.id.map_type3);
        mapType3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String mapType = (String)mapType3.getTag();
                setMapType(mapType);
                hideShowMapTypeButtons();
            }
        });
    }

    public void hideShowMapTypeButtons()
    {
        // The first choice button's visibility decides for all three, so they always open and
        // close together.
        if (mapType1 != null && mapType2 != null && mapType3 != null)
        {
            if (mapType1.getVisibility() == View.VISIBLE)
            {
                mapType1.setVisibility(View.GONE);
                mapType2.setVisibility(View.GONE);
                mapType3.setVisibility(View.GONE);
            } else {
                mapType1.setVisibility(View.VISIBLE);
                mapType2.setVisibility(View.VISIBLE);
                mapType3.setVisibility(View.VISIBLE);
            }
        }
    }

    // Goes to event details page
    private void InitializeDetailsPage(long eventId, String primaryColor, String secondaryColor, String eventType)
    {
        // A null category or an id of zero or below shows a toast instead of opening details.
        if (eventType != null && eventId > 0)
        {
            Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("primaryColor", primaryColor);
            bundle.putString("secondaryColor", secondaryColor);
            bundle.putLong("eventId", eventId);
            bundle.putString("eventCategory", eventType);
            intent.putExtras(bundle);
            int REQUEST_DETAIL = 1;
            // Started through the activity, so the result with request code 1 comes back to the
            // activity, not to this fragment.
            getActivity().startActivityForResult(intent, REQUEST_DETAIL /* Request code */);
        }
        else
        {
            Toast.makeText(getContext(), "Unable to get event details", Toast.LENGTH_LONG).show();
        }
    }

    // Makes clustering for events possible
    private void InitializeClusterButton()
    {
        final ImageButton cluster = _view.findViewById(R.id.cluster_events);
        if (cluster != null)
        {
            cluster.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Flips the mode, stores it with the new icon, then reloads so InitializeMap
                    // rebuilds the listeners for the new mode.
                    isClustered = !isClustered;
                    changeClusterImage(cluster);
                    refreshEvents(false); // Reloads the events
                }
            });

            // Sets the first icon from the value read in Initialize, writing that same value back
            // to preferences.
            changeClusterImage(cluster);
        }
    }

    // Changes cluster button image
    private void changeClusterImage(ImageButton cluster)
    {
        // Every icon change also writes the clustering flag, keeping preference and field equal.
        preferenceUtils.AddToPreferences("MapIsClusteredPreferenceKey", isClustered);
        if(isClustered)
        {
            cluster.setImageDrawable(getResources().getDrawable(R.drawable.ic_cluster_on));
        }
        else
        {
            cluster.setImageDrawable(getResources().getDrawable(R.drawable.ic_cluster));
        }
    }

    // Initializes my location button
    private void InitializeMyLocationButton()
    {
        final ImageButton myLocationButton = _view.findViewById(R.id.my_location);
        myLocationButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Does nothing until a location marker exists; otherwise animates to it at zoom
                // 15.
                if (_myLocationMarker != null)
                {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(_myLocationMarker.getPosition(), 15));
                }
            }
        });
    }

    // Initializes textbox for searching
    private void InitializeSearchTextBox()
    {
        EditText _searchBox = _view.findViewById(R.id.search_box);
        // Tapping the search box opens the search dialog instead of typing here.
        _searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });
    }

    private void HideKeyboard()
    {
        FragmentActivity activity = getActivity();
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard for whichever view has focus, as refreshEvents begins.
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void addMyLocationMarker(MyLocation myLocation)
    {
        // Needs preferenceUtils set; the old marker is removed before a new one is added, and with
        // no map yet no new marker is made.
        if (preferenceUtils != null) {
            if (_myLocationMarker != null) {
                _myLocationMarker.remove();
            }
            if (mMap != null) {
                _myLocationMarker = mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.point)));
            }
        }
    }

    @Override
    public void SetMapPlaceLocation(LatLng latLng, boolean isCloseDialog, float zoomLevel) {
        // Closes the search dialog when asked, then jumps the camera without animation; before the
        // map is ready only the dialog is closed.
        if (isCloseDialog) {
            closeDialog();
        }
        if (mMap != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
        }
    }

    // Displays search location fragment
    private void showDialog() {
        android.support.v4.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        android.support.v4.app.Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        // Any dialog already tagged "dialog" is removed in the same transaction, so at most one
        // search dialog shows.
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        MapSearchFragment newFragment = new MapSearchFragment();
        // This fragment becomes the dialog's place listener, so a chosen place comes back through
        // SetMapPlaceLocation.
        newFragment.SetLocationListener(this);
        // show adds the dialog and commits the transaction begun above.
        newFragment.show(ft, "dialog");
    }

    // Close search location fragment
    private void closeDialog() {
        android.support.v4.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        android.support.v4.app.Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // The removal is committed here, then the keyboard left by the search field is hidden.
        ft.commit();
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // On click cluster popup
    @Override
    public void onClusterInfoWindowClick(Cluster<CustomMarker> cluster)
    {
        Collection<CustomMarker> items = cluster.getItems();
        List<CustomMarker> customMarkers = new ArrayList<>(items);
        // Sorts by severity, highest first: severities 1, 3 and 2 become 3, 2 and 1; equal
        // severities count as equal.
        Collections.sort(customMarkers, new Comparator<CustomMarker>()
        {
            @Override
            public int compare(CustomMarker customMarker, CustomMarker customMarker1) {
                // Sort in descending order
                return customMarker.getEvent().getSeverity() < customMarker1.getEvent().getSeverity() ? 1 :
                        customMarker.getEvent().getSeverity() > customMarker1.getEvent().getSeverity() ? -1 :
                                0;
            }
        });
        openClusterListActivity(customMarkers);

    }

    // Open cluster list screen
    private void openClusterListActivity(List<CustomMarker> customMarkers)
    {
        Gson gson = new Gson();
        // The sorted items go to the list screen as one Gson JSON string extra.
        String eventsParameter = gson.toJson(customMarkers);
        Intent intent = new Intent(getActivity(), ClusterEventList.class);
        Bundle bundle = new Bundle();
        bundle.putString("eventsParameter", eventsParameter);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }
}
