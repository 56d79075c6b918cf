/*
 * Shows the "other" map event settings form that MapEventOthersPresenter builds, and saves it on
 * request. The presenter is created in onCreate and asked to build in onCreateView once _view
 * exists. It returns the form through OnFormBuilt, and SavePreferences hands storage back to it.
 */
package au.gov.elririo.sa.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.ui.interfaces.IMapEventSettingsPresenter;
import au.gov.elririo.sa.ui.interfaces.IMapEventView;
import au.gov.elririo.sa.ui.presenters.MapEventOthersPresenter;

public class MapOtherFragment extends Fragment implements IMapEventView {

    private View _view;
    private IMapEventSettingsPresenter _mapEventSettingsPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _mapEventSettingsPresenter = new MapEventOthersPresenter(getContext(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        _view = inflater.inflate(R.layout.fragment_map_other, container, false);
        // _view is assigned on the line above, so a callback made during BuildForm can find
        // layout_container.
        _mapEventSettingsPresenter.BuildForm();

        return _view;
    }

    /**
     * A ScrollView accepts one direct child, so a second OnFormBuilt on the same view would throw
     * IllegalStateException.
     */
    @Override
    public void OnFormBuilt(View control) {
        if (_view != null) {
            ScrollView container = (ScrollView) _view.findViewById(R.id.layout_container);
            container.addView(control);
        }
    }

    @Override
    public void SavePreferences() {
        // Saving is delegated entirely to the presenter, and is skipped if onCreate has not yet
        // created it.
        if (_mapEventSettingsPresenter != null) {
            _mapEventSettingsPresenter.SaveInPreferences();
        }
    }

}
