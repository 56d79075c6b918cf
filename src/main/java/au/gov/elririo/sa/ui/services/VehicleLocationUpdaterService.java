/*
 * Sends the device's position to the proximity API while it travels. onStartCommand reads the API
 * address, device id and zone distance from its intent, turns the distance into a threshold in
 * metres and asks the best enabled provider for timed fixes. onLocationChanged compares each fix
 * with the last point the server accepted, stored as Tray floats. A fix beyond the threshold is
 * sent asynchronously, and the stored point moves to it only when the response succeeds. onDestroy
 * removes the listener.
 */
package au.gov.elririo.sa.ui.services;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import au.gov.elririo.sa.domain.interfaces.IProximityService;
import au.gov.elririo.sa.domain.models.ProximityConfigRequest;
import au.gov.elririo.sa.domain.serviceModels.DeviceServiceResult;
import au.gov.elririo.sa.domain.utils.PreferenceUtils;
import au.gov.elririo.sa.infrastructure.RestHandler;

import net.grandcentrix.tray.AppPreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs while proximity alerts are on. Takes a location fix every "timeMilliSecs" and, when the
 * device has moved further than half of "distance" (km) from the last point sent, sends the new
 * point for the mobile zone and keeps it as the Tray floats MainActivity compares against.
 */
public class VehicleLocationUpdaterService extends Service implements LocationListener {

    /**
     * These fields are set in onStartCommand and read by onLocationChanged, so no fix can arrive
     * before they are filled.
     */
    private LocationManager locationManager;
    private AppPreferences appPreferences;
    private String apiUrl;
    private String deviceId;
    /**
     * Threshold in metres, compared with Location.distanceTo.
     */
    private int maxDistance;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it only runs when started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        apiUrl = intent.getStringExtra("apiUrl");
        deviceId = intent.getStringExtra("deviceId");
        // The distance is parsed as whole kilometres: "10" gives 10 * 1000 / 2 = 5000 m and "1"
        // gives 500 m. Text that is not an integer throws NumberFormatException.
        String distance = intent.getStringExtra("distance");
        // Same threshold as MainActivity: half the zone distance, in metres; 50 m without one.
        maxDistance = distance != null ? (Integer.parseInt(distance) * 1000) / 2 : 50;
        appPreferences = new AppPreferences(this);

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // An empty Criteria with enabledOnly true picks any enabled provider, and null comes back
        // when none is enabled.
        String provider = locationManager.getBestProvider(new Criteria(), true);

        // The service stops itself when there is no provider or when neither fine nor coarse
        // location is granted; either permission is enough to go on.
        if (provider == null || (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            stopSelf();
        } else {
            // minTime comes from the extra and defaults to 1800000 ms (30 minutes). minDistance 0
            // lets time alone pace the fixes, because the distance check is done in
            // onLocationChanged.
            locationManager.requestLocationUpdates(provider, intent.getIntExtra("timeMilliSecs", 1800000), 0, this);
        }

        // Not restarted after the process is killed, which matters because every setting is read
        // from the start intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onLocationChanged(final Location location) {
        // With no point stored, both floats default to 0, so a first fix anywhere far from
        // latitude 0, longitude 0 lies beyond the threshold and is sent.
        Location storedLocation = new Location("");
        storedLocation.setLatitude(appPreferences.getFloat("MyLocationLatitudePreferenceKey", 0));
        storedLocation.setLongitude(appPreferences.getFloat("MyLocationLongitudePreferenceKey", 0));

        // For example, with a 5000 m threshold a fix 4 km from the stored point is dropped and one
        // 6 km away is sent.
        if (location.distanceTo(storedLocation) <= maxDistance) {
            return;
        }

        ProximityConfigRequest request = new ProximityConfigRequest();
        request.setLatitude(location.getLatitude());
        request.setLongitude(location.getLongitude());
        request.setEnable(true);
        // Only this service sends "Moving" for a position change; ActivityRecognizedService sends
        // the changes between the two states.
        request.setMovement("Moving");

        IProximityService proximityService = new RestHandler(this).getInstance(apiUrl, IProximityService.class);
        String token = (String) new PreferenceUtils(this).GetFromPreferences("apiTokenPreferenceKey", String.class);
        // enqueue sends the request without blocking the location callback, and the final location
        // is captured for the response handler.
        proximityService.sendLocation(token, deviceId, request).enqueue(new Callback<DeviceServiceResult>() {
            @Override
            public void onResponse(Call<DeviceServiceResult> call, Response<DeviceServiceResult> response) {
                if (response.isSuccessful()) {
                    // The point is stored only on success, so after a failure the next fix is
                    // still compared with the last accepted point and is sent again. The values
                    // are narrowed to float to match the Tray floats read above.
                    appPreferences.put("MyLocationLatitudePreferenceKey", (float) location.getLatitude());
                    appPreferences.put("MyLocationLongitudePreferenceKey", (float) location.getLongitude());
                }
            }

            @Override
            public void onFailure(Call<DeviceServiceResult> call, Throwable t) {
                // A failure is only logged, and the stored point stays where it was.
                Log.e("VehicleLocation", t.getMessage(), t);
            }
        });
    }

    /**
     * LocationListener requires this callback and the two that follow; provider changes need no
     * handling here.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        // locationManager is null when onStartCommand never ran.
        if (locationManager != null) {
            // Without this call the listener would go on getting fixes after the service ends.
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }
}
