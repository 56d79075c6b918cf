/*
 * Shows the general settings screen and keeps each control in step with a stored preference:
 * near-you distance, vibrate and advanced menu. Listeners are attached first and saved values
 * restored afterwards, so restoring passes through the same listeners. The vibrate toggle also
 * changes the device's ringer vibrate setting, once the VIBRATE permission is held. Buttons open
 * related screens, and one asks the server to send a test push to this device.
 */
package au.gov.elririo.sa.ui.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.base.BaseActivity;
import au.gov.elririo.sa.domain.exceptions.NetworkException;
import au.gov.elririo.sa.domain.interfaces.IPushNotificationService;
import au.gov.elririo.sa.domain.models.EventConfig;
import au.gov.elririo.sa.domain.serviceModels.ServiceResult;
import au.gov.elririo.sa.infrastructure.RestHandler;

import com.google.firebase.iid.FirebaseInstanceId;

import net.hockeyapp.android.CrashManager;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsActivity extends BaseActivity {

    /**
     * Request code shared between the VIBRATE permission request and its result handler.
     */
    private static int REQUEST_VIBRATE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings);
        super.onCreate(savedInstanceState);

        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle("Settings");
        }

        // Runs after setContentView, so the views it looks up exist.
        initialize();
    }

    @Override
    public void onResume() {
        CrashManager.register(this);
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean success = true;

        switch (id) {
            case android.R.id.home:
                finish();
                break;
            default:
                success = super.onOptionsItemSelected(item);
                break;
        }

        return success;
    }


    /**
     * Listeners are attached before saved values are restored, so restoring writes the same values
     * back. setChecked notifies its listener only when the checked state changes, so the explicit
     * ChangeVibrateSetting call after restoring the vibrate toggle applies the saved setting even
     * when the toggle was already in that state.
     */
    private void initialize() {
        final DiscreteSeekBar summarySeek = (DiscreteSeekBar) findViewById(R.id.summary_seek);
        final TextView nearSeekText = (TextView) findViewById(R.id.near_you_text);
        final ToggleButton vibrateToggle = (ToggleButton) findViewById(R.id.vibrate_switch);
        final ToggleButton advancedMenuToggle =  (ToggleButton) findViewById(R.id.advanced_menu_switch);
        final ImageButton openAppOptions =(ImageButton) findViewById(R.id.open_app_options);
        final ImageButton widgets =(ImageButton) findViewById(R.id.widgets);
        final ImageButton hints = (ImageButton) findViewById(R.id.hints);

        openAppOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openAppIntent = new Intent(SettingsActivity.this, OpenAppSettingsActivity.class);
                startActivity(openAppIntent);
            }
        });
        widgets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent addWidgetsIntent = new Intent(SettingsActivity.this, AddWidgetsActivity.class);
                startActivity(addWidgetsIntent);
            }
        });
        hints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent showIntro = new Intent(SettingsActivity.this, WatchIntroActivity.class);
                startActivity(showIntro);
            }
        });

        // Fires for every change, including the setProgress restore below, storing the value and
        // refreshing the label. For example, 25 shows as "<summary> - 25 (km)".
        summarySeek.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                preferenceUtils.AddToPreferences("nearYouPreferenceKey", value);
                nearSeekText.setText(String.format("%s - %s (km)", getString(R.string.near_you_summary), value));
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });

        vibrateToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Stored first because enableDisableVibration reads the preference back rather
                // than taking the new state as an argument.
                preferenceUtils.AddToPreferences("vibratePreferenceKey", b);
                ChangeVibrateSetting();
            }
        });

        advancedMenuToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                preferenceUtils.AddToPreferences("advancedMenuPreferenceKey", b);
            }
        });

        // With no saved distance the seek bar keeps its layout value, and the label is filled in
        // only after the first change.
        if (preferenceUtils.IsInPreferences("nearYouPreferenceKey")) {
            Integer nearSummary = (Integer) preferenceUtils.GetFromPreferences("nearYouPreferenceKey", Integer.class);
            summarySeek.setProgress(nearSummary);
        }

        if (preferenceUtils.IsInPreferences("vibratePreferenceKey")) {
            Boolean vibrateEnabled = (Boolean) preferenceUtils.GetFromPreferences("vibratePreferenceKey", Boolean.class);
            vibrateToggle.setChecked(vibrateEnabled.booleanValue());
            ChangeVibrateSetting();
        }

        if (preferenceUtils.IsInPreferences("advancedMenuPreferenceKey")) {
            Boolean advancedMenuEnabled = (Boolean) preferenceUtils.GetFromPreferences("advancedMenuPreferenceKey", Boolean.class);
            advancedMenuToggle.setChecked(advancedMenuEnabled.booleanValue());
        }

        Button testPns = (Button) findViewById(R.id.test_pns);
        EventConfig config = getConfig();
        // Without a config the button keeps its layout background; the tertiary colour must be a
        // string Color.parseColor accepts, such as "#RRGGBB", or it throws.
        if(config != null) {
            testPns.setBackgroundColor(Color.parseColor(config.getApp().getTertiaryColor()));
        }

        testPns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TestPns();
            }
        });
    }

    /**
     * Applies the stored vibrate preference if VIBRATE is granted; otherwise it requests the
     * permission, and onRequestPermissionsResult calls back here on a grant.
     */
    private void ChangeVibrateSetting() {
        if(ActivityCompat.checkSelfPermission(this, android.Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,
                    new String[] {android.Manifest.permission.VIBRATE},
                    REQUEST_VIBRATE);
        }else{
            enableDisableVibration();
        }
    }

    /**
     * An absent preference counts as disabled. Both branches set the ringer to normal mode, so
     * only the ringer vibrate setting differs between them.
     */
    private void enableDisableVibration() {
        boolean isEnabled = false;
        if(preferenceUtils.IsInPreferences("vibratePreferenceKey")){
            isEnabled = (Boolean) preferenceUtils.GetFromPreferences("vibratePreferenceKey", Boolean.class);
        }

        AudioManager aManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        if (isEnabled) {
            aManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            aManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
        }else {
            aManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            aManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
        }
    }

    /**
     * Asks the push test endpoint to send to this device, identified by its Firebase token, with
     * the fixed argument "RA". The toast shows the name field of the reply. A non-successful reply
     * has no body in Retrofit, so nothing appears, and failures other than NetworkException are
     * silent.
     */
    private void TestPns() {
        RestHandler restHandler = new RestHandler(this);
        IPushNotificationService pushNotificationService = restHandler.getInstance(getString(R.string.api_url), IPushNotificationService.class);
        Call<ServiceResult> pushTest = pushNotificationService.PushTest(FirebaseInstanceId.getInstance().getToken(), "RA");
        pushTest.enqueue(new Callback<ServiceResult>() {
            @Override
            public void onResponse(Call<ServiceResult> call, Response<ServiceResult> response) {
                if(response != null && response.body() != null) {
                    Toast.makeText(SettingsActivity.this, response.body().getName(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ServiceResult> call, Throwable t) {
                if(t instanceof NetworkException) {
                    Toast.makeText(SettingsActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted result for this request code re-applies the vibration setting.
        if(requestCode == REQUEST_VIBRATE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ChangeVibrateSetting();
            }
        }
    }
}
