/*
 * Shows a category filter form built by a presenter, can add a coloured "STEP 4" header, and
 * reports a screen view and an event to Google Analytics. newInstance packs the settings into
 * arguments, and onCreateView calls initialize, which reads them and creates
 * CustomCategoryFilterPresenter with this fragment as both the built-view receiver and the click
 * listener. The presenter returns the finished view through onFormBuilt, which puts it in the
 * container. Category clicks come back through onButtonClick and are passed on to the host
 * activity when it implements IFragmentEventClick.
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
import au.gov.elririo.sa.domain.models.Category;
import au.gov.elririo.sa.ui.interfaces.IFormBuilderPresenter;
import au.gov.elririo.sa.ui.interfaces.IFormBuiltView;
import au.gov.elririo.sa.ui.interfaces.IFragmentEventClick;
import au.gov.elririo.sa.ui.presenters.CustomCategoryFilterPresenter;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class CustomCategoryFilterFragment extends Fragment implements IFormBuiltView, IFragmentEventClick<Category> {
    private View view;
    private FrameLayout container;
    private IFormBuilderPresenter formBuilderPresenter;

    /**
     * origin and isDisplayFilter go to the presenter unchanged. tertiaryColor is parsed only when
     * showStep4 is true.
     */
    public static CustomCategoryFilterFragment newInstance(String origin, String descriptionText, boolean showStep4, String tertiaryColor, boolean isDisplayFilter) {
        CustomCategoryFilterFragment fragment = new CustomCategoryFilterFragment();
        Bundle args = new Bundle();
        args.putString("origin", origin);
        args.putString("descriptionText", descriptionText);
        args.putBoolean("showStep4", showStep4);

        args.putString("tertiaryColor", tertiaryColor);
        args.putBoolean("isDisplayFilter", isDisplayFilter);
        fragment.setArguments(args);
        return fragment;
    }

    public CustomCategoryFilterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_custom_notification_filter, container, false);
        initialize();
        return view;
    }

    public void initialize() {
        // initialize is public, so calling it before onCreateView has set view does nothing.
        if (view != null) {
            Bundle args = getArguments();
            container = (FrameLayout) view.findViewById(R.id.notification_filter_container);
            // Without arguments no presenter is created and no analytics are sent, so the
            // container stays empty.
            if (args != null) {
                String origin = args.getString("origin");
                boolean showStep4 = args.getBoolean("showStep4");
                boolean isDisplayFilter = args.getBoolean("isDisplayFilter");
                String descriptionText = args.getString("descriptionText");
                String tertiaryColor = args.getString("tertiaryColor");
                TextView descriptionTextView = (TextView) view.findViewById(R.id.description_text);

                // In step mode the description appears inside the coloured step 4 header and the
                // plain description view is hidden. tertiaryColor must then parse, or
                // Color.parseColor throws.
                if (showStep4) {
                    LinearLayout step4Container = (LinearLayout) view.findViewById(R.id.step4_container);
                    step4Container.setBackgroundColor(Color.parseColor(tertiaryColor));
                    step4Container.setVisibility(View.VISIBLE);

                    TextView step4 = (TextView) view.findViewById(R.id.step4);
                    step4.setText(Html.fromHtml(String.format("<b>STEP 4:</b> %s", descriptionText)));
                    descriptionTextView.setVisibility(View.GONE);
                }
                // The text is set even when the view is hidden, so both views hold the same
                // description.
                descriptionTextView.setText(descriptionText);

                // this is passed twice, as the view that receives the built form and as the
                // listener for category clicks.
                formBuilderPresenter = new CustomCategoryFilterPresenter(getContext(), this, this, origin, isDisplayFilter);
                formBuilderPresenter.buildForm();

                FragmentActivity activity = getActivity();
                // A detached fragment has no activity, so analytics are skipped.
                if (activity != null) {
                    // The cast assumes the application class is AnalyticsApplication; any other
                    // class throws ClassCastException.
                    AnalyticsApplication application = (AnalyticsApplication) activity.getApplication();
                    Tracker mTracker = application.getDefaultTracker();
                    // Screen name for Google Analytics
                    mTracker.initialize();
                    // The screen name tells the display-settings use apart from the
                    // notification-settings use.
                    if (isDisplayFilter) {
                        mTracker.setScreenName("Custom Display Setting");
                    } else {
                        mTracker.setScreenName("Custom Notification Setting");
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
        // container is assigned before buildForm runs, so a build that calls back at once still
        // finds it. removeAllViews keeps only one form in the container when a form is delivered
        // again.
        if (container != null) {
            container.removeAllViews();
            container.addView(builtView);
        }
    }

    @Override
    public void onButtonClick(Object sender, Category args) {
        FragmentActivity activity = getActivity();
        // instanceof is false for null, so the null check and the type check together protect the
        // cast. Clicks are dropped when the activity is not a listener.
        if (activity != null && activity instanceof IFragmentEventClick) {
            ((IFragmentEventClick) activity).onButtonClick(sender, args);
        }
    }
}
