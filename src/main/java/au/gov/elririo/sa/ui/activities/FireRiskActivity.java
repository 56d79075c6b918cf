/*
 * Shows fire bans and ratings fetched asynchronously from the widgets REST service. A response
 * that carries data builds a new FireRiskPresenter with the stored fire location preference and
 * calls buildForm. The presenter gets this activity as its IFormBuiltView and IScrollToView, whose
 * onFormBuilt places the form in the scroll container and whose onScroll scrolls to a view. A
 * custom action bar gives Home to finish, Info to open the hint page and Refresh to repeat the
 * request. Analytics hits are sent on each resume.
 */
package au.gov.elririo.sa.ui.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.base.AnalyticsApplication;
import au.gov.elririo.sa.domain.base.BaseActivity;
import au.gov.elririo.sa.domain.exceptions.NetworkException;
import au.gov.elririo.sa.domain.interfaces.IWidgetsService;
import au.gov.elririo.sa.domain.models.FireRiskData;
import au.gov.elririo.sa.domain.serviceModels.FireRiskResult;
import au.gov.elririo.sa.infrastructure.RestHandler;
import au.gov.elririo.sa.ui.interfaces.IFormBuiltView;
import au.gov.elririo.sa.ui.interfaces.IScrollToView;
import au.gov.elririo.sa.ui.presenters.FireRiskPresenter;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class FireRiskActivity extends BaseActivity implements IFormBuiltView, IScrollToView {
    /**
     * Null until the first response with data arrives; every later successful load replaces it
     * with a new presenter.
     */
    private FireRiskPresenter fireRiskPresenter;
    /**
     * Set in initialize during onCreate; onResume still checks it for null before sending hits.
     */
    private Tracker defaultTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fire_risk);
        super.onCreate(savedInstanceState);

        initialize();
    }

    private void initialize() {
        // The request is only enqueued here, and its callback runs later on the main thread, so
        // the menu is already set up when the form arrives.
        loadFireRisk();

        initializeMenu();

        AnalyticsApplication analyticsApplication = (AnalyticsApplication) getApplication();
        defaultTracker = analyticsApplication.getDefaultTracker();
        defaultTracker.initialize();
    }

    private void loadFireRisk() {
        RestHandler restHandler = new RestHandler(this);
        // A new handler and service are built against api_url on every load, including each
        // refresh.
        IWidgetsService widgetsService = restHandler.getInstance(getString(R.string.api_url), IWidgetsService.class);
        Call<FireRiskResult> fireRisk = widgetsService.getFireRisk();
        fireRisk.enqueue(new retrofit2.Callback<FireRiskResult>() {
            @Override
            public void onResponse(Call<FireRiskResult> call, Response<FireRiskResult> response) {
                FireRiskResult fireRiskResult = response.body();
                // A null body, as Retrofit gives for an unsuccessful status, or null data leaves
                // the current form in place and shows no message.
                if (fireRiskResult != null) {
                    List<FireRiskData> data = fireRiskResult.getData();
                    if (data != null) {
                        // The location is read again on each load, so a value stored elsewhere
                        // takes effect on the next refresh.
                        String location = (String) preferenceUtils.GetFromPreferences("FireLocationPreferenceKey", String.class);

                        fireRiskPresenter = new FireRiskPresenter(FireRiskActivity.this, FireRiskActivity.this, FireRiskActivity.this, data, location);
                        fireRiskPresenter.buildForm();
                    }
                }
            }

            @Override
            public void onFailure(Call<FireRiskResult> call, Throwable t) {
                // A NetworkException shows its message; any other failure, such as a parse error,
                // shows "Not available".
                Toast.makeText(FireRiskActivity.this, t instanceof NetworkException ? t.getMessage() : getString(R.string.not_available), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (defaultTracker != null) {
            defaultTracker.setScreenName("Fire Bans and Ratings");
            // Each resume sends one screen view and then one Action/Share event.
            defaultTracker.send(new HitBuilders.ScreenViewBuilder()
                    .build());
            defaultTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("Share")
                    .build());
        }
    }

    private void initializeMenu() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View menu = inflater.inflate(R.layout.custom_fire_risk_actionbar, null);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setCustomView(menu);
            supportActionBar.setDisplayShowCustomEnabled(true);
        }

        // These are looked up in the inflated custom view rather than the activity layout, so they
        // exist even when there is no action bar.
        ImageView info = (ImageView) menu.findViewById(R.id.info);
        ImageView home = (ImageView) menu.findViewById(R.id.home);
        ImageView refresh = (ImageView) menu.findViewById(R.id.refresh);

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent activity = new Intent(FireRiskActivity.this, HintInfoActivity.class);
                activity.putExtra("hint_url", "firebans-and-ratings");
                activity.putExtra("title", "Home hints");
                startActivity(activity);
            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the same request again; a successful response rebuilds the presenter and
                // replaces the form.
                loadFireRisk();
            }
        });
    }

    @Override
    public void onFormBuilt(View view) {
        // A ScrollView accepts only one direct child, so a form built again replaces the old one.
        ScrollView fireContainer = (ScrollView) findViewById(R.id.fire_container);
        fireContainer.removeAllViews();
        fireContainer.addView(view);
    }

    @Override
    public void onScroll(View view) {
        ScrollView fireContainer = (ScrollView) findViewById(R.id.fire_container);
        scrollToView(fireContainer, view);
    }

    /**
     * Requests focus first, then scrolls only when the view is wholly outside the visible area.
     * getLocalVisibleRect overwrites scrollBounds with the view's visible part and returns false
     * only when no part is visible, so a partly visible view causes no scroll.
     */
    public static void scrollToView(final ScrollView scrollView, final View view) {

        view.requestFocus();

        final Rect scrollBounds = new Rect();
        scrollView.getHitRect(scrollBounds);

        if (!view.getLocalVisibleRect(scrollBounds)) {
            // The scroll is posted to the current thread's looper, so it runs after the current
            // work finishes rather than inside this call.
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    // Scrolls vertically to the view's top relative to its parent, for example to
                    // y 600 for a view whose top is 600.
                    scrollView.smoothScrollTo(0, view.getTop());
                }
            });
        }
    }
}
