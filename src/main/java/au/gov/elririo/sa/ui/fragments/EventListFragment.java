/*
 * Shows a swipe-to-refresh list of events and opens a details screen for the event that is tapped.
 * The events come from one of two places: a JSON array of markers passed in the arguments, or the
 * events presenter, which calls back onGetEvents. Before binding, each event gets its distance
 * from the stored location and the list is sorted by the saved sort preference. The result is then
 * bound to either an event adapter or an empty-message adapter. onCreate must run before
 * onCreateView, because InitializeControls reads preferences through the PreferenceUtils created
 * there.
 */
package au.gov.elririo.sa.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.base.AnalyticsApplication;
import au.gov.elririo.sa.domain.models.Area;
import au.gov.elririo.sa.domain.models.CustomMarker;
import au.gov.elririo.sa.domain.models.Event;
import au.gov.elririo.sa.domain.models.EventConfig;
import au.gov.elririo.sa.domain.models.EventFeed;
import au.gov.elririo.sa.domain.models.MyLocation;
import au.gov.elririo.sa.domain.utils.ConfigUtils;
import au.gov.elririo.sa.domain.utils.DeviceUtils;
import au.gov.elririo.sa.domain.utils.NetworkUtil;
import au.gov.elririo.sa.domain.utils.PreferenceUtils;
import au.gov.elririo.sa.ui.activities.EventDetailsActivity;
import au.gov.elririo.sa.ui.adapters.EmptyListRecyclerAdapter;
import au.gov.elririo.sa.ui.adapters.EventListRecyclerAdapter;
import au.gov.elririo.sa.ui.adapters.RecyclerTouchListener;
import au.gov.elririo.sa.ui.controls.LoadingWheel;
import au.gov.elririo.sa.ui.interfaces.IEventListView;
import au.gov.elririo.sa.ui.interfaces.IEventsPresenter;
import au.gov.elririo.sa.ui.interfaces.IEventsView;
import au.gov.elririo.sa.ui.presenters.EventsPresenter;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.common.collect.ComparisonChain;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.SerializationUtils;

public class EventListFragment extends Fragment implements IEventsView, IEventListView {
    /**
     * Only NetworkChangeReceiver reads or writes this flag.
     */
    protected boolean isOnline;
    private View _view;
    private List<Event> events;
    private IEventsPresenter _eventsPresenter;
    private ConfigUtils configUtils;
    private EventListRecyclerAdapter mAdapter;
    private SwipeRefreshLayout swipeContainer;
    private PreferenceUtils _preferenceUtils;
    private boolean isStateWide;
    private boolean hasEventsParameter;
    /**
     * Null when location services are off. Otherwise it is the stored user position, or (0,0) once
     * refreshEvents has had to create one.
     */
    private Location location;
    Context _context;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _preferenceUtils = new PreferenceUtils(getContext());
        // At this point _view is still null, so the refreshEvents call inside setLocation only
        // stops the loading wheel. In effect this just loads the saved position.
        if (_preferenceUtils.IsInPreferences("MyLocationPreferenceKey"))
            setLocation(true);

        // Starting with an empty list keeps the size checks in onClick and SetEventListDataSource
        // valid before any data arrives.
        events = new ArrayList<Event>();
    }


    /**
     * eventsParameter is a JSON array of CustomMarker objects. It is only read when
     * hasEventsParameter is true.
     */
    public static EventListFragment newInstance(boolean isStateWide, boolean hasEventsParameter, String eventsParameter) {

        Bundle args = new Bundle();
        args.putBoolean("isStateWide", isStateWide);
        args.putBoolean("hasEventsParameter", hasEventsParameter);
        args.putString("eventsParameter", eventsParameter);
        EventListFragment fragment = new EventListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        _view = inflater.inflate(R.layout.fragment_event_list, container, false);

        InitializeControls();
        return _view;
    }

    /**
     * If the fragment has no arguments, only analytics runs. recyclerView then stays null, so
     * SetEventListDataSource and refreshEvents have no effect.
     */
    private void InitializeControls() {
        final Bundle args = getArguments();
        if (args != null) {
            this.isStateWide = args.getBoolean("isStateWide");
            this.hasEventsParameter = args.getBoolean("hasEventsParameter");

            EventConfig eventConfig = (EventConfig)_preferenceUtils.GetFromPreferences("ConfigPreferenceKey", EventConfig.class);
            configUtils = new ConfigUtils(eventConfig);

            recyclerView = (RecyclerView) _view.findViewById(R.id.event_list);
            final Context _ctx = getContext();
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(_ctx, recyclerView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // An empty list has no event behind any row, so taps are ignored.
                    if (events.size() == 0)
                        return;

                    // The position indexes straight into events, which matches the order the
                    // adapter was built from.
                    Event e = events.get(position);

                    long eventId = e.getId();

                    // An id of 0 or less cannot be looked up, so a toast is shown instead of
                    // opening details.
                    if (eventId > 0) {
                        Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
                        Bundle b = new Bundle();
                        b.putString("eventType", e.getEventType() == null ? "event" : e.getEventType());
                        b.putLong("eventId", eventId);
                        b.putString("eventCategory", e.getCategory());

                        // The colours come from the config loaded from preferences above, keyed by
                        // the event's category and status.
                        String eventPrimaryColor = configUtils.getPrimaryColor(e.getCategory(), e.getStatus());
                        String eventSecondaryColor = configUtils.getSecondaryColor(e.getCategory(), e.getStatus());

                        b.putString("primaryColor", eventPrimaryColor);
                        b.putString("secondaryColor", eventSecondaryColor);
                        b.putBoolean("isStateWide", EventListFragment.this.isStateWide);
                        intent.putExtras(b);

                        startActivity(intent);
                    }
                    else {
                        Toast.makeText(_ctx, "Unable to get event details", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));


            swipeContainer = (SwipeRefreshLayout) _view.findViewById(R.id.swipeContainer);
            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // When offline, the spinner has to be stopped here, because no fetch will run
                    // to stop it.
                    if (!NetworkUtil.isOnline(_ctx) ) {

                        Toast.makeText(_ctx, "Cannot connect to server. Please check your network settings and try again", Toast.LENGTH_SHORT).show();
                        showRefreshingWheel(false);
                    }
                    else {
                        refreshEvents(true);
                    }
                }
            });

            swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);


            // The presenter is created before either branch, because refreshEvents does nothing
            // while it is null.
            _eventsPresenter = new EventsPresenter(_ctx, this);

            // Events from the arguments never go through the presenter, so the multi-area
            // expansion in onGetEvents does not apply to them.
            if (this.hasEventsParameter) {
                Gson gson = new Gson();
                String cmJSONArrayString = args.getString("eventsParameter");
                Type type = new TypeToken<List<CustomMarker>>() {
                }.getType();
                List<CustomMarker> customMarkers = gson.fromJson(cmJSONArrayString, type);

                // Gson returns null for null or empty input. In that case events stays as the
                // empty list from onCreate, and the empty adapter is bound.
                if (customMarkers != null) {
                    List<Event> _events = new ArrayList<Event>();
                    for (CustomMarker cm : customMarkers) {
                        _events.add(cm.getEvent());
                    }
                    this.events = _events;
                }

                if (events != null && events.size() > 0) {
                    SetDistanceForEvents();
                    SortList();
                }
                SetEventListDataSource();

            }
            else {
                _eventsPresenter.GetEvents(false, false, this.isStateWide, false);
            }

            new DeviceUtils(_ctx).checkInLocation();
        }
        //Get a Tracker
        Tracker t = ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker();

        // Each time the view is created, a screen view hit and an action hit are sent.
        t.initialize();
        t.setScreenName("Event List Screen");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        //Build and send an Event
        t.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
    }

    /**
     * Builds a new adapter on every call rather than updating the old one. _context, set in
     * onAttach, supplies the empty-list text, which has its own wording for the state-wide list.
     */
    private void SetEventListDataSource() {

        if (recyclerView != null) {

            if (_view != null && events.size() > 0) {

                mAdapter = new EventListRecyclerAdapter(getActivity(), events, configUtils, isStateWide);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
            else {

                String text = _context.getString(R.string.no_data_to_display);

                if (this.isStateWide) {
                    text = _context.getString(R.string.empty_state_wide);
                }

                EmptyListRecyclerAdapter emptyDataRecyclerAdapter = new EmptyListRecyclerAdapter(text);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(emptyDataRecyclerAdapter);
                emptyDataRecyclerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The stored value "0" sorts by distance and "1" by time. "2", any other value, or no stored
     * value sorts by status.
     */
    private void SortList() {
        final String SORT_PREFERENCE_KEY = "sortPreferenceKey";
        if (_preferenceUtils.IsInPreferences(SORT_PREFERENCE_KEY)){
            String s = (String)_preferenceUtils.GetFromPreferences(SORT_PREFERENCE_KEY, String.class);
            switch (s) {
                case "0":
                    SortByDistance();
                    break;
                case "1":
                    SortByTime();
                    break;
                case "2":
                    SortByStatus();
                    break;
                default:
                    SortByStatus();
                    break;

            }
        }
        else {
            SortByStatus();
        }
    }


    /**
     * Newest first. For example, with updated values 100 and 200, compare returns 1 for (100,
     * 200), so the event updated at 200 comes first.
     */
    private void SortByTime() {
        Collections.sort(events,
                new Comparator<Event>() {
                    public int compare(Event o1, Event o2) {
                        if (o1.getUpdated() < o2.getUpdated()) {
                            return 1;
                        }
                        else if (o1.getUpdated() > o2.getUpdated()) {
                            return -1;
                        }
                        else {
                            return 0;
                        }
                    }
                });
    }

    /**
     * Nearest first. If location was null when SetDistanceForEvents ran, the distances were not
     * set by it and keep whatever values they already had.
     */
    private void SortByDistance() {
        Collections.sort(events,
                new Comparator<Event>() {
                    public int compare(Event o1, Event o2) {
                        if (o1.getDistanceTo() > o2.getDistanceTo()) {
                            return 1;
                        }
                        else if (o1.getDistanceTo() < o2.getDistanceTo()) {
                            return -1;
                        }
                        else {
                            return 0;
                        }
                    }
                });
    }

    /**
     * For example, severity 3 sorts before severity 1. Between two events with severity 2, the one
     * with the larger updated value goes first.
     */
    private void SortByStatus() {

        Collections.sort(events,
                new Comparator<Event>() {
                    public int compare(Event o1, Event o2) {

                        // highest severity first, then most recently updated
                        int chain = ComparisonChain.start()
                                .compare(o2.getSeverity(), o1.getSeverity())
                                .compare(o2.getUpdated(), o1.getUpdated())
                                .result();

                        return chain;
                    }
                });
    }

    @Override
    public void onGetEvents(EventFeed feed, boolean isClustered) {

        // The feed's own list becomes events, and the clones below are appended to it.
        this.events = feed.getEvents();
        // The multi-area events are gathered into a separate list first. Appending clones to
        // events while iterating over events would throw ConcurrentModificationException.
        List<Event> additionalItems = ListUtils.select(this.events, new Predicate<Event>() {
            @Override
            public boolean evaluate(Event object) {
                return object != null && (object.getArea() != null && object.getArea().size() > 1);
            }
        });

        // An event with areas [A, B, C] stays unchanged, and two clones with areas [B] and [C] are
        // appended. Each of the three then gets a distance from its own first area. Sorting places
        // the clones afterwards.
        for (final Event e: additionalItems) {
            final List<Area> areas = e.getArea();
            for(int i = 1; i < areas.size(); i++) {
                // deep clone of event
                final Event clonedEvent = SerializationUtils.clone(e);
                final int index = i;
                clonedEvent.setArea(new ArrayList<Area>() {{
                    add(areas.get(index));       }});
                this.events.add(clonedEvent);
            }
        }

        // An empty feed skips distance and sorting, and binds the empty-message adapter.
        if (this.events.size() == 0) {
            SetEventListDataSource();
        }
        else {
            SetDistanceForEvents();
            SortList();
            SetEventListDataSource();
        }
        // Stops both the standalone loading wheel and the swipe spinner once data has been bound.
        LoadingWheel.stop();
        showRefreshingWheel(false);
    }

    /**
     * Measures from the first area of each event to location, in metres, as Location.distanceTo
     * returns. If location is null, no distance is changed.
     */
    private void SetDistanceForEvents() {
        if (this.events != null) {
            for (int idx = 0; idx < this.events.size(); idx++) {
                Event e = this.events.get(idx);
                Area a = e.getArea().get(0);

                if (this.location != null) {
                    Location loc = new Location("EventLocation");
                    loc.setLatitude(a.getLatitude());
                    loc.setLongitude(a.getLongitude());

                    // (0,0) is treated as having no position, so every distance becomes 0.
                    // Collections.sort is stable, so a distance sort then keeps the existing
                    // order.
                    if (this.location.getLatitude() == 0 && this.location.getLongitude() == 0) {
                        events.get(idx).setDistanceTo(0);
                    }
                    else {
                        events.get(idx).setDistanceTo(this.location.distanceTo(loc));
                    }
                }
            }
        }
    }

    /**
     * Also serves as the re-sort path. Unbinding the adapter first means the list is rebuilt from
     * scratch by SetEventListDataSource. The refreshEvents flag is passed on as the presenter's
     * first argument.
     */
    @Override
    public void refreshEvents(boolean refreshEvents) {
        showRefreshingWheel(true);

        if (_eventsPresenter != null && _view != null && recyclerView != null) {
            recyclerView.setAdapter(null);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            // From here on location is never null, so SetDistanceForEvents always assigns a
            // distance until setLocation(false) clears it.
            if (this.location == null) {
                this.location = new Location("");
                this.location.setLatitude(0);
                this.location.setLongitude(0);
            }

            // Events passed in the arguments are never fetched again. The current list is
            // measured and sorted again, then rebound.
            if (this.hasEventsParameter) {
                SetDistanceForEvents();
                SortList();
                SetEventListDataSource();
                showRefreshingWheel(false);
            }
            else {
                // The immediate SetEventListDataSource rebinds the current list to replace the
                // adapter removed above. onGetEvents rebinds again when the presenter delivers the
                // feed.
                _eventsPresenter.GetEvents(refreshEvents, false, this.isStateWide, false);
                SetEventListDataSource();
                showRefreshingWheel(false);
            }

            if (swipeContainer == null) {
                swipeContainer = (SwipeRefreshLayout) _view.findViewById(R.id.swipeContainer);
            }
        }
    }

    /**
     * Posting to the view defers setRefreshing to the UI thread's queue. LoadingWheel is stopped
     * whether or not swipeContainer exists.
     */
    public void showRefreshingWheel(final boolean isRefreshing) {
        LoadingWheel.stop();
        if(swipeContainer != null){
            swipeContainer.post(new Runnable() {
                @Override
                public void run() {
                    swipeContainer.setRefreshing(isRefreshing); }
            });
        }
    }

    /**
     * getContext is null once the fragment is detached. In that case the error is dropped without
     * a toast.
     */
    @Override
    public void onError(Throwable t) {
        Context ctx = getContext();
        if (ctx != null) {
            Toast.makeText(ctx, t.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Does nothing while detached. When turned on, location is only replaced, and the list only
     * refreshed, if a MyLocation is stored. Otherwise the previous location is kept.
     */
    @Override
    public void setLocation(boolean isLocationServicesOn) {
        Context ctx = getContext();

        if (ctx != null) {
            if (_preferenceUtils == null) {
                _preferenceUtils = new PreferenceUtils(ctx);
            }

            if (isLocationServicesOn) {
                Object myLocObj = _preferenceUtils.GetFromPreferences("MyLocationPreferenceKey", MyLocation.class);

                if (myLocObj instanceof MyLocation) {
                    MyLocation myLocation = (MyLocation) myLocObj;
                    this.location = new Location("");
                    this.location.setLatitude(myLocation.getLatitude());
                    this.location.setLongitude(myLocation.getLongitude());

                    refreshEvents(false);
                }
            }
            else {
                // A null location makes SetDistanceForEvents skip every event until refreshEvents
                // sets (0,0) again.
                this.location = null;
            }
        }
    }

    @Override
    public void onSortList() {
        // A false flag passes that value to the presenter instead of true. Either way, the list is
        // measured, sorted and rebound.
        refreshEvents(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _context = context;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // older platforms do not call onAttach(Context)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            _context = getActivity();
        }
    }

    /**
     * Acts only on the first broadcast that finds the network online while isOnline is false.
     * Within this class isOnline is never set back to false, so the toast and spinner stop happen
     * at most once per fragment.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            try {
                if (NetworkUtil.isOnline(context) && !isOnline) {
                    isOnline = true;

                    Toast.makeText(context, "Cannot connect to server. Please check your network settings and try again", Toast.LENGTH_SHORT).show();
                    showRefreshingWheel(false);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
}
