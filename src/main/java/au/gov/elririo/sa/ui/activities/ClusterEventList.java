/*
 * Hosts an event list on its own screen with an Up button. onCreate reads the "eventsParameter"
 * string from the launching intent, titles the action bar "Events", and puts an EventListFragment
 * built from that string into event_list_container.
 */
package au.gov.elririo.sa.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.base.BaseActivity;
import au.gov.elririo.sa.ui.fragments.EventListFragment;

public class ClusterEventList extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cluster_event_list);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The launching intent must carry extras, because unlike the filter activities this one
        // does not check extras for null before reading.
        String eventsParameter = extras.getString("eventsParameter");

        initialize(eventsParameter);
    }

    private void initialize(String eventsParameter) {
        this.initializeMenu();
        this.setFragment(eventsParameter);
    }

    private void initializeMenu(){
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle("Events");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home
                this.finish();
                // Returning true consumes the Up press, so the base class never sees it.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    private void setFragment(String eventsParameter){
        android.support.v4.app.Fragment newFragment = EventListFragment.newInstance(false, true, eventsParameter);

        FragmentManager fm = getSupportFragmentManager();
        // Using replace rather than add means that when onCreate runs again after recreation, any
        // fragment already in the container is swapped out instead of stacked.
        fm.beginTransaction().replace(R.id.event_list_container, newFragment).commit();
    }
}
