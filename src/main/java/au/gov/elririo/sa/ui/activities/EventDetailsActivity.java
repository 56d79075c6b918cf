/*
 * Shows one event's details. onCreate reads the event id, event string and category name from the
 * intent. It titles a custom action bar with the matching category's label from the config and
 * hosts EventDetailsFragment. The fragment supplies the share text and calls back through
 * onButtonClick with a location. Back navigation is routed by the optional "className" extra,
 * which restarts the named screen in a cleared task, and an analytics tracker records hits on each
 * resume.
 */
package au.gov.elririo.sa.ui.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.base.AnalyticsApplication;
import au.gov.elririo.sa.domain.base.BaseActivity;
import au.gov.elririo.sa.domain.models.AppConfig;
import au.gov.elririo.sa.domain.models.Category;
import au.gov.elririo.sa.domain.models.EventConfig;
import au.gov.elririo.sa.domain.utils.DeviceUtils;
import au.gov.elririo.sa.ui.fragments.EventDetailsFragment;
import au.gov.elririo.sa.ui.interfaces.IFragmentEventClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

public class EventDetailsActivity  extends BaseActivity
        implements IFragmentEventClick<LatLng> {

    /**
     * Name of the screen to return to on back; null unless the "className" extra was present.
     */
    private String className;
    /**
     * Passed to the fragment; false unless the "isStateWide" extra was present.
     */
    private boolean isStateWide;
    private EventDetailsFragment detailsFragment;
    private Tracker defaultTracker;

    @Override
    @TargetApi(21)
    protected void onCreate(Bundle savedInstanceState){

        setContentView(R.layout.activity_event_details);

        super.onCreate(savedInstanceState);

        final Bundle bundle = getIntent().getExtras();

        final long eventId = bundle.getLong("eventId");
        final String event = bundle.getString("event");
        final String category = bundle.getString("eventCategory");


        if(bundle.containsKey("className"))
            className = bundle.getString("className");

        if(bundle.containsKey("isStateWide"))
            isStateWide = bundle.getBoolean("isStateWide");

        // With no config, neither the action bar nor the fragment is set up, but the tracker below
        // is still initialized.
        EventConfig config = getConfig();

        if (config != null) {
            try {
                AppConfig app = config.getApp();
                String shareBaseUrl = app.getShareBaseUrl();
                List<Category> categories = config.getCategories();

                // The first category whose name equals the "eventCategory" extra; if none matches,
                // the custom title keeps its layout default.
                final Category categoryFound = CollectionUtils.find(categories, new Predicate<Category>() {
                    @Override
                    public boolean evaluate(Category object) {
                        return object.getCategory().equals(category);
                    }
                });

                final ActionBar supportActionBar = getSupportActionBar();

                // Set custom action bar
                if (supportActionBar != null) {
                    LayoutInflater mInflater = LayoutInflater.from(this);
                    View mCustomView = mInflater.inflate(R.layout.custom_detail_actionbar, null);

                    TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text);

                    ImageView backButton = (ImageView) mCustomView.findViewById(R.id.back_button);
                    backButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            onBackPressed();
                        }
                    });
                    ImageView share = (ImageView) mCustomView.findViewById(R.id.share);
                    // Share does nothing until the fragment exists. It then sends plain text with
                    // the fragment's share data and subject through a system chooser.
                    share.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            if(detailsFragment != null){

                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_TEXT, detailsFragment.getShareEventData());
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, detailsFragment.getSubject());
                                sendIntent.setType("text/plain");
                                startActivity(Intent.createChooser(sendIntent,"Share event to..."));
                            }
                        }
                    });

                    supportActionBar.setCustomView(mCustomView);
                    supportActionBar.setDisplayShowCustomEnabled(true);
                    // The default title is hidden so that only the custom view's title shows.
                    supportActionBar.setDisplayShowTitleEnabled(false);

                    if(categoryFound != null)
                        mTitleTextView.setText(categoryFound.getNameLabel());
                }

                DeviceUtils deviceUtils = new DeviceUtils(this);
                deviceUtils.checkInLocation();

                // Create the detail fragment and add it to the activity using a fragment
                // transaction, unless a recreated activity has restored it already.
                detailsFragment = (EventDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_panel);
                if (detailsFragment == null) {
                    // The share base URL from config and the isStateWide flag are handed to the
                    // fragment along with the event id and event string.
                    detailsFragment = EventDetailsFragment.newInstance(eventId, event, shareBaseUrl, isStateWide);
                    getSupportFragmentManager().beginTransaction().add(R.id.details_panel, detailsFragment).commit();
                }
            } catch (Exception ex) {
                // Any exception during setup, such as a null app section in the config, is shown
                // as a toast instead of ending the activity.
                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        defaultTracker = ((AnalyticsApplication)getApplication()).getDefaultTracker();
        defaultTracker.initialize();
    }

    @Override
    public void onResume(){
        super.onResume();

        // On each resume, when the tracker was obtained, a screen view named "Event Detail" is
        // sent together with an Action/Share event.
        if(defaultTracker != null){
            defaultTracker.setScreenName("Event Detail");
            defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());

            defaultTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("Share")
                    .build());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so this activity adds no items of its own to
        // the options menu.
        return true;
    }

    @Override
    public void onButtonClick(Object sender, LatLng args) {

        Intent nearbyIntent = new Intent(this, MapListActivity.class);
        nearbyIntent.putExtra("latitude", args.latitude);
        nearbyIntent.putExtra("longitude", args.longitude);
        nearbyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(nearbyIntent);
    }

    @Override
    public void onBackPressed() {
        // Known names map to fixed screens: both notification names open NotificationListActivity,
        // and "Launcher" opens MainActivity. Any other name must be a fully qualified class name
        // for Class.forName to find it; a simple name falls through to MainActivity. Without a
        // className the default back behaviour applies.
        if(className != null && !className.equals("")) {
            switch (className) {
                case "NotificationListActivity":
                    openActivity(NotificationListActivity.class);
                    break;
                case "NotificationSettingsActivity":
                    openActivity(NotificationListActivity.class);
                    break;
                case "MainActivity":
                    openActivity(MainActivity.class);
                    break;
                case "StateWideEventsActivity":
                    openActivity(StateWideEventsActivity.class);
                    break;
                case "Launcher":
                    openActivity(MainActivity.class);
                    break;
                default:
                    // Go to the activity
                    try {
                        Class<?> classInstance = Class.forName(className);
                        openActivity(classInstance);
                    } catch (ClassNotFoundException e) {
                        // If there is a not found exception, then just go to main activity.
                        openActivity(MainActivity.class);
                    }
                    break;
            }
        }
        else{
            super.onBackPressed();
        }
    }

    private void changeIconColors(int color) {
    }

    /**
     * Starts the target with NEW_TASK and CLEAR_TASK, so it becomes the root of a new task and the
     * current stack, this activity included, is cleared.
     */
    private void openActivity(Class<?> classInstance) {
        Intent intent = new Intent(this, classInstance);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
