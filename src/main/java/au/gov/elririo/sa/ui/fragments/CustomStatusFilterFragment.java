/*
 * Hosts a status filter form that CustomStatusFilterPresenter builds from a category string passed
 * in the arguments. initialize, called from onCreateView, reads the arguments and starts the
 * build, and onFormBuilt puts the returned view into the container. updateGlobalFilter passes the
 * request on to the presenter when it supports it.
 */
package au.gov.elririo.sa.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.ui.interfaces.IFormBuilderPresenter;
import au.gov.elririo.sa.ui.interfaces.IFormBuiltView;
import au.gov.elririo.sa.ui.interfaces.IFragmentEventClick;
import au.gov.elririo.sa.ui.interfaces.IGlobalFilterUpdater;
import au.gov.elririo.sa.ui.presenters.CustomStatusFilterPresenter;

public class CustomStatusFilterFragment extends Fragment implements IFormBuiltView, IFragmentEventClick, IGlobalFilterUpdater {

    private IFormBuilderPresenter formBuilderPresenter;
    private View view;
    private FrameLayout container;

    /**
     * category is read back as jsonCategory and given to the presenter as an unparsed string.
     */
    public static CustomStatusFilterFragment newInstance(String origin, String category, String typeCode, boolean notificationFilter) {
        Bundle args = new Bundle();
        args.putString("origin", origin);
        args.putString("category", category);
        args.putString("typeCode", typeCode);
        args.putBoolean("notificationFilter", notificationFilter);
        CustomStatusFilterFragment fragment = new CustomStatusFilterFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public CustomStatusFilterFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_custom_status_filter, container, false);
        initialize();
        return view;
    }

    private void initialize() {
        // Set before buildForm, so a presenter that calls onFormBuilt straight away finds the
        // container ready.
        container = (FrameLayout) view.findViewById(R.id.notification_filter_container);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            String jsonCategory = bundle.getString("category");
            String origin = bundle.getString("origin");
            String typeCode = bundle.getString("typeCode");
            boolean notificationFilter = bundle.getBoolean("notificationFilter");
            // this is passed only as the built-view receiver, so no click events reach this
            // fragment from the presenter.
            formBuilderPresenter = new CustomStatusFilterPresenter(getContext(), this, origin, jsonCategory, typeCode, notificationFilter);
            formBuilderPresenter.buildForm();
        }
    }

    @Override
    public void onFormBuilt(View builtView) {
        if (container != null) {
            container.removeAllViews();
            container.addView(builtView);
        }
    }

    @Override
    public void onButtonClick(Object sender, Object args) {

    }

    @Override
    public void updateGlobalFilter() {
        // The presenter is null before onCreateView or when there were no arguments; instanceof is
        // then false and the call does nothing.
        if (formBuilderPresenter instanceof IGlobalFilterUpdater) {
            ((IGlobalFilterUpdater)formBuilderPresenter).updateGlobalFilter();
        }
    }
}
