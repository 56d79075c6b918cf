/*
 * Shows a two-tab screen where tab 0 ("STATIC") hosts the watch zones fragment and tab 1
 * ("MOBILE") hosts the proximity alerts fragment. Tab taps drive the pager. The tab listener,
 * options menu and back handling all branch on the pager's current item: they toggle the add
 * button and menu items, and on tab 1 they hand control to the proximity fragment's sendConfigData
 * instead of leaving. Results from started screens come back through onActivityResult, keyed by
 * the request code fields, and are passed to the matching fragment. updateServiceStatus restarts
 * or stops the vehicle location service, passing the device id read in onCreate.
 */
package au.gov.elririo.sa.ui.activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.base.BaseActivity;
import au.gov.elririo.sa.domain.exceptions.NetworkException;
import au.gov.elririo.sa.ui.controls.CustomViewPager;
import au.gov.elririo.sa.ui.fragments.ProximityAlertsConfigFragment;
import au.gov.elririo.sa.ui.fragments.WatchZonesConfigFragment;
import au.gov.elririo.sa.ui.interfaces.IActivityFinisher;
import au.gov.elririo.sa.ui.services.VehicleLocationUpdaterService;

import com.google.gson.Gson;

import net.hockeyapp.android.CrashManager;

/**
 * Notification settings: a single activity with two fragments included on tabs.
 **/
public class NotificationSettingsActivity extends BaseActivity implements IActivityFinisher {

    /**
     * Request codes compared in onActivityResult, so each must stay distinct. NEW_WATCH_AREA and
     * ENTER_WATCH_AREA_CODE are used by launches in this class, while REQUEST_RINGTONE and
     * REQUEST_FILTER must match the codes used to launch the ringtone and filter screens.
     */
    private int NEW_WATCH_AREA = 1;
    private int REQUEST_RINGTONE = 111;
    private int EDIT_WATCH_ZONE = 2;
    private int REQUEST_FILTER = 3;
    private int ENTER_WATCH_AREA_CODE = 4;

    /**
     * Kept from onCreateOptionsMenu so showHideMenu can toggle items later; it stays null until
     * the menu is built.
     */
    private Menu menu;
    private WatchZonesConfigFragment watchZonesConfigFragment;
    private ProximityAlertsConfigFragment proximityAlertsConfigFragment;
    private CustomViewPager mViewPager;
    private String deviceId;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_notification_settings);

        super.onCreate(savedInstanceState);

        InitializeView();

        // After recreation the fragment manager already holds the earlier fragments. The fields
        // are pointed at those restored instances, replacing the new ones made in InitializeView,
        // so later calls reach the fragments actually shown. The watch zones key exists only if
        // that fragment was added when state was saved.
        if (savedInstanceState != null)
        {
            proximityAlertsConfigFragment = (ProximityAlertsConfigFragment) getSupportFragmentManager().getFragment(savedInstanceState, "proximityAlertsFragment");
            watchZonesConfigFragment = (WatchZonesConfigFragment) getSupportFragmentManager().getFragment(savedInstanceState, "watchZonesConfigFragment");
        }

        // The device id is only read here and is only passed on to the location service in
        // startServices.
        deviceId = (String) preferenceUtils.GetFromPreferences("RipeUserId", String.class);
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        this.menu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_notification_settings, menu);
        // The menu now exists, so the item visibility can be matched to the current tab; earlier
        // calls were no-ops because menu was null.
        showHideMenu();
        return true;
    }

    private void InitializeView()
    {

        ActionBar actionbar = getSupportActionBar();

        if (actionbar != null)
        {
            actionbar.setHomeAsUpIndicator(R.drawable.ic_home_white_24dp);
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setTitle("My Watch Zones");
        }

        ConfigureFloatingButton();

        // Create the adapter that will return a fragment for each of the two
        // primary sections of the activity.

        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (CustomViewPager) findViewById(R.id.container);
        // Paging is disabled on the pager, so the page changes only through setCurrentItem in the
        // tab listener below.
        mViewPager.setPagingEnabled(false);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        if (appConfig != null)
        {
            tabLayout.setBackgroundColor(Color.parseColor(appConfig.getPrimaryColor()));
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor(appConfig.getTertiaryColor()));
        }
        tabLayout.addTab(tabLayout.newTab().setText("STATIC"));
        tabLayout.addTab(tabLayout.newTab().setText("MOBILE"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Keeps the tab indicator in step when the pager's page changes.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                if (tab.getPosition() == 0)
                {
                    // Returning to tab 0 first sends the proximity fragment's config with the
                    // "tab" source, the same call the back and home paths use on tab 1.
                    if (proximityAlertsConfigFragment != null)
                        proximityAlertsConfigFragment.sendConfigData("tab", NotificationSettingsActivity.this);

                    SetFloatingButtonVisibility(View.VISIBLE);

                }
                else if (tab.getPosition() == 1)
                {
                    SetFloatingButtonVisibility(View.GONE);
                }
                mViewPager.setCurrentItem(tab.getPosition());
                showHideMenu();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });

        // The proximity fragment receives the config as a JSON string, while the watch zones
        // fragment receives the config object itself.
        Gson gson = new Gson();
        String config = gson.toJson(getConfig());

        watchZonesConfigFragment = WatchZonesConfigFragment.newInstance(getConfig());
        proximityAlertsConfigFragment = ProximityAlertsConfigFragment.newInstance(config);

        // When notifications are off for this app, the user is prompted to open its settings.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled())
        {
            showAlert();
        }
    }

    /**
     * The dialog is kept in a field so that onDestroy can dismiss it if the activity goes away
     * while the dialog is open.
     */
    private void showAlert()
    {
        View customDialogView = getLayoutInflater().inflate(R.layout.custom_tab_change_dialog, null);
        TextView title = (TextView) customDialogView.findViewById(R.id.title);
        TextView content = (TextView) customDialogView.findViewById(R.id.content);

        title.setText(getString(R.string.title_location_again));
        content.setText(getString(R.string.content_location_again));

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(customDialogView);
        alertDialog = alertDialogBuilder.create();

        alertDialog.show();

        TextView continuText = (TextView) customDialogView.findViewById(R.id.continue_text);
        continuText.setText(getString(R.string.settings).toUpperCase());

        TextView cancelText = (TextView) customDialogView.findViewById(R.id.cancel_text);
        cancelText.setText(getString(R.string.later).toUpperCase());

        customDialogView.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
            }
        });

        customDialogView.findViewById(R.id.continue_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();

                // Opens the system details page for this app, identified by a "package:" URI built
                // from the package name, where notifications can be turned back on.
                Intent myIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                myIntent.setData(uri);
                startActivity(myIntent);
            }
        });
    }

    /**
     * The saved keys must match the ones read back in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        getSupportFragmentManager().putFragment(outState, "proximityAlertsFragment", proximityAlertsConfigFragment);

        if (watchZonesConfigFragment.isAdded())
        {
            getSupportFragmentManager().putFragment(outState, "watchZonesConfigFragment", watchZonesConfigFragment);
        }
    }

    /**
     * The share zone and help items are shown only on the static tab; showMobileZoneMenu hides
     * them again.
     */
    private void showStaticZonesMenu()
    {
        if (menu != null)
        {
            MenuItem shareZone = menu.findItem(R.id.watch_zone);
            shareZone.setVisible(true);

            MenuItem help = menu.findItem(R.id.help);
            help.setVisible(true);

        }
    }

    private void showMobileZoneMenu()
    {
        if (menu != null)
        {
            MenuItem shareZone = menu.findItem(R.id.watch_zone);
            shareZone.setVisible(false);

            MenuItem help = menu.findItem(R.id.help);
            help.setVisible(false);
        }
    }

    @Override
    public void onResume()
    {
        CrashManager.register(this);
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The prompt's window belongs to this activity, so it is closed with it.
        if (alertDialog != null)
            alertDialog.dismiss();
    }

    /**
     * Any index other than 0 or 1 leaves the items as they are.
     */
    private void showHideMenu()
    {
        if (mViewPager != null)
        {
            int index = mViewPager.getCurrentItem();

            if (index == 0)
                showStaticZonesMenu();
            else if (index == 1)
                showMobileZoneMenu();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any result other than RESULT_OK, such as a cancelled screen, is ignored for every
        // request code.
        if (resultCode == RESULT_OK)
        {
            if ((requestCode == NEW_WATCH_AREA) || (requestCode == EDIT_WATCH_ZONE) || requestCode == ENTER_WATCH_AREA_CODE)
            {
                if (mViewPager != null)
                {
                    // The watch zone list is reloaded only when the static tab is showing.
                    if ((mViewPager.getCurrentItem() == 0) && (watchZonesConfigFragment != null))
                        watchZonesConfigFragment.Initialize();
                }
            }

            else if (requestCode == REQUEST_RINGTONE)
            {
                // The picker returns a null URI when silent is chosen, and in that case the shown
                // ringtone is left unchanged.
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (uri != null)
                {
                    Ringtone ringTone = RingtoneManager.getRingtone(this, uri);
                    proximityAlertsConfigFragment.ShowSelectedRingtone(ringTone.getTitle(this), uri);
                }
            }
            else if (requestCode == REQUEST_FILTER)
            {
                proximityAlertsConfigFragment.setFilter();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        switch (menuItem.getItemId())
        {
            // On the mobile tab, the proximity fragment handles the up action with the "home"
            // source. Otherwise the app returns to MainActivity only when the watch zones fragment
            // reports true from getDeletionProgress; when it reports false, the up action has no
            // effect here.
            case android.R.id.home:
                if (mViewPager.getCurrentItem() == 1 && proximityAlertsConfigFragment != null)
                    proximityAlertsConfigFragment.sendConfigData("home", this);
                else
                {
                    if (watchZonesConfigFragment.getDeletionProgress())
                    {
                        finishActivity(true);
                    }
                }
                break;
            // The hint page follows the current tab: tab 0 sends "my-watchzones" and tab 1 sends
            // "mobile-zone". With no pager, no hint_url extra is added.
            case R.id.info:
                Intent intent = new Intent(this, HintInfoActivity.class);
                if (mViewPager != null)
                {
                    int index = mViewPager.getCurrentItem();
                    if (index == 0)
                    {
                        intent.putExtra("hint_url", "my-watchzones");
                    }
                    else if (index == 1)
                    {
                        intent.putExtra("hint_url", "mobile-zone");
                    }
                }

                intent.putExtra("title", "Watch zone hints");
                startActivity(intent);
                break;

            case R.id.help:
                Intent intent1 = new Intent(this, HelpActivity.class);
                startActivity(intent1);
                break;

            case R.id.watch_zone:
                {
                    Intent intent2 = new Intent(this, ShareWatchZoneActivity.class);
                    // Uses ENTER_WATCH_AREA_CODE so that a successful share reloads the watch zone
                    // list in onActivityResult.
                    startActivityForResult(intent2, ENTER_WATCH_AREA_CODE);
                }
                break;
            default:
                break;
        }

        // The base handler is called for every item, including the ones handled above.
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Passing true starts MainActivity in a new, cleared task, which removes this screen from the
     * back stack. Passing false does nothing.
     */
    public void finishActivity(boolean isRegistrationComplete)
    {
        if (isRegistrationComplete)
        {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    private void SetFloatingButtonVisibility(int visibility)
    {
        FloatingActionButton newWatchArea = (FloatingActionButton) findViewById(R.id.new_watch_zone);
        newWatchArea.setVisibility(visibility);
    }

    private void ConfigureFloatingButton()
    {
        FloatingActionButton newWatchArea = (FloatingActionButton) findViewById(R.id.new_watch_zone);
        // The add button uses a fixed tint rather than a colour from appConfig.
        newWatchArea.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FA5858")));
        newWatchArea.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AddWatchZone();
            }
        });
    }

    private void AddWatchZone()
    {

        Intent intent = new Intent(this, AddWatchZoneActivity.class);
        startActivityForResult(intent, NEW_WATCH_AREA);
    }

    /**
     * On the mobile tab, back is handed to the proximity fragment with the "back" source instead
     * of closing the screen. In every other case the default back behaviour runs.
     */
    @Override
    public void onBackPressed()
    {
        if (mViewPager != null && proximityAlertsConfigFragment != null)
        {
            if (mViewPager.getCurrentItem() == 1 && proximityAlertsConfigFragment != null)
            {
                proximityAlertsConfigFragment.sendConfigData("back", this);
            }
            else
            {
                super.onBackPressed();
            }
        }
        else
            super.onBackPressed();
    }

    /**
     * When enabled, the service is stopped and started again, so a running service picks up the
     * current distance preference and device id. When disabled, the service is only stopped.
     */
    public void updateServiceStatus(boolean isServiceEnabled)
    {
        if(isServiceEnabled)
        {
            stopServices();
            startServices();
        }
        else
        {
            stopServices();
        }
    }

    /**
     * Scans the services the system reports as running and matches them by fully qualified class
     * name.
     */
    private boolean isServiceRunning(Class<?> serviceClass)
    {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if (serviceClass.getName().equals(service.service.getClassName()))
            {
                return true;
            }
        }
        return false;
    }

    private void startServices()
    {
        try
        {
            // Starts the service only when it is not already running and preferences are
            // available, so calling this twice does not start it twice.
            if (!isServiceRunning(VehicleLocationUpdaterService.class) && (preferenceUtils != null))
            {
                String distancePreference = (String) preferenceUtils.GetFromPreferences("DistancePreference", String.class);
                Intent vehicleIntent = new Intent(NotificationSettingsActivity.this, VehicleLocationUpdaterService.class);
                vehicleIntent.putExtra("apiUrl", apiUrl);
                vehicleIntent.putExtra("deviceId", deviceId);
                vehicleIntent.putExtra("distance", distancePreference);
                // The interval is given in milliseconds: 1800000 ms is 30 minutes.
                vehicleIntent.putExtra("timeMilliSecs", 1800000);
                startService(vehicleIntent);
            }
        }
        catch (Throwable ex)
        {
            // Only a NetworkException shows its message to the user; any other failure is
            // swallowed.
            if (ex instanceof NetworkException)
            {
                Toast.makeText(NotificationSettingsActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }


    private void stopServices()
    {
        try
        {
            if (isServiceRunning(VehicleLocationUpdaterService.class))
            {
                stopService(new Intent(NotificationSettingsActivity.this, VehicleLocationUpdaterService.class));
            }
        }
        catch (Throwable ex)
        {
            if (ex instanceof NetworkException)
            {
                Toast.makeText(NotificationSettingsActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * getItem hands back the fragment instances held in the activity fields. The pager asks for
     * them only when the fragment manager has no fragment yet for that position.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter
    {

        SectionsPagerAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position)
        {

            switch (position)
            {
                case 0:
                    return watchZonesConfigFragment;

                case 1:
                    return proximityAlertsConfigFragment;

                // The pager never asks for a position above 1, because getCount returns 2; any
                // other index falls back to the watch zones fragment.
                default:
                    return watchZonesConfigFragment;
            }
        }

        @Override
        public int getCount()
        {
            return 2;
        }

        /**
         * The tab labels come from the addTab calls in InitializeView, so these titles matter only
         * to code that reads getPageTitle.
         */
        @Override
        public CharSequence getPageTitle(int position)
        {
            String strTitle = "";

            switch (position)
            {
                case 0:
                    strTitle = "Watch Zones";
                    break;
                case 1:
                    strTitle = "Proximity Alerts";
                    break;

                default:
                    strTitle = "";
                    break;
            }

            return strTitle;
        }
    }

}
