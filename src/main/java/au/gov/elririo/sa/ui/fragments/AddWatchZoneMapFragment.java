/*
 * Lets the user outline a watch zone either as a circle or as a custom polygon. Each shape is
 * drawn by its own map fragment on one page of a two-page pager, with matching CIRCLE and CUSTOM
 * tabs. Selecting a tab switches pages directly unless the page being left already holds a shape;
 * then a dialog asks first, and Continue removes that shape. In edit mode the saved zone is passed
 * as JSON to both maps, and a VARIABLE zone opens on the CUSTOM tab. The host reads the chosen tab
 * and the current circle or polygon through the public getters and removers at the end.
 */
package au.gov.elririo.sa.ui.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.base.BaseActivity;
import au.gov.elririo.sa.domain.models.AppConfig;
import au.gov.elririo.sa.domain.models.WatchZone;
import au.gov.elririo.sa.ui.activities.AddWatchZoneActivity;
import au.gov.elririo.sa.ui.activities.WatchZoneLocationActivity;
import au.gov.elririo.sa.ui.controls.CustomViewPager;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Polygon;
import com.google.gson.Gson;

public class AddWatchZoneMapFragment extends Fragment {
    private WatchZoneCircleMap _watchZoneCircleMap;
    private WatchZoneCustomMap _watchZoneCustomMap;
    private SectionsPagerAdapter _mSectionsPagerAdapter;
    private CustomViewPager _mViewPager;
    private TabLayout _tabLayout;
    private View _view;
    private String tertiaryColor;
    /**
     * Set by Cancel before it reselects the previous tab, so the onTabSelected call that follows
     * is ignored instead of opening another dialog.
     */
    private boolean secondTimeSelected;

    public AddWatchZoneMapFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The name is stored in both modes, so watchZone must not be null; the type and JSON are
     * stored only in edit mode and read back as null otherwise.
     */
    public static AddWatchZoneMapFragment newInstance(WatchZone watchZone, boolean isInEditMode, String tertiaryColor) {
        AddWatchZoneMapFragment fragment = new AddWatchZoneMapFragment();
        Bundle args = new Bundle();

        if (isInEditMode) {
            args.putString("watchZoneType", watchZone.getType());
            Gson gson = new Gson();
            String json = gson.toJson(watchZone);
            args.putString("jsonWatchZone", json);
        }

        args.putString("watchZoneName", watchZone.getName());
        args.putBoolean("isInEditMode", isInEditMode);
        args.putString("tertiaryColor", tertiaryColor);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The adapter is set before the map fields are assigned further down; getItem reads those
     * fields when the pager builds its pages.
     */
    private void Initialize() {
        _mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        _mViewPager = _view.findViewById(R.id.container);
        _mViewPager.setAdapter(_mSectionsPagerAdapter);
        _tabLayout = _view.findViewById(R.id.tab_layout);

        FragmentActivity activity = getActivity();

        // The title and tab colours are set only when the host is a BaseActivity; here the
        // indicator uses the configured tertiary colour.
        if (activity instanceof  BaseActivity) {
            ActionBar actionBar = ((BaseActivity) activity).getSupportActionBar();

            if (actionBar != null) {
                actionBar.setTitle(Html.fromHtml("<small>Location</small>"));
            }

            AppConfig appConfig = ((BaseActivity) activity).getAppConfig();

            if (appConfig != null) {
                _tabLayout.setBackgroundColor(Color.parseColor(appConfig.getPrimaryColor()));
                _tabLayout.setSelectedTabIndicatorColor(Color.parseColor(appConfig.getTertiaryColor()));
            }
        }

        _tabLayout.addTab(_tabLayout.newTab().setText("CIRCLE"));
        _tabLayout.addTab(_tabLayout.newTab().setText("CUSTOM"));
        _tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        _mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(_tabLayout));

        _tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                FragmentActivity fragmentActivity = getActivity();

                // Consumes the flag set by Cancel, so reselecting the old tab does nothing more.
                if (secondTimeSelected) {
                    secondTimeSelected = false;
                } else {
                    int tabPosition = tab.getPosition();
                    boolean addedFlag = true;

                    // The listener acts only once the maps exist; the VARIABLE selection in edit
                    // mode runs after they are created, so it is handled normally.
                    if (_watchZoneCustomMap != null) {
                        // Moving to CUSTOM prompts only if a circle exists. Example: tapping
                        // CUSTOM with no circle drawn sets addedFlag to false, shows the custom
                        // hint and moves the pager to page 1 without a dialog.
                        if (tabPosition == 1) {
                            if (_watchZoneCircleMap.GetCurrentCircle() == null) {
                                addedFlag = false;

                                if (fragmentActivity instanceof AddWatchZoneActivity) {
                                    ((AddWatchZoneActivity) fragmentActivity).changeHintPage("add-static-zone-custom");
                                } else if (fragmentActivity instanceof WatchZoneLocationActivity) {
                                    ((WatchZoneLocationActivity) fragmentActivity).changeHintPage("add-static-zone-custom");
                                }
                            }
                        } else {
                            // Moving to CIRCLE prompts only if a polygon was added; the circle
                            // hint is shown either way.
                            addedFlag = _watchZoneCustomMap.isPolygonAdded();

                            if (fragmentActivity instanceof AddWatchZoneActivity) {
                                ((AddWatchZoneActivity) fragmentActivity).changeHintPage("add-staticzone");
                            } else if (fragmentActivity instanceof WatchZoneLocationActivity) {
                                ((WatchZoneLocationActivity) fragmentActivity).changeHintPage("add-staticzone");
                            }
                        }

                        if (addedFlag) {
                            showConfirmPopup(tabPosition);
                        } else {
                            _mViewPager.setCurrentItem(tabPosition);
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        Bundle bundle = getArguments();
        // newInstance always sets arguments, so the bundle is expected to be present;
        // jsonWatchZone and watchZoneType are null outside edit mode.
        String jsonWatchZone = bundle.getString("jsonWatchZone");
        String watchZoneType = bundle.getString("watchZoneType");
        String watchZoneName = bundle.getString("watchZoneName");
        boolean isInEditMode = bundle.getBoolean("isInEditMode");
        tertiaryColor = bundle.getString("tertiaryColor");

        _watchZoneCustomMap = WatchZoneCustomMap.newInstance(isInEditMode, jsonWatchZone, tertiaryColor, watchZoneName);
        _watchZoneCircleMap = WatchZoneCircleMap.newInstance(isInEditMode, jsonWatchZone, tertiaryColor, watchZoneName);

        // Only a VARIABLE zone in edit mode opens on the CUSTOM tab; every other case stays on
        // CIRCLE.
        if (isInEditMode && watchZoneType != null && watchZoneType.equals("VARIABLE")) {
            TabLayout.Tab selectedTab = _tabLayout.getTabAt(1);

            if (selectedTab != null) {
                selectedTab.select();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.fragment_add_watch_zone_map, container, false);
        Initialize();
        return _view;
    }

    /**
     * The title and text describe the shape on the page being left; leaving the circle page (item
     * 0) uses the second pair of strings.
     */
    private void showConfirmPopup(final int tabPosition) {
        FragmentActivity activity = getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();
        final View alertLayout = inflater.inflate(R.layout.custom_tab_change_dialog, null);

        TextView txtTitle = alertLayout.findViewById(R.id.title);
        TextView txtContent = alertLayout.findViewById(R.id.content);

        // Captured while the pager has not yet moved; Cancel returns to this page, and Continue
        // uses it to choose which shape to remove.
        final int currentItem = _mViewPager.getCurrentItem();

        if (currentItem == 0) {
            txtTitle.setText(getString(R.string.watch_zone_map_dialog_title2));
            txtContent.setText(getString(R.string.watch_zone_map_dialog_content2));
        } else {
            txtTitle.setText(getString(R.string.watch_zone_map_dialog_title1));
            txtContent.setText(getString(R.string.watch_zone_map_dialog_content1));
        }

        TextView txtContinueText = alertLayout.findViewById(R.id.continue_text);
        txtContinueText.setText(getString(R.string.continue_text).toUpperCase());
        TextView txtCancelText = alertLayout.findViewById(R.id.cancel_text);
        txtCancelText.setText(getString(R.string.cancel).toUpperCase());
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setView(alertLayout);
        final AlertDialog dialog = alert.create();
        // Back or a tap outside the dialog acts as Cancel, so the tab returns to the page shown.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                alertLayout.findViewById(R.id.cancel_button).performClick();
            }
        });
        dialog.show();

        alertLayout.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the pager and the tab indicator back on the old page, then sets the flag
                // before select() so the resulting onTabSelected is ignored.
                _mViewPager.setCurrentItem(currentItem);
                _tabLayout.setScrollPosition(currentItem, 0f, true);
                secondTimeSelected = true;

                TabLayout.Tab selectedTab = _tabLayout.getTabAt(currentItem);
                if (selectedTab != null) {
                    selectedTab.select();
                }

                dialog.dismiss();
            }
        });

        alertLayout.findViewById(R.id.continue_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the shape from the page just left. Example: from item 0 with tabPosition
                // 1, the pager moves to the custom page and the circle is removed.
                _mViewPager.setCurrentItem(tabPosition);

                if (currentItem == 0) {
                    RemoveCircle();
                } else {
                    RemovePolygon();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return _watchZoneCircleMap;
                case 1:
                    return _watchZoneCustomMap;
            }
            // Any position other than 0 or 1 falls back to the circle map.
            return _watchZoneCircleMap;
        }

        /**
         * A recreated view's pager reuses the maps its fragment manager restored instead of calling
         * getItem, so the fields are pointed at the maps it actually shows.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // getCount is 2, so every position other than 0 is the custom map.
            if (position == 0) {
                _watchZoneCircleMap = (WatchZoneCircleMap) fragment;
            } else {
                _watchZoneCustomMap = (WatchZoneCustomMap) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * The tabs take their labels from the addTab calls in Initialize, not from these titles.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "CIRCLE";
                case 1:
                    return "CUSTOM";
            }
            return "";
        }
    }

    /**
     * Reads the tab layout rather than the pager; while the confirm dialog is open, the tab
     * already shows the new choice but the pager still shows the old page.
     */
    public int GetSelectedTabPosition() {
        return _tabLayout.getSelectedTabPosition();
    }

    /**
     * Delegates to the map fragment currently held in the field; both map fields stay null until
     * Initialize has run.
     */
    public Polygon GetCurrentPolygon() {
        return _watchZoneCustomMap.GetCurrentPolygon();
    }

    public Circle GetCurrentCircle() {
        return _watchZoneCircleMap.GetCurrentCircle();
    }

    /**
     * Called by Continue when leaving the custom page; the host can also call it to clear the
     * polygon.
     */
    public void RemovePolygon() {
        _watchZoneCustomMap.RemoveCurrentPolygon();
    }

    /**
     * Called by Continue when leaving the circle page; the host can also call it to clear the
     * circle.
     */
    public void RemoveCircle() {
        _watchZoneCircleMap.RemoveCircle();
    }
}
