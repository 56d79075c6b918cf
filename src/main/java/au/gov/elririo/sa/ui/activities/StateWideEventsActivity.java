/*
 * Hosts the event list fragment under an action bar with Up enabled. Up finishes the screen, and
 * first starts the home screen when nothing is beneath this screen in its task.
 */
package au.gov.elririo.sa.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.base.BaseActivity;
import au.gov.elririo.sa.ui.fragments.EventListFragment;

/**
 * Lists the state-wide events (the home screen's state-wide alerts card).
 */
public class StateWideEventsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_state_wide_events);
        super.onCreate(savedInstanceState);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle("State-wide alerts");
        }

        // replace rather than add, so the container holds one list fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.event_list_container, EventListFragment.newInstance(true, false, null)).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Back from event details opens this screen as the only one in its task.
                if (isTaskRoot()) {
                    startActivity(new Intent(this, MainActivity.class));
                }
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
