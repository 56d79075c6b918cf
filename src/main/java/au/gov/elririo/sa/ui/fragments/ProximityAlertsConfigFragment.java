/*
 * Builds a ProximityConfigRequest from the switch, the child MobileWatchZone's distance and sound,
 * the stored notification filter and the last stored location, and posts it to IProximityService.
 * onCreateView must run first: it sets preferenceUtils, proximitySwitch and mobileWatchZone, seeds
 * the stored filter from the config's groups when none is stored yet, and fills the request's
 * filter fields. setFilter is called again when the filter screen returns and changes only those
 * filter fields of the same request object; sendConfigData adds the remaining fields just before
 * sending. The switch's starting state comes from a preference that sendConfigData writes only
 * after a successful reply.
 */
package au.gov.elririo.sa.ui.fragments;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.exceptions.NetworkException;
import au.gov.elririo.sa.domain.interfaces.IProximityService;
import au.gov.elririo.sa.domain.models.CategoryFilter;
import au.gov.elririo.sa.domain.models.EventConfig;
import au.gov.elririo.sa.domain.models.EventGroup;
import au.gov.elririo.sa.domain.models.GlobalFilter;
import au.gov.elririo.sa.domain.models.MyLocation;
import au.gov.elririo.sa.domain.models.ProximityConfigRequest;
import au.gov.elririo.sa.domain.serviceModels.ServiceResult;
import au.gov.elririo.sa.domain.utils.PreferenceUtils;
import au.gov.elririo.sa.infrastructure.RestHandler;
import au.gov.elririo.sa.ui.activities.MapDisplayOptionsActivity;
import au.gov.elririo.sa.ui.activities.NotificationSettingsActivity;
import au.gov.elririo.sa.ui.interfaces.IActivityFinisher;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The MOBILE tab of My Watch Zones: turns alerts around the device on or off, with the distance,
 * refresh and sound of MobileWatchZone and a notification filter edited on the same filter screen
 * as a static zone's. The settings are sent when the user leaves the tab or the screen.
 */
public class ProximityAlertsConfigFragment extends Fragment {

    /**
     * The host activity forwards this result to setFilter, and the ringtone result (111, started by
     * MobileWatchZone) to ShowSelectedRingtone.
     */
    private static final int REQUEST_FILTER = 3;
    /**
     * Preference key under which this fragment and the filter screen share the GlobalFilter; the
     * same text is passed to that screen as its "origin" extra, so both read and write one entry.
     */
    private static final String FILTER_KEY = "proximityAlertsPreferenceKey";

    private SwitchCompat proximitySwitch;
    private MobileWatchZone mobileWatchZone;
    private PreferenceUtils preferenceUtils;
    /**
     * One request object lives as long as the fragment, and setFilter and sendConfigData each fill
     * part of it, so a send carries the latest filter even though the request is built in steps
     * and never reset.
     */
    private ProximityConfigRequest proximityConfigRequest = new ProximityConfigRequest();

    /**
     * The config JSON is kept in the arguments, so it survives recreation, and is parsed as an
     * EventConfig in onCreateView, where it supplies the default filter groups.
     */
    public static ProximityAlertsConfigFragment newInstance(String configJson) {
        ProximityAlertsConfigFragment fragment = new ProximityAlertsConfigFragment();
        Bundle args = new Bundle();
        args.putString("configJson", configJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_proximity_alerts_config, container, false);
        preferenceUtils = new PreferenceUtils<>(getContext());
        EventConfig eventConfig = new Gson().fromJson(getArguments().getString("configJson"), EventConfig.class);

        proximitySwitch = (SwitchCompat) view.findViewById(R.id.proximity_switch);
        // The state is stored as text; parseBoolean gives false for null or for anything but
        // "true" in any case, so the switch starts off until a send has succeeded at least once.
        String enabled = (String) preferenceUtils.GetFromPreferences("ProximityEnabledPreference", String.class);
        proximitySwitch.setChecked(Boolean.parseBoolean(enabled));

        // A restored child is found again by its container; otherwise the settings page is added.
        mobileWatchZone = (MobileWatchZone) getChildFragmentManager().findFragmentById(R.id.mobile_watch_zone_container);
        if (mobileWatchZone == null) {
            mobileWatchZone = MobileWatchZone.newInstance();
            // The new child is kept in mobileWatchZone at once, so later calls reach it through
            // this field rather than by looking it up again.
            getChildFragmentManager().beginTransaction().add(R.id.mobile_watch_zone_container, mobileWatchZone).commit();
        }

        view.findViewById(R.id.proximity_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilter();
            }
        });

        // Until the user edits it, the filter is the config's default groups.
        if (!preferenceUtils.IsInPreferences(FILTER_KEY)) {
            // Only groups whose filter flag is on go into the default. For example, a config with
            // groups A (on) and B (off) stores a filter of [A]; with no group on, the list is
            // empty and no group ids are sent.
            List<EventGroup> defaultGroups = new ArrayList<>();
            for (EventGroup eventGroup : eventConfig.getEventGroups()) {
                if (eventGroup.isFilterOn()) {
                    defaultGroups.add(eventGroup);
                }
            }
            GlobalFilter globalFilter = new GlobalFilter();
            globalFilter.setDefaultEnabled(true);
            globalFilter.setEventGroups(defaultGroups);
            // Stored only when the key is absent, so later views keep the choice the user saved
            // instead of resetting it to the defaults.
            preferenceUtils.AddToPreferences(FILTER_KEY, globalFilter);
        }
        // Reads back the filter just stored or the one saved earlier and copies it into the
        // request.
        setFilter();

        return view;
    }

    /**
     * Opens the shared filter screen in notification-filter mode, with map options and step 4
     * hidden and the watch-zone texts and dialog messages passed as extras.
     */
    private void openFilter() {
        Intent intent = new Intent(getContext(), MapDisplayOptionsActivity.class);
        intent.putExtra("origin", FILTER_KEY);
        intent.putExtra("title", getString(R.string.title_display_options_watch));
        intent.putExtra("showStep4", false);
        intent.putExtra("defaultDescriptionText", getString(R.string.description_display_options_watch));
        intent.putExtra("customDescriptionText", getString(R.string.custom_description_display_options_watch));
        intent.putExtra("showMapOptions", false);
        intent.putExtra("notificationFilter", true);
        intent.putExtra("popupTitleMessage", getString(R.string.default_filter_dialog_title_watch_zone));
        intent.putExtra("popupContentMessage", getString(R.string.default_filter_dialog_content_watch_zone));
        intent.putExtra("isDisplayFilter", false);
        // Started from the activity with the code it forwards (see REQUEST_FILTER).
        getActivity().startActivityForResult(intent, REQUEST_FILTER);
    }

    /**
     * Takes the filter the filter screen saved: either event group ids or a category map, the other
     * sent empty, as for static zones.
     */
    public void setFilter() {
        // Anything other than a GlobalFilter, such as nothing stored under the key, leaves the
        // request's filter fields as they were.
        Object obj = preferenceUtils.GetFromPreferences(FILTER_KEY, GlobalFilter.class);
        if (obj instanceof GlobalFilter) {
            GlobalFilter globalFilter = (GlobalFilter) obj;
            // Default mode sends the chosen group ids and an empty category map, e.g. groups with
            // ids 2 and 5 give [2, 5] and {}; custom mode sends an empty id list and the stored
            // category map.
            if (globalFilter.isDefaultEnabled()) {
                List<Integer> eventGroupIds = new ArrayList<>();
                for (EventGroup eventGroup : globalFilter.getEventGroups()) {
                    eventGroupIds.add(eventGroup.getId());
                }
                proximityConfigRequest.setFilterGroupId(eventGroupIds);
                proximityConfigRequest.setFilter(new LinkedTreeMap<String, CategoryFilter>());
            } else {
                proximityConfigRequest.setFilterGroupId(new ArrayList<Integer>());
                proximityConfigRequest.setFilter(globalFilter.getCategoryFilter());
            }
        }
    }

    /**
     * Forwards the ringtone picked in the system picker to the child, whose
     * GetProximitySoundPreference is read when the settings are sent.
     */
    public void ShowSelectedRingtone(String title, Uri uri) {
        mobileWatchZone.ShowSelectedRingtone(title, uri);
    }

    /**
     * Sends the settings. On success the on/off state is stored and the location service started
     * or stopped to match. source "tab" stays on the screen; "home" goes to the home screen and
     * "back" closes this one, whatever the outcome.
     */
    public void sendConfigData(final String source, final IActivityFinisher host) {
        // Without a stored device id nothing is sent, but the navigation that source asks for
        // still happens.
        String deviceId = (String) preferenceUtils.GetFromPreferences("RipeUserId", String.class);
        String token = (String) preferenceUtils.GetFromPreferences("apiTokenPreferenceKey", String.class);
        if (deviceId == null) {
            leave(source, host);
            return;
        }

        // The switch is read at send time and held in a final local, so the callback stores
        // exactly the state that was sent, even if the switch changes meanwhile.
        final boolean enabled = proximitySwitch.isChecked();
        proximityConfigRequest.setEnable(enabled);
        proximityConfigRequest.setRadius(mobileWatchZone.GetDistancePreference());

        // As on the mobile zone screen, the sound is sent by its title.
        Uri soundUri = mobileWatchZone.GetProximitySoundPreference();
        // With no sound chosen the system's default notification sound is used; if getRingtone
        // still returns null, the sound field keeps whatever value it had from an earlier send.
        if (soundUri == null) {
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        Ringtone ringtone = RingtoneManager.getRingtone(getContext(), soundUri);
        if (ringtone != null) {
            proximityConfigRequest.setSound(ringtone.getTitle(getContext()));
        }

        // Coordinates come from the last stored location; without one, the request keeps whatever
        // latitude and longitude it already held.
        Object myLocation = preferenceUtils.GetFromPreferences("MyLocationPreferenceKey", MyLocation.class);
        if (myLocation instanceof MyLocation) {
            proximityConfigRequest.setLatitude(((MyLocation) myLocation).getLatitude());
            proximityConfigRequest.setLongitude(((MyLocation) myLocation).getLongitude());
        }

        RestHandler restHandler = new RestHandler(getContext());
        IProximityService proximityService = restHandler.getInstance(getString(R.string.api_url), IProximityService.class);
        proximityService.configureProximity(token, deviceId, proximityConfigRequest).enqueue(new Callback<ServiceResult>() {
            @Override
            public void onResponse(Call<ServiceResult> call, Response<ServiceResult> response) {
                // The fragment may have lost its activity while the call was in flight; then no
                // toast is shown and no navigation happens.
                if (getActivity() == null) return;

                // Success needs all three: an HTTP success code, a body, and the body's own
                // success flag. Only then is the on/off state stored and the activity told.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    preferenceUtils.AddToPreferences("ProximityEnabledPreference", String.valueOf(enabled));
                    if (getActivity() instanceof NotificationSettingsActivity) {
                        ((NotificationSettingsActivity) getActivity()).updateServiceStatus(enabled);
                    }
                    Toast.makeText(getContext(), "Mobile zone configured successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "Mobile zone error", Toast.LENGTH_SHORT).show();
                }
                // Navigation follows after either toast, so a failed send still leaves the screen
                // when home or back was asked for.
                leave(source, host);
            }

            @Override
            public void onFailure(Call<ServiceResult> call, Throwable t) {
                if (getActivity() == null) return;

                // Only a NetworkException shows its message; other failures leave silently but
                // still navigate.
                if (t instanceof NetworkException) {
                    Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                }
                leave(source, host);
            }
        });
    }

    /**
     * Any source other than "home" or "back", "tab" included, does nothing here; the "back" branch
     * is skipped once the fragment has lost its activity.
     */
    private void leave(String source, IActivityFinisher host) {
        if ("home".equals(source)) {
            host.finishActivity(true);
        } else if ("back".equals(source) && getActivity() != null) {
            getActivity().finish();
        }
    }
}
