/*
 * Lets the user choose between a DEFAULT and a CUSTOM notification filter for a watch zone. Each
 * filter is a child fragment on one page of a two-page pager, and the page changes only when this
 * code calls setCurrentItem. Tab taps go through showConfirmPopup, which asks for confirmation
 * only when leaving the CUSTOM page. Each completed switch rebuilds a GlobalFilter from the
 * EventConfig read from preferences and stores it under the origin key, replacing the previous
 * one. The secondTimeSelected flag lets Cancel restore the old tab without reopening the dialog,
 * and onButtonClick, the IFragmentEventClick callback, opens the per-category type filter screen.
 */
package au.gov.elririo.sa.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.models.AppConfig;
import au.gov.elririo.sa.domain.models.Category;
import au.gov.elririo.sa.domain.models.CategoryFilter;
import au.gov.elririo.sa.domain.models.CategoryStatus;
import au.gov.elririo.sa.domain.models.CategoryType;
import au.gov.elririo.sa.domain.models.CategoryTypeFilter;
import au.gov.elririo.sa.domain.models.EventConfig;
import au.gov.elririo.sa.domain.models.EventGroup;
import au.gov.elririo.sa.domain.models.GlobalFilter;
import au.gov.elririo.sa.domain.utils.PreferenceUtils;
import au.gov.elririo.sa.ui.activities.AddWatchZoneActivity;
import au.gov.elririo.sa.ui.activities.CustomTypeFilterActivity;
import au.gov.elririo.sa.ui.controls.CustomViewPager;
import au.gov.elririo.sa.ui.interfaces.IFragmentEventClick;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

public class AddWatchZoneFilterFragment extends Fragment implements IFragmentEventClick<Category> {

    /**
     * Request code for the type filter screen; it is passed to the host activity's
     * startActivityForResult, so the result reaches that activity rather than this fragment.
     */
    private final int REQUEST_TYPES = 1;
    private CustomViewPager mViewPager;
    private View view;
    private PreferenceUtils preferenceUtils;
    private CustomCategoryFilterFragment customCategoryFragment;
    private DefaultNotificationFilterFragment defaultFilterFragment;
    /**
     * Preference key that holds the stored GlobalFilter; the same key is handed to both child
     * fragments and to the type filter screen, so they all work on one entry.
     */
    private String origin;
    private TabLayout tabLayout;
    /**
     * Set by the Cancel button just before it reselects the previous tab, so the onTabSelected
     * call caused by that reselection clears the flag instead of opening a second dialog.
     */
    private boolean secondTimeSelected;
    /**
     * Replaced with a new instance on every initializeGlobalFilter call, so no settings carry over
     * from the other mode.
     */
    private GlobalFilter globalFilter;
    private EventConfig eventConfig;

    public AddWatchZoneFilterFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_watch_zone_filter, container, false);
        initializeControls();
        return view;
    }

    /**
     * The two texts travel in the arguments; initializeControls builds nothing when the arguments
     * are missing, so the fragment must be created through this method.
     */
    public static AddWatchZoneFilterFragment newInstance(String defaultDescriptionText, String customDescriptionText) {
        AddWatchZoneFilterFragment fragment = new AddWatchZoneFilterFragment();
        Bundle args = new Bundle();
        args.putString("defaultDescriptionText", defaultDescriptionText);
        args.putString("customDescriptionText", customDescriptionText);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Nothing happens when sender is null; otherwise sender's toString becomes the category name
     * and the category itself is sent as Gson JSON.
     */
    @Override
    public void onButtonClick(Object sender, Category category) {
        Gson gson = new Gson();
        String json = gson.toJson(category);

        if (sender != null) {
            Intent intent = new Intent(getActivity(), CustomTypeFilterActivity.class);
            intent.putExtra("categoryName", sender.toString());
            intent.putExtra("category", json);
            intent.putExtra("origin", origin);
            intent.putExtra("showMapOptions", false);
            intent.putExtra("notificationFilter", true);
            getActivity().startActivityForResult(intent, REQUEST_TYPES);
        }
    }

    /**
     * The pager gets its adapter before the two child fragments exist; getItem reads the fragment
     * fields, which are filled in at the end of this method.
     */
    private void initializeControls() {
        origin = "editWatchZoneFilterPreferenceKey";
        Bundle bundle = getArguments();

        if (bundle != null) {
            preferenceUtils = new PreferenceUtils(getContext());

            String defaultDescriptionText = bundle.getString("defaultDescriptionText");
            String customDescriptionText = bundle.getString("customDescriptionText");

            SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
            mViewPager = view.findViewById(R.id.container);
            mViewPager.setPagingEnabled(false);
            mViewPager.setAdapter(mSectionsPagerAdapter);

            tabLayout = view.findViewById(R.id.tab_layout);

            // When the stored config is missing or is not an EventConfig, no tabs, no tab listener
            // and no child fragments are created, and eventConfig stays null.
            Object obj = preferenceUtils.GetFromPreferences("ConfigPreferenceKey", EventConfig.class);

            if (obj instanceof EventConfig) {
                eventConfig = (EventConfig) obj;

                // Fallback colour used when the config has no app section; in either case the
                // value is passed to both child fragments.
                String tertiaryColor = "#4082a4";
                AppConfig appConfig = eventConfig.getApp();

                if (appConfig != null) {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse, so the configured primary colour must be a valid colour string.
                    tabLayout.setBackgroundColor(Color.parseColor(appConfig.getPrimaryColor()));
                    tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#1976d2"));
                    tertiaryColor = appConfig.getTertiaryColor();
                }

                tabLayout.addTab(tabLayout.newTab().setText("DEFAULT"));
                tabLayout.addTab(tabLayout.newTab().setText("CUSTOM"));
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

                // Keeps the tab indicator in step with the pager's page; moving the page in
                // response to a tab is left to the listener below, which decides whether the
                // change may happen.
                mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

                tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(final TabLayout.Tab tab) {
                        // Consumes the flag set by Cancel, so the programmatic reselection of the
                        // old tab is ignored.
                        if (secondTimeSelected) {
                            secondTimeSelected = false;
                        } else {
                            int tabPosition = tab.getPosition();
                            showConfirmPopup(tabPosition);
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });

                // Runs before the child fragments exist, so only the stored filter is rebuilt
                // here; the null checks in initializeGlobalFilter skip refreshing the pages.
                initializeGlobalFilter();

                defaultFilterFragment = DefaultNotificationFilterFragment.newInstance(origin, defaultDescriptionText, true, tertiaryColor, false);
                customCategoryFragment = CustomCategoryFilterFragment.newInstance(origin, customDescriptionText, true, tertiaryColor, false);
            }
        }
    }

    /**
     * Default mode stores every event group from the config with the default flag on, overwriting
     * whatever was saved under origin.
     */
    private void initializeDefaultGlobalFilter() {
        List<EventGroup> eventGroups = eventConfig.getEventGroups();

        globalFilter.setDefaultEnabled(true);
        globalFilter.setEventGroups(eventGroups);
        preferenceUtils.AddToPreferences(origin, globalFilter);
    }

    /**
     * Custom mode builds a map from each category name to the types that are on by default, each
     * with the status codes that are on by default, and saves it under origin. It writes the
     * notification flags back onto the config's own type and status objects as it goes.
     */
    private void initializeCustomGlobalFilter() {
        List<Category> categoryList = eventConfig.getCategories();

        globalFilter.setDefaultEnabled(false);

        // Gson's LinkedTreeMap iterates in insertion order, so categories keep their config order;
        // a repeated category name replaces the earlier entry.
        LinkedTreeMap<String, CategoryFilter> categoryFilterMap = new LinkedTreeMap<>();

        for (Category category : categoryList) {
            CategoryFilter categoryFilter = new CategoryFilter();
            List<CategoryTypeFilter> categoryTypeFilterList = new ArrayList<>();
            List<CategoryStatus> typeStatuses = category.getStatuses();
            List<CategoryType> categoryTypeList = category.getTypes();

            for (CategoryType categoryType : categoryTypeList) {
                // The type with this code is forced on and made not filterable, so it is always
                // included in the custom filter.
                if (categoryType.getCode().equals("RES008")) {
                    categoryType.setNotificationCanFilter(false);
                    categoryType.setNotificationDefaultOn(true);
                }

                List<String> statusCodeList = new ArrayList<>();
                for(CategoryStatus categoryStatus: typeStatuses) {
                    // A category's statuses are shared by all its types, so each type first copies
                    // its own flags onto them; after the loop they hold the last type's values.
                    categoryStatus.setNotificationCanFilter(categoryType.isNotificationCanFilter());
                    categoryStatus.setNotificationDefaultOn(categoryType.isNotificationDefaultOn());

                    // This status is forced on after the copy, so it is listed for every included
                    // type. Example: with type A on, type B off and statuses S1 and SRES001, A
                    // gets [S1, SRES001]; B computes [SRES001] but is dropped by the check below.
                    if (categoryStatus.getCode().equals("SRES001")) {
                        categoryStatus.setNotificationDefaultOn(true);
                    }

                    if (categoryStatus.isNotificationDefaultOn()) {
                        statusCodeList.add(categoryStatus.getCode());
                    }
                }

                // Types that are off by default are left out; a category with no such types still
                // gets an entry with an empty type list.
                if (categoryType.isNotificationDefaultOn()) {
                    CategoryTypeFilter categoryTypeFilter = new CategoryTypeFilter();
                    categoryTypeFilter.setCode(categoryType.getCode());
                    categoryTypeFilter.setStatus(statusCodeList);
                    categoryTypeFilterList.add(categoryTypeFilter);
                }
            }

            categoryFilter.setTypes(categoryTypeFilterList);
            categoryFilterMap.put(category.getCategory(), categoryFilter);
        }

        globalFilter.setCategoryFilter(categoryFilterMap);
        preferenceUtils.AddToPreferences(origin, globalFilter);
    }

    /**
     * Acts only when the host is AddWatchZoneActivity. Leaving the CUSTOM page (current item 1)
     * asks for confirmation first; leaving DEFAULT switches at once and rebuilds the custom
     * filter.
     */
    private void showConfirmPopup(final int tabPosition) {
        FragmentActivity fragmentActivity = getActivity();

        if (fragmentActivity instanceof AddWatchZoneActivity) {
            final AddWatchZoneActivity addWatchZoneActivity = (AddWatchZoneActivity) fragmentActivity;
            LayoutInflater inflater = fragmentActivity.getLayoutInflater();
            final View alertLayout = inflater.inflate(R.layout.custom_tab_change_dialog, null);

            TextView txtTitle = alertLayout.findViewById(R.id.title);
            TextView txtContent = alertLayout.findViewById(R.id.content);

            // The pager still shows the page being left, because selecting a tab does not move it;
            // only the setCurrentItem calls in this method do.
            final int currentItem = mViewPager.getCurrentItem();

            if (currentItem == 1) {
                txtTitle.setText(getString(R.string.default_filter_dialog_title_watch_zone));
                txtContent.setText(getString(R.string.default_filter_dialog_content_watch_zone));
                addWatchZoneActivity.changeHintPage("notification-options-default");
                TextView txtContinueText = alertLayout.findViewById(R.id.continue_text);
                txtContinueText.setText(getString(R.string.continue_text).toUpperCase());
                TextView txtCancelText = alertLayout.findViewById(R.id.cancel_text);
                txtCancelText.setText(getString(R.string.cancel).toUpperCase());

                AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                alert.setView(alertLayout);
                final AlertDialog dialog = alert.create();
                // Back or a tap outside the dialog acts as Cancel, so the tab returns to CUSTOM.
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
                        // The flag must be set before select(), because select() triggers
                        // onTabSelected, which would otherwise open the dialog again.
                        secondTimeSelected = true;
                        TabLayout.Tab selectedTab = tabLayout.getTabAt(currentItem);
                        if (selectedTab != null) {
                            selectedTab.select();
                        }
                        dialog.dismiss();
                    }
                });

                alertLayout.findViewById(R.id.continue_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Order matters: the pager moves before initializeGlobalFilter, which
                        // picks the mode from the current item. Example: from item 1 with
                        // tabPosition 0, the pager goes to 0, then the default filter is stored
                        // and the default page refreshed.
                        preferenceUtils.RemoveFromPreferences(origin);
                        mViewPager.setCurrentItem(tabPosition);
                        initializeGlobalFilter();
                        dialog.dismiss();
                    }
                });
            } else {
                // No prompt when moving to CUSTOM; the pager moves first so that
                // initializeGlobalFilter builds the custom filter.
                addWatchZoneActivity.changeHintPage("notification-options-custom");
                mViewPager.setCurrentItem(tabPosition);
                initializeGlobalFilter();
            }
        }
    }

    /**
     * Chooses the mode from the pager's current page (0 is DEFAULT), then asks the matching child
     * page to reload if it exists yet.
     */
    private void initializeGlobalFilter() {
        globalFilter = new GlobalFilter();

        int currentTab = mViewPager.getCurrentItem();

        if (currentTab == 0) {
            initializeDefaultGlobalFilter();

            if (defaultFilterFragment != null) {
                defaultFilterFragment.initializeControls();
            }
        } else {
            initializeCustomGlobalFilter();

            if (customCategoryFragment != null) {
                customCategoryFragment.initialize();
            }
        }
    }

    /**
     * Only the DEFAULT page is asked to update the filter; on the CUSTOM page this does nothing.
     */
    public void updateGlobalFilter() {
        if (mViewPager.getCurrentItem() == 0) {
            defaultFilterFragment.updateGlobalFilter();
        }
    }

    /**
     * Serves the two child fragments created in initializeControls; any position other than 0 or 1
     * falls back to the default page.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return defaultFilterFragment;
                case 1:
                    return customCategoryFragment;

            }
            return defaultFilterFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * The tabs take their labels from the addTab calls in initializeControls, not from these
         * titles.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "SECTION 1";
                case 1:
                    return "SECTION 2";
            }
            return null;
        }
    }
}
