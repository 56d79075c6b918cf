/*
 * Shows fire ban ratings by handing a FireBanServiceResult and a colour to
 * FireBansRatingsPresenter, which builds the form and returns it through onFormBuilt. The result
 * travels through the arguments Bundle as a Gson JSON string and is turned back into an object in
 * initialize. view is assigned before initialize runs, so a callback made during buildForm can
 * already find fire_container.
 */
package au.gov.elririo.sa.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.serviceModels.FireBanServiceResult;
import au.gov.elririo.sa.ui.interfaces.IFormBuilderPresenter;
import au.gov.elririo.sa.ui.interfaces.IFormBuiltView;
import au.gov.elririo.sa.ui.presenters.FireBansRatingsPresenter;

import com.google.gson.Gson;

public class FireBansRatingsFragment extends Fragment implements IFormBuiltView {

    private View view;
    private IFormBuilderPresenter fireBansRatingsPresenter;

    public static FireBansRatingsFragment newInstance(FireBanServiceResult fireBanServiceResult, String primaryColor) {
        Gson gson = new Gson();
        String fireBansJSON = gson.toJson(fireBanServiceResult);

        Bundle args = new Bundle();
        args.putString("primaryColor", primaryColor);
        args.putString("fireBanServiceResult", fireBansJSON);

        FireBansRatingsFragment fragment = new FireBansRatingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_fire_bans_ratings, container, false);

        initialize();

        return view;
    }

    private void initialize() {
        Bundle b = getArguments();
        if (b != null) {
            String primaryColor = b.getString("primaryColor");
            String jsonServiceResult = b.getString("fireBanServiceResult");

            Gson gson = new Gson();
            FireBanServiceResult result = gson.fromJson(jsonServiceResult, FireBanServiceResult.class);

            // With no arguments, no presenter is made and fire_container stays empty.
            fireBansRatingsPresenter = new FireBansRatingsPresenter(this, getContext(), primaryColor, result);
            fireBansRatingsPresenter.buildForm();
        }
    }

    @Override
    public void onFormBuilt(View layout) {
        // Each call adds another child, so a second onFormBuilt would stack a second form below
        // the first.
        LinearLayout container = (LinearLayout) view.findViewById(R.id.fire_container);
        container.addView(layout);
    }
}
