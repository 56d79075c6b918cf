/*
 * Shows the default notification or display filter form built by
 * DefaultNotificationFilterPresenter, can add a coloured "STEP 4" header, and reports a screen
 * view and an event to Google Analytics. newInstance packs the settings into arguments, and
 * onCreateView calls initializeControls, which reads them, sets the description, creates the
 * presenter and starts the build. The presenter returns the view through onFormBuilt, which puts
 * it in the container. updateGlobalFilter passes the request on to the presenter when it supports
 * it. The class has no explicit constructor, so Java supplies the public no-argument one that
 * fragment recreation needs.
 */
package au.gov.elririo.sa.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.base.AnalyticsApplication;
import au.gov.elririo.sa.ui.interfaces.IFormBuilderPresenter;
import au.gov.elririo.sa.ui.interfaces.IFormBuiltView;
import au.gov.elririo.sa.ui.interfaces.IGlobalFilterUpdater;
import au.gov.elririo.sa.ui.presenters.DefaultNotificationFilterPresenter;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class DefaultNotificationFilterFragment extends Fragment implements IFormBuiltView, IGlobalFilterUpdater {

    private IFormBuilderPresenter formBuilderPresenter;
    private View view;
    private FrameLayout container;

    /**
     * tertiaryColor is used only when showStep4 is true. isDisplayFilter chooses both the
     * presenter mode and the analytics screen name.
     */
    public static DefaultNotificationFilterFragment newInstance(String origin, String descriptionText, boolean showStep4, String tertiaryColor, boolean isDisplayFilter) {
        Bundle args = new Bundle();
        args.putString("origin", origin);
        args.putString("descriptionText", descriptionText);
        args.putBoolean("showStep4", showStep4);
        args.putString("tertiaryColor", tertiaryColor);
        args.putBoolean("isDisplayFilter", isDisplayFilter);
        DefaultNotificationFilterFragment fragment = new DefaultNotificationFilterFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_default_notification_filter, container, false);
        initializeControls();
        return view;
    }

    public void initializeControls() {
        // initializeControls is public; before onCreateView has set view, calling it does nothing.
        if (view != null) {
            container = (FrameLayout) view.findViewById(R.id.notification_filter_container);
            // get arguments
            Bundle bundle = this.getArguments();
            // Without arguments no presenter is created and no analytics are sent, leaving the
            // container empty.
            if (bundle != null) {
                boolean showStep4 = bundle.getBoolean("showStep4");
                String description = bundle.getString("descriptionText");
                String tertiaryColor = bundle.getString("tertiaryColor");
                boolean isDisplayFilter = bundle.getBoolean("isDisplayFilter");
                TextView descriptionText = (TextView) view.findViewById(R.id.description_text);

                // In step mode the description moves into the coloured step 4 header and the plain
                // view is hidden. An unparsable tertiaryColor makes Color.parseColor throw here.
                if (showStep4) {
                    LinearLayout step4Container = (LinearLayout) view.findViewById(R.id.step4_container);
                    step4Container.setBackgroundColor(Color.parseColor(tertiaryColor));
                    step4Container.setVisibility(View.VISIBLE);

                    TextView step4 = (TextView) view.findViewById(R.id.step4);
                    step4.setText(Html.fromHtml(String.format("<b>STEP 4:</b> %s", description)));
                    descriptionText.setVisibility(View.GONE);
                }
                // Set even when hidden, so the plain view always holds the description text.
                descriptionText.setText(description);

                String origin = bundle.getString("origin");
                // Only a built-view receiver is passed, with no click listener, unlike the custom
                // category and type fragments.
                formBuilderPresenter = new DefaultNotificationFilterPresenter(origin, getContext(), this, isDisplayFilter);
                formBuilderPresenter.buildForm();

                FragmentActivity activity = getActivity();

                // Analytics need the activity's application object, so a detached fragment skips
                // them.
                if (activity != null) {
                    // The cast throws ClassCastException if the application class is not
                    // AnalyticsApplication.
                    AnalyticsApplication application = (AnalyticsApplication) activity.getApplication();
                    Tracker mTracker = application.getDefaultTracker();
                    // Screen name for Google Analytics
                    mTracker.initialize();
                    // For example, isDisplayFilter true records "Default Display Setting", and
                    // false records "Default Notification Setting".
                    if (isDisplayFilter) {
                        mTracker.setScreenName("Default Display Setting");
                    } else {
                        mTracker.setScreenName("Default Notification Setting");
                    }
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                    // Share event
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
                }
            }
        }
    }

    @Override
    public void onFormBuilt(View builtView) {
        // container is assigned before buildForm, so an immediate callback from the presenter
        // finds it.
        if (container != null) {
            //remove view if it exists
            container.removeAllViews();
            container.addView(builtView);
        }
    }

    @Override
    public void updateGlobalFilter() {
        // instanceof is false while formBuilderPresenter is null, so calls made before
        // initialization do nothing.
        if (formBuilderPresenter instanceof IGlobalFilterUpdater) {
            ((IGlobalFilterUpdater)formBuilderPresenter).updateGlobalFilter();
        }
    }
}
