/*
 * Hosts a type filter form that CustomTypeFilterPresenter builds from a category string, with
 * options for map settings and notification use. initialize, called from onCreateView, reads the
 * arguments, creates the presenter with this fragment as both view and click listener, and starts
 * the build. onFormBuilt puts the returned view into the container. Type clicks go to the host
 * activity, and updateGlobalFilter passes the request on to the presenter when it supports it.
 */
package au.gov.elririo.sa.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.models.CategoryType;
import au.gov.elririo.sa.ui.interfaces.IFormBuilderPresenter;
import au.gov.elririo.sa.ui.interfaces.IFormBuiltView;
import au.gov.elririo.sa.ui.interfaces.IFragmentEventClick;
import au.gov.elririo.sa.ui.interfaces.IGlobalFilterUpdater;
import au.gov.elririo.sa.ui.presenters.CustomTypeFilterPresenter;

public class CustomTypeFilterFragment extends Fragment implements IFormBuiltView,IFragmentEventClick<CategoryType>, IGlobalFilterUpdater {
    private IFormBuilderPresenter formBuilderPresenter;

    /**
     * showMapOptions and notificationFilter are stored as booleans and passed to the presenter
     * unchanged; if a key were missing, getBoolean would give false.
     */
    public static CustomTypeFilterFragment newInstance(String origin,String jsonCategory, boolean showMapOptions, boolean notificationFilter) {
        Bundle args = new Bundle();
        args.putString("category", jsonCategory);
        args.putString("origin", origin);
        args.putBoolean("showMapOptions", showMapOptions);
        args.putBoolean("notificationFilter", notificationFilter);
        CustomTypeFilterFragment fragment = new CustomTypeFilterFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private View view;
    private FrameLayout container;

    public CustomTypeFilterFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_custom_type_filter, container, false);
        initialize();
        return view;
    }


    public void initialize() {

        // There is no null check on view here, so initialize must run only after onCreateView has
        // inflated it.
        container = (FrameLayout) view.findViewById(R.id.container);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            String jsonCategory = bundle.getString("category");
            String origin = bundle.getString("origin");
            // The argument order differs from the other filter presenters: origin comes first, and
            // this is passed both as the built-view receiver and as the click listener.
            formBuilderPresenter = new CustomTypeFilterPresenter(origin, getContext(), this, this, jsonCategory, bundle.getBoolean("showMapOptions"), bundle.getBoolean("notificationFilter"));
            formBuilderPresenter.buildForm();
        }
    }


    @Override
    public void onFormBuilt(View builtView) {
        // A null container means initialize has not run. removeAllViews keeps only one built form
        // in the container.
        if (container != null) {
            //remove view if it exists
            container.removeAllViews();
            container.addView(builtView);
        }
    }

    @Override
    public void onButtonClick(Object sender, CategoryType args) {
        FragmentActivity activity = getActivity();
        // Passes the sender and the CategoryType through unchanged. An activity that is not a
        // listener, or is null, gets nothing.
        if (activity != null && activity instanceof IFragmentEventClick) {
            ((IFragmentEventClick) activity).onButtonClick(sender, args);
        }
    }

    @Override
    public void updateGlobalFilter() {
        // Does nothing until a presenter exists and implements IGlobalFilterUpdater.
        if (formBuilderPresenter instanceof IGlobalFilterUpdater) {
            ((IGlobalFilterUpdater)formBuilderPresenter).updateGlobalFilter();
        }
    }
}
