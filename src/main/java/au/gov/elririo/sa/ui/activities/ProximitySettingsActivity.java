/*
 * Runs a two-step setup for the mobile watch zone and posts the result to the server as one
 * ProximityConfigRequest. At creation the request is enabled, given an empty filter and, if
 * permission allows, the last known coordinates; the first fragment, for distance and sound, is
 * shown. The next menu item swaps in the event group filter fragment and copies radius and sound
 * into the request. The done item adds the chosen group ids and sends the request. Results from a
 * ringtone picker and a detailed filter screen arrive in onActivityResult and update the first
 * fragment or the request's filter.
 */
package au.gov.elririo.sa.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.base.BaseActivity;
import au.gov.elririo.sa.domain.exceptions.NetworkException;
import au.gov.elririo.sa.domain.interfaces.IProximityService;
import au.gov.elririo.sa.domain.models.CategoryFilter;
import au.gov.elririo.sa.domain.models.EventGroup;
import au.gov.elririo.sa.domain.models.ProximityConfigRequest;
import au.gov.elririo.sa.domain.serviceModels.ServiceResult;
import au.gov.elririo.sa.infrastructure.RestHandler;
import au.gov.elririo.sa.ui.fragments.MobileWatchZone;
import au.gov.elririo.sa.ui.fragments.MobileWatchZoneFilter;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import net.hockeyapp.android.CrashManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProximitySettingsActivity extends BaseActivity {

    /**
     * Request code for the location permission prompt; onRequestPermissionsResult matches it
     * before retrying setLocation.
     */
    private static final int REQUEST_COARSE_LOCATION = 8;
    /**
     * Held from onCreateOptionsMenu so the next step can reveal the done item; it stays null until
     * the menu has been created.
     */
    private Menu menu;
    private MobileWatchZone mobileWatchZone;
    private MobileWatchZoneFilter mobileWatchZoneFilter;
    /**
     * Built up across the flow and posted as it stands by sendConfigData: enable flag, empty
     * filter and coordinates at creation, radius and sound on next, group ids on done, and the
     * category filter whenever a detailed filter result arrives.
     */
    private ProximityConfigRequest proximityConfigRequest;
    private RestHandler restHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_proximity_settings);
        super.onCreate(savedInstanceState);

        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle("Mobile Watch Zone");
        }

        // Must run before anything writes to the request; it may also show the location permission
        // prompt.
        initializeRequestObject();

        mobileWatchZone = MobileWatchZone.newInstance();
        List<EventGroup> eventGroups = getConfig().getEventGroups();
        String tertiaryColor = getConfig().getApp().getTertiaryColor();
        // Both fragments are built once, and the same filter instance is shown on next and read
        // again on done, so its selections survive the switch.
        mobileWatchZoneFilter = MobileWatchZoneFilter.newInstance(eventGroups, tertiaryColor);
        ChangeFragment(mobileWatchZone);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean result = true;

        switch (id) {
            case android.R.id.home:
                // Close the activity
                finish();
                break;
            // Second step: done replaces next in the menu, the filter fragment is shown, and
            // radius and sound are copied out of the first fragment into the request.
            case R.id.next:
                MenuItem doneItem = menu.findItem(R.id.done);
                doneItem.setVisible(true);
                item.setVisible(false);
                ChangeFragment(mobileWatchZoneFilter);
                setMobileZonePreferences();
                break;
            // Copies the checked event group ids into the request and posts it; the activity
            // closes only after the server reports success.
            case R.id.done:
                List<Integer> eventGroups = mobileWatchZoneFilter.getEventGroups();
                setEventGroups(eventGroups);
                sendConfigData();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * A missing sound choice falls back to the system default notification sound, and the request
     * stores the ringtone's title rather than its URI. If no ringtone resolves for the URI, the
     * sound already in the request is left as it was.
     */
    private void setMobileZonePreferences() {
        int distancePreference = mobileWatchZone.GetDistancePreference();
        proximityConfigRequest.setRadius(distancePreference);

        Uri soundPreferenceUri = mobileWatchZone.GetProximitySoundPreference();
        if (soundPreferenceUri == null) {
            soundPreferenceUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }

        Ringtone ringtone = RingtoneManager.getRingtone(this, soundPreferenceUri);
        if (ringtone != null) {
            proximityConfigRequest.setSound(ringtone.getTitle(this));
        }
    }

    private void setEventGroups(List<Integer> eventGroups) {
        proximityConfigRequest.setFilterGroupId(eventGroups);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_next_done, menu);
        return true;
    }

    @Override
    public void onResume() {
        CrashManager.register(this);
        super.onResume();
    }

    /**
     * Replaces whatever is in the container with the given fragment; commit schedules the
     * transaction rather than running it at once.
     */
    private void ChangeFragment(Fragment fragment) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled picker changes nothing. Code 111 carries
     * a picked ringtone, shown in the first fragment with its title; code 1 carries a JSON
     * category filter that replaces the request's filter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            int REQUEST_RINGTONE = 111;
            int REQUEST_DETAILED_FILTER = 1;
            if (requestCode == REQUEST_RINGTONE) {
                Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                // A null pick leaves the fragment's current sound choice in place.
                if (pickedUri != null) {
                    Ringtone ringtone = RingtoneManager.getRingtone(this, pickedUri);
                    mobileWatchZone.ShowSelectedRingtone(ringtone.getTitle(this), pickedUri);
                }
            } else if (requestCode == REQUEST_DETAILED_FILTER) {
                String eventJsonFilter = data.getExtras().getString("categoriesJson");
                setFilter(eventJsonFilter);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, as just one permission is requested; on a grant
        // the lookup runs again to fill in the coordinates.
        if (requestCode == REQUEST_COARSE_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setLocation();
        }
    }

    /**
     * The filter starts as an empty map so the request carries a filter even if no detailed filter
     * result ever arrives.
     */
    private void initializeRequestObject() {
        proximityConfigRequest = new ProximityConfigRequest();
        proximityConfigRequest.setEnable(true);
        proximityConfigRequest.setFilter(new LinkedTreeMap<String, CategoryFilter>());
        setLocation();
    }

    private void setLocation() {
        // Either fine or coarse permission is enough to read the location, but only coarse is
        // requested. Without permission the coordinates stay unset. No enabled provider, as with
        // location switched off, or a null last known location, meaning no cached fix, also
        // leaves them unset.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        String provider = locationManager.getBestProvider(criteria, true);

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The answer comes back through onRequestPermissionsResult, which calls this method
            // again on a grant.
            ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.ACCESS_COARSE_LOCATION },
                        REQUEST_COARSE_LOCATION);
        } else if (provider != null) {
            Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
            if (lastKnownLocation != null) {
                proximityConfigRequest.setLatitude(lastKnownLocation.getLatitude());
                proximityConfigRequest.setLongitude(lastKnownLocation.getLongitude());
            }
        }


    }

    /**
     * The TypeToken keeps the generic type so each map value is read as a CategoryFilter; a null
     * string makes Gson return null, which then replaces the filter.
     */
    private void setFilter(String eventJsonFilter) {

        Gson gson = new Gson();
        Type type = new TypeToken<LinkedTreeMap<String, CategoryFilter>>(){}.getType();
        LinkedTreeMap<String, CategoryFilter> filter = gson.fromJson(eventJsonFilter, type);
        proximityConfigRequest.setFilter(filter);
    }

    /**
     * Posts the request through a new REST client, using the stored token and user id. With no
     * stored user id nothing is sent and no message appears. A successful reply with a success
     * flag saves ProximityEnabledPreference as the string "true" and closes the screen. Other
     * replies show an error toast, and only NetworkException failures show a message.
     */
    public void sendConfigData() {
        restHandler = new RestHandler(this);
        IProximityService proximityService = restHandler.getInstance(getString(R.string.api_url), IProximityService.class);
        Object ripeUserId = preferenceUtils.GetFromPreferences("RipeUserId", String.class);
        String token = (String) preferenceUtils.GetFromPreferences("apiTokenPreferenceKey", String.class);

        if(ripeUserId != null) {
            Call<ServiceResult> call = proximityService.configureProximity(token, ripeUserId.toString(), proximityConfigRequest);
            call.enqueue(new Callback<ServiceResult>() {
                @Override
                public void onResponse(Call<ServiceResult> call, Response<ServiceResult> response) {
                    if (response.isSuccessful()) {
                        ServiceResult body = response.body();
                        if (body.isSuccess()) {
                            preferenceUtils.AddToPreferences("ProximityEnabledPreference", "true");
                            Toast.makeText(ProximitySettingsActivity.this, "Mobile zone configured successfully", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(ProximitySettingsActivity.this, "Mobile zone error", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ProximitySettingsActivity.this, "Mobile zone error", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ServiceResult> call, Throwable t) {
                    if(t instanceof NetworkException) {
                        Toast.makeText(ProximitySettingsActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
