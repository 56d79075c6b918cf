/*
 * Shows the details of one event inside an EventDetailsFragment, using the intent extras for the
 * event id, event text, category and the optional origin class name and state-wide flag. The
 * loaded config supplies the share base URL for the fragment and the category whose label becomes
 * the action bar title. The Share menu item sends the fragment's share text through a chooser.
 * Back and Up both route through onBackPressed, which uses the origin class name to start a fresh
 * task, and the fragment's map button opens MapListActivity at the given coordinates.
 */
package au.gov.elririo.sa.ui.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.base.BaseActivity;
import au.gov.elririo.sa.domain.models.AppConfig;
import au.gov.elririo.sa.domain.models.Category;
import au.gov.elririo.sa.domain.models.EventConfig;
import au.gov.elririo.sa.ui.fragments.EventDetailsFragment;
import au.gov.elririo.sa.ui.interfaces.IFragmentEventClick;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import net.hockeyapp.android.CrashManager;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

public class EventDetailsActivity2 extends BaseActivity implements IFragmentEventClick<LatLng> {
    /**
     * Null when there is no config or when an exception is thrown before it is assigned; the Share
     * item checks for this.
     */
    private EventDetailsFragment detailsFragment;
    /**
     * Names the screen that opened this one; when the extra is absent it stays null and Back falls
     * through to the default behaviour.
     */
    private String className;
    /**
     * Defaults to false without the extra, and it reaches the fragment only when a new fragment is
     * created.
     */
    private boolean isStateWide;

    @TargetApi(21)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_event_details2);
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // A missing eventId reads as 0, and missing string extras read as null.
        final long eventId = bundle.getLong("eventId");
        final String event = bundle.getString("event");
        final String category = bundle.getString("eventCategory");
        if(bundle.containsKey("className")) {
            className = bundle.getString("className");
        }
        if(bundle.containsKey("isStateWide")) {
            isStateWide = bundle.getBoolean("isStateWide");
        }

        EventConfig config = getConfig();
        if(config != null) {
            try {
                final AppConfig app = config.getApp();
                String shareBaseUrl = app.getShareBaseUrl();
                List<Category> categories = config.getCategories();
                // Returns the first category whose getCategory equals the extra, or null when none
                // match; any exception thrown during the lookup is caught below and shown as a
                // toast.
                Category categoryFound = CollectionUtils.find(categories, new Predicate<Category>() {
                    @Override
                    public boolean evaluate(Category object) {
                        return object.getCategory().equals(category);
                    }
                });

                ActionBar supportActionBar = getSupportActionBar();
                if (supportActionBar != null) {
                    // The Up arrow and title are set only when a category matched, so an unknown
                    // category keeps the default title with no Up arrow.
                    if (categoryFound != null) {
                        supportActionBar.setDisplayHomeAsUpEnabled(true);
                        supportActionBar.setTitle(categoryFound.getNameLabel());
                    }
                }

                // The fragment is only created when a config exists. Otherwise detailsFragment
                // stays null and Share does nothing. A recreated activity keeps its restored one.
                detailsFragment = (EventDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_panel);
                if (detailsFragment == null) {
                    detailsFragment = EventDetailsFragment.newInstance(eventId, event, shareBaseUrl, isStateWide);

                    // commit schedules the add, so the fragment attaches after the transaction
                    // runs, not at this line.
                    getSupportFragmentManager().beginTransaction().add(R.id.details_panel, detailsFragment).commit();
                }

            } catch (Exception ex) {
                // Shows the exception's message; if the failure comes before the fragment is
                // assigned, detailsFragment stays null.
                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onResume() {
        // Registers with the crash reporter on every resume, before the base class resumes.
        CrashManager.register(this);
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up reuses the Back routing, so it also honours className; the superclass result
                // is returned afterwards.
                onBackPressed();
                return super.onOptionsItemSelected(item);
            // The click is consumed with true even when there is no fragment to share from.
            case R.id.share:
                if (detailsFragment != null) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, detailsFragment.getShareEventData());
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, "Share event to..."));
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }


    }

    /**
     * Called with the coordinates chosen in the fragment; latitude and longitude go as separate
     * double extras, and the cleared task leaves the map list as the only activity.
     */
    @Override
    public void onButtonClick(Object sender, LatLng args) {
        Intent activity = new Intent(this, MapListActivity.class);
        activity.putExtra("latitude", args.latitude);
        activity.putExtra("longitude", args.longitude);
        activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(activity);
    }

    @Override
    public void onBackPressed() {
        // Both null and an empty name give the normal back behaviour.
        if(className == null || className.equals("")) {
            super.onBackPressed();
        } else {

            switch (className) {
                case "MainActivity":
                    openActivity(MainActivity.class);
                    break;
                // Both notification screens lead back to the notification list.
                case "NotificationSettingsActivity":
                    openActivity(NotificationListActivity.class);
                    break;
                case "NotificationListActivity":
                    openActivity(NotificationListActivity.class);
                    break;
                case "StateWideEventsActivity":
                    openActivity(StateWideEventsActivity.class);
                    break;
                case "Launcher":
                    openActivity(MainActivity.class);
                    break;
                default:
                    try {
                        // Needs a fully qualified name; an unlisted simple name such as
                        // "SomeActivity" fails the lookup and falls back to MainActivity.
                        Class<?> classInstance = Class.forName(className);
                        openActivity(classInstance);
                    } catch (ClassNotFoundException e) {
                        openActivity(MainActivity.class);
                    }
                    break;
            }
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK removes the current task, this activity included, so the target
     * becomes the root of a new task.
     */
    private void openActivity(Class<?> classInstance) {
        Intent activity = new Intent(this, classInstance);
        activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(activity);
    }
}
