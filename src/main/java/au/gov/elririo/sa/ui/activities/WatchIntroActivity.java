/*
 * Shows the watch zone introduction with two buttons and an Up arrow. Every way out finishes this
 * screen, and only the add button starts another one, the notification settings screen.
 */
package au.gov.elririo.sa.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.base.BaseActivity;

/**
 * Introduces watch zones, with a button that opens the watch zone settings and one that closes.
 */
public class WatchIntroActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_watch_intro);
        super.onCreate(savedInstanceState);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle("Watch zones");
        }

        findViewById(R.id.add_watch_zone_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WatchIntroActivity.this, NotificationSettingsActivity.class));
                // Finishing after starting the settings screen takes the intro off the back stack,
                // so Back from settings does not show it again.
                finish();
            }
        });

        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close and Up both only finish, returning to whichever screen opened the intro.
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
