/*
 * Runs the home screen, which shows a state-wide alert count and fire ban ratings for the device's
 * position and links to the app's other screens. A Google API client connects in onStart.
 * onConnected asks for location permission, then either uses the held fix or starts fused location
 * updates. Each fix is stored, may be posted to the proximity service, and drives a fire ban
 * request. That request's answer fills the alert text and puts a ratings fragment, or a message,
 * into the ratings card. Stored preferences control the watch-zone popup, the info icon colour and
 * the background location service, and a connectivity receiver refetches fire ban data when the
 * device comes online.
 */
package au.gov.elririo.sa.ui.activities;

import android.Manifest;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.base.AnalyticsApplication;
import au.gov.elririo.sa.domain.base.BaseActivity;
import au.gov.elririo.sa.domain.exceptions.NetworkException;
import au.gov.elririo.sa.domain.interfaces.IProximityService;
import au.gov.elririo.sa.domain.interfaces.IWatchZoneService;
import au.gov.elririo.sa.domain.interfaces.IWidgetsService;
import au.gov.elririo.sa.domain.models.FireBanRating;
import au.gov.elririo.sa.domain.models.MyLocation;
import au.gov.elririo.sa.domain.models.ProximityConfigRequest;
import au.gov.elririo.sa.domain.models.WatchZoneResponse;
import au.gov.elririo.sa.domain.serviceModels.DeviceServiceResult;
import au.gov.elririo.sa.domain.serviceModels.FireBanServiceResult;
import au.gov.elririo.sa.domain.serviceModels.WatchZoneResult;
import au.gov.elririo.sa.domain.utils.DeviceUtils;
import au.gov.elririo.sa.domain.utils.NetworkUtil;
import au.gov.elririo.sa.domain.utils.PushNotificationUtils;
import au.gov.elririo.sa.infrastructure.RestHandler;
import au.gov.elririo.sa.ui.controls.LinearLayoutOutlined;
import au.gov.elririo.sa.ui.fragments.FireBansRatingsFragment;
import au.gov.elririo.sa.ui.services.ActivityRecognizedService;
import au.gov.elririo.sa.ui.services.VehicleLocationUpdaterService;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.List;

import net.grandcentrix.tray.AppPreferences;
import net.hockeyapp.android.ExceptionHandler;
import net.hockeyapp.android.utils.HockeyLog;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Request code for every location permission request made here; onRequestPermissionsResult
     * only handles this value.
     */
    private static final int REQUEST_COARSE_LOCATION = 8;

    /**
     * Set after the proximity service accepts a location; while true, sendLocation posts nothing
     * more for the life of this activity.
     */
    private boolean isLocationSent = false;
    /**
     * Device id read from preferences in onCreate and read again before each proximity post;
     * initializeControls replaces a null or empty value with "0" before asking for watch zones.
     */
    private String ripeUserId;
    private RestHandler restHandler;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Latest fused location fix, null until onLocationChanged first runs; setFireBanFragment shows
     * ratings only when it is set.
     */
    private Location mLocation;
    private LocationManager locationManager;
    private Tracker defaultTracker;
    private BroadcastReceiver mNetworkReceiver;

    /**
     * Read from the app config in initializeControls and passed to the ratings fragment, so
     * initializeControls has to run before any fire ban answer is rendered.
     */
    private String primaryColor;
    /**
     * Info icon in the custom action bar; changeInfoButton recolours it on every resume.
     */
    private ImageView info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // enableAutoManage(this, this) sends connection failures to this activity's
        // onConnectionFailed. The connection callbacks go to onConnected and onConnectionSuspended
        // below.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addApi(ActivityRecognition.API)
                    .enableAutoManage(this, this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
        }
        ripeUserId = (String) preferenceUtils.GetFromPreferences("RipeUserId", String.class);
        restHandler = new RestHandler(this);
        if (toolbar != null) {

            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayShowTitleEnabled(false);
                supportActionBar.setDisplayHomeAsUpEnabled(false);

                // The action bar title is replaced by an inflated view holding a title, an info
                // button and a "more" button that opens showMenuDialog.
                View mCustomView = LayoutInflater.from(this).inflate(R.layout.custom_main_actionbar, null);
                TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text);
                info = (ImageView) mCustomView.findViewById(R.id.info);
                ImageView more = (ImageView) mCustomView.findViewById(R.id.more);
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showMenuDialog();
                    }
                });

                info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Storing this key marks the hints as seen, so changeInfoButton switches
                        // the icon from red to white when this screen resumes.
                        preferenceUtils.AddToPreferences("mainInfoHintsPreferenceKey", true);
                        Intent intent = new Intent(MainActivity.this, HintInfoActivity.class);
                        intent.putExtra("hint_url", "home");
                        intent.putExtra("title", "Home hints");
                        startActivity(intent);
                    }
                });

                mTitleTextView.setText("Home");
                supportActionBar.setCustomView(mCustomView);
                supportActionBar.setDisplayShowCustomEnabled(true);
            }

        }

        PushNotificationUtils pushNotificationUtils = new PushNotificationUtils(this);
        pushNotificationUtils.UpdatePnsToken();

        // Runs after the toolbar setup and after restHandler and ripeUserId are assigned, because
        // it may send a watch-zone request with both.
        initializeControls();

        // enable analytics logging
        AnalyticsApplication analyticsApplication = (AnalyticsApplication) getApplication();
        defaultTracker = analyticsApplication.getDefaultTracker();
        defaultTracker.initialize();

        mNetworkReceiver = new NetworkChangeReceiver();

        // The receiver is created before registration so that unregisterNetworkChanges in
        // onDestroy has a non-null instance to remove.
        registerNetworkBroadcastForNougat();

    }

    /**
     * Shows the red icon until the hints screen has been opened once, and the white icon
     * afterwards. Running from onResume means the colour is updated when the user comes back from
     * the hints screen.
     */
    private void changeInfoButton(){

        if (info != null && !preferenceUtils.IsInPreferences("mainInfoHintsPreferenceKey")) {
            info.setImageDrawable(getResources().getDrawable(R.drawable.ic_info_red_48px));
        }
        else{
            info.setImageDrawable(getResources().getDrawable(R.drawable.ic_info_white_48px));
        }
    }

    /**
     * Applies config colours and tablet sizes to the home panels, decides whether to show the
     * watch-zone popup, and starts or stops the background location service. The Refresh menu item
     * runs it again.
     */
    private void initializeControls() {

        primaryColor = getConfig().getApp().getPrimaryColor();

        // The watch-zone popup is always shown on the first launch. On later launches the server
        // is asked for the user's watch zones unless the user chose "don't show again", and the
        // popup appears only when the list comes back empty.
        Boolean isWatchZonePopupFirst = preferenceUtils.IsInPreferences("watchZoneMessageFirstTime");
        if (!isWatchZonePopupFirst) {
            preferenceUtils.AddToPreferences("watchZoneMessageFirstTime", true);
            // The isFinishing check prevents showing a dialog on an activity that is closing.
            if (!this.isFinishing()) {
                showWatchZonePopup();
            }
        } else {

            isWatchZonePopupFirst = preferenceUtils.IsInPreferences("watchZoneMessagePopup");
            if (!isWatchZonePopupFirst) {

                IWatchZoneService watchZoneService = restHandler.getInstance(MainActivity.this.getString(R.string.api_url), IWatchZoneService.class);
                if (ripeUserId == null || ripeUserId.isEmpty()) {
                    ripeUserId = "0";
                }
                Call<WatchZoneResult> watchZoneResultCall = watchZoneService.GetWatchZones(ripeUserId);
                watchZoneResultCall.enqueue(new Callback<WatchZoneResult>() {
                    @Override
                    public void onResponse(Call<WatchZoneResult> call, Response<WatchZoneResult> response) {

                        if (response != null && response.isSuccessful()) {
                            WatchZoneResult body = response.body();
                            if (body != null) {
                                List<WatchZoneResponse> watchZones = body.getWatchzones();
                                if (watchZones.size() == 0) {
                                    if (!MainActivity.this.isFinishing()) {
                                        showWatchZonePopup();
                                    }
                                }

                            }

                        }

                    }

                    @Override
                    public void onFailure(Call<WatchZoneResult> call, Throwable t) {
                        // Only NetworkException failures are shown to the user; any other failure
                        // leaves the screen unchanged.
                        if (t instanceof NetworkException) {
                            Toast.makeText(MainActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }

        TextView watchZoneTitle = (TextView) findViewById(R.id.watch_zone_panel_title);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // config colours must be in a form such as "#RRGGBB".
        watchZoneTitle.setBackgroundColor(Color.parseColor(primaryColor));

        TextView liveViewTitle = (TextView) findViewById(R.id.live_view_panel_title);
        liveViewTitle.setBackgroundColor(Color.parseColor(primaryColor));

        String tertiaryColor = getConfig().getApp().getTertiaryColor();
        LinearLayout linkResources = (LinearLayout) findViewById(R.id.link_resources);

        RelativeLayout stateWideTitle = (RelativeLayout) findViewById(R.id.state_wade_alerts_title);
        stateWideTitle.setBackgroundColor(Color.parseColor(appConfig.getPrimaryColor()));

        RelativeLayout fireBanRatingsTitle = (RelativeLayout) findViewById(R.id.fire_ban_ratings_title);
        fireBanRatingsTitle.setBackgroundColor(Color.parseColor(appConfig.getPrimaryColor()));

        linkResources.setBackgroundColor(Color.parseColor(tertiaryColor));
        LinearLayout linkHelp = (LinearLayout) findViewById(R.id.link_help);
        linkHelp.setBackgroundColor(Color.parseColor(tertiaryColor));
        LinearLayout linkSettings = (LinearLayout) findViewById(R.id.link_settings);
        linkSettings.setBackgroundColor(Color.parseColor(tertiaryColor));
        LinearLayout linkNotifications = (LinearLayout) findViewById(R.id.link_notifications);
        linkNotifications.setBackgroundColor(Color.parseColor(tertiaryColor));
        linkNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, NotificationListActivity.class);
                startActivity(intent);
            }
        });
        LinearLayout linkMapView = (LinearLayout) findViewById(R.id.link_map_view);
        linkMapView.setBackgroundColor(Color.parseColor(tertiaryColor));
        LinearLayout linkListView = (LinearLayout) findViewById(R.id.link_list_view);
        linkListView.setBackgroundColor(Color.parseColor(tertiaryColor));

        // isTablet is true for large and extra-large screen layouts. On those screens icons get
        // larger minimum sizes and text is raised to 18 to 25 sp.
        if (isTablet(this)) {

            ImageView saMap = (ImageView) findViewById(R.id.sa_map);
            saMap.setMinimumWidth(this.dpToPixel(80));
            saMap.setMinimumHeight(this.dpToPixel(80));
            TextView textMap = (TextView) findViewById(R.id.text_map);
            textMap.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

            ImageView listImage = (ImageView) findViewById(R.id.list_image);
            listImage.setMinimumWidth(this.dpToPixel(48));
            listImage.setMinimumHeight(this.dpToPixel(48));
            TextView listText = (TextView) findViewById(R.id.list_text);
            listText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

            TextView stateWideTextView = (TextView) findViewById(R.id.state_wade_alerts_text_view);
            TextView fireBanTextView = (TextView) findViewById(R.id.fire_ban_ratings_text_view);

            TextView more1 = (TextView) findViewById(R.id.more1);
            TextView more2 = (TextView) findViewById(R.id.more2);

            liveViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            watchZoneTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            stateWideTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            fireBanTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            more1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            more2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

            ImageView notificationImage = (ImageView) findViewById(R.id.notification_image);
            notificationImage.setMinimumWidth(this.dpToPixel(80));
            notificationImage.setMinimumHeight(this.dpToPixel(80));
            TextView notificationText = (TextView) findViewById(R.id.notification_text);
            notificationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

            ImageView settingsImage = (ImageView) findViewById(R.id.settings_image);
            settingsImage.setMinimumWidth(this.dpToPixel(48));
            settingsImage.setMinimumHeight(this.dpToPixel(48));
            TextView settingsText = (TextView) findViewById(R.id.settings_text);
            settingsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

            ImageView linksImage = (ImageView) findViewById(R.id.links_image);
            linksImage.setMinimumWidth(this.dpToPixel(48));
            linksImage.setMinimumHeight(this.dpToPixel(48));
            TextView linksText = (TextView) findViewById(R.id.links_text);
            linksText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

            ImageView helpImage = (ImageView) findViewById(R.id.help_image);
            helpImage.setMinimumWidth(this.dpToPixel(48));
            helpImage.setMinimumHeight(this.dpToPixel(48));
            TextView helpText = (TextView) findViewById(R.id.help_text);
            helpText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }

        boolean proximityEnabled = getProximityPreference();
        // The background location service runs only while proximity alerts are switched on in
        // preferences.
        updateServiceStatus(proximityEnabled);

    }

    /**
     * Renders one fire ban answer: it wires the two cards to their detail screens, fills the
     * state-wide alert sentence and hands the ratings to setFireBanFragment.
     */
    private void initializeFragments(FireBanServiceResult fireBanServiceResult) {

        LinearLayoutOutlined stateWideContainer = (LinearLayoutOutlined) findViewById(R.id.state_wade_alerts);
        LinearLayoutOutlined fireBanRatings = (LinearLayoutOutlined) findViewById(R.id.fire_ban_ratings_card);

        stateWideContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, StateWideEventsActivity.class);
                startActivity(intent);
            }
        });

        fireBanRatings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, FireRiskActivity.class);
                startActivity(intent);
            }
        });

        stateWideContainer.setVisibility(View.VISIBLE);

        TextView stateWideAlerts = (TextView) findViewById(R.id.state_wade_alerts_text);
        stateWideAlerts.setTextColor(Color.parseColor("#383838"));

        // The alert count is put into the string resource's format placeholder. For example, 3
        // alerts give "3" and 0 alerts give "no". With no data the text is left as it was.
        if (fireBanServiceResult != null && fireBanServiceResult.getData() != null) {
            int stateWideAlertsCount = fireBanServiceResult.getData().getStateWideAlerts();
            String s = "no";
            if (stateWideAlertsCount > 0) {
                s = String.valueOf(stateWideAlertsCount);
            }
            stateWideAlerts.setText(String.format(getString(R.string.state_wide_alerts_text), s));
        }

        setFireBanFragment(fireBanServiceResult, primaryColor);
    }


    /**
     * Requests fire ban data for the current fix, and renders the answer through
     * initializeFragments. Callers include each location update, permission denial, disabled
     * location, the Refresh menu item and the connectivity receiver.
     */
    private void getFireBanData() {
        RestHandler restHandler = new RestHandler(this);
        IWidgetsService summaryService = restHandler.getInstance(apiUrl, IWidgetsService.class);

        Location location = mLocation;
        // With no fix yet, the request is still sent, with latitude and longitude both 0.0.
        if (location == null) {
            location = new Location("");
            location.setLatitude(0.0);
            location.setLongitude(0.0);
        } else if (getSupportFragmentManager().findFragmentById(R.id.fire_ban_ratings) == null) {
            // Until ratings have been shown the card is cleared; shown ratings stay until an
            // answer replaces them.
            LinearLayout fireBanRatingsCard = (LinearLayout) findViewById(R.id.fire_ban_ratings);
            fireBanRatingsCard.removeAllViews();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            TextView locationErrorMessage = new TextView(this);
            locationErrorMessage.setTextColor(Color.parseColor("#383838"));
            locationErrorMessage.setLayoutParams(layoutParams);

            fireBanRatingsCard.addView(locationErrorMessage);

        }

        Call<FireBanServiceResult> fireBanData = summaryService.getFireBanData(location.getLatitude(), location.getLongitude());
        fireBanData.enqueue(new Callback<FireBanServiceResult>() {
            @Override
            public void onResponse(Call<FireBanServiceResult> call, Response<FireBanServiceResult> response) {
                FireBanServiceResult fireBanServiceResult = response.body();

                if (fireBanServiceResult != null) {

                    // A body without data leaves the location unset; initializeFragments handles it.
                    String fireLocation = fireBanServiceResult.getData() != null ? getLocation(fireBanServiceResult.getData().getFireBanRating()) : null;
                    if(fireLocation != null) {
                        preferenceUtils.AddToPreferences("FireLocationPreferenceKey", fireLocation);
                    }

                    initializeFragments(fireBanServiceResult);

                    DeviceUtils deviceUtils = new DeviceUtils(MainActivity.this);
                    // Runs only after a non-null body has been rendered.
                    deviceUtils.checkInLocation();
                }

            }

            @Override
            public void onFailure(Call<FireBanServiceResult> call, Throwable t) {

                // Only NetworkException failures replace the card and the alert text with the
                // not-available message; any other failure leaves both as they were.
                if (t instanceof NetworkException) {
                    Toast.makeText(MainActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    LinearLayout fireBanRatingsCard = (LinearLayout) findViewById(R.id.fire_ban_ratings);
                    if (fireBanRatingsCard != null) {
                        fireBanRatingsCard.removeAllViews();
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.CENTER;
                        TextView locationErrorMessage = new TextView(MainActivity.this);
                        locationErrorMessage.setTextColor(Color.parseColor("#383838"));
                        locationErrorMessage.setLayoutParams(layoutParams);
                        locationErrorMessage.setText(MainActivity.this.getString(R.string.not_available));

                        fireBanRatingsCard.addView(locationErrorMessage);

                    }

                    TextView stateWideAlerts = (TextView) findViewById(R.id.state_wade_alerts_text);
                    if (stateWideAlerts != null) {
                        stateWideAlerts.setTextColor(Color.parseColor("#383838"));
                        stateWideAlerts.setText(MainActivity.this.getString(R.string.not_available));
                    }

                }
            }
        });
    }

    /**
     * Returns the value of the first rating whose icon is "ic_location", or an empty string when
     * none matches. CollectionUtils.find also returns null for a null list, so that case ends in
     * an empty string too.
     */
    private String getLocation(List<FireBanRating> fireBanRatings) {
        FireBanRating location = CollectionUtils.find(fireBanRatings, new Predicate<FireBanRating>() {
            @Override
            public boolean evaluate(FireBanRating object) {
                return object.getIcon().equals("ic_location");
            }
        });

        return location != null ? location.getValue() : "";
    }

    /**
     * Clears the ratings card, then either puts a FireBansRatingsFragment into it or adds a text
     * asking for location. The fragment is used only when a location provider is on and a fix
     * exists.
     */
    private void setFireBanFragment(FireBanServiceResult fireBanServiceResult, String primaryColor) {

        LinearLayout fireBanRatingsCard = (LinearLayout) findViewById(R.id.fire_ban_ratings);
        fireBanRatingsCard.removeAllViews();

        if (isLocationEnabled() && mLocation != null) {

            if (!this.isFinishing()) {
                // Anything thrown while building or committing the fragment is logged with
                // HockeyLog instead of ending the activity.
                try {
                    Fragment fireBanFragment = FireBansRatingsFragment.newInstance(fireBanServiceResult, primaryColor);

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.fire_ban_ratings, fireBanFragment).commit();

                } catch (Throwable ex) {
                    HockeyLog.error(ex.getMessage());
                }
            }
        } else {

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            TextView locationErrorMessage = new TextView(MainActivity.this);
            locationErrorMessage.setTextColor(Color.parseColor("#383838"));
            locationErrorMessage.setLayoutParams(layoutParams);
            locationErrorMessage.setText(getString(R.string.content_location_alert));

            fireBanRatingsCard.addView(locationErrorMessage);

        }

    }

    @Override
    public void onResume() {
        super.onResume();

        changeInfoButton();

        // Each resume sends a "Home" screen view and an Action/Share event. defaultTracker is null
        // only if onCreate has not reached its assignment.
        if (defaultTracker != null) {
            defaultTracker.setScreenName("Home");
            defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
            defaultTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
        }

    }

    /**
     * Back is replaced by a confirmation popup, so this screen is closed only through that popup's
     * accept button.
     */
    @Override
    public void onBackPressed() {

        showExitPopup();
    }

    /**
     * Offers Refresh (index 0) and About / Legal (index 1) in a small dialog placed at the top
     * right. Refresh reruns initializeControls and fetches fire ban data again. About / Legal
     * opens the configured terms URL in a browser.
     */
    private void showMenuDialog() {
        final CharSequence[] items = {"Refresh", "About / Legal"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog_NoTitle);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (item == 0) {
                    initializeControls();
                    getFireBanData();
                } else if (item == 1) {

                    String legal = MainActivity.this.getAppConfig().getTermsAndConditionUrl();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(legal));
                    MainActivity.this.startActivity(browserIntent);

                }
            }
        });
        final AlertDialog dialog = builder.create();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        Window window = dialog.getWindow();
        // The dialog is shown only when it has a window. Its current attributes are copied, given
        // a 200 by 100 dp size and top-right gravity, and applied after show().
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            lp.width = dpToPixel(200);
            lp.height = dpToPixel(100);
            lp.gravity = Gravity.TOP | Gravity.RIGHT;


            dialog.show();
            window.setAttributes(lp);
        }

    }

    /**
     * The three buttons work differently. Later only dismisses the popup. Yes opens notification
     * settings. Don't show again stores "watchZoneMessagePopup", and that key stops
     * initializeControls from asking for watch zones again.
     */
    private void showWatchZonePopup() {

        View view = getLayoutInflater().inflate(R.layout.custom_tab_change_dialog, null);

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);

        title.setText(getString(R.string.title_watch_zone_popup));
        content.setText(getString(R.string.content_watch_zone_popup));

        TextView cancelText = (TextView) view.findViewById(R.id.cancel_text);
        cancelText.setText(getString(R.string.later).toUpperCase());

        TextView continueText = (TextView) view.findViewById(R.id.continue_text);
        continueText.setText(getString(R.string.yes).toUpperCase());
        continueText.setTypeface(null, Typeface.BOLD);

        TextView neutralText = (TextView) view.findViewById(R.id.neutral_text);
        neutralText.setText(getString(R.string.dont_show_again).toUpperCase());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(view);
        final AlertDialog alertDialog = builder.create();

        // Listeners are attached after show(); the buttons are looked up in the inflated view,
        // which the dialog already holds.
        alertDialog.show();

        view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        view.findViewById(R.id.continue_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();
                Intent intent = new Intent(MainActivity.this, NotificationSettingsActivity.class);
                startActivity(intent);

            }
        });

        View neutralButton = view.findViewById(R.id.neutral_button);
        neutralButton.setVisibility(View.VISIBLE);
        neutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preferenceUtils.AddToPreferences("watchZoneMessagePopup", true);
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Reuses the same dialog layout as the watch-zone popup with accept as the continue label.
     * Accepting calls finish() and then ends the process with System.exit(0).
     */
    private void showExitPopup() {

        View view = getLayoutInflater().inflate(R.layout.custom_tab_change_dialog, null);

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);

        title.setText(getString(R.string.title_exit_popup));
        content.setText(getString(R.string.content_exit_popup));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(view);
        final AlertDialog alertDialog = builder.create();

        alertDialog.show();

        TextView continueText = (TextView) view.findViewById(R.id.continue_text);
        continueText.setText(getString(R.string.accept).toUpperCase());

        view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        view.findViewById(R.id.continue_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                System.exit(0);
            }
        });

    }

    /**
     * Returns true without inflating a menu, so the options menu has no items from this method;
     * the home screen's menu is the action bar's "more" button.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Only the item with id about is handled here, by opening the terms URL; every other item
        // goes to the base class.
        if (item.getItemId() == R.id.about) {

            String legal = getAppConfig().getTermsAndConditionUrl();
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(legal));
            startActivity(browserIntent);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * The public click methods below take a View so that layout onClick attributes can call them
     * by name.
     */
    public void settingsClick(View view) {

        Intent intent = new Intent(this, NotificationSettingsActivity.class);
        startActivity(intent);
    }

    public void resourcesClick(View view) {

        Intent intent = new Intent(this, UsefulLinksActivity.class);
        startActivity(intent);
    }

    public void helpClick(View view) {
        Intent intent = new Intent(this, HelpActivity.class);
        startActivity(intent);
    }

    public void notificationsClick(View view) {

    }

    /**
     * Map and list both open MapListActivity; the "selectedTab" extra, "MAP" or "LIST", picks the
     * starting tab.
     */
    public void mapViewClick(View view) {
        Intent intent = new Intent(this, MapListActivity.class);
        intent.putExtra("selectedTab", "MAP");
        startActivity(intent);
    }

    public void listViewCLick(View view) {
        Intent intent = new Intent(this, MapListActivity.class);
        intent.putExtra("selectedTab", "LIST");
        startActivity(intent);
    }

    @Override
    public void onStart() {
        // Connecting here leads to onConnected, which starts the location flow each time the
        // activity becomes visible.
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    public void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    /**
     * A suspended connection is reconnected at once; a failed one is disconnected and not retried
     * here.
     */
    @Override
    public void onConnectionSuspended(int i) {
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        mGoogleApiClient.disconnect();
    }

    /**
     * Starts the location flow and registers for activity recognition updates. Both need a
     * connected client, which is why they run here and not in onCreate.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

        trySetLocation();

        Intent intent = new Intent(this, ActivityRecognizedService.class);

        Object ripeUserId = preferenceUtils.GetFromPreferences("RipeUserId", String.class);
        // The service gets the API url and device id only when an id is stored; otherwise the
        // intent has no extras.
        if (ripeUserId != null) {
            intent.putExtra("apiUrl", this.getString(R.string.api_url));
            intent.putExtra("deviceId", ripeUserId.toString());
        }

        // FLAG_UPDATE_CURRENT with request code 0 keeps one PendingIntent and replaces its extras
        // on each connect. The interval of 0 asks for updates as often as the service provides
        // them.
        PendingIntent pendingIntent = PendingIntent.getService(
                this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(
                mGoogleApiClient,
                0,
                pendingIntent
        );

    }

    /**
     * Posts the current fix to the proximity service, but only when all of these hold: proximity
     * alerts are on, a fix exists, nothing has been sent yet, and the fix is farther from the
     * stored position than getDistance allows.
     */
    private void sendLocation() {
        // proximity alerts
        boolean isMobileServiceEnabled = getProximityPreference();
        if (isMobileServiceEnabled && mLocation != null && !isLocationSent) {

            // The stored position comes from two float preferences that default to 0. If they were
            // never saved, the comparison is made against latitude 0, longitude 0.
            Location storedLocation = getStoredLocation();

            float distance = mLocation.distanceTo(storedLocation);
            int maxDistance = getDistance();
            // Worked example: with DistancePreference "10" the limit is 5000 m. A fix 6000 m from
            // the stored point is posted, and one 4000 m away is not.
            if (distance > maxDistance) {

                ProximityConfigRequest request = new ProximityConfigRequest();
                request.setLatitude(mLocation.getLatitude());
                request.setLongitude(mLocation.getLongitude());
                request.setEnable(true);
                request.setMovement("Not moving");

                IProximityService proximityService = restHandler.getInstance(apiUrl, IProximityService.class);
                String token = (String) preferenceUtils.GetFromPreferences("apiTokenPreferenceKey", String.class);
                // Read again: on the first launch the device registers after onCreate read the id.
                ripeUserId = (String) preferenceUtils.GetFromPreferences("RipeUserId", String.class);
                Call<DeviceServiceResult> deviceServiceResultCall = proximityService.sendLocation(token, ripeUserId, request);
                deviceServiceResultCall.enqueue(new Callback<DeviceServiceResult>() {
                    @Override
                    public void onResponse(@NonNull Call<DeviceServiceResult> call, Response<DeviceServiceResult> response) {
                        // Only a successful response sets isLocationSent. A failed or unsuccessful
                        // call leaves it false, so the next location update tries again.
                        if (response.isSuccessful()) {
                            Log.e("Home", "Location sent");
                            isLocationSent = true;
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<DeviceServiceResult> call, @NonNull Throwable t) {
                        Toast.makeText(MainActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();

                    }
                });

            }
        }

    }

    /**
     * Converts the stored distance preference, taken as kilometres, to metres and halves it. For
     * example, "10" gives 10*1000/2 = 5000. With no preference the limit is 50. Integer.parseInt
     * throws NumberFormatException for a non-numeric string.
     */
    private int getDistance() {
        int intDistance = 50;
        String distancePreference = (String) preferenceUtils.GetFromPreferences("DistancePreference", String.class);
        if (distancePreference != null) {
            int distanceP = Integer.parseInt(distancePreference);
            intDistance = ((distanceP * 1000) / 2);
        }
        return intDistance;
    }

    private Location getStoredLocation() {

        AppPreferences appPreferences = new AppPreferences(this);

        float latitude = appPreferences.getFloat("MyLocationLatitudePreferenceKey", 0);
        float longitude = appPreferences.getFloat("MyLocationLongitudePreferenceKey", 0);

        Location storedLocation = new Location("");
        storedLocation.setLatitude(latitude);
        storedLocation.setLongitude(longitude);

        return storedLocation;
    }

    /**
     * Needs a connected client. It requests coarse permission if neither location permission is
     * granted, and the flow resumes in onRequestPermissionsResult. If location providers are off,
     * it shows the settings alert and fetches fire ban data without waiting. With no fix it starts
     * updates. With a fix it stores it, may post it, and fetches fire ban data.
     */
    public void trySetLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_COARSE_LOCATION);

        } else {

            if (!checkLocation()) {
                getFireBanData();
                return;
            }


            // The first fix always comes through startLocationUpdates and onLocationChanged,
            // because nothing here reads a last known location.
            if (mLocation == null) {
                startLocationUpdates();
            } else {

                preferenceUtils.AddToPreferences("MyLocationPreferenceKey", new MyLocation(mLocation.getLatitude(), mLocation.getLongitude()));

                sendLocation();

                getFireBanData();
            }
        }

    }

    /**
     * Asks for high-accuracy fused updates about every 20 s, and at most every 10 s, delivered to
     * onLocationChanged. The permission check is repeated here because requestLocationUpdates
     * needs a granted permission.
     */
    private void startLocationUpdates() {
        long UPDATE_INTERVAL = 20000;
        long FASTEST_INTERVAL = 10000;
        LocationRequest mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL)
                .setFastestInterval(FASTEST_INTERVAL);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_COARSE_LOCATION);

            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    /**
     * Shows the alert each time location is off and returns the current provider state.
     */
    private boolean checkLocation() {
        if (!isLocationEnabled())
            showAlert();
        return isLocationEnabled();
    }

    /**
     * Offers the system location settings screen. The activity does not re-check location when the
     * user returns; the next onConnected or Refresh picks up the change.
     */
    private void showAlert() {

        View view = getLayoutInflater().inflate(R.layout.custom_tab_change_dialog, null);

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);

        title.setText(getString(R.string.title_location_alert));
        content.setText(getString(R.string.content_location_alert));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(view);
        final AlertDialog alertDialog = builder.create();

        alertDialog.show();

        TextView continueText = (TextView) view.findViewById(R.id.continue_text);
        continueText.setText(getString(R.string.location_settings).toUpperCase());

        view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        view.findViewById(R.id.continue_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                MainActivity.this.startActivity(myIntent);
                alertDialog.dismiss();
            }
        });


    }

    /**
     * Location counts as enabled when either the GPS or the network provider is on. Each call also
     * refreshes the locationManager field.
     */
    private boolean isLocationEnabled() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Every fused update replaces the fix and then runs sendLocation, saves the position and
     * requests fire ban data again. With the 10 to 20 s interval, this repeats the fire ban
     * request while updates keep arriving.
     */
    @Override
    public void onLocationChanged(Location location) {
        mLocation = location;

        sendLocation();
        preferenceUtils.AddToPreferences("MyLocationPreferenceKey", new MyLocation(mLocation.getLatitude(), mLocation.getLongitude()));
        getFireBanData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], int[] grantResults) {

        // Empty grant results, as on a cancelled request, count as a denial and still load fire
        // ban data, with zero coordinates if no fix is held.
        switch (requestCode) {
            case REQUEST_COARSE_LOCATION: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // After a grant, permission is checked once more before trySetLocation resumes
                    // the location flow.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                REQUEST_COARSE_LOCATION);

                    } else {

                        trySetLocation();
                    }

                } else {

                    // permission denied: load fire ban data without a location

                    getFireBanData();
                }
                return;
            }
        }
    }

    /**
     * Masks the screen layout size bits and compares them with SCREENLAYOUT_SIZE_LARGE, so large
     * and extra-large screens count as tablets.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Multiplies by display density and adds 0.5 before truncating, which rounds to the nearest
     * pixel. For example, 48 dp at density 1.5 gives 72.5 and becomes 72; 80 dp at density 2.0
     * gives 160.5 and becomes 160.
     */
    private int dpToPixel(int dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * True only when "ProximityEnabledPreference" exists and its string parses as true.
     * Boolean.parseBoolean ignores case, so "TRUE" counts while "yes" does not. A missing key
     * gives false.
     */
    private boolean getProximityPreference() {
        boolean isMobileServiceEnabled = false;
        boolean isProximityEnabled = isProximityEnabled();
        if (isProximityEnabled) {
            String isEnabled = (String) preferenceUtils.GetFromPreferences("ProximityEnabledPreference", String.class);

            if (isEnabled != null) {
                isMobileServiceEnabled = Boolean.parseBoolean(isEnabled);
            }
        }

        return isMobileServiceEnabled;
    }

    private boolean isProximityEnabled() {
        return preferenceUtils.IsInPreferences("ProximityEnabledPreference");
    }

    public void updateServiceStatus(boolean mobileServicesEnabled) {
        if (mobileServicesEnabled) {
            startServices();
        } else {
            stopServices();
        }
    }

    /**
     * Scans every running service the ActivityManager reports and matches it to the class by its
     * fully qualified name.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the vehicle location service only if it is not already running. It passes the API
     * url, device id, raw distance preference (possibly null) and an interval of 1800000 ms, which
     * is 30 minutes. Any throwable is saved through the crash handler.
     */
    private void startServices() {

        try {
            if (!isServiceRunning(VehicleLocationUpdaterService.class)) {

                if (preferenceUtils != null) {
                    String distancePreference = (String) preferenceUtils.GetFromPreferences("DistancePreference", String.class);

                    Intent vehicleIntent = new Intent(this, VehicleLocationUpdaterService.class);
                    vehicleIntent.putExtra("apiUrl", apiUrl);
                    vehicleIntent.putExtra("deviceId", ripeUserId);
                    vehicleIntent.putExtra("distance", distancePreference);
                    vehicleIntent.putExtra("timeMilliSecs", 1800000);
                    startService(vehicleIntent);

                }
            }
        } catch (Throwable e) {
            ExceptionHandler.saveException(e, Thread.currentThread(), null);
        }
    }

    /**
     * Stops the vehicle location service only if it is running; failures are saved the same way as
     * in startServices.
     */
    private void stopServices() {

        try {
            if (isServiceRunning(VehicleLocationUpdaterService.class)) {
                stopService(new Intent(this, VehicleLocationUpdaterService.class));

            }
        } catch (Throwable e) {
            ExceptionHandler.saveException(e, Thread.currentThread(), null);
        }
    }

    /**
     * Fetches fire ban data when a connectivity change finds the device online and the inherited
     * isOnline flag is false. This receiver sets that flag to true and never clears it.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            try {
                if (NetworkUtil.isOnline(context)) {
                    if(!isOnline) {
                        isOnline= true;
                        getFireBanData();
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registration runs only on API 23 and later. On older versions this method registers nothing,
     * and unregisterNetworkChanges absorbs the IllegalArgumentException that unregistering then
     * raises.
     */
    private void registerNetworkBroadcastForNougat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    protected void unregisterNetworkChanges() {
        try {
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver so it stops calling getFireBanData after the activity is
        // destroyed.
        unregisterNetworkChanges();
    }
}
