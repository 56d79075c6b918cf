/*
 * Lets the user place a circular watch zone on a Google map. A long press sets the centre, and the
 * seek bar's value, when above zero, redraws the circle with a bubble marker showing the zone's
 * name, then fits the camera around it. Initialize reads the arguments set by newInstance and, in
 * edit mode, rebuilds the zone from JSON, taking its centre from a Point geometry and its radius
 * as getRadius()/1000 truncated to an int. The map arrives later through onMapReady, so drawing
 * and camera moves wait until mMap is set. A search box opens MapSearchFragment, which reports
 * back through SetMapPlaceLocation, and RemoveCircle returns to the prompt.
 */
package au.gov.elririo.sa.ui.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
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
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Registered as the map-ready callback, the search dialog's place listener and the map's
 * long-press listener, so all three inputs land in this one instance.
 */
public class WatchZoneCircleMap extends Fragment implements OnMapReadyCallback, IMapPlaceListener, GoogleMap.OnMapLongClickListener {

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; setup
     * data goes through the arguments set in newInstance instead.
     */
    public WatchZoneCircleMap()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // _view must be assigned before Initialize, which finds each child view through it;
        // attachToRoot is false because the container attaches the returned view itself.
        _view = inflater.inflate(R.layout.fragment_watch_zone_circle_map, container, false);
        Initialize();
        return _view;
    }

    /**
     * Both branches set the same bundle; jsonWatchZone and the isInEditMode key are added only in
     * edit mode, and Initialize treats the key's presence as the edit-mode signal.
     */
    public static WatchZoneCircleMap newInstance(boolean isEditMode, String jsonWatchZone, String tertiaryColor, String watchZoneName) {

        WatchZoneCircleMap fragment = new WatchZoneCircleMap();
        Bundle args = new Bundle();
        args.putString("tertiaryColor", tertiaryColor);
        args.putString("watchZoneName", watchZoneName);
        if (isEditMode) {
            args.putString("jsonWatchZone", jsonWatchZone);
            args.putBoolean("isInEditMode", true);
            fragment.setArguments(args);
        }else{
            fragment.setArguments(args);
        }

        return fragment;
    }

    private LinearLayout _step3Container;
    private View _view;
    private GoogleMap mMap;
    private DiscreteSeekBar _radiusSeek;
    private TextView _radiusText;
    private LinearLayout _seekContainer;
    /**
     * Circle centre: null until loaded from JSON, set by a long press or defaulted in onMapReady;
     * RemoveCircle clears it again.
     */
    private LatLng _circleLatLng;
    private Circle _currentCircle;
    private IWatchZoneHelper _watchZoneService;
    /**
     * Radius as the seek bar's integer value; stays 0 unless an edited zone supplies one.
     */
    private int circleRadius;
    private boolean isInEditMode;
    private String tertiaryColor;
    private WatchZone watchZone;
    private PreferenceUtils preferenceUtils;
    /**
     * Bubble marker with the zone name, drawn at the circle centre.
     */
    private Marker titleMarker;

    private void Initialize()
    {
        preferenceUtils = new PreferenceUtils<>(this.getContext());
         _radiusSeek = (DiscreteSeekBar)_view.findViewById(R.id.radius_seek);
        _step3Container = (LinearLayout)_view.findViewById(R.id.step_3_container);
        _seekContainer = (LinearLayout)_view.findViewById(R.id.seek_container);
        _radiusText = (TextView)_view.findViewById(R.id.radius_text);
        TextView helpText = (TextView)_view.findViewById(R.id.help_text);
        _watchZoneService = new WatchZoneService();
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.watch_zone_circle_map);
        // The map is delivered later through onMapReady; until then mMap is null and map
        // operations here are skipped.
        mapFragment.getMapAsync(this);
        InitializeSearchTextBox();

        watchZone = new WatchZone();
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            watchZone.setName(arguments.getString("watchZoneName"));
            String jsonWatchZone = arguments.getString("jsonWatchZone");
            tertiaryColor = arguments.getString("tertiaryColor");
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // tertiaryColor must be a valid colour such as #RRGGBB.
            _step3Container.setBackgroundColor(Color.parseColor(tertiaryColor));
            Spanned spanned;

            // Edit mode shows the plain help text; creating a zone prefixes it with a bold STEP 3
            // label.
            if(arguments.containsKey("isInEditMode")) {
                isInEditMode = arguments.getBoolean("isInEditMode");
                spanned = Html.fromHtml(getString(R.string.watch_zone_circle_step_3));
            }else {
                spanned = Html.fromHtml(String.format("<b>STEP 3: </b> %s", getString(R.string.watch_zone_circle_step_3)));
            }
            helpText.setText(spanned);

            // Missing or empty JSON keeps the fresh WatchZone that carries only the name argument.
            if (jsonWatchZone != null && !jsonWatchZone.equals("")) {
                Gson gson = new Gson();
                // Replaces the whole object, so the name now comes from the JSON rather than the
                // watchZoneName argument.
                watchZone = gson.fromJson(jsonWatchZone, WatchZone.class);
                // Example: getRadius() of 2500 gives 2.5, which intValue below truncates to 2.
                Double radius = watchZone.getRadius()/1000.0;
                WatchZoneGeometry geometry = watchZone.getGeometry();
                // Only a Point geometry gives a centre; any other type, or fewer than two
                // coordinates, leaves _circleLatLng null and circleRadius 0.
                if(geometry.getType().equals("Point")){
                    ArrayList<Object> coordinate = geometry.getCoordinates();
                    if (coordinate != null && coordinate.size() > 1){
                        // Coordinates are in longitude, latitude order, so index 1 is the
                        // latitude; Gson reads untyped JSON numbers as Double, which lets these
                        // casts unbox.
                        _circleLatLng = new LatLng((double)coordinate.get(1), (double)coordinate.get(0));
                        circleRadius = radius.intValue();
                    }
                }
            }
        }

        if(circleRadius == 1){
            if(!isInEditMode) {
                _radiusSeek.setProgress(5);
            }
        }

        // fromUser is ignored, so any progress notification the seek bar sends, whether from a
        // drag or from setProgress, redraws the circle.
        _radiusSeek.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

                ChangeCircle(value);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        InitializeMyLocationButton();
    }

    private void InitializeMyLocationButton(){
        // Without a stored MyLocation the button gets no click listener and does nothing.
        Object myLocationObj = preferenceUtils.GetFromPreferences("MyLocationPreferenceKey", MyLocation.class);

        if(myLocationObj instanceof MyLocation){
            final MyLocation location = (MyLocation)myLocationObj;
            ImageButton myLocation = (ImageButton)_view.findViewById(R.id.my_location);
            myLocation.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // A tap before the map is ready is dropped.
                    if (mMap != null) {
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                    }
                }
            });
        }
    }

    private void ChangeCircle(int value){
        // A value of 0, or a call before the map is ready, changes nothing, so no zero-radius
        // circle is drawn and the containers keep their state.
        if(value > 0 && mMap != null) {
            // Swaps the step-3 prompt for the seek bar; RemoveCircle does the reverse.
            _step3Container.setVisibility(View.GONE);
            _seekContainer.setVisibility(View.VISIBLE);
            UpdateRadiusText(value);

            // Create a circle around the latlng point
            RemoveCurrentCircle();
            // The old circle and title marker are removed first so only the newest pair stays on
            // the map; the new circle is built from _circleLatLng, the radius value and
            // tertiaryColor.
            _currentCircle = mMap.addCircle(_watchZoneService.CreateCircle(_circleLatLng, value, tertiaryColor));
            // The name marker shares the circle's centre.
            setWzTitle(_circleLatLng);

            // Move the camera so the whole circle is visible
            AdjustZoom();
        }
    }

    /**
     * Renders the zone name as white padded text on the bubble_mask drawable into a bitmap via
     * IconGenerator and places it as a marker at center, replacing any earlier one; needs mMap set
     * and an attached context.
     */
    private void setWzTitle(final LatLng center){
        if(titleMarker!=null){
            titleMarker.remove();
        }

        Context context = getContext();
        TextView tv = new TextView(context);
        tv.setText(watchZone.getName());
        tv.setPadding(10,10,10,10);
        tv.setTextColor(Color.WHITE);


        IconGenerator iconGenerator = new IconGenerator(context);
        iconGenerator.setBackground(context.getResources().getDrawable(R.drawable.bubble_mask));
        iconGenerator.setContentView(tv);
        Bitmap icon = iconGenerator.makeIcon();

        titleMarker = mMap.addMarker(new MarkerOptions().position(center)
                .icon(BitmapDescriptorFactory.fromBitmap(icon)));
    }
    /**
     * Returns null before the first circle is drawn and after RemoveCircle.
     */
    public Circle GetCurrentCircle(){
        return _currentCircle;
    }

    /**
     * Removes both map objects; the fields still point at them until ChangeCircle reassigns them
     * or RemoveCircle clears _currentCircle.
     */
    private void RemoveCurrentCircle(){
        if(_currentCircle != null){
            _currentCircle.remove();
        }

        if(titleMarker!= null){
            titleMarker.remove();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;
        // With no loaded centre, falls back to (-30, 135) at zoom 5 so the first long press or
        // seek change has a centre to draw around.
        if(_circleLatLng == null){
            _circleLatLng = new LatLng(-30, 135);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(_circleLatLng, 5));
        }

        mMap.setOnMapLongClickListener(this);
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        // Pushes the loaded radius into the seek bar; in create mode it is 0, which ChangeCircle
        // ignores.
        _radiusSeek.setProgress(circleRadius);
        if(circleRadius == 1){
            // An edited radius of 1 is drawn by calling ChangeCircle directly rather than through
            // the seek bar.
            if(isInEditMode){
                ChangeCircle(circleRadius);
            }
        }
    }

    // Fits the camera to the bounding square of the current circle
    private void AdjustZoom()
    {
        // Only called right after addCircle in ChangeCircle, so _currentCircle is non-null here.
        LatLng center = _currentCircle.getCenter();
        double radius = _currentCircle.getRadius();
        // A square's corner lies radius times the square root of 2 from its centre, at bearings 45
        // and 225; for a 5000 m circle that is about 7071 m, giving the NE and SW corners.
        LatLng ne = SphericalUtil.computeOffset(center, radius * Math.sqrt(2.0), 45);
        LatLng sw = SphericalUtil.computeOffset(center, radius * Math.sqrt(2.0), 225);
        LatLngBounds bounds = new LatLngBounds(sw, ne);
        // Padding is 25 pixels; a bounds update with padding uses the map view's size, so the view
        // must already be laid out.
        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 25));
    }

    private void UpdateRadiusText(int value){
        // %s formats the int directly, so 5 gives Radius: 5km.
        _radiusText.setText(String.format("Radius: %skm", value));
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // The pressed point becomes the centre even when no circle is drawn yet.
        _circleLatLng = latLng;
        int radius = _radiusSeek.getProgress();
        // When creating, a seek value of 1 is raised to 5 so a new zone starts at that size; edit
        // mode keeps 1.
        if(radius == 1){
            if(!isInEditMode){
                _radiusSeek.setProgress(5);
                radius = 5;
            }
        }
        ChangeCircle(radius);
    }

    /**
     * Returns to the prompt state; the seek bar keeps its value, so the next long press reuses
     * that radius, subject to the raise from 1 to 5.
     */
    public void RemoveCircle(){
        _circleLatLng = null;
        RemoveCurrentCircle();
        _currentCircle = null;
        _step3Container.setVisibility(View.VISIBLE);
        _seekContainer.setVisibility(View.GONE);
    }

    private EditText _searchBox;
    private void InitializeSearchTextBox()
    {
        _searchBox = (EditText) _view.findViewById(R.id.search_box);

        // If the user clicks on the textbox, show the modal dialog to set the focus on the map
        _searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    private void showDialog() {
        // Any dialog already under the dialog tag is removed in the same transaction so only one
        // search dialog is shown.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding to the back stack lets a back press undo the transaction; show commits it.
        ft.addToBackStack(null);

        MapSearchFragment newFragment = new MapSearchFragment();

        // This sets the latlng to focus on the map after the seach dialog is dismissed
        newFragment.SetLocationListener(this);
        newFragment.show(ft, "dialog");
    }

    private void closeDialog() {
        // Looks up the dialog by the same tag showDialog used and commits its removal; if none is
        // found the transaction is committed empty.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ft.commit();
    }


    // When the user clicks on a map point in the search dialog, it closes the dialog and returns
    // the latlng of the location in the map and focus and zoom the map based on the zoom param
    @Override
    public void SetMapPlaceLocation(LatLng latLng, boolean closeDialog, float zoom){
        if(closeDialog)
        {
            this.closeDialog();
        }

        // A location that arrives before the map is ready is dropped.
        if(mMap != null) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        }
    }
}
