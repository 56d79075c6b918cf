package au.gov.elririo.sa.domain.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.models.AppConfig;
import au.gov.elririo.sa.domain.models.EventConfig;
import au.gov.elririo.sa.domain.utils.NetworkUtil;
import au.gov.elririo.sa.domain.utils.PreferenceUtils;
import au.gov.elririo.sa.ui.activities.MainActivity;
import au.gov.elririo.sa.ui.activities.SplashScreenActivity;

import net.hockeyapp.android.CrashManager;

/**
 * Convenience class for setting up the toolbar and app colors.
 */
abstract public class BaseActivity extends AppCompatActivity {
	
    //note: "Toolbar" object is used as the replacement for ActionBar
    protected Toolbar toolbar;

    //api url - used for http calls
    protected String apiUrl;

    //* Quick 'cache' for config EventConfig
    private EventConfig eventConfig;

    //internal util for persisting and retrieving
    //data from shared preferences
    protected PreferenceUtils preferenceUtils;
    //used to verify if there is connection to the server
    protected boolean isOnline;
    //custom general app configuration
    protected AppConfig appConfig;

    public AppConfig getAppConfig() {
        return appConfig;
    }

    /**
     * initialize must run before customizeAppColors, because it sets the toolbar and
     * preferenceUtils that the color code and getConfig read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
        customizeAppColors();

        //verify if there is connection to the server
        isOnline = NetworkUtil.isOnline(this);

        //try reconnection if there is no connection
        if (!isOnline) {
            // Checks the network once more after a pause, without holding up the screen. If still
            // offline, it shows a toast, and every screen except splash and main is closed through back.
            //wait at least 2 seconds
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!NetworkUtil.isOnline(BaseActivity.this)) {
                        //show alert
                        Toast.makeText(BaseActivity.this, "Cannot connect to server. Please check your network settings and try again",Toast.LENGTH_SHORT).show();

                        //force back button if not splashscreen or main screen
                        if (!(BaseActivity.this instanceof SplashScreenActivity) && !(BaseActivity.this instanceof MainActivity)) {
                            BaseActivity.this.onBackPressed();
                        }
                    }
                }
            }, 2000);
        }
    }

    /**
     * Basic function used to initialize variables and basic utilities
     */
    private void initialize() {
        // The toolbar is optional. When it is null, no support action bar is set and the color
        // code skips it.
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        //replacement for actionbar
        if (toolbar != null)
            setSupportActionBar(toolbar);

        preferenceUtils = new PreferenceUtils<>(this);

        Resources res = getResources();

        if (res != null)
            apiUrl = res.getString(R.string.api_url);
    }

    /**
     * Returns the value set by setConfig if there is one. Otherwise it reads "ConfigPreferenceKey"
     * from preferences, and returns null when the key is absent or the stored object is not an
     * EventConfig.
     */
    protected EventConfig getConfig() {
        //not cached, get from shared preferences
        if (eventConfig == null) {
            if (preferenceUtils.IsInPreferences("ConfigPreferenceKey")) {
                Object config = preferenceUtils.GetFromPreferences("ConfigPreferenceKey", EventConfig.class);

                if (config != null) {
                    if (config instanceof EventConfig) {
                        return (EventConfig)config;
                    }
                }
            }
        } else {
            return eventConfig;
        }

        return null;
    }

    /**
     * Only sets this activity instance's field; nothing is written to preferences.
     */
    protected void setConfig(EventConfig config) {
        eventConfig = config;
    }

    /**
     * Color.parseColor throws on malformed strings. On API 21 and later both primary (when present)
     * and secondary colors are parsed, so both must be valid color strings there.
     */
    private void customizeAppColors() {
        EventConfig configuration = getConfig();

        if (configuration != null) {
            appConfig = configuration.getApp();

            if (appConfig != null) {
                String PrimaryColor = appConfig.getPrimaryColor();

                //set toolbar based on primaryColor configuration
                if (toolbar != null && PrimaryColor != null) {
                    toolbar.setBackgroundColor(Color.parseColor(PrimaryColor));

                    //Note: default is white
                    toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
                }

                Window window = getWindow();

                // let the layout extend behind the status bar
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                    //set status bar color, based on secondaryColor
                    window.setStatusBarColor(Color.parseColor(appConfig.getSecondaryColor()));

                    // finally change the color
                    ActivityManager.TaskDescription taskDesc = new ActivityManager.TaskDescription("Alert SA", null, PrimaryColor != null ? Color.parseColor(PrimaryColor) : 0);
                    // The recents entry gets the title "Alert SA" and the primary color (0, the theme's, when there is none).
                    this.setTaskDescription(taskDesc);
                }
            }
        }
    }

    @Override
    public void onResume() {
        // HockeyApp crash reporting is registered on every resume, before super.onResume.
        CrashManager.register(this);
        super.onResume();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // MultiDex must be installed here, before classes from secondary dex files are loaded.
        MultiDex.install(this);
    }
}
