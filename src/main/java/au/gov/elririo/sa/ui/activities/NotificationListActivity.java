/*
 * Shows a user's notifications as one pager page per watch zone, fetched from the notification
 * service for the user id in preferences. setDataSource posts the request, and its response
 * rebuilds watchZoneList and fragments in setUpObjects and createFragments. It then sets a fresh
 * adapter and refreshes the sort order, title and arrows for the current index. Page position i
 * ties together watchZoneList[i], fragments[i] and the sort key built from that zone's id, so all
 * three must be read with the same pager index. Local "update-message" broadcasts and record
 * deletions reload the shown page or the whole list.
 */
package au.gov.elririo.sa.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.base.AnalyticsApplication;
import au.gov.elririo.sa.domain.base.BaseActivity;
import au.gov.elririo.sa.domain.exceptions.NetworkException;
import au.gov.elririo.sa.domain.interfaces.INotificationService;
import au.gov.elririo.sa.domain.interfaces.IPushNotificationService;
import au.gov.elririo.sa.domain.models.Event;
import au.gov.elririo.sa.domain.models.EventConfig;
import au.gov.elririo.sa.domain.models.Notification;
import au.gov.elririo.sa.domain.models.NotificationWatchZone;
import au.gov.elririo.sa.domain.serviceModels.NotificationServiceResult;
import au.gov.elririo.sa.domain.serviceModels.ServiceResult;
import au.gov.elririo.sa.infrastructure.RestHandler;
import au.gov.elririo.sa.ui.controls.CustomViewPager;
import au.gov.elririo.sa.ui.fragments.NotificationListFragment;
import au.gov.elririo.sa.ui.interfaces.IDeleteListener;
import au.gov.elririo.sa.ui.interfaces.ISortList;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import net.hockeyapp.android.utils.HockeyLog;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationListActivity extends BaseActivity implements IDeleteListener {

    private TextView pageTitle;

    private RestHandler restHandler;
    /**
     * Last successful response body, read by setUpObjects to build the pages.
     */
    private NotificationServiceResult _result;
    /**
     * Static and shared with the adapter, which counts pages by this list's size; onCreate
     * replaces it and each reload clears it.
     */
    private static List<NotificationWatchZone> watchZoneList;
    /**
     * Fragments in the same order as watchZoneList, so index i of both describes the same page.
     */
    private static ArrayList<NotificationListFragment> fragments;
    private CustomViewPager viewPager;
    /**
     * Sort choice of the page shown, as the string index of an item in the sort dialog; setSort
     * reloads it whenever the page changes.
     */
    private String _sortByList;
    /**
     * Choice picked in the open sort dialog, copied to _sortByList only when OK is pressed.
     */
    private String _sortByListTemp;

    private NotificationPagerAdapter notificationPagerAdapter;
    private ImageView moveLeft;
    private ImageView moveRight;
    private String apiUrl;
    private Tracker defaultTracker;
    private MyBroadcastReceiver receiver;
    private AlertDialog alertDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_notification_list);
        super.onCreate(savedInstanceState);
        // The REST handler and URL must be set before setDataSource, which uses both. Retrofit
        // delivers the response later on the main thread, after onCreate returns, so the pager set
        // up by initializeControls exists by the time the response is handled.
        restHandler = new RestHandler(this);
        apiUrl = getString(R.string.api_url);
        watchZoneList = new ArrayList<>();
        fragments = new ArrayList<>();
        this.setDataSource();
        this.initializeControls();
        this.initializeToolbar();

        // When the user has turned off notifications for the app, a prompt offers to open its
        // settings page.
        boolean isGranted = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (!isGranted) {
            showAlert();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("onMessageReceived");
        receiver = new MyBroadcastReceiver();
        // Only "update-message" broadcasts reach the receiver, and onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("update-message"));
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        defaultTracker = application.getDefaultTracker();
        defaultTracker.initialize();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume logs a "Notifications" screen view and an Action/Share event.
        if (defaultTracker != null) {
            defaultTracker.setScreenName("Notifications");
            defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
            defaultTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("Share")
                    .build());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver, the timer and the prompt hold this activity, so all three end with it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (alertDialog != null)
            alertDialog.dismiss();
    }

    /**
     * Debounces refresh requests. The first message refreshes at once and sets isRefreshing. Any
     * message after that starts a 5 second timer, or restarts one already running, and the refresh
     * runs when the timer finishes. For example, messages at 0 s, 2 s and 4 s give one refresh at
     * 0 s and one at 9 s. Only a finishing timer clears the flag, so after the first message every
     * later one waits out the timer.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(isRefreshing) {
                if(countDownTimer != null)
                    countDownTimer.cancel();
                countDownTimer = new CountDownTimer(5000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        refreshFragmentList();
                        isRefreshing = false;
                    }
                }.start();
            }
            else
            {
                isRefreshing = true;
                refreshFragmentList();
            }
        }
    }

    /**
     * Timer for the delayed refresh; it lives on the UI thread's handler, so onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;
    private boolean isRefreshing;

    /**
     * Asks the shown page's fragment to reload its events. The request is skipped when that
     * fragment already reports a refresh in progress, or when no adapter has been built yet.
     */
    private void refreshFragmentList() {
        NotificationListFragment f;
        int currentPosition = viewPager.getCurrentItem();
        if (notificationPagerAdapter != null) {
            Fragment item = notificationPagerAdapter.getItem(currentPosition);
            if (item instanceof NotificationListFragment) {
                f = (NotificationListFragment) item;
                if (!f.isRefreshing) {
                    f.initializeEvents();
                }
            }
        }
    }

    /**
     * Custom dialog with Settings and Later buttons. Settings opens the system app details screen
     * for this package, where notifications can be turned on again. The dialog is kept in
     * alertDialog so onDestroy can dismiss it.
     */
    private void showAlert() {
        View dialogView = getLayoutInflater().inflate(R.layout.custom_tab_change_dialog, null);
        TextView title = (TextView) dialogView.findViewById(R.id.title);
        TextView content = (TextView) dialogView.findViewById(R.id.content);
        title.setText(getString(R.string.title_location_again));
        content.setText(getString(R.string.content_location_again));
        final AlertDialog.Builder builder = new AlertDialog.Builder(NotificationListActivity.this);
        builder.setView(dialogView);
        alertDialog = builder.create();
        alertDialog.show();
        TextView continue_text = (TextView) dialogView.findViewById(R.id.continue_text);
        continue_text.setText(getString(R.string.settings).toUpperCase());
        TextView cancel_textview = (TextView) dialogView.findViewById(R.id.cancel_text);
        cancel_textview.setText(getString(R.string.later).toUpperCase());
        dialogView.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.continue_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                Intent myIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", NotificationListActivity.this.getPackageName(), null);
                myIntent.setData(uri);
                startActivity(myIntent);
            }
        });
    }

    /**
     * Loads all notifications for the stored user id. This runs at start and after each delete.
     */
    private void setDataSource() {
        INotificationService service = restHandler.getInstance(apiUrl, INotificationService.class);
        String ripeUserId = (String) preferenceUtils.GetFromPreferences("RipeUserId", String.class);
        Call<NotificationServiceResult> call = service.GetNotifications(ripeUserId);
        call.enqueue(new Callback<NotificationServiceResult>() {
            @Override
            public void onResponse(Call<NotificationServiceResult> call, Response<NotificationServiceResult> response) {
                if (response != null && response.isSuccessful()) {
                    _result = response.body();
                    // Order matters: the pages must exist before the title and arrows, which read
                    // the current pager index against watchZoneList. A reload keeps the page shown,
                    // or the last one when fewer are left.
                    int page = viewPager.getCurrentItem();
                    setUpObjects();
                    viewPager.setCurrentItem(Math.min(page, watchZoneList.size() - 1));
                    setSort();
                    setPagerTitle();
                    showHidePagerArrows();
                } else {
                    Toast.makeText(NotificationListActivity.this, "Unable to get notifications", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<NotificationServiceResult> call, Throwable t) {
                // Only network errors show a message; other failures leave the current pages as
                // they are.
                if(t instanceof NetworkException)
                    Toast.makeText(NotificationListActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds the page list from the result. An "All Watch Zones" entry with id -1 comes first when
     * the result has an all-events list. One page follows for each distinct zone id among the
     * notifications, in first-seen order. For example, notifications in zones 7, 3, 7 give the
     * pages All, 7, 3.
     */
    private void setUpObjects(){
        // A reload (after a delete) rebuilds both lists from the new result.
        watchZoneList.clear();
        fragments.clear();
        String wzAllName = "All Watch Zones";
        List<Event> wzAllEvents = _result.getNotificationAll();

        if (wzAllEvents != null) {
            //add static wz
            final NotificationWatchZone wzAll = new NotificationWatchZone();
            wzAll.setName(wzAllName);
            wzAll.setId(-1);
            wzAll.setEnable(true);
            watchZoneList.add(wzAll);
        }

        List<Notification> notifications = _result.getNotifications();
        if(notifications != null) {
            for (Notification notification : notifications) {
                final NotificationWatchZone watchZone = notification.getWatchzone();
                // Zones with no name would give a blank title, so they get no page.
                if (watchZone == null || watchZone.getName() == null || watchZone.getName().equals("")) continue;
                boolean contains = CollectionUtils.exists(watchZoneList, new Predicate<NotificationWatchZone>() {
                    @Override
                    public boolean evaluate(final NotificationWatchZone object) {
                        return object.getId() == watchZone.getId();
                    }
                });
                if (!contains)
                    watchZoneList.add(watchZone);
            }
            // Pages and a new adapter are made only when the result has a notifications list;
            // without one, the previous adapter stays on the pager.
            createFragments();
        }
    }

    /**
     * Creates one fragment per zone id in watchZoneList order. When there are no zones, it adds a
     * single placeholder page with id 0 and a blank name, so the title, arrows and sort key still
     * have an index 0 to read. A new adapter is set each time, so the pager drops the pages of the
     * earlier result.
     */
    private void createFragments(){
        if(watchZoneList != null && watchZoneList.size() > 0) {
            for (NotificationWatchZone watchZone : watchZoneList) {
                final NotificationListFragment fragment = NotificationListFragment.newInstance(watchZone.getId());
                fragments.add(fragment);
            }
        } else {
            NotificationWatchZone zone = new NotificationWatchZone();
            zone.setName(" ");
            zone.setId(0);
            watchZoneList.add(zone);
            String emptyString = getString(R.string.notification_empty_zones);
            final NotificationListFragment fragment;
            fragment = NotificationListFragment.newInstance(emptyString);
            fragments.add(fragment);
        }
        notificationPagerAdapter = new NotificationPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(notificationPagerAdapter);
    }

    private void initializeToolbar(){
        // The custom action bar view replaces the default title and up arrow.
        ActionBar actionBar= getSupportActionBar();
        if (actionBar!=null){
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            final View mCustomView = LayoutInflater.from(this).inflate(R.layout.custom_notification_list_actionbar, null);
            final ImageView home = (ImageView) mCustomView.findViewById(R.id.home);
            home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the task makes MainActivity the only screen left, instead of
                    // stacking it on this one.
                    Intent intent = new Intent(NotificationListActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });
            final ImageView filter_settings = (ImageView) mCustomView.findViewById(R.id.filter_settings);
            filter_settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(NotificationListActivity.this, NotificationSettingsActivity.class);
                    startActivity(intent);
                }
            });

            final ImageView info = (ImageView) mCustomView.findViewById(R.id.info);
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(NotificationListActivity.this, HintInfoActivity.class);
                    // "notifications" selects which hint page HintInfoActivity shows.
                    intent.putExtra("hint_url", "notifications");
                    intent.putExtra("title", "Notification hints");
                    startActivity(intent);
                }
            });

            actionBar.setCustomView(mCustomView);
            actionBar.setDisplayShowCustomEnabled(true);
        }
    }

    private void initializeControls() {
        // The navigator bar takes the app's primary color from the event config. Color.parseColor
        // throws if that string is not a valid color.
        final EventConfig eventConfig = getConfig();

        pageTitle = (TextView) findViewById(R.id.page_title);
        if (eventConfig != null) {
            final LinearLayout pager_navigator = (LinearLayout) findViewById(R.id.pager_navigator);
            pager_navigator.setBackgroundColor(Color.parseColor(eventConfig.getApp().getPrimaryColor()));
        }
        moveLeft = (ImageView) findViewById(R.id.move_left);
        moveRight = (ImageView) findViewById(R.id.move_right);
        viewPager = (CustomViewPager) findViewById(R.id.pager);
        // Keeps up to two pages on each side of the shown page alive. Swiping is turned off, so
        // the arrows below are how the user changes page.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPagingEnabled(false);
        viewPager = (CustomViewPager) findViewById(R.id.pager);
        // Moves one page back. The sort, title and arrows are refreshed after setCurrentItem
        // because each reads the new index. The left arrow is hidden on page 0, so while it can be
        // tapped the decremented index stays at 0 or above.
        moveLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentPosition = viewPager.getCurrentItem();
                currentPosition--;
                viewPager.setCurrentItem(currentPosition);
                setSort();
                setPagerTitle();
                showHidePagerArrows();
                Fragment item = notificationPagerAdapter.getItem(currentPosition);
                if(item instanceof NotificationListFragment)
                {
                    NotificationListFragment fragment = (NotificationListFragment) item;
                    fragment.initializeEvents();
                }
            }
        });

        // Moves one page forward in the same order as the left arrow. The right arrow is hidden on
        // the last page, so the new index stays within watchZoneList.
        moveRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentPosition = viewPager.getCurrentItem();
                currentPosition ++;
                viewPager.setCurrentItem(currentPosition);
                setSort();
                setPagerTitle();
                showHidePagerArrows();
                if (notificationPagerAdapter != null) {
                    Fragment item = notificationPagerAdapter.getItem(currentPosition);
                    if(item instanceof  NotificationListFragment) {
                        NotificationListFragment f = (NotificationListFragment) item;
                        f.initializeEvents();
                    }
                }
            }
        });
    }

    /**
     * Loads the saved sort order of the page shown, or stores "2" when none exists. The key holds
     * the page's watch zone id, and the value is the index of the chosen item in the sort dialog.
     */
    private void setSort() {
        _sortByList = null;
        boolean exists = preferenceUtils.IsInPreferences(sortKey());
        if(exists) {
            _sortByList = (String) preferenceUtils.GetFromPreferences(sortKey(), String.class);
        }
        // Null covers both a missing key and a stored null. Either way, the page gets index 2
        // ("Status" in the sort dialog), which is saved so later reads find it.
        if(_sortByList == null) {
            _sortByList = "2";
            preferenceUtils.AddToPreferences(sortKey(), _sortByList);
        }
    }

    /**
     * Serves pages from the shared lists. The page count comes from watchZoneList, while the pages
     * themselves come from fragments.
     */
    public class NotificationPagerAdapter extends FragmentStatePagerAdapter {
        NotificationPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public int getCount() {
            return watchZoneList.size();
        }

        @Override
        public Fragment getItem(int i) {
            Fragment result;
            // Any position past the end of fragments, or a null entry, falls through to a
            // placeholder page built on the spot.
            if (fragments != null && fragments.size() > i && !fragments.isEmpty()) {
                try {
                    result = fragments.get(i);
                    if (result != null) {
                        return result;
                    }
                } catch (Throwable throwable) {
                    HockeyLog.error(throwable.getMessage());
                }
            }
            // No fragment for this position, show a placeholder page
            String emptyString = getString(R.string.notification_empty_text);
            result = NotificationListFragment.newInstance(emptyString);
            return result;
        }
        /**
         * Returning null saves no fragment state for the pager, so the pages are always rebuilt
         * from the fragments list.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    /**
     * Shows only the arrows that lead to an existing page. With 3 pages, index 0 shows only the
     * right arrow, index 1 shows both, and index 2 shows only the left. With a single page, both
     * arrows are hidden.
     */
    private void showHidePagerArrows() {
        if(watchZoneList != null && moveLeft != null && moveRight != null) {
            final int viewIndex = viewPager.getCurrentItem();
            final int viewCount = watchZoneList.size();

            if (viewIndex == 0) {
                moveLeft.setVisibility(View.INVISIBLE);
                if (viewCount > 1) {
                    moveRight.setVisibility(View.VISIBLE);
                } else {
                    moveRight.setVisibility(View.INVISIBLE);
                }
            } else {
                moveLeft.setVisibility(View.VISIBLE);
                if (viewIndex == viewCount - 1) {
                    moveRight.setVisibility(View.INVISIBLE);
                } else {
                    moveRight.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The title is the name of the zone at the pager's index, so the placeholder zone shows a
     * blank title.
     */
    private void setPagerTitle() {
        if (watchZoneList != null && watchZoneList.size() > 0) {
            NotificationWatchZone activeWatchZone = watchZoneList.get(viewPager.getCurrentItem());
            if(activeWatchZone != null) {
                pageTitle.setText(activeWatchZone.getName());
            }
        }
    }

    @Override
    public void onDeleteRecord(String extra) {
        if (extra != null)  {
            setDataSource();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_notification_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id)
        {
            case R.id.home:
                finish();
                break;

            case R.id.sort_list:
                ShowSortDialog();
                break;

            case R.id.test_pns:
                TestPns();
                break;

            case R.id.help:
                Intent intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                break;
        }
        // Handled items still pass to the base class, which gets a chance to act on them too.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lets the user pick the sort order of the page shown. Item positions are 0 Distance, 1 Time
     * and 2 Status, and the stored value is that position as a string. A stored "1", for example,
     * opens the dialog with Time checked. A value that isn't a number makes Integer.parseInt
     * throw.
     */
    private void ShowSortDialog()
    {
        final CharSequence[] items = {"Distance", "Time", "Status"};
        AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.MaterialThemeDialog);
        int itemPosition = 0;
        if(_sortByList != null && !_sortByList.equals("")){
            itemPosition = Integer.parseInt(_sortByList);
        }
        // The pending choice starts at the checked item, so pressing OK without touching the list
        // keeps the current order.
        _sortByListTemp = String.valueOf(itemPosition);
        adb.setTitle("List Sort Order");
        adb.setSingleChoiceItems(items, itemPosition, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                _sortByListTemp = String.valueOf(item);
            }
        });

        // Cancel leaves _sortByList and the stored preference unchanged.
        adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                _sortByList = _sortByListTemp;
                sortList(_sortByList);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = adb.create();
        dialog.show();
    }

    /**
     * Builds the preference key for the shown page's sort order from its zone id, so each zone
     * keeps its own order. Zone 7 gives "7_sort_by_notification_lists", and the All page gives
     * "-1_sort_by_notification_lists". The pager index must be valid for watchZoneList.
     */
    private String sortKey() {
        return String.format("%s_sort_by_notification_lists", watchZoneList.get(viewPager.getCurrentItem()).getId());
    }

    /**
     * Saves the choice under the shown page's key and has that page re-sort. Both steps are
     * skipped when the page's fragment does not implement ISortList. The value saved is
     * _sortByList, which equals value for the one caller, the OK button.
     */
    private void sortList(String value) {
        Fragment fragment = notificationPagerAdapter.getItem(viewPager.getCurrentItem());
        if(fragment != null && fragment instanceof ISortList) {
            preferenceUtils.AddToPreferences(sortKey(), _sortByList);
            ((ISortList) fragment).sortList(value);
        }
    }

    /**
     * Asks the push service to send a test notification to the stored user id, passing "ASA" as
     * the second argument. On success, the name from the reply is shown; an empty or failed reply
     * shows an error message.
     */
    private void TestPns() {
        RestHandler restHandler = new RestHandler(this);
        String userId = (String) preferenceUtils.GetFromPreferences("RipeUserId", String.class);
        IPushNotificationService service = restHandler.getInstance(getString(R.string.api_url), IPushNotificationService.class);
        Call<ServiceResult> httpCall = service.PushTest(userId, "ASA");
        httpCall.enqueue(new Callback<ServiceResult>() {
            @Override
            public void onResponse(Call<ServiceResult> call, Response<ServiceResult> response) {
                if (response != null && response.body() != null && response.isSuccessful()) {
                    Toast.makeText(NotificationListActivity.this, response.body().getName(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(NotificationListActivity.this, "Error sending Test pns", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ServiceResult> call, Throwable t) {
                if(t instanceof NetworkException)
                    Toast.makeText(NotificationListActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
