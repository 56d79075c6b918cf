/*
 * Reports changes between moving and not moving to the proximity API for a device that has
 * proximity alerts on. Each recognition intent is checked in turn for a result, the "apiUrl" and
 * "deviceId" extras, the enabled flag and a stored MyLocation, and the most probable activity is
 * reduced to "Moving" or "Not moving". The last state the server accepted is kept under
 * "ProximityMovementPreferenceKey", so only a change leads to a request. The preference is written
 * only after a successful response.
 */
package au.gov.elririo.sa.ui.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import au.gov.elririo.sa.domain.interfaces.IProximityService;
import au.gov.elririo.sa.domain.models.MyLocation;
import au.gov.elririo.sa.domain.models.ProximityConfigRequest;
import au.gov.elririo.sa.domain.utils.PreferenceUtils;
import au.gov.elririo.sa.infrastructure.RestHandler;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.io.IOException;

/**
 * Receives the activity recognition updates MainActivity asks for (extras "apiUrl", "deviceId").
 * While proximity alerts are on, each change between moving and not moving is sent with the last
 * known location (stored by MainActivity).
 */
public class ActivityRecognizedService extends IntentService {

    /**
     * IntentService runs onHandleIntent on one worker thread, one intent at a time, so the
     * blocking call below does not hold up the main thread.
     */
    public ActivityRecognizedService() {
        super("ActivityRecognizedService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents that carry no recognition result are dropped before any preference is read.
        if (!ActivityRecognitionResult.hasResult(intent)) {
            return;
        }

        String apiUrl = intent.getStringExtra("apiUrl");
        String deviceId = intent.getStringExtra("deviceId");
        PreferenceUtils preferenceUtils = new PreferenceUtils(this);
        // The flag is stored as a String, and Boolean.parseBoolean turns null or any text other
        // than "true" into false, so a missing preference counts as off.
        String isEnabled = (String) preferenceUtils.GetFromPreferences("ProximityEnabledPreference", String.class);
        // Held as Object so the instanceof test below rejects both null and a value of another
        // type before the casts at the request.
        Object myLocation = preferenceUtils.GetFromPreferences("MyLocationPreferenceKey", MyLocation.class);

        if (apiUrl == null || deviceId == null || !Boolean.parseBoolean(isEnabled) || !(myLocation instanceof MyLocation)) {
            return;
        }

        // Only the single most probable activity counts: for example STILL becomes "Not moving",
        // while walking or in a vehicle both become "Moving".
        int activityType = ActivityRecognitionResult.extractResult(intent).getMostProbableActivity().getType();
        // Unknown and tilting say nothing about moving.
        if (activityType == DetectedActivity.UNKNOWN || activityType == DetectedActivity.TILTING) {
            return;
        }
        String movement = activityType == DetectedActivity.STILL ? "Not moving" : "Moving";

        // Only a change of state is sent.
        if (movement.equals(preferenceUtils.GetFromPreferences("ProximityMovementPreferenceKey", String.class))) {
            return;
        }

        ProximityConfigRequest request = new ProximityConfigRequest();
        request.setLatitude(((MyLocation) myLocation).getLatitude());
        request.setLongitude(((MyLocation) myLocation).getLongitude());
        request.setEnable(true);
        request.setMovement(movement);

        // execute() blocks on this worker thread, and an unsuccessful HTTP status leaves the
        // stored state unchanged.
        IProximityService proximityService = new RestHandler(this).getInstance(apiUrl, IProximityService.class);
        String token = (String) preferenceUtils.GetFromPreferences("apiTokenPreferenceKey", String.class);
        try {
            if (proximityService.sendLocation(token, deviceId, request).execute().isSuccessful()) {
                preferenceUtils.AddToPreferences("ProximityMovementPreferenceKey", movement);
            }
        } catch (IOException e) {
            // A network failure is only logged, and the next recognition update retries.
            Log.e("ActivityRecognized", e.getMessage(), e);
        }
    }
}
