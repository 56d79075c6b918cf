/*
 * Shows one event's details: a display-only map with the event's marker, its status, type,
 * location and update time, an app bar themed in the event's colours, and a list of detail
 * sections, plus text for sharing. The event comes either as JSON in the arguments from
 * newInstance or, when that is absent, from EventDetailPresenter by id. Order matters:
 * onCreateView inflates the view, onActivityCreated builds the presenter, reads the arguments and
 * requests the map, and onMapReady then calls BuildForm directly or asks the presenter to load the
 * event. BuildForm needs mMap to be set already, so it must run only after onMapReady. A loading
 * wheel started in onCreate is stopped when the form is built or an error is reported.
 */
package au.gov.elririo.sa.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.models.Area;
import au.gov.elririo.sa.domain.models.Category;
import au.gov.elririo.sa.domain.models.Event;
import au.gov.elririo.sa.domain.models.EventConfig;
import au.gov.elririo.sa.domain.models.Section;
import au.gov.elririo.sa.domain.utils.ConfigUtils;
import au.gov.elririo.sa.domain.utils.DetailSectionBuilder;
import au.gov.elririo.sa.domain.utils.EventUtils;
import au.gov.elririo.sa.domain.utils.IconUtils;
import au.gov.elririo.sa.domain.utils.PreferenceUtils;
import au.gov.elririo.sa.ui.activities.MainActivity;
import au.gov.elririo.sa.ui.controls.LoadingWheel;
import au.gov.elririo.sa.ui.interfaces.IEventDetailsPresenter;
import au.gov.elririo.sa.ui.interfaces.IEventDetailsView;
import au.gov.elririo.sa.ui.interfaces.IFragmentEventClick;
import au.gov.elririo.sa.ui.presenters.EventDetailPresenter;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

/**
 * Event Details Form Fragment
 */
public class EventDetailsFragment extends Fragment implements IEventDetailsView, OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener {
    private View view;
    private String shareUrl;
    /**
     * Read from the arguments in initialize and used by onMapReady to fetch the event when no JSON
     * event was passed.
     */
    private long eventId;
    /**
     * Set from the argument JSON, then replaced by each BuildForm call; getShareEventData and
     * getSubject dereference it, so they need it non-null.
     */
    private Event event;
    private GoogleMap mMap;
    /**
     * Set only when the event has at least one area; onMapClick does nothing while it is null.
     */
    private Marker marker;
    private IEventDetailsPresenter eventDetailsPresenter;
    /**
     * Context handed to the presenter in onActivityCreated; both onAttach overloads assign it.
     */
    private Context _eventDetailContext;
    /**
     * config and configUtils stay null when the preferences hold no EventConfig; BuildForm then
     * keeps its default colours, and the share text uses the raw category code.
     */
    private EventConfig config;
    private ConfigUtils configUtils;
    private EventUtils eventUtils;
    private IconUtils iconUtils;
    private DetailSectionBuilder detailSectionBuilder;

    /**
     * Instantiates Event Detail Fragment
     * @param eventId Event ID
     * @param event Event Object
     * @param shareUrl Share Url
     * @param isStateWide True to hide the map
     * @return EventDetailsFragment
     */
    public static EventDetailsFragment newInstance(long eventId, String event, String shareUrl, boolean isStateWide) {
        // The event travels as a JSON string under "event" and is parsed back with Gson in
        // initialize; the four keys here must match the ones read there.
        EventDetailsFragment fragment = new EventDetailsFragment();
        Bundle args = new Bundle();
        args.putLong("eventId", eventId);
        args.putString("event", event);
        args.putString("shareUrl", shareUrl);
        args.putBoolean("isStateWide", isStateWide);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started before any data is available; BuildForm and OnError stop it.
        LoadingWheel.start(getContext());
        eventUtils = new EventUtils();
        PreferenceUtils preferenceUtils = new PreferenceUtils(getContext());
        // The result is checked with instanceof before the cast, because the call returns Object.
        Object eventConfig = preferenceUtils.GetFromPreferences("ConfigPreferenceKey", EventConfig.class);
        if(eventConfig != null && eventConfig instanceof EventConfig){
            config = (EventConfig) eventConfig;
            configUtils = new ConfigUtils((EventConfig) eventConfig);
        }
        detailSectionBuilder = new DetailSectionBuilder(getContext());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _eventDetailContext = getContext();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            _eventDetailContext = getActivity().getApplicationContext();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initialize must come after onCreateView, because it reads the inflated view stored in
        // the view field.
        eventDetailsPresenter = new EventDetailPresenter(_eventDetailContext, this);
        initialize();

        // The map is a child fragment in the layout; if it is not found, onMapReady never runs, so
        // neither BuildForm nor the presenter fetch happens.
        SupportMapFragment map = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.detail_map);
        if (map != null) {
            map.getMapAsync(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in the field because initialize and BuildForm look up views in it after this
        // returns.
        this.view = inflater.inflate(R.layout.fragment_event_details, container, false);
        iconUtils = new IconUtils(getActivity());
        return view;
    }

    /**
     * Initializes fields from the fragment arguments
     */
    private void initialize() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            View detailMap = view.findViewById(R.id.detail_map);
            eventId = arguments.getLong("eventId");
            boolean isStateWide = arguments.getBoolean("isStateWide");
            // Only the map's view is hidden; onActivityCreated still looks up the map fragment and
            // asks it for its map.
            if (isStateWide && detailMap != null) {
                detailMap.setVisibility(View.GONE);
            }

            // Without an "event" key, or with a null value, event stays null and onMapReady loads
            // the event by eventId instead.
            if (arguments.containsKey("event")) {
                String jsonEvent = arguments.getString("event");
                if (jsonEvent != null) {
                    Gson gson = new Gson();
                    event = gson.fromJson(jsonEvent, Event.class);
                }
            }
            shareUrl = arguments.getString("shareUrl");
        }
    }

    /**
     * Builds Event Details Object to UI
     * @param event Event Object of selected event marker
     */
    @Override
    public void BuildForm(final Event event) {
        // Called directly from onMapReady or as this view's presenter callback; the passed event
        // replaces the stored one even when it is null.
        this.event = event;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
            // The toolbar title takes the configured text colour only when config was loaded.
            if (toolbar != null && event != null && configUtils != null) {
                String textColor = configUtils.getTextColor(event.getCategory(), event.getStatus());
                toolbar.setTitleTextColor(Color.parseColor(textColor));
            }
        }

        if(event != null) {
            // Fallback theme used when no config was loaded.
            String primaryColor = "#003F5E";
            String secondaryColor = "#00324b";
            String textColor = "#000000";

            if(configUtils != null) {
                primaryColor = configUtils.getPrimaryColor(event.getCategory(), event.getStatus());
                secondaryColor = configUtils.getSecondaryColor(event.getCategory(), event.getStatus());
                textColor = configUtils.getTextColor(event.getCategory(), event.getStatus());
            }

            int color = Color.parseColor(primaryColor);
            // A white primary colour is replaced by grey only in the int colour passed to
            // SetupView; the app bar below still gets primaryColor unchanged.
            if (primaryColor.equals("#FFFFFF"))
                color = Color.parseColor("#848484");

            // The marker stands at the first area. An event with no area gets none, and the map
            // keeps its overview.
            MarkerOptions markerOptions = null;
            if (event.getArea().size() > 0) {
                markerOptions = eventUtils.eventToMarker(event, event.getArea().get(0));
                // The icon is drawn from a layout in the primary colour and replaces the default
                // marker pin.
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(iconUtils.createEventIcon(R.layout.custom_map_layer_icon, event, primaryColor, false, false, ""));
                markerOptions.icon(bitmapDescriptor);
            }

            int txtColor = Color.parseColor(textColor);
            // SetupView uses mMap, so this call needs onMapReady to have run first.
            SetupView(event, markerOptions, color, txtColor);

            if (view != null) {
                LinearLayout sectionContainer = (LinearLayout) view.findViewById(R.id.section_container);

                //Section Block
                final List<Section> sections = event.getSection();
                // Each section becomes a view appended in list order; the container is not
                // cleared, so a second BuildForm call appends the sections again.
                if(sections != null && sections.size() >0){
                    for (Section section : sections) {
                        View sectionView = detailSectionBuilder.BuildSection(section, txtColor);
                        sectionContainer.addView(sectionView);
                    }
                } else {
                    //No sections: display this message and restart the main screen
                    Toast.makeText(getContext(), "Event Expired", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(activity, MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK discards the current task, so this screen
                    // closes and MainActivity starts fresh.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }

                ChangeAppBarColors(primaryColor, secondaryColor, txtColor);
                // This stops the wheel started in onCreate; the null-event path stops it too.
                LoadingWheel.stop();
            }
        } else {
            // A null event, whether from the arguments or the presenter, is handled like an event
            // with no sections: it is reported as expired and the app returns to MainActivity.
            LoadingWheel.stop();
            Toast.makeText(getContext(), "Event Expired", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(activity, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * Change Color of App Bars and Status Bars
     * @param primaryColor MarkerStyleColor in HEX
     * @param secondaryColor MarkerStyleColor in HEX
     * @param textColor MarkerStyleColor in Integer
     */
    private void ChangeAppBarColors(String primaryColor, String secondaryColor, int textColor)
    {
        Activity activity = getActivity();
        if (activity != null) {
            // The cast requires the host to be an AppCompatActivity; the custom view holds the
            // title, back and share buttons, which all take the text colour.
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                View view = actionBar.getCustomView();
                if(view != null) {
                    TextView actionBarTitle = (TextView) view.findViewById(R.id.title_text);
                    actionBarTitle.setTextColor(textColor);
                    ImageView backBtn = (ImageView) view.findViewById(R.id.back_button);
                    Drawable icon = backBtn.getDrawable();
                    // mutate gives this drawable its own state, so the colour filter does not
                    // spread to other uses of the same resource.
                    icon.mutate();
                    icon.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);

                    ImageView shareBtn = (ImageView) view.findViewById(R.id.share);
                    Drawable shareIcon = shareBtn.getDrawable();
                    shareIcon.mutate();
                    shareIcon.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
                }

                actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(primaryColor)));
            }
            Window window = activity.getWindow();
            // setStatusBarColor exists only from Lollipop on; earlier versions keep their status
            // bar colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.parseColor(String.valueOf(secondaryColor)));
            }
        }
    }

    private void SetupView(Event event, MarkerOptions markerOptions, int color, int textColor) {
        // This replaces the zoom 3.5 overview set in onMapReady with a street-level view of the
        // event, when it has a marker.
        if (markerOptions != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(markerOptions.getPosition(), 15));
            this.marker = mMap.addMarker(markerOptions);
        }
        // The listeners are set even without a marker; onMarkerClick then never fires, and
        // onMapClick does nothing.
        mMap.setOnMarkerClickListener(this);
        mMap.setOnMapClickListener(this);

        Activity activity = getActivity();
        // These views belong to the activity layout, not this fragment's view, and are updated
        // only while the fragment is still added.
        if (isAdded() && activity != null) {
            TextView eventStatus = (TextView) activity.findViewById(R.id.event_status);
            eventStatus.setText(event.getStatus());
            eventStatus.setTextColor(Color.parseColor("#000000"));

            TextView eventType = (TextView) activity.findViewById(R.id.event_type);
            eventType.setText(event.getType());

            TextView timeAgo = (TextView) activity.findViewById(R.id.time_ago);
            TextView eventLocation = (TextView) activity.findViewById(R.id.event_location);

            if(event.getArea().size() >0) {
                Area area = event.getArea().get(0);
                // For example, location Adelaide and state SA give "Adelaide, SA"; with no area
                // the field keeps its layout text.
                String location = String.format("%s, %s", area.getLocation(), area.getState());
                eventLocation.setText(location);
            }

            // getUpdated is taken as epoch milliseconds by the Date constructor.
            Date updatedTime = new Date(event.getUpdated());
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("H:mm a");
            simpleDateFormat.setTimeZone(calendar.getTimeZone());
            // On a ParseException the stack trace is printed and the time text keeps its previous
            // value.
            try {
                timeAgo.setText(eventUtils.getDetailTimeAgo(updatedTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void OnError(Throwable throwable) {
        // Stops the wheel from onCreate and shows the error's message; the screen stays open.
        LoadingWheel.stop();
        Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // With all gestures off the map is display-only, but taps still reach onMapClick and
        // onMarkerClick.
        mMap.getUiSettings().setZoomGesturesEnabled(false);
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.getUiSettings().setAllGesturesEnabled(false);

        //True Center of Australia
        LatLng latLng = new LatLng(-24.0, 133.0);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, (float) 3.5));

        // event is non-null here only when JSON came in the arguments; otherwise the presenter
        // loads it by id.
        if(event != null) {
            BuildForm(event);
        } else {
            eventDetailsPresenter.GetEvent(eventId);
        }
    }

    /**
     * Return event details as share text
     * @return Event details to string
     */
    public String getShareEventData() {
        // config stays null when preferences hold no EventConfig; the raw category code is used then.
        List<Category> categories = config != null ? config.getCategories() : null;
        // find returns the first category whose code equals the event's category, or null when the
        // list is null or nothing matches.
        Category categoryFound = CollectionUtils.find(categories, new Predicate<Category>() {
            @Override
            public boolean evaluate(Category object) {
                return object.getCategory().equals(event.getCategory());
            }
        });

        String category;
        if(categoryFound == null){
            category = event.getCategory();
        } else {
            category = categoryFound.getNameLabel();
        }

        // For example, event id 42 gives shareUrl followed by "/event/42".
        String url = String.format("%s/event/%s", shareUrl, event.getId());
        // A 12-hour time with its marker, upper-cased below. For example, 14:05 on 3 March gives
        // "2:05PM 03/03" in the device's time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("h:mma dd/MM");
        String currentDateTime = sdf.format(new Date());

        // Html.fromHtml turns each "</br>" into a line break and drops the markup, so the returned
        // share text is plain with three lines. An event with no area has an empty location.
        String location = event.getArea().size() > 0 ? event.getArea().get(0).getLocation() : "";
        // For example, label Fire, type Bushfire, status Going and location Tintinara make the
        // first line "Fire - Bushfire, Going, Tintinara."
        String htmlText = String.format("%s - %s, %s, %s. </br> %s. </br> %s ", category, event.getType(), event.getStatus(), location, currentDateTime.toUpperCase(), url);
        return Html.fromHtml(htmlText).toString();
    }

    public String getSubject() {
        // Html.fromHtml removes any markup and decodes any entities in the type, giving plain
        // subject text; it needs event to be non-null.
        return Html.fromHtml(event.getType()).toString();
    }

    /**
     * Map Marker on Click event
     * @param marker Marker on Map
     * @return boolean
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        LatLng position = marker.getPosition();
        FragmentActivity activity = getActivity();
        // The tap is forwarded only when the host activity implements IFragmentEventClick, and it
        // carries the tapped marker's position.
        if(activity instanceof IFragmentEventClick) {
            ((IFragmentEventClick) activity).onButtonClick(this, position);
        }

        //Don't open info label
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if(marker != null) {
            // Any tap on the map is handled like a marker tap and forwards the marker's position,
            // not the tapped point.
            LatLng position = marker.getPosition();
            FragmentActivity activity = getActivity();
            if(activity instanceof IFragmentEventClick) {
                ((IFragmentEventClick) activity).onButtonClick(this, position);
            }
        }
    }
}
