/*
 * Collects polygon corners from map taps, or from an edited zone's stored geometry, into points,
 * and keeps one marker per corner in pointMarkers. DrawPolygon rebuilds the polygon and a name
 * bubble at the centre of the corners' bounds whenever the corners change. Initialize runs in
 * onCreateView: it asks for the map, reads the arguments and fills points, and onMapReady later
 * draws those corners and frames them. The search box opens MapSearchFragment, which answers
 * through SetMapPlaceLocation, and isPolygonAdded, GetCurrentPolygon and RemoveCurrentPolygon give
 * the caller the result and a reset.
 */
package au.gov.elririo.sa.ui.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.interfaces.IWatchZoneHelper;
import au.gov.elririo.sa.domain.models.MyLocation;
import au.gov.elririo.sa.domain.models.WatchZone;
import au.gov.elririo.sa.domain.models.WatchZoneGeometry;
import au.gov.elririo.sa.domain.services.WatchZoneService;
import au.gov.elririo.sa.domain.utils.PreferenceUtils;
import au.gov.elririo.sa.ui.interfaces.IMapPlaceListener;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.gson.Gson;
import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * Map screen for drawing a polygon watch zone: each tap on the map adds a corner, and from three
 * corners on the polygon is drawn. The map loads asynchronously, so drawing waits for mMap.
 */
public class WatchZoneCustomMap extends Fragment implements OnMapReadyCallback, IMapPlaceListener, GoogleMap.OnMapClickListener {

    private View _view;
    /**
     * Null until onMapReady; the click listener that uses it is only registered there, and the
     * other callbacks check for null.
     */
    private GoogleMap mMap;
    private LinearLayout _step3Container;
    private IWatchZoneHelper _watchZoneService;
    private String tertiaryColor;
    private WatchZone watchZone;
    /**
     * Corners in the order they were added; points and pointMarkers stay in step, since each
     * corner added in onMapReady or onMapClick gets one marker and RemoveCurrentPolygon clears
     * both.
     */
    private ArrayList<LatLng> points = new ArrayList<>();
    private List<Marker> pointMarkers = new ArrayList<>();
    /**
     * This and titleMarker exist only while three or more corners are drawn; removePolygon clears
     * both together.
     */
    private Polygon _currentPolygon;
    private Marker titleMarker;

    /**
     * Same arguments as WatchZoneCircleMap.newInstance; in edit mode a "Polygon" geometry in the
     * zone JSON becomes the starting corners.
     */
    public static WatchZoneCustomMap newInstance(boolean isEditMode, String jsonWatchZone, String tertiaryColor, String watchZoneName) {
        // Outside edit mode no zone JSON is stored, so Initialize starts with an empty zone and no
        // corners.
        WatchZoneCustomMap fragment = new WatchZoneCustomMap();
        Bundle args = new Bundle();
        args.putString("tertiaryColor", tertiaryColor);
        args.putString("watchZoneName", watchZoneName);
        if (isEditMode) {
            args.putString("jsonWatchZone", jsonWatchZone);
            args.putBoolean("isInEditMode", true);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.fragment_watch_zone_custom_map, container, false);
        Initialize();
        return _view;
    }

    private void Initialize() {
        PreferenceUtils preferenceUtils = new PreferenceUtils<>(this.getContext());
        _step3Container = (LinearLayout) _view.findViewById(R.id.step_3_container);
        TextView helpText = (TextView) _view.findViewById(R.id.help_text);
        _watchZoneService = new WatchZoneService();
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.watch_zone_custom_map);
        // getMapAsync does not wait for the map; the corners read below are drawn later in
        // onMapReady.
        mapFragment.getMapAsync(this);

        EditText searchBox = (EditText) _view.findViewById(R.id.search_box);
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        // A fresh zone carries the name from the arguments; in edit mode it is replaced below by
        // the parsed zone, whose own name then appears in the bubble.
        watchZone = new WatchZone();
        Bundle arguments = getArguments();
        watchZone.setName(arguments.getString("watchZoneName"));
        tertiaryColor = arguments.getString("tertiaryColor");
        // Color.parseColor throws for a null or malformed colour string, so tertiaryColor must be
        // a form such as "#RRGGBB".
        _step3Container.setBackgroundColor(Color.parseColor(tertiaryColor));

        // Edit mode shows the help text without the "STEP 3:" prefix.
        Spanned spanned;
        if (arguments.getBoolean("isInEditMode")) {
            spanned = Html.fromHtml(getString(R.string.watch_zone_custom_step_3));
        } else {
            spanned = Html.fromHtml(String.format("<b>STEP 3: </b> %s", getString(R.string.watch_zone_custom_step_3)));
        }
        helpText.setText(spanned);

        String jsonWatchZone = arguments.getString("jsonWatchZone");
        if (jsonWatchZone != null && !jsonWatchZone.equals("")) {
            watchZone = new Gson().fromJson(jsonWatchZone, WatchZone.class);
            WatchZoneGeometry geometry = watchZone.getGeometry();
            // Only the first ring of a "Polygon" is used. Each point is [longitude, latitude], and
            // the ring's closing point, a repeat of an earlier one, is not a corner of its own.
            if (geometry != null && geometry.getType().equals("Polygon") && geometry.getCoordinates().size() > 0) {
                ArrayList<ArrayList<Double>> coordinates = (ArrayList<ArrayList<Double>>) geometry.getCoordinates().get(0);
                for (ArrayList<Double> coordinate : coordinates) {
                    // For example, [138.6, -34.9] becomes LatLng(-34.9, 138.6).
                    LatLng latLng = new LatLng(coordinate.get(1), coordinate.get(0));
                    // LatLng compares by value, so a ring A, B, C, A gives three corners; any
                    // other repeated point is dropped in the same way.
                    if (!points.contains(latLng)) {
                        points.add(latLng);
                    }
                }
            }
        }

        // The locate button is wired only when a location has been stored; otherwise taps on it do
        // nothing from this code.
        Object myLocationObj = preferenceUtils.GetFromPreferences("MyLocationPreferenceKey", MyLocation.class);
        if (myLocationObj instanceof MyLocation) {
            final MyLocation location = (MyLocation) myLocationObj;
            ImageButton myLocation = (ImageButton) _view.findViewById(R.id.my_location);
            myLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap before the map is ready is dropped.
                    if (mMap != null) {
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        // Animates to the stored location at street-level zoom 15.
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                    }
                }
            });
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMapClickListener(this);
        mMap.getUiSettings().setRotateGesturesEnabled(false);

        // With no corners the camera starts at a fixed wide view; otherwise markers are rebuilt
        // for the loaded corners and the camera fits them with 25 pixels of padding.
        if (points.isEmpty()) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-30, 135), 5));
        } else {
            for (LatLng point : points) {
                pointMarkers.add(mMap.addMarker(new MarkerOptions().position(point)));
            }
            DrawPolygon();
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(GetBounds(), 25));
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Each tap appends one corner and one marker, then redraws from all corners; the third tap
        // is the first that produces a polygon.
        points.add(latLng);
        pointMarkers.add(mMap.addMarker(new MarkerOptions().position(latLng)));
        DrawPolygon();
    }

    /**
     * Redraws the polygon and its name bubble from the corners; fewer than three corners draw only
     * their markers.
     */
    private void DrawPolygon() {
        // The help panel hides on every redraw, including the first one after loading an edited
        // zone, and in this class only RemoveCurrentPolygon shows it again.
        _step3Container.setVisibility(View.GONE);
        // The old polygon and bubble go first, so each redraw leaves one of each on the map rather
        // than stacking them.
        removePolygon();

        if (points.size() >= 3) {
            _currentPolygon = mMap.addPolygon(_watchZoneService.CreatePolygon(points, tertiaryColor));
            // The bubble sits at the centre of the corners' bounding box, e.g. corners spanning
            // latitudes -34 to -36 and longitudes 138 to 140 put it at (-35, 139); for a concave
            // shape this point can fall outside the polygon.
            setWzTitle(GetBounds().getCenter());
        }
    }

    /**
     * Needs at least one point, because LatLngBounds.Builder.build throws IllegalStateException
     * when nothing was included; both callers use it only when corners exist.
     */
    private LatLngBounds GetBounds() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        return builder.build();
    }

    /**
     * The zone name is set as white text on the bubble_mask background and rendered to a bitmap,
     * so it shows on the map as a marker icon.
     */
    private void setWzTitle(LatLng center) {
        Context context = getContext();
        TextView tv = new TextView(context);
        tv.setText(watchZone.getName());
        tv.setPadding(10, 10, 10, 10);
        tv.setTextColor(Color.WHITE);

        IconGenerator iconGenerator = new IconGenerator(context);
        iconGenerator.setBackground(context.getResources().getDrawable(R.drawable.bubble_mask));
        iconGenerator.setContentView(tv);
        Bitmap icon = iconGenerator.makeIcon();

        titleMarker = mMap.addMarker(new MarkerOptions().position(center)
                .icon(BitmapDescriptorFactory.fromBitmap(icon)));
    }

    /**
     * True once a corner has been placed, so that leaving the tab asks before discarding it.
     */
    public boolean isPolygonAdded() {
        return !points.isEmpty();
    }

    /**
     * Null while fewer than three corners are placed and after a reset.
     */
    public Polygon GetCurrentPolygon() {
        return _currentPolygon;
    }

    /**
     * Clears the corners, their markers and the polygon, and brings the help panel back.
     */
    public void RemoveCurrentPolygon() {
        // Markers are removed from the map before the lists are cleared; clearing the lists alone
        // would leave them drawn.
        for (Marker marker : pointMarkers) {
            marker.remove();
        }
        pointMarkers.clear();
        points.clear();
        removePolygon();
        _step3Container.setVisibility(View.VISIBLE);
    }

    private void removePolygon() {
        if (_currentPolygon != null) {
            _currentPolygon.remove();
            _currentPolygon = null;
        }
        if (titleMarker != null) {
            titleMarker.remove();
            titleMarker = null;
        }
    }

    /**
     * Any earlier search dialog is removed in the same transaction, and the transaction goes on
     * the back stack, so Back closes the new dialog.
     */
    private void showDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        MapSearchFragment newFragment = new MapSearchFragment();
        // The dialog reports a chosen place back through SetMapPlaceLocation on this fragment.
        newFragment.SetLocationListener(this);
        newFragment.show(ft, "dialog");
    }

    @Override
    public void SetMapPlaceLocation(LatLng latLng, boolean closeDialog, float zoom) {
        // The search dialog has usually dismissed itself already; dismissing again does nothing
        // and adds no back-stack entry.
        if (closeDialog) {
            Fragment prev = getFragmentManager().findFragmentByTag("dialog");
            if (prev instanceof DialogFragment) {
                ((DialogFragment) prev).dismiss();
            }
        }

        // A place chosen before the map is ready only closes the dialog; the camera is not moved.
        if (mMap != null) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        }
    }
}
