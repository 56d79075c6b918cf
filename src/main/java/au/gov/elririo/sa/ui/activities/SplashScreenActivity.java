/*
 * Fetches the app config from the REST API, stores it, and then sends the user to the next screen.
 * loadConfig starts the request and is called again by the retry button. A good response stores
 * the config and calls openNextScreen. An error status, an empty body or a network failure goes to
 * onConfigFailed, which falls back to a config stored earlier or shows the retry button.
 * openNextScreen picks the details screen when the launch intent carries an eventId and the home
 * screen otherwise, then finishes the splash.
 */
package au.gov.elririo.sa.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.base.BaseActivity;
import au.gov.elririo.sa.domain.interfaces.IConfigurationService;
import au.gov.elririo.sa.domain.models.EventConfig;
import au.gov.elririo.sa.infrastructure.RestHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher. Loads the app config into "ConfigPreferenceKey", then opens the home screen, or the
 * event details when started from a push notification.
 */
public class SplashScreenActivity extends BaseActivity {

    private View progress;
    private View retry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash_screen);
        super.onCreate(savedInstanceState);

        progress = findViewById(R.id.progress);
        retry = findViewById(R.id.retry_button);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadConfig();
            }
        });

        loadConfig();
    }

    private void loadConfig() {
        // Each attempt, first or retried, shows the spinner and hides the retry button until the
        // response decides which of them to show.
        progress.setVisibility(View.VISIBLE);
        retry.setVisibility(View.GONE);

        IConfigurationService configurationService = new RestHandler(this).getInstance(getString(R.string.api_url), IConfigurationService.class);
        Call<EventConfig> call = configurationService.GetConfigAsync("ASA");
        call.enqueue(new Callback<EventConfig>() {
            @Override
            public void onResponse(Call<EventConfig> call, Response<EventConfig> response) {
                EventConfig config = response.body();
                // A successful status with a null body counts as a failure, the same as an error
                // status.
                if (response.isSuccessful() && config != null) {
                    preferenceUtils.AddToPreferences("ConfigPreferenceKey", config);
                    openNextScreen();
                } else {
                    onConfigFailed("Unable to load the app configuration");
                }
            }

            @Override
            public void onFailure(Call<EventConfig> call, Throwable t) {
                onConfigFailed(t.getMessage());
            }
        });
    }

    /**
     * A config stored by an earlier start is good enough to go on with; without one the user can
     * only retry.
     */
    private void onConfigFailed(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();

        if (getConfig() != null) {
            openNextScreen();
        } else {
            progress.setVisibility(View.GONE);
            retry.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A push tap (MyFirebaseMessagingService) carries eventId, category and className; the details
     * screen reads the category as "eventCategory".
     */
    private void openNextScreen() {
        Intent intent;
        Bundle extras = getIntent().getExtras();

        if (extras != null && extras.containsKey("eventId")) {
            intent = new Intent(this, EventDetailsActivity.class);
            // Bundle.getLong gives 0 when the key holds a value of another type, so the sender has
            // to put eventId as a long.
            intent.putExtra("eventId", extras.getLong("eventId"));
            intent.putExtra("eventCategory", extras.getString("category"));
            intent.putExtra("className", extras.getString("className"));
        } else {
            intent = new Intent(this, MainActivity.class);
        }

        startActivity(intent);
        // Finishing takes the splash off the back stack, so Back from the next screen does not
        // return to it.
        finish();
    }
}
