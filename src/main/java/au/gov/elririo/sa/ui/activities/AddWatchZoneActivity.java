/*
 * Runs a three-step wizard that creates a watch zone: a name and notification sound, then a circle
 * or polygon drawn on a map, then notification filters. At the end the zone is posted through
 * IWatchZoneService.AddWatchZone. Each step is a fragment swapped into one container. The
 * action-bar items next, next2, done and delete_temp_watch_zone are shown or hidden to mark the
 * current step, and Up walks back through ReturnStep. The steps share one WatchZoneResponse in
 * _watchZone, and each step fills it before the next fragment is built. When the launch intent
 * carries extras, the zone is first fetched by id and its name pre-fills the first step.
 */
package au.gov.elririo.sa.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.base.AnalyticsApplication;
import au.gov.elririo.sa.domain.base.BaseActivity;
import au.gov.elririo.sa.domain.exceptions.NetworkException;
import au.gov.elririo.sa.domain.interfaces.IWatchZoneService;
import au.gov.elririo.sa.domain.models.AppConfig;
import au.gov.elririo.sa.domain.models.Category;
import au.gov.elririo.sa.domain.models.CategoryFilter;
import au.gov.elririo.sa.domain.models.EventConfig;
import au.gov.elririo.sa.domain.models.EventGroup;
import au.gov.elririo.sa.domain.models.GlobalFilter;
import au.gov.elririo.sa.domain.models.WatchZoneResponse;
import au.gov.elririo.sa.domain.serviceModels.WatchZoneResult;
import au.gov.elririo.sa.infrastructure.RestHandler;
import au.gov.elririo.sa.ui.fragments.AddWatchZoneFilterFragment;
import au.gov.elririo.sa.ui.fragments.AddWatchZoneMapFragment;
import au.gov.elririo.sa.ui.fragments.AddWatchZoneNameFragment;
import au.gov.elririo.sa.ui.interfaces.IFragmentEventClick;
import au.gov.elririo.sa.ui.interfaces.IWatchZoneView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the IWatchZoneView, whose OnError shows the error as a toast. Also acts as the
 * IFragmentEventClick<Category> target, relaying category clicks to the filter step.
 */
public class AddWatchZoneActivity extends BaseActivity implements IWatchZoneView, IFragmentEventClick<Category> {

    private String _ripeUserId;
    /**
     * Set true whenever the launch intent has any extras bundle, even one without a WatchZoneId;
     * it is passed on to the map fragment.
     */
    private boolean isInEditMode;
    /**
     * Bundle.getInt gives 0 when the extras lack the "WatchZoneId" key, so the fetch then looks
     * for id 0.
     */
    private int _watchZoneId;

    private ActionBar supportActionBar;
    private IWatchZoneService watchZoneService;
    private AddWatchZoneFilterFragment _watchZoneFilterFragment;

    /**
     * The zone being built. In create mode it starts blank; in edit mode it stays null until the
     * fetch answers, and the activity finishes if it is still null then.
     */
    private WatchZoneResponse _watchZone;

    private String tertiaryColor;
    private Tracker defaultTracker;

    /**
     * onActivityResult matches this request code to read the picked ringtone.
     */
    private final int REQUEST_RINGTONE = 111;
    /**
     * Looked up again on every options-item selection, so it stays null before the first selection
     * and changeHintPage does nothing until then.
     */
    private MenuItem infoMenuItem;

    /**
     * Kept from onCreateOptionsMenu; every step change dereferences it, so no menu handling may
     * run before the menu is created.
     */
    private Menu _menu;

    private AddWatchZoneNameFragment _watchZoneNameFragment;
    private AddWatchZoneMapFragment _watchZoneMapFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_watch_zone);
        super.onCreate(savedInstanceState);

        InitializeControls();
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        defaultTracker = application.getDefaultTracker();
        // The tracker is fetched and initialized here, so onResume can send hits once onCreate has
        // run.
        defaultTracker.initialize();
    }

    private void InitializeControls() {
        AppConfig config = getConfig().getApp();
        if (config != null) {
            tertiaryColor = config.getTertiaryColor();
        }

        supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(Html.fromHtml("<small>Add Static Zone</small>"));
        }

        // This user id goes into both service calls and becomes the zone's device id on Done.
        _ripeUserId = (String) preferenceUtils.GetFromPreferences("RipeUserId", String.class);

        RestHandler handler = new RestHandler(this);
        watchZoneService = handler.getInstance(apiUrl, IWatchZoneService.class);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Any non-null extras bundle selects edit mode.
        if (bundle != null) {
            isInEditMode = true;
            _watchZoneId = bundle.getInt("WatchZoneId");

            // No fragment is shown until this call answers, so the container stays empty and
            // ReturnStep finds nothing visible in the meantime.
            Call<WatchZoneResult> call = watchZoneService.GetWatchZoneById(_ripeUserId, _watchZoneId);
            call.enqueue(new Callback<WatchZoneResult>() {
                @Override
                public void onResponse(Call<WatchZoneResult> call, Response<WatchZoneResult> response) {
                    WatchZoneResult result = response.body();
                    List<WatchZoneResponse> watchZones = result != null ? result.getWatchzones() : null;
                    if (watchZones != null) {
                        // The loop does not stop at the first match, so if ids repeat the last
                        // matching zone wins.
                        for (WatchZoneResponse item: watchZones) {
                            if (item.getId() == _watchZoneId) {
                                _watchZone = item;
                            }
                        }
                    }

                    // An error response, or a list without the zone, leaves nothing to edit.
                    if (_watchZone == null) {
                        Toast.makeText(AddWatchZoneActivity.this, R.string.watch_zone_fetch_failure, Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }

                    _watchZoneNameFragment = AddWatchZoneNameFragment.newInstance(tertiaryColor, _watchZone.getName());
                    ChangeFragment(_watchZoneNameFragment);
                }

                @Override
                public void onFailure(Call<WatchZoneResult> call, Throwable t) {
                    // Other failures show nothing and leave the activity open with an empty
                    // container.
                    if (t instanceof NetworkException) {
                        Toast.makeText(AddWatchZoneActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            // Create mode starts from an empty zone and shows the name step at once with no preset
            // name.
            _watchZone = new WatchZoneResponse();
            _watchZoneNameFragment = AddWatchZoneNameFragment.newInstance(tertiaryColor, null);
            ChangeFragment(_watchZoneNameFragment);
        }
    }

    /**
     * Every step change goes through here, replacing whatever occupies watch_zone_container.
     */
    private void ChangeFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Uses replace without a back stack entry, so Up/back between steps is driven by
        // ReturnStep, which re-shows the fragment instances held in fields. State loss is allowed
        // because the edit-mode load can answer after the state was saved; a recreated activity
        // loads the zone again.
        fragmentManager.beginTransaction().replace(R.id.watch_zone_container, fragment).commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Refreshing the field before the switch lets changeHintPage in the next and next2 cases
        // see the info item.
        infoMenuItem = _menu.findItem(R.id.info);

        switch (item.getItemId()) {
            case android.R.id.home: {
                ReturnStep();
                break;
            }

            // Step one to two: validate the name step, copy its values into _watchZone, switch the
            // menu to the map step and show the map.
            case R.id.next:
            {
                HideKeyboard();

                if (_watchZoneNameFragment != null) {
                    // The fragment decides validity. On failure the menu and fragment stay as they
                    // are.
                    boolean isValid = _watchZoneNameFragment.ValidateFragment();
                    if (isValid) {
                        changeHintPage("add-staticzone");

                        _watchZone.setName(_watchZoneNameFragment.GetWatchZoneName());

                        Uri sound = _watchZoneNameFragment.GetWatchZoneSound();
                        if (sound != null) {
                            _watchZone.setSound(sound.toString());
                        } else {
                            // With no sound picked, the system default notification sound URI is
                            // stored, so the zone always carries a sound string.
                            Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            _watchZone.setSound(defaultSound.toString());
                        }

                        MenuItem next2MenuItem = _menu.findItem(R.id.next2);
                        next2MenuItem.setVisible(true);

                        MenuItem deleteWatchZoneMenuItem = _menu.findItem(R.id.delete_temp_watch_zone);
                        deleteWatchZoneMenuItem.setVisible(true);

                        MenuItem nextMenuItem = _menu.findItem(R.id.next);
                        nextMenuItem.setVisible(false);

                        // Grey fallback used when no app config is available; otherwise the
                        // configured tertiary colour replaces it.
                        String color = "#A4A4A4";
                        EventConfig config = getConfig();
                        if (config != null) {
                            if (config.getApp() != null) {
                                color = config.getApp().getTertiaryColor();
                            }
                        }
                        // A new map fragment is built on each pass from the zone as filled so far.
                        // isInEditMode is passed along.
                        _watchZoneMapFragment = AddWatchZoneMapFragment.newInstance(_watchZone, isInEditMode, color);
                        ChangeFragment(_watchZoneMapFragment);
                    }
                }

                break;
            }

            // Step two to three. ValidateMapFragment does both the check and the menu switch.
            case R.id.next2:
            {
                HideKeyboard();

                if (_watchZoneMapFragment != null) {
                    ValidateMapFragment();
                }

                break;
            }

            // Final step: settle the filter mode on the zone, lock Done, fill fixed fields and
            // post the zone.
            case R.id.done:
            {
                // Done only becomes visible after ValidateMapFragment has built this fragment, so
                // it is set by the time this runs.
                _watchZoneFilterFragment.updateGlobalFilter();

                // The filter is read back from preferences under the shared edit key. If nothing
                // of type GlobalFilter is found, the zone's filter fields keep whatever they held.
                Object object = preferenceUtils.GetFromPreferences("editWatchZoneFilterPreferenceKey", GlobalFilter.class);
                if (object instanceof GlobalFilter) {

                    GlobalFilter filter = (GlobalFilter)object;
                    // The two filter modes exclude each other; the unused one is sent empty. For
                    // example, default mode with groups 3 and 7 sends filterGroupId [3, 7] and an
                    // empty category map. Custom mode sends the category map and an empty id list.
                    if (filter.isDefaultEnabled()) {
                        List<EventGroup> groupList = filter.getEventGroups();

                        List<Integer> filterGroupIds = new ArrayList<>();
                        for(EventGroup eventGroup: groupList) {
                            filterGroupIds.add(eventGroup.getId());
                        }

                        _watchZone.setFilterGroupId(filterGroupIds);
                        _watchZone.setFilter(new LinkedTreeMap<String, CategoryFilter>());
                    } else {
                        LinkedTreeMap<String, CategoryFilter> categoryFilter = filter.getCategoryFilter();

                        _watchZone.setFilter(categoryFilter);
                        _watchZone.setFilterGroupId(new ArrayList<Integer>());
                    }
                }

                MenuItem doneMenuItem = _menu.findItem(R.id.done);
                // Done is disabled so a second tap cannot post twice. onFailure enables it again,
                // and any response finishes the activity.
                doneMenuItem.setEnabled(false);

                HideKeyboard();

                // Fixed values sent with every zone: noEdit "false", the user id as device id, and
                // a single space as address.
                _watchZone.setNoEdit("false");
                _watchZone.setDeviceId(_ripeUserId);
                _watchZone.setAddress(" ");

                createWatchZone();

                break;
            }

            case R.id.delete_temp_watch_zone:
            {
                showConfirmPopup();

                break;
            }
            // Unknown items are reported as handled without reaching super.
            default:
                return true;
        }

        // Each handled case falls through to the superclass handler after its work.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for confirmation before clearing the drawn shape. Tab 0 is the circle tab, and every
     * other tab uses the polygon wording.
     */
    private void showConfirmPopup() {
        LayoutInflater layoutInflater = getLayoutInflater();
        View confirmView = layoutInflater.inflate(R.layout.custom_tab_change_dialog, null);

        TextView titleTextView = (TextView)confirmView.findViewById(R.id.title);
        TextView contentTextView = (TextView)confirmView.findViewById(R.id.content);

        int selectedTabIndex = _watchZoneMapFragment.GetSelectedTabPosition();

        if (selectedTabIndex == 0) {
            titleTextView.setText(getString(R.string.delete_watch_zone_circle_title));
            contentTextView.setText(getString(R.string.delete_watch_zone_circle_content));
        } else {
            titleTextView.setText(getString(R.string.delete_watch_zone_polygon_title));
            contentTextView.setText(getString(R.string.delete_watch_zone_polygon_content));
        }

        TextView textTextView = (TextView)confirmView.findViewById(R.id.continue_text);
        textTextView.setText(getString(R.string.continue_text).toUpperCase());

        TextView cancelTextView = (TextView)confirmView.findViewById(R.id.cancel_text);
        cancelTextView.setText(getString(R.string.cancel).toUpperCase());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(confirmView);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        View cancelLayout = confirmView.findViewById(R.id.cancel_button);
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        View continueLayout = confirmView.findViewById(R.id.continue_button);
        // Continue clears the shape for the selected tab and closes the dialog; Cancel only closes
        // it.
        continueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideKeyboard();

                if (_watchZoneMapFragment != null) {
                    RemoveCircleOrPolygon();
                }

                alertDialog.dismiss();
            }
        });
    }

    /**
     * Posts _watchZone with the stored API token and user id. Any response ends the activity with
     * a result code; a call failure keeps it open.
     */
    private void createWatchZone() {
        String apiToken = (String) preferenceUtils.GetFromPreferences("apiTokenPreferenceKey", String.class);

        Call<WatchZoneResult> call = watchZoneService.AddWatchZone(apiToken, _ripeUserId, _watchZone);
        call.enqueue(new Callback<WatchZoneResult>() {
            @Override
            public void onResponse(Call<WatchZoneResult> call, Response<WatchZoneResult> response) {
                WatchZoneResult result = response.body();

                Intent intent = new Intent();
                if (result != null && result.isSuccess()) {

                    List<WatchZoneResponse> watchZones = result.getWatchzones();
                    // The filter is copied to a per-zone key only when the response holds exactly
                    // one zone; otherwise the shared edit key is left in place.
                    if (watchZones != null && watchZones.size() == 1) {
                        WatchZoneResponse watchZone = watchZones.get(0);

                        // Store the filter under a key specific to the newly created watch zone
                        int id = watchZone.getId();
                        // For a new zone with id 42 the key is
                        // "42_editWatchZoneFilterPreferenceKey".
                        String watchZonePreferenceKey = String.format("%s_%s", id, "editWatchZoneFilterPreferenceKey");

                        LinkedTreeMap<String, CategoryFilter> categories = watchZone.getFilter();
                        GlobalFilter filter = new GlobalFilter();

                        List<Integer> filterGroup = watchZone.getFilterGroupId();
                        // This rebuilds the GlobalFilter from what the server returned. A
                        // non-empty group-id list means default mode, with each group turned on
                        // for filtering and display. Otherwise a non-null category map means
                        // custom mode. If neither is present, a GlobalFilter with the fields it
                        // was constructed with is stored.
                        if (filterGroup != null && filterGroup.size() > 0) {
                            filter.setDefaultEnabled(true);
                            List<EventGroup> eventGroupList = new ArrayList<>();
                            for (Integer filterId : filterGroup) {

                                EventGroup eventGroup = new EventGroup();
                                eventGroup.setId(filterId);
                                eventGroup.setFilterOn(true);
                                eventGroup.setDisplayOn(true);

                                eventGroupList.add(eventGroup);
                            }

                            filter.setEventGroups(eventGroupList);
                        } else if (categories != null) {
                            filter.setDefaultEnabled(false);
                            filter.setCategoryFilter(categories);
                        }

                        preferenceUtils.AddToPreferences(watchZonePreferenceKey, filter);
                        // The shared edit key is cleared once its contents live under the zone's
                        // own key.
                        preferenceUtils.RemoveFromPreferences("editWatchZoneFilterPreferenceKey");
                    }

                    // The result intent carries no extras, so the caller learns only the result
                    // code.
                    setResult(RESULT_OK, intent);
                    Toast.makeText(AddWatchZoneActivity.this, "Watch zone created successfully", Toast.LENGTH_LONG).show();
                } else {
                    // An error status or a body without success lands here and still finishes the
                    // activity, unlike onFailure.
                    setResult(RESULT_CANCELED, intent);
                    Toast.makeText(AddWatchZoneActivity.this, "Error creating watch zone", Toast.LENGTH_LONG).show();
                }

                finish();
            }

            @Override
            public void onFailure(Call<WatchZoneResult> call, Throwable t) {
                if (t instanceof NetworkException) {
                    Toast.makeText(AddWatchZoneActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(AddWatchZoneActivity.this, "Error creating watch zone", Toast.LENGTH_LONG).show();
                }
                // The activity stays open, with Done enabled again so the zone can be sent again.
                _menu.findItem(R.id.done).setEnabled(true);
            }
        });
    }

    /**
     * Tab 0 holds the circle and every other tab the polygon, matching showConfirmPopup and
     * ValidateMapFragment.
     */
    private void RemoveCircleOrPolygon() {

        int selectedTabIndex = _watchZoneMapFragment.GetSelectedTabPosition();

        if (selectedTabIndex == 0) {
            _watchZoneMapFragment.RemoveCircle();
        } else {
            _watchZoneMapFragment.RemovePolygon();
        }
    }

    /**
     * Without a focused view there is no window token to use, so nothing is hidden.
     */
    private void HideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Reads the shape from the selected tab and writes its geometry into _watchZone as WKT with
     * longitude before latitude. On success it moves to the filter step; otherwise it shows an
     * error toast and stays.
     */
    private void ValidateMapFragment() {
        boolean isValid = false;
        String error = "";
        int selectedTabIndex = _watchZoneMapFragment.GetSelectedTabPosition();

        if (selectedTabIndex == 0) {
            Circle circle = _watchZoneMapFragment.GetCurrentCircle();
            if (circle != null) {
                isValid = true;
                _watchZone.setRadius(circle.getRadius());
                // Circle radius comes from the map Circle in metres. A centre at latitude -34.9,
                // longitude 138.6 gives "POINT(138.6 -34.9)".
                _watchZone.setGeom(String.format("POINT(%s %s)", circle.getCenter().longitude, circle.getCenter().latitude));
                // Circles are sent as type "STANDARD" and polygons as "VARIABLE".
                _watchZone.setType("STANDARD");
                changeHintPage("notification-options-default");
            } else {
                error = "Please add at least one point to the map";
            }
        } else {
            // A null polygon means the fragment has none to give; how many points it needs is
            // decided by the fragment, and the toast names three.
            Polygon polygon = _watchZoneMapFragment.GetCurrentPolygon();
            if (polygon != null) {
                isValid = true;

                // Build the WKT coordinate list as "lng lat" pairs
                List<LatLng> points  = polygon.getPoints();
                String polygons = "";
                // Each point is appended as "lng lat," and the ring is closed on the first point
                // without a comma. For points A, B, C the ring reads "A,B,C,A" in lng-lat form.
                for(int index = 0; index <= points.size() - 1; index++) {
                    polygons = polygons + String.format("%s %s,", points.get(index).longitude, points.get(index).latitude);
                    if (index == points.size() - 1) {
                        polygons = polygons + String.format("%s %s", points.get(0).longitude, points.get(0).latitude);
                    }
                }

                // For points (lat 1.0, lng 2.0), (lat 3.0, lng 4.0) and (lat 5.0, lng 6.0), geom
                // becomes "POLYGON((2.0 1.0,4.0 3.0,6.0 5.0,2.0 1.0))".
                _watchZone.setGeom(String.format("POLYGON((%s))", polygons));
                _watchZone.setType("VARIABLE");
                changeHintPage("notification-options-default");
            } else {
                error = "Please add at least three points to the map";
            }
        }

        // The map-step items are hidden and Done is shown, making the filter step the current one.
        if (isValid) {
            MenuItem next2MenuItem = _menu.findItem(R.id.next2);
            next2MenuItem.setVisible(false);

            MenuItem deleteWatchZoneMenuItem = _menu.findItem(R.id.delete_temp_watch_zone);
            deleteWatchZoneMenuItem.setVisible(false);

            MenuItem doneMenuItem = _menu.findItem(R.id.done);
            doneMenuItem.setVisible(true);

            String notificationTitle = getString(R.string.description_display_options_watch);
            String notificationContent = getString(R.string.custom_description_display_options_watch);

            // A new filter fragment is built on each successful pass, and Done and onButtonClick
            // use this latest instance.
            _watchZoneFilterFragment = AddWatchZoneFilterFragment.newInstance(notificationTitle, notificationContent);

            supportActionBar.setTitle(Html.fromHtml("<small>Notifications</small>"));

            ChangeFragment(_watchZoneFilterFragment);
        } else {
            Toast.makeText(AddWatchZoneActivity.this, error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A screen view and an "Action"/"Share" event are sent on every resume, including returns from
     * other screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (defaultTracker != null) {
            defaultTracker.setScreenName("Add Watch Zone");
            defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
            defaultTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu reference is kept before inflating; the inflated items are what the step logic
        // later finds by id.
        _menu = menu;

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_add_watch_zone, menu);

        return true;
    }

    /**
     * Up handling: from the map step back to the name step, from the filter step back to the map
     * step, and from anything else the activity finishes. With no visible fragment, nothing
     * happens.
     */
    private void ReturnStep() {
        Fragment fragment = GetVisibleFragment();

        if (fragment != null) {
            if (fragment instanceof AddWatchZoneMapFragment) {

                MenuItem nextMenuItem = _menu.findItem(R.id.next);
                nextMenuItem.setVisible(true);

                MenuItem next2MenuItem = _menu.findItem(R.id.next2);
                next2MenuItem.setVisible(false);

                MenuItem deleteWatchZoneMenuItem = _menu.findItem(R.id.delete_temp_watch_zone);
                deleteWatchZoneMenuItem.setVisible(false);

                // The info item is hidden only when returning to the name step; going back from
                // filters leaves it as it is.
                if (infoMenuItem !=null)
                    infoMenuItem.setVisible(false);

                MenuItem doneMenuItem = _menu.findItem(R.id.done);
                doneMenuItem.setVisible(false);

                if (_watchZoneNameFragment != null) {
                    ChangeFragment(_watchZoneNameFragment);
                }
            } else if (fragment instanceof AddWatchZoneFilterFragment) {

                MenuItem nextMenuItem = _menu.findItem(R.id.next);
                nextMenuItem.setVisible(false);

                MenuItem next2MenuItem = _menu.findItem(R.id.next2);
                next2MenuItem.setVisible(true);

                MenuItem deleteWatchZoneMenuItem = _menu.findItem(R.id.delete_temp_watch_zone);
                deleteWatchZoneMenuItem.setVisible(true);

                MenuItem doneMenuItem = _menu.findItem(R.id.done);
                doneMenuItem.setVisible(false);

                if (_watchZoneMapFragment != null) {
                    ChangeFragment(_watchZoneMapFragment);
                }
            } else {
                finish();
            }
        }
    }

    // Returns the first fragment currently visible, or null if none is
    public Fragment GetVisibleFragment() {
        // The support FragmentManager's list can contain null entries, which the loop skips; the
        // first visible one in list order is returned.
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment: fragments) {
                if (fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }

    @Override
    public void OnError(Throwable throwable) {
        Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only successful results are handled. The picked ringtone is read from the returned
        // intent.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_RINGTONE: {

                    Uri ringtoneUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    if (ringtoneUri !=null) {
                        Ringtone ringtone = RingtoneManager.getRingtone(this, ringtoneUri);
                        // The ringtone's display title and its URI are handed to the name
                        // fragment.
                        _watchZoneNameFragment.ShowSelectedRingtone(ringtone.getTitle(this), ringtoneUri);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Category clicks are relayed only once the filter step exists; before that they are dropped.
     */
    @Override
    public void onButtonClick(Object sender, Category args) {
        if (_watchZoneFilterFragment != null) {
            _watchZoneFilterFragment.onButtonClick(sender, args);
        }
    }

    /**
     * The hint URL is captured per call, so the info item opens the hint for the latest step that
     * called this. Nothing happens while infoMenuItem is null.
     */
    public void changeHintPage(final String hintUrl) {
        if (infoMenuItem !=null )
        {
            infoMenuItem.setVisible(true);
            infoMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    Intent intent = new Intent(AddWatchZoneActivity.this, HintInfoActivity.class);
                    intent.putExtra("hint_url", hintUrl);
                    intent.putExtra("title", "List hints");
                    startActivity(intent);
                    return true;
                }
            });
        }
    }
}
