/*
 * Shows the help and support screen with an Up arrow, a support code read from the stored
 * RipeUserId and three rows. The online help, email support and watch intro rows get click
 * handlers only when the config has app settings; the first two use the help URL and support email
 * from those settings. Analytics hits are sent on each resume.
 */
package au.gov.elririo.sa.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.base.AnalyticsApplication;
import au.gov.elririo.sa.domain.base.BaseActivity;
import au.gov.elririo.sa.domain.models.AppConfig;
import au.gov.elririo.sa.domain.models.EventConfig;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class HelpActivity extends BaseActivity {
    private Tracker defaultTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_help);
        super.onCreate(savedInstanceState);
        Initialize();
    }

    private void Initialize() {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle("Help / Support");
        }

        LinearLayout emailSupport = (LinearLayout) findViewById(R.id.email_support);
        LinearLayout onLineHelp = (LinearLayout) findViewById(R.id.online_help);
        LinearLayout watchIntroHints = (LinearLayout) findViewById(R.id.watch_intro_hints);

        // The same value fills the support code view and the email subject; when it is null the
        // support code keeps its layout text.
        final Object ripeUserId = preferenceUtils.GetFromPreferences("RipeUserId", String.class);

        if (ripeUserId != null){
            TextView supportCode = (TextView)findViewById(R.id.support_code);
            supportCode.setText(String.valueOf(ripeUserId));
        }

        EventConfig config = getConfig();
        final AppConfig app = config.getApp();
        // Without app settings none of the three rows gets a listener, and the email text keeps
        // its layout value.
        if (app != null) {
            TextView emailSupportText = ((TextView) findViewById(R.id.email_support_text));
            // Joins the help_page_text2 string, one space and the support email.
            String helpSupport = String.format("%s %s", getString(R.string.help_page_text2), app.getHelpSupportEmail());
            emailSupportText.setText(helpSupport);

            onLineHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is read from the app settings when the row is clicked, not when the
                    // listener is set.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getHelpSupportUrl()));
                    startActivity(browserIntent);
                }
            });

            emailSupport.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent i = new Intent(Intent.ACTION_SEND);
                                                    i.setType("text/plain");
                                                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{app.getHelpSupportEmail()});
                                                    // Puts the device id in the subject; with no stored
                                                    // id, String.format writes "null" in its place.
                                                    i.putExtra(Intent.EXTRA_SUBJECT, String.format("Alerts SA device id: %s support", ripeUserId));
                                                    // Sends an empty body, so the user writes the
                                                    // message in the mail app.
                                                    i.putExtra(Intent.EXTRA_TEXT, "");
                                                    startActivity(Intent.createChooser(i, "Send"));
                                                }
                                            }
            );

            watchIntroHints.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(HelpActivity.this, WatchIntroActivity.class);
                    startActivity(i);
                }
            });
        }

        AnalyticsApplication analyticsApplication = (AnalyticsApplication) getApplication();
        defaultTracker = analyticsApplication.getDefaultTracker();
        // The tracker is set only after the screen is set up; onResume checks for null before
        // using it.
        defaultTracker.initialize();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (defaultTracker != null) {
            defaultTracker.setScreenName("Help");
            defaultTracker.send(new HitBuilders.ScreenViewBuilder()
                    .build());
            defaultTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("Share")
                    .build());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up finishes this activity and returns to whatever is below it in the back stack.
                finish();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
