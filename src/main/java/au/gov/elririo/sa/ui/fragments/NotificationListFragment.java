/*
 * Shows a device's event notifications in a pull-to-refresh list, either for one watch zone or,
 * when the zone id is -1, for all of them. initializeEvents fetches the notifications for the
 * stored device id. On success, getWatchZoneEvents refills the shared events list, and
 * initializeControls measures distances, sorts by the saved per-zone order and binds the list to a
 * fresh adapter. The events list is one instance reused across reloads and handed to each adapter,
 * so a tap position indexes the same data the adapter shows. A tap opens the event details with
 * its colours; a long press asks to delete the notification and, on success, passes the id to the
 * hosting activity.
 */
package au.gov.elririo.sa.ui.fragments;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.exceptions.NetworkException;
import au.gov.elririo.sa.domain.interfaces.INotificationService;
import au.gov.elririo.sa.domain.models.Area;
import au.gov.elririo.sa.domain.models.Event;
import au.gov.elririo.sa.domain.models.EventConfig;
import au.gov.elririo.sa.domain.models.MyLocation;
import au.gov.elririo.sa.domain.models.Notification;
import au.gov.elririo.sa.domain.models.NotificationWatchZone;
import au.gov.elririo.sa.domain.serviceModels.NotificationServiceResult;
import au.gov.elririo.sa.domain.utils.ConfigUtils;
import au.gov.elririo.sa.domain.utils.PreferenceUtils;
import au.gov.elririo.sa.infrastructure.RestHandler;
import au.gov.elririo.sa.ui.activities.EventDetailsActivity;
import au.gov.elririo.sa.ui.adapters.NotificationRecyclerAdapter;
import au.gov.elririo.sa.ui.adapters.RecyclerTouchListener;
import au.gov.elririo.sa.ui.interfaces.IDeleteListener;
import au.gov.elririo.sa.ui.interfaces.ISortList;

import com.google.common.collect.ComparisonChain;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationListFragment extends Fragment implements ISortList {

    private View view;
    private PreferenceUtils _preferenceUtils;
    /**
     * Refilled in place by getWatchZoneEvents and shared by reference with each adapter. It is
     * created on the first initializeEvents call, which onActivityCreated makes before any touch
     * can reach the click handlers.
     */
    private List<Event> events;
    /**
     * Only a coordinate holder for distanceTo. It stays at latitude and longitude 0 unless a saved
     * MyLocation exists, and setDistanceForEvents reads exactly 0,0 as no known position.
     */
    private Location location;
    private String deviceId;
    private Gson gson;
    private ConfigUtils configUtils;
    private RecyclerView recyclerView;
    private NotificationRecyclerAdapter mAdapter;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Read from the arguments on each load, where -1 selects every notification. A fragment built
     * with newInstance(String) has no such key, so Bundle.getInt yields 0.
     */
    private int watchZoneId;
    private INotificationService notificationService;
    private String token;
    /**
     * True from the start of initializeEvents until either request callback runs; if the request
     * is never sent, it stays true.
     */
    public boolean isRefreshing;
    /**
     * Cleared when any matching notification belongs to a disabled zone, and
     * setEventListDataSource then prefers the disabled-zone text over the other empty texts.
     */
    private boolean isWatchZoneEnabled = true;

    /**
     * Builds a list for one watch zone, or for all notifications when watchZoneId is -1.
     */
    public static NotificationListFragment newInstance(int watchZoneId) {
        NotificationListFragment f = new NotificationListFragment();

        Bundle args = new Bundle();
        args.putInt("watchZoneId", watchZoneId);
        f.setArguments(args);

        return f;
    }

    /**
     * Builds a fragment that, after a successful load, shows only emptyText and never binds the
     * list, because initializeControls branches on the presence of this key.
     */
    public static NotificationListFragment newInstance(String emptyText) {
        Bundle args = new Bundle();
        NotificationListFragment f = new NotificationListFragment();
        args.putString("emptyText", emptyText);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _preferenceUtils = new PreferenceUtils(getContext());
        location = new Location("");
        // The instanceof check also covers a missing or differently typed preference, which leaves
        // the 0,0 default.
        Object myLocationObj = _preferenceUtils.GetFromPreferences("MyLocationPreferenceKey", MyLocation.class);
        if (myLocationObj instanceof MyLocation) {
            MyLocation myLocation = ((MyLocation)  myLocationObj);
            location.setLatitude(myLocation.getLatitude());
            location.setLongitude(myLocation.getLongitude());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_notification_list, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // view was set by onCreateView, which runs before this callback, so these lookups find the
        // inflated layout.
        swipeContainer = view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initializeEvents();
            }
        });
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // configUtils supplies the row colours to the adapter and the primary and secondary
        // colours sent to the details screen.
        EventConfig eventConfig = (EventConfig) _preferenceUtils.GetFromPreferences("ConfigPreferenceKey", EventConfig.class);
        configUtils = new ConfigUtils(eventConfig);
        recyclerView = view.findViewById(R.id.event_notification_list);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // A tap past the end of events is ignored.
                if (events.size() > position) {
                    Event event = events.get(position);
                    long eventId = event.getId();
                    if (eventId > 0) {
                        Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        // A null type falls back to "event", so the details screen always receives
                        // a value.
                        String eventType = event.getEventType() == null ? "event" : event.getEventType();
                        // gson is created by initializeEvents, which runs at the end of this
                        // method, so it exists before any tap can be handled.
                        String eventJson = gson.toJson(event);
                        bundle.putString("eventType", eventType);
                        bundle.putLong("eventId", eventId);
                        bundle.putString("eventCategory", event.getCategory());
                        bundle.putString("event", eventJson);

                        // Sending color scheme to the event page.
                        String primaryColor = configUtils.getPrimaryColor(event.getCategory(), event.getStatus());
                        String secondaryColor = configUtils.getSecondaryColor(event.getCategory(), event.getStatus());

                        bundle.putString("primaryColor", primaryColor);
                        bundle.putString("secondaryColor", secondaryColor);

                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getContext(), "Unable to get event details", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {
                // Unlike onClick, this also guards a null events list and reports the miss instead
                // of ignoring it.
                if (events == null || events.size() <= position) {
                    Toast.makeText(getContext(), "Unable to get notification id", Toast.LENGTH_LONG).show();
                    return;
                }

                final Event event = events.get(position);
                showConfirmPopup(event);
            }
        }));

        // The first load runs here rather than in onCreate because it needs the swipeContainer,
        // recyclerView and configUtils set above.
        initializeEvents();
    }

    /**
     * Reloads the list from the server. events keeps the rows shown until a successful response
     * refills it, and isRefreshing stays true until a callback runs. No request is sent unless
     * arguments, preferences and a context are all present.
     */
    public void initializeEvents() {
        showRefreshingWheel(true);
        isRefreshing = true;

        gson = new Gson();
        // The list is created only once; later loads clear and refill the same instance, so the
        // reference held by the adapter stays valid.
        if (events == null) {
            events = new ArrayList<>();
        }
        Bundle arguments = getArguments();
        if (arguments != null && _preferenceUtils != null && getContext() != null) {
            watchZoneId = getArguments().getInt("watchZoneId");
            deviceId = (String) _preferenceUtils.GetFromPreferences("RipeUserId", String.class);
            token = (String) _preferenceUtils.GetFromPreferences("apiTokenPreferenceKey", String.class);
            RestHandler restHandler = new RestHandler(getContext());

            String baseUrl = getContext().getString(R.string.api_url);
            notificationService = restHandler.getInstance(baseUrl, INotificationService.class);
            // The device id alone selects the notifications; the token read above is used only by
            // the delete calls in showConfirmPopup.
            Call<NotificationServiceResult> notificationServiceResultCall = notificationService.GetNotifications(deviceId);
            notificationServiceResultCall.enqueue(new Callback<NotificationServiceResult>() {
                @Override
                public void onResponse(Call<NotificationServiceResult> call, Response<NotificationServiceResult> response) {
                    // A failed or empty response leaves the previous rows and binding untouched;
                    // only the wheel and the flag are reset.
                    if (response != null && response.isSuccessful() && response.body() != null) {
                        // The list must be refilled before initializeControls, which measures,
                        // sorts and binds it.
                        getWatchZoneEvents(watchZoneId, response.body());
                        initializeControls();
                    }
                    showRefreshingWheel(false);
                    isRefreshing = false;
                }

                @Override
                public void onFailure(Call<NotificationServiceResult> call, Throwable t) {
                    isRefreshing = false;
                    showRefreshingWheel(false);

                    // Other failure types close the wheel silently. getContext is checked because
                    // the fragment may have been detached while the request ran.
                    if (t instanceof NetworkException && getContext() != null) {
                        Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Rebuilds events from a response. With watchZoneId -1 it copies getNotificationAll as it is;
     * otherwise it uses only notifications whose zone matches, and each adds its event tagged with
     * the notification id. Example: notifications 7 and 9 in zone 3 that carry events equal by
     * Event.equals give one row, because the contains check skips the second.
     */
    private void getWatchZoneEvents(int watchZoneId, NotificationServiceResult response) {
        if (events.size() > 0) {
            events.clear();
        }
        // Reset on every load, so a zone that is enabled again shows its events on the next
        // refresh.
        isWatchZoneEnabled = true;

        if (watchZoneId == -1) {
            if (response.getNotificationAll() != null) {
                events.addAll(response.getNotificationAll());
            }
        } else {
            List<Notification> notifications = response.getNotifications();
            Collection<Notification> notificationFiltered = findNotificationsByWatchZone(notifications, watchZoneId);
            if (notificationFiltered != null && notificationFiltered.size() > 0) {
                for (Notification notification: notificationFiltered) {
                    NotificationWatchZone notificationWatchZone = notification.getWatchzone();
                    // A disabled watch zone hides its events and flips isWatchZoneEnabled to
                    // false until the next load, so the disabled-zone text is shown.
                    if (notificationWatchZone != null && !notificationWatchZone.isEnable()) {
                        isWatchZoneEnabled = false;
                        continue;
                    }

                    Event event = notification.getEvent();
                    if (event != null) {
                        // The notification id set here later decides, in showConfirmPopup, which
                        // of the two delete requests is sent.
                        event.setNotificationId(notification.getId());
                        if (!events.contains(event)) {
                            events.add(event);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a new collection of the notifications whose watch zone id equals watchZoneId;
     * notifications with no watch zone are dropped.
     */
    private Collection<Notification> findNotificationsByWatchZone(List<Notification> notifications, final int watchZoneId) {
        return CollectionUtils.select(notifications, new Predicate<Notification>() {
            @Override
            public boolean evaluate(Notification object) {
                return object.getWatchzone() != null && object.getWatchzone().getId() == watchZoneId;
            }
        });
    }

    /**
     * The change is posted to the view's queue instead of being applied directly. Before
     * onActivityCreated sets swipeContainer, this does nothing.
     */
    public void showRefreshingWheel(final boolean isRefreshing) {
        if (swipeContainer != null) {
            swipeContainer.post(new Runnable() {
                public void run() {
                    swipeContainer.setRefreshing(isRefreshing);
                }
            });
        }
    }

    private void initializeControls() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A fragment made with newInstance(String) always takes the else branch and shows its
            // fixed text, leaving the list unbound.
            boolean containsText = arguments.containsKey("emptyText");
            if (!containsText) {
                // Distances must be set before sorting, since sort code "0" orders by them.
                setDistanceForEvents();
                // The sort choice is stored per zone: zone 5 reads key
                // "5_sort_by_notification_lists", and the all-zones list reads
                // "-1_sort_by_notification_lists". With nothing stored, "1" sorts by time.
                String sortBy = (String) _preferenceUtils.GetFromPreferences(String.format("%s_sort_by_notification_lists", watchZoneId), String.class);
                if (sortBy == null) {
                    sortBy = "1";
                }
                sortList(sortBy);
                // sortList already binds through sortEventList, so this call binds the same sorted
                // data again.
                setEventListDataSource();
            } else {
                String emptyText = arguments.getString("emptyText");
                TextView noEventsText = view.findViewById(R.id.no_events_text);
                noEventsText.setText(emptyText);
                noEventsText.setVisibility(View.VISIBLE);
            }
        } else {
            // Without arguments, the placeholder keeps the layout's own text.
            TextView noEventsText = view.findViewById(R.id.no_events_text);
            noEventsText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks for confirmation in a custom dialog layout and, on yes, sends one of two delete
     * requests. The row is not removed here. On success the id goes to the hosting activity, which
     * must implement IDeleteListener, or the cast throws ClassCastException.
     */
    private void showConfirmPopup(final Event event) {
        FragmentActivity activity = getActivity();

        LayoutInflater inflater = activity.getLayoutInflater();
        View popupBodyView = inflater.inflate(R.layout.custom_tab_change_dialog, null);

        final TextView title = popupBodyView.findViewById(R.id.title);
        final TextView continueText = popupBodyView.findViewById(R.id.continue_text);
        continueText.setText(getString(R.string.yes).toUpperCase());
        final TextView cancelText = popupBodyView.findViewById(R.id.cancel_text);
        cancelText.setText(getString(R.string.no).toUpperCase());
        final TextView content = popupBodyView.findViewById(R.id.content);

        title.setText(activity.getString(R.string.delete_notification));
        content.setText(activity.getString(R.string.delete_notification_dialog_text));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(popupBodyView);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // The custom buttons have no built-in dismiss: cancel closes the dialog at once, and
        // continue leaves it open until its request returns.
        View cancelButton = popupBodyView.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        View continueButton = popupBodyView.findViewById(R.id.continue_button);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A positive id, set for zone lists in getWatchZoneEvents, selects the
                // single-notification delete. Zero or a negative id falls back to deleting by
                // event id.
                long notificationId = event.getNotificationId();
                if (notificationId > 0) {
                    // Rows are bound only after a successful load, so notificationService, token
                    // and deviceId were already set by initializeEvents before any long press.
                    Call<NotificationServiceResult> resultCall = notificationService.DeleteNotifications(token, deviceId, notificationId);
                    resultCall.enqueue(new Callback<NotificationServiceResult>() {
                        @Override
                        public void onResponse(Call<NotificationServiceResult> call, Response<NotificationServiceResult> response) {
                            // The dialog closes on every response. The activity reloads its pages
                            // only on success, and a non-successful response shows no message.
                            alertDialog.dismiss();

                            if (response != null && response.isSuccessful()) {
                                ((IDeleteListener) getActivity()).onDeleteRecord(String.valueOf(notificationId));
                                if (getContext() != null) {
                                    Toast.makeText(getContext(), "Notification has been deleted successfully", Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<NotificationServiceResult> call, Throwable t) {
                            // Closing the dialog before the message means it does not stay open
                            // after a network error.
                            alertDialog.dismiss();
                            if (t instanceof NetworkException && getContext() != null) {
                                Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    Call<NotificationServiceResult> resultCall = notificationService.DeleteNotificationsAll(token, deviceId, event.getId());
                    resultCall.enqueue(new Callback<NotificationServiceResult>() {
                        @Override
                        public void onResponse(Call<NotificationServiceResult> call, Response<NotificationServiceResult> response) {
                            alertDialog.dismiss();
                            if (response != null && response.isSuccessful()) {
                                ((IDeleteListener) getActivity()).onDeleteRecord(String.valueOf(event.getId()));
                                if (getContext() != null) {
                                    Toast.makeText(getContext(), "Notification has been deleted successfully", Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<NotificationServiceResult> call, Throwable t) {
                            alertDialog.dismiss();
                            if (t instanceof NetworkException && getContext() != null) {
                                Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });
    }
    /**
     * Replaces the adapter and layout manager on every call, binds the shared events list and then
     * shows or hides the placeholder. When the list is empty, the text comes, in this order, from
     * a disabled zone, the emptyText argument or the default empty text.
     */
    private void setEventListDataSource() {
        if (view != null && events != null && recyclerView != null && getContext() != null) {
            recyclerView.setAdapter(null);
            mAdapter = new NotificationRecyclerAdapter(getActivity(), events, configUtils);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();

            TextView noEventsText = view.findViewById(R.id.no_events_text);
            if (events.size() == 0) {
                Bundle arguments = getArguments();
                String emptyText;
                if (!isWatchZoneEnabled) {
                    emptyText = getString(R.string.notification_disabled_zone);
                } else if (arguments != null) {
                    boolean containsText = arguments.containsKey("emptyText");
                    if (containsText) {
                        emptyText = arguments.getString("emptyText");
                    } else {
                        emptyText = getString(R.string.notification_empty_text);
                    }
                } else {
                    emptyText = getString(R.string.notification_empty_text);
                }
                noEventsText.setText(emptyText);
                noEventsText.setVisibility(View.VISIBLE);
            } else {
                noEventsText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps the stored sort codes: "0" sorts by distance, "1" by newest update and "2" by severity,
     * and any other value also sorts by severity. Every path ends by binding the list again.
     */
    private void sortEventList(String sortBy) {
        switch (sortBy) {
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
        setEventListDataSource();
    }

    private void SortByTime() {
        if (events != null) {
            Collections.sort(events, new Comparator<Event>() {
                @Override
                public int compare(Event event1, Event event2) {
                    // Sorts in descending order of update value with explicit comparisons: updates
                    // 200 and 100 put 200 first. Equal values return 0 and keep their order,
                    // because Collections.sort is stable.
                    return event1.getUpdated() < event2.getUpdated() ? 1 : event1.getUpdated() > event2.getUpdated() ? -1 : 0;
                }
            });
        }
    }

    private void SortByDistance() {
        if (events != null) {
            Collections.sort(events, new Comparator<Event>() {
                @Override
                public int compare(Event event1, Event event2) {
                    // Sorts in ascending order of distance, so events given 0 by
                    // setDistanceForEvents come first: those without an area, or all of them when
                    // no position is known.
                    return event1.getDistanceTo() > event2.getDistanceTo() ? 1 : event1.getDistanceTo() < event2.getDistanceTo() ? -1 : 0;
                }
            });
        }
    }

    private void SortByStatus() {
        if (events != null) {
            Collections.sort(events, new Comparator<Event>() {
                @Override
                public int compare(Event event1, Event event2) {
                    // Higher severity comes first, then the newer update within one severity.
                    // Example: severity and update pairs (3,10), (3,20), (1,30) sort as (3,20),
                    // (3,10), (1,30).
                    return ComparisonChain.start()
                            .compare(event2.getSeverity(), event1.getSeverity())
                            .compare(event2.getUpdated(), event1.getUpdated())
                            .result();
                }
            });
        }
    }
    /**
     * Stores each event's straight-line distance in metres from the saved location to the
     * coordinates of its first area. An event is measured only when the saved position is not
     * exactly 0,0 and it has at least one area; otherwise it gets 0.
     */
    private void setDistanceForEvents() {
        for (int eventIndex = 0; eventIndex < events.size(); eventIndex++) {
            Event event = events.get(eventIndex);
            if (event != null) {
                List<Area> areas = event.getArea();

                if (areas.size() > 0) {
                    Area area = areas.get(0);
                    Location locEvent = new Location("EventLocation");
                    locEvent.setLatitude(area.getLatitude());
                    locEvent.setLongitude(area.getLongitude());
                    // 0,0 is the default from onCreate, so it is read as no known position rather
                    // than a real point.
                    if (location.getLatitude() == 0 && location.getLongitude() == 0) {
                        events.get(eventIndex).setDistanceTo(0);
                    } else {
                        events.get(eventIndex).setDistanceTo(location.distanceTo(locEvent));
                    }
                } else {
                    events.get(eventIndex).setDistanceTo(0);
                }
            }
        }
    }

    @Override
    public void sortList(String sortBy) {
        sortEventList(sortBy);
    }
}
