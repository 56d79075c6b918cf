/*
 * Edits one saved watch zone fetched from the server and sends the changed zone back. getWatchZone
 * runs from onCreate and requests zones for the id in the "WatchZoneId" extra. On a match it
 * stores the zone in editWatchZone, rewrites its geometry as WKT text in setGeom, and only then
 * binds the views in initializeControls. The sound, location and filter rows each launch another
 * activity with its own request code, and onActivityResult copies what comes back into that same
 * object. The Done item sends the object through updateWatchZone, and it is ignored until
 * dataFetched is set by a successful fetch.
 */
package au.gov.elririo.sa.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.base.BaseActivity;
import au.gov.elririo.sa.domain.exceptions.NetworkException;
import au.gov.elririo.sa.domain.interfaces.IWatchZoneService;
import au.gov.elririo.sa.domain.models.CategoryFilter;
import au.gov.elririo.sa.domain.models.EventGroup;
import au.gov.elririo.sa.domain.models.GlobalFilter;
import au.gov.elririo.sa.domain.models.WatchZone;
import au.gov.elririo.sa.domain.models.WatchZoneGeometry;
import au.gov.elririo.sa.domain.models.WatchZoneResponse;
import au.gov.elririo.sa.domain.serviceModels.ServiceResult;
import au.gov.elririo.sa.domain.serviceModels.WatchZoneResult;
import au.gov.elririo.sa.domain.utils.NetworkUtil;
import au.gov.elririo.sa.infrastructure.RestHandler;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditWatchZoneActivity extends BaseActivity {

    private TextView watchZoneName;
    private TextView soundText;
    private TextView requiredName;


    /**
     * Notification sound shown in the label and preselected in the picker. It starts as the
     * device's default notification sound and is replaced by the zone's stored sound only when
     * that one opens and can be read.
     */
    private Uri soundUri;
    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell the ringtone
     * picker, the location editor and the filter screen apart.
     */
    private final int REQUEST_RINGTONE = 1;
    private final int REQUEST_LOCATION = 2;
    private final int REQUEST_FILTER = 3;

    private Gson gson;
    /**
     * The zone being edited. Every result handler mutates this one object and updateWatchZone
     * uploads it. It is set before any row can be clicked, because the click listeners are
     * attached only in initializeControls, after it is assigned.
     */
    private WatchZoneResponse editWatchZone;
    private int watchZoneId;
    private String ripeUserId;
    /**
     * Set only when the fetched list contains a zone whose id equals watchZoneId; while false the
     * Done item does nothing.
     */
    private boolean dataFetched = false;

    private RestHandler restHandler;
    private IWatchZoneService watchZoneService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout is set before super.onCreate, so BaseActivity's onCreate runs with this
        // activity's content view already in place.
        setContentView(R.layout.activity_edit_watch_zone);
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle("Edit Static Zone");
        }

        gson = new Gson();

        getWatchZone();
    }

    /**
     * Loads the zone asynchronously. The views stay unbound until the callback finds the matching
     * id, so no listener can fire while editWatchZone is null. Without extras no request is made,
     * and the screen stays empty with Done inert.
     */
    private void getWatchZone() {

        Intent intent = getIntent();
        // ripeUserId is kept in a field because updateWatchZone sends it again with the update
        // call, through the same watchZoneService built here.
        ripeUserId = (String) preferenceUtils.GetFromPreferences("RipeUserId", String.class);
        restHandler = new RestHandler(this);
        watchZoneService = restHandler.getInstance(apiUrl, IWatchZoneService.class);
        Bundle extras = intent.getExtras();

        if(extras != null) {
            // getInt returns 0 when the key is absent from a non-null bundle, and that 0 is then
            // used as the id for both the request and the match below.
            watchZoneId = extras.getInt("WatchZoneId");

            watchZoneService.GetWatchZoneById(ripeUserId, watchZoneId).enqueue(new Callback<WatchZoneResult>() {

                @Override
                public void onResponse(Call<WatchZoneResult> call, Response<WatchZoneResult> response) {
                    if (response.code() == 200 && response.body() != null) {
                        WatchZoneResult watchZoneResult = response.body();

                        // The response may hold several zones. Each one whose id equals
                        // watchZoneId reruns setGeom and initializeControls. If none matches,
                        // nothing happens: dataFetched stays false and no message is shown.
                        if (watchZoneResult.getWatchzones().size() > 0) {
                            for (WatchZoneResponse watchZone : watchZoneResult.getWatchzones()) {
                                if (watchZone.getId() == watchZoneId) {
                                    editWatchZone = watchZone;
                                    dataFetched = true;
                                    setGeom();
                                    initializeControls();
                                }
                            }
                        } else {
                            // An empty list, a non-200 code or an empty body all count as a failed
                            // fetch: the user is told and the activity closes.
                            Toast.makeText(EditWatchZoneActivity.this, R.string.watch_zone_fetch_failure, Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else {
                        Toast.makeText(EditWatchZoneActivity.this, R.string.watch_zone_fetch_failure, Toast.LENGTH_LONG).show();
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<WatchZoneResult> call, Throwable t) {
                    // Only NetworkException failures are reported; any other failure is silent and
                    // leaves the activity open with nothing loaded.
                    if(t instanceof NetworkException){
                        Toast.makeText(EditWatchZoneActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    private void initializeControls(){

        watchZoneName = (TextView)findViewById((R.id.watch_zone_name));
        soundText = (TextView)findViewById((R.id.notification_sound_text));
        requiredName = (TextView)findViewById(R.id.required_name);

        watchZoneName.setText(editWatchZone.getName());
        // The default notification URI is the fallback, kept unless the stored sound below can be
        // opened and read.
        soundUri = RingtoneManager.getActualDefaultRingtoneUri(EditWatchZoneActivity.this, RingtoneManager.TYPE_NOTIFICATION);

        if (editWatchZone.getSound() != null) {
            Uri temp = Uri.parse(editWatchZone.getSound());

            try (InputStream inputStream = this.getContentResolver().openInputStream(temp)) {
                if (inputStream != null)
                {
                    // The stored URI is used only if it opens and has a first byte; read()
                    // returns -1 for an empty stream, and any exception keeps the fallback.
                    if(inputStream.read() >= 0)
                    {
                        soundUri = temp;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The label shows the ringtone title that RingtoneManager resolves for whichever URI
        // survived the check above.
        Ringtone ringtone = RingtoneManager.getRingtone(EditWatchZoneActivity.this, soundUri);
        soundText.setText(ringtone.getTitle(EditWatchZoneActivity.this));

        LinearLayout selectRingTone = (LinearLayout) findViewById(R.id.select_ringtone);
        ImageView editRingtoneImg = (ImageView) findViewById(R.id.edit_ringtone_img);

        // The row and its icon trigger the same action; the location and filter rows repeat this
        // pairing.
        selectRingTone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editSound();
            }
        });
        editRingtoneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editSound();
            }
        });

        LinearLayout editWatchZoneLocation = (LinearLayout) findViewById(R.id.edit_watch_zone_location);
        ImageView editLocationImg = (ImageView) findViewById(R.id.edit_location_img);

        editWatchZoneLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editLocationClick();
            }
        });
        editLocationImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editLocationClick();
            }
        });

        LinearLayout editWatchZoneFilter = (LinearLayout) findViewById(R.id.edit_watch_zone_filter);
        ImageView editWatchZoneImg = (ImageView) findViewById(R.id.edit_watch_zone_img);

        editWatchZoneFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editWatchZoneClick();
            }
        });
        editWatchZoneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editWatchZoneClick();
            }
        });
    }

    /**
     * Opens the filter editor on a GlobalFilter held in preferences under a per-zone key; zone 42,
     * for example, gives "42_editWatchZoneFilterPreferenceKey". The filter is seeded from the zone
     * only when that key is absent. A later visit therefore reopens whatever the filter screen
     * last saved, not the zone's server values.
     */
    private void editWatchZoneClick() {
        String key = String.format("%s_%s", watchZoneId, "editWatchZoneFilterPreferenceKey");
        if(!preferenceUtils.IsInPreferences(key)){
            GlobalFilter globalFilter = new GlobalFilter();
            List<Integer> filterGroupIds = editWatchZone.getFilterGroupId();
            LinkedTreeMap<String, CategoryFilter> filter = editWatchZone.getFilter();

            // Event group ids take precedence over a category filter. With ids, default mode is
            // enabled and the group list is built from config. Otherwise the category map is used
            // with default mode off. If both are absent, an empty GlobalFilter is stored.
            if(filterGroupIds != null && filterGroupIds.size() > 0) {
                globalFilter.setDefaultEnabled(true);

                List<EventGroup> configEventGroups = getConfig().getEventGroups();
                List<EventGroup> globalEventGroups = new ArrayList<>();

                // Ids with no matching group in the config are dropped; matching groups are
                // flagged on the objects getConfig returned before being added.
                for (int filterGroupId : filterGroupIds){
                    EventGroup configEventGroup = getEventGroup(configEventGroups, filterGroupId);
                    if(configEventGroup != null) {
                        configEventGroup.setFilterOn(true);
                        configEventGroup.setDisplayOn(true);
                        globalEventGroups.add(configEventGroup);
                    }
                }

                globalFilter.setEventGroups(globalEventGroups);
            }
            else if (filter != null)
            {
                globalFilter.setDefaultEnabled(false);
                globalFilter.setCategoryFilter(filter);
            }

            preferenceUtils.AddToPreferences(key, globalFilter);
        }

        Intent intent = new Intent(this, MapDisplayOptionsActivity.class);

        // The key is passed as "origin", and onActivityResult reads the edited filter back from
        // preferences under the same key rather than from the result intent.
        intent.putExtra("origin", key);
        intent.putExtra("title", this.getString(R.string.title_display_options_watch));
        intent.putExtra("showStep4", false);
        intent.putExtra("defaultDescriptionText", this.getString(R.string.description_display_options_watch));
        intent.putExtra("customDescriptionText", this.getString(R.string.custom_description_display_options_watch));
        intent.putExtra("showMapOptions", false);
        intent.putExtra("notificationFilter", true);
        intent.putExtra("popupTitleMessage",  getString(R.string.default_filter_dialog_title_watch_zone));
        intent.putExtra("popupContentMessage", getString(R.string.default_filter_dialog_content_watch_zone));
        intent.putExtra("isDisplayFilter", false);

        startActivityForResult(intent, REQUEST_FILTER);
    }

    /**
     * Returns the first event group with the given id, or null when none matches;
     * CollectionUtils.find also returns null for a null list.
     */
    private EventGroup getEventGroup(List<EventGroup> eventGroups, final int eventGroupId) {
        return  CollectionUtils.find(eventGroups, new Predicate<EventGroup>() {
            @Override
            public boolean evaluate(EventGroup object) {
                return object.getId() == eventGroupId;
            }
        });
    }

    private void editLocationClick() {
        // The whole zone, not just its geometry, is serialized with Gson for the location editor;
        // onActivityResult takes back only radius, geom and type.
        String jsonEditWatchZone = gson.toJson(editWatchZone);

        Intent intent = new Intent(this, WatchZoneLocationActivity.class);
        intent.putExtra("isInEditMode", true);
        intent.putExtra("watchZone", jsonEditWatchZone);
        startActivityForResult(intent, REQUEST_LOCATION);
    }

    private void editSound() {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        // Preselects the current sound in the picker; both branches end by setting an explicit
        // EXTRA_RINGTONE_EXISTING_URI extra.
        if (soundUri != null) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, soundUri);
        } else {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
        }

        startActivityForResult(intent, REQUEST_RINGTONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result or a missing data intent leaves editWatchZone untouched for all three
        // request codes.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_RINGTONE) {
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                // A null picked URI leaves the stored sound unchanged. Otherwise only the label
                // and the zone's sound string change; the soundUri field keeps its earlier value.
                if (uri != null) {
                    Ringtone ringtone = RingtoneManager.getRingtone(EditWatchZoneActivity.this, uri);

                    String title = ringtone.getTitle(EditWatchZoneActivity.this);
                    soundText.setText(title);
                    editWatchZone.setSound(uri.toString());
                }
            }
            else if (requestCode == REQUEST_LOCATION)
            {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    String jsonWatchZoneLocation = extras.getString("watchZoneLocation");
                    // Only radius, geom and type are copied from the returned WatchZone, so the
                    // name, sound and filter already edited here survive a location change.
                    WatchZone watchZoneLocation = gson.fromJson(jsonWatchZoneLocation, WatchZone.class);
                    editWatchZone.setRadius(watchZoneLocation.getRadius());
                    editWatchZone.setGeom(watchZoneLocation.getGeom());
                    editWatchZone.setType(watchZoneLocation.getType());
                }
            }
            else if (requestCode == REQUEST_FILTER)
            {
                String key = String.format("%s_%s", watchZoneId, "editWatchZoneFilterPreferenceKey");
                // The instanceof check means a missing or differently typed preference entry
                // leaves the zone's filter as it was.
                Object obj = preferenceUtils.GetFromPreferences(key, GlobalFilter.class);

                if (obj instanceof GlobalFilter) {
                    GlobalFilter globalFilter = (GlobalFilter)obj;

                    // The two filter forms are kept mutually exclusive on the zone. Default mode
                    // stores only event group ids, with an empty category map. Custom mode stores
                    // only the category map, with an empty id list.
                    if(globalFilter.isDefaultEnabled()){
                        List<EventGroup> eventGroups = globalFilter.getEventGroups();
                        List<Integer> eventGroupsIds = new ArrayList<>();

                        for (EventGroup eventGroup: eventGroups) {
                            eventGroupsIds.add(eventGroup.getId());
                        }

                        /* Clear the categories */
                        editWatchZone.setFilterGroupId(eventGroupsIds);
                        editWatchZone.setFilter(new LinkedTreeMap<String, CategoryFilter>());
                    }
                    else {
                        /* Clear the event groups */
                        editWatchZone.setFilterGroupId(new ArrayList<Integer>());
                        editWatchZone.setFilter(globalFilter.getCategoryFilter());
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandleOptionItem = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.done:
                // Done is ignored until a zone has loaded; after that the activity finishes only
                // from updateWatchZone's response callback.
                if (dataFetched)
                    updateWatchZone();

                break;
            default:
                isHandleOptionItem = super.onOptionsItemSelected(item);
                break;
        }

        return isHandleOptionItem;
    }

    /**
     * Checks run in order: no network shows a toast, a missing or blank name shows the required
     * label, and only then is the update sent. Blankness is tested on the trimmed text but the
     * untrimmed text is saved, so "  Home " passes and is stored with its spaces.
     */
    private void updateWatchZone() {

        if(!NetworkUtil.isOnline(this)){
            Toast.makeText(EditWatchZoneActivity.this,
                    "Cannot connect to server. Please check your network settings and try again", Toast.LENGTH_SHORT).show();
        }else if(watchZoneName == null){
            requiredName.setVisibility(View.VISIBLE);
        }else if(watchZoneName.getText().toString().trim().equals("")){
            requiredName.setVisibility(View.VISIBLE);
        }else {
            editWatchZone.setName(watchZoneName.getText().toString());
            requiredName.setVisibility(View.GONE);
            String apiToken = (String) preferenceUtils.GetFromPreferences("apiTokenPreferenceKey", String.class);
            // The update uses the API token from preferences plus the same ripeUserId and
            // watchZoneId as the fetch. It sends editWatchZone carrying every edit made on this
            // screen.
            Call<ServiceResult> serviceResultCall = watchZoneService.UpdateWatchZone(apiToken, ripeUserId, watchZoneId, editWatchZone);
            serviceResultCall.enqueue(new Callback<ServiceResult>() {
                @Override
                public void onResponse(Call<ServiceResult> call, Response<ServiceResult> response) {

                    ServiceResult serviceResult = response.body();
                    Intent intent = new Intent();

                    // Success is judged by the body's isSuccess flag, not the HTTP code. Either
                    // way a result code is set for the caller and the activity finishes.
                    if (serviceResult != null && serviceResult.isSuccess()) {
                        setResult(Activity.RESULT_OK, intent);
                        Toast.makeText(EditWatchZoneActivity.this,
                                "Watch zone updated successfully", Toast.LENGTH_LONG).show();
                    } else {
                        setResult(Activity.RESULT_CANCELED, intent);
                        Toast.makeText(EditWatchZoneActivity.this,
                                "Error updating watch zone", Toast.LENGTH_LONG).show();
                    }
                    finish();
                }

                @Override
                public void onFailure(Call<ServiceResult> call, Throwable t) {
                    // On failure the activity stays open, so the user can tap Done again.
                    if(t instanceof NetworkException){
                        Toast.makeText(EditWatchZoneActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(EditWatchZoneActivity.this,
                                "Error updating watch zone", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done_item, menu);
        return true;
    }

    /**
     * Writes WKT text into geom from the geometry's coordinate lists, using each value's string
     * form; a null geometry leaves geom unchanged. A "STANDARD" zone with two coordinates, such as
     * 138.5 and -34.9, becomes "POINT(138.5 -34.9)". With any other count, geom is left as it was.
     */
    private void setGeom(){
        WatchZoneGeometry geometry = editWatchZone.getGeometry();

        if (geometry != null){
            if(editWatchZone.getType().equals("STANDARD")){

                ArrayList coordinates = geometry.getCoordinates();

                if(coordinates.size() == 2){
                    editWatchZone.setGeom(String.format("POINT(%s %s)", coordinates.get(0), coordinates.get(1)));
                }
            }
            else {

                // Only the first coordinate list is read, as a list of [x, y] pairs. The last
                // point is written once with a trailing comma and again without one. A ring of
                // points A, B, C therefore becomes "POLYGON((A,B,C,C))", each point written as "x
                // y". An empty ring yields "POLYGON(())".
                List<Object> points = geometry.getCoordinates();
                String formattedPoints = "";

                ArrayList<ArrayList> pointArray = (ArrayList<ArrayList>) points.get(0);
                for(int i=0; i<=pointArray.size()-1; i++){
                    ArrayList coordinate = pointArray.get(i);
                    formattedPoints += String.format("%s %s,", coordinate.get(0), coordinate.get(1));

                    if(i == pointArray.size()-1){
                        formattedPoints += String.format("%s %s", coordinate.get(0),coordinate.get(1));
                    }
                }

                editWatchZone.setGeom(String.format("POLYGON((%s))", formattedPoints));
            }
        }
    }

    /**
     * Back is intercepted with a reminder and never closes the screen; the activity finishes
     * through the home button or after Done's update completes.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(getApplicationContext(), "Please tap on ‘Done’ to save your settings before leaving this page.", Toast.LENGTH_LONG).show();
    }
}
