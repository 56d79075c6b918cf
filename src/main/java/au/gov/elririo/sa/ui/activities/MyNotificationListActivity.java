/*
 * Screen that shows the notification list layout, and registers the HockeyApp crash manager every
 * time it resumes, before the base class's resume runs.
 */
package au.gov.elririo.sa.ui.activities;

import android.os.Bundle;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.base.BaseActivity;

import net.hockeyapp.android.CrashManager;

public class MyNotificationListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_notification_list);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {

        CrashManager.register(this);

        super.onResume();
    }
}
