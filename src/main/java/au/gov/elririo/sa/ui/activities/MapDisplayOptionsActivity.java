/*
 * onCreate makes sure a GlobalFilter exists under the origin key, storing an event-group one when
 * none is there, and opens on the CUSTOM page when the stored one is a category filter. Tab taps
 * go through changePage, which replaces the stored filter whenever the mode switches and shows a
 * confirm dialog before dropping a category filter. Tab selections that the code itself causes, by
 * moving the pager or reselecting a tab, are kept out of changePage by the secondTimeSelected
 * flag. Both filter fragments and the type editor opened from a category tap get the same origin
 * key.
 */
package au.gov.elririo.sa.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.base.BaseActivity;
import au.gov.elririo.sa.domain.models.Category;
import au.gov.elririo.sa.domain.models.CategoryFilter;
import au.gov.elririo.sa.domain.models.CategoryStatus;
import au.gov.elririo.sa.domain.models.CategoryType;
import au.gov.elririo.sa.domain.models.CategoryTypeFilter;
import au.gov.elririo.sa.domain.models.EventConfig;
import au.gov.elririo.sa.domain.models.GlobalFilter;
import au.gov.elririo.sa.ui.controls.CustomViewPager;
import au.gov.elririo.sa.ui.fragments.CustomCategoryFilterFragment;
import au.gov.elririo.sa.ui.fragments.DefaultNotificationFilterFragment;
import au.gov.elririo.sa.ui.fragments.MapOtherFragment;
import au.gov.elririo.sa.ui.interfaces.IFragmentEventClick;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the GlobalFilter stored under the "origin" extra on a DEFAULT (event groups) and a CUSTOM
 * (categories) page, plus the map settings page when "showMapOptions" is set. Done and Up save and
 * return RESULT_OK.
 */
public class MapDisplayOptionsActivity extends BaseActivity implements IFragmentEventClick<Category> {

    /**
     * Request code for the type editor started by onButtonClick.
     */
    private final int REQUEST_TYPES = 1;
    /**
     * Preference key of the filter being edited; every read and write here uses it.
     */
    private String origin;
    /**
     * Only passed on to the type editor.
     */
    private boolean notificationFilter;
    /**
     * Title and body of the dialog shown before a category filter is dropped.
     */
    private String popupTitleMessage;
    private String popupContentMessage;
    private DefaultNotificationFilterFragment defaultFilterFragment;
    private CustomCategoryFilterFragment customCategoryFragment;
    /**
     * Each is made once in onCreate, and the adapter hands out these same instances.
     * mapOtherFragment stays null unless showMapOptions is set, which also decides the third tab
     * and the page count.
     */
    private MapOtherFragment mapOtherFragment;
    private CustomViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Set before a tab is selected in code, so the listener ignores that selection.
     */
    private boolean secondTimeSelected;
    /**
     * True while the stored filter is a category (CUSTOM) filter.
     */
    private boolean customMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_map_display_options);
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        origin = extras.getString("origin");
        notificationFilter = extras.getBoolean("notificationFilter");
        popupTitleMessage = extras.getString("popupTitleMessage");
        popupContentMessage = extras.getString("popupContentMessage");
        // Both flags are only passed on to the filter fragments.
        boolean showStep4 = extras.getBoolean("showStep4");
        boolean isDisplayFilter = extras.getBoolean("isDisplayFilter");

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(extras.getString("title"));
        }

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Used when appConfig is null; otherwise the config's tertiary colour goes to both
        // fragments.
        String tertiaryColor = "#4082a4";
        if (appConfig != null) {
            tabLayout.setBackgroundColor(Color.parseColor(appConfig.getPrimaryColor()));
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#1976d2"));
            tertiaryColor = appConfig.getTertiaryColor();
        }

        // Read as Object and tested with instanceof, so an absent key (null) takes the else
        // branch. customMode needs both a disabled default and a category map: a stored filter
        // with defaultEnabled false but no category map opens on DEFAULT and is left stored as it
        // was.
        Object stored = preferenceUtils.GetFromPreferences(origin, GlobalFilter.class);
        if (stored instanceof GlobalFilter) {
            GlobalFilter storedFilter = (GlobalFilter) stored;
            customMode = !storedFilter.isDefaultEnabled() && storedFilter.getCategoryFilter() != null;
        } else {
            // First visit: an event-group filter is stored and customMode stays false.
            preferenceUtils.AddToPreferences(origin, createDefaultFilter(getConfig()));
        }

        // Created before the adapter, since getItem returns these fields.
        defaultFilterFragment = DefaultNotificationFilterFragment.newInstance(origin, extras.getString("defaultDescriptionText"), showStep4, tertiaryColor, isDisplayFilter);
        customCategoryFragment = CustomCategoryFilterFragment.newInstance(origin, extras.getString("customDescriptionText"), showStep4, tertiaryColor, isDisplayFilter);
        if (extras.getBoolean("showMapOptions")) {
            mapOtherFragment = new MapOtherFragment();
        }

        viewPager = (CustomViewPager) findViewById(R.id.container);
        // Pages change through the tabs only, so leaving CUSTOM always goes through the popup.
        viewPager.setPagingEnabled(false);
        viewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));

        tabLayout.addTab(tabLayout.newTab().setText("DEFAULT"));
        tabLayout.addTab(tabLayout.newTab().setText("CUSTOM"));
        if (mapOtherFragment != null) {
            tabLayout.addTab(tabLayout.newTab().setText("MAP"));
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Moving the pager selects the matching tab. When that tab is not already selected this
        // fires onTabSelected, so code that moves the pager to another tab sets secondTimeSelected
        // first.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (secondTimeSelected) {
                    // The skipped selection clears the flag, so the next user tap is handled.
                    secondTimeSelected = false;
                } else {
                    changePage(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Opening on CUSTOM: the pager move selects tab 1 through the page-change listener, and
        // the flag stops changePage from storing a fresh category filter over the saved one.
        if (customMode) {
            secondTimeSelected = true;
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Leaving a category filter for DEFAULT asks first; going to CUSTOM starts a fresh category
     * filter. The MAP page leaves the filter as it is.
     */
    private void changePage(final int position) {
        // The tab already shows DEFAULT here, while the pager stays on CUSTOM until the dialog's
        // Continue.
        if (position == 0 && customMode) {
            showConfirmPopup();
        } else {
            // Only a switch into CUSTOM rewrites the filter. Going from DEFAULT to MAP (2) keeps
            // customMode false and the stored filter untouched, and going from CUSTOM to MAP
            // changes nothing stored either.
            if (position == 1 && !customMode) {
                customMode = true;
                preferenceUtils.AddToPreferences(origin, createCustomFilter(getConfig()));
                // Refreshes the category page after its stored filter was replaced.
                customCategoryFragment.initialize();
            }
            viewPager.setCurrentItem(position);
        }
    }

    private void showConfirmPopup() {
        View alertLayout = getLayoutInflater().inflate(R.layout.custom_tab_change_dialog, null);
        ((TextView) alertLayout.findViewById(R.id.title)).setText(popupTitleMessage);
        ((TextView) alertLayout.findViewById(R.id.content)).setText(popupContentMessage);
        ((TextView) alertLayout.findViewById(R.id.continue_text)).setText(getString(R.string.continue_text).toUpperCase());
        ((TextView) alertLayout.findViewById(R.id.cancel_text)).setText(getString(R.string.cancel).toUpperCase());

        final AlertDialog dialog = new AlertDialog.Builder(this).setView(alertLayout).create();
        dialog.show();

        alertLayout.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel puts the tab back on the page still shown (CUSTOM), and the flag keeps
                // that selection from reopening this dialog.
                secondTimeSelected = true;
                TabLayout.Tab currentTab = tabLayout.getTabAt(viewPager.getCurrentItem());
                if (currentTab != null) {
                    currentTab.select();
                }
                dialog.dismiss();
            }
        });

        alertLayout.findViewById(R.id.continue_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue drops the category filter for an event-group one, refreshes the DEFAULT
                // page and moves the pager; tab 0 is already selected, so onTabSelected does not
                // run again.
                customMode = false;
                preferenceUtils.AddToPreferences(origin, createDefaultFilter(getConfig()));
                defaultFilterFragment.initializeControls();
                viewPager.setCurrentItem(0);
                dialog.dismiss();
            }
        });
    }

    /**
     * A category tap opens its types, which save into the same origin.
     */
    @Override
    public void onButtonClick(Object sender, Category category) {
        // A null sender is ignored; its toString is sent as categoryName.
        if (sender != null) {
            Intent intent = new Intent(this, CustomTypeFilterActivity.class);
            intent.putExtra("categoryName", sender.toString());
            // The category travels as a Gson JSON string.
            intent.putExtra("category", new Gson().toJson(category));
            intent.putExtra("origin", origin);
            intent.putExtra("showMapOptions", mapOtherFragment != null);
            intent.putExtra("notificationFilter", notificationFilter);
            startActivityForResult(intent, REQUEST_TYPES);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done_item, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
            case R.id.done:
                // The DEFAULT page keeps its toggles until asked to save them.
                if (!customMode) {
                    defaultFilterFragment.updateGlobalFilter();
                }
                // Map settings are saved on both Done and Up.
                if (mapOtherFragment != null) {
                    mapOtherFragment.SavePreferences();
                }
                // The result intent carries no extras.
                setResult(RESULT_OK, new Intent());
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Event-group filter with every group from the config and no category map, which onCreate
     * reads as not custom.
     */
    static GlobalFilter createDefaultFilter(EventConfig eventConfig) {
        GlobalFilter globalFilter = new GlobalFilter();
        globalFilter.setDefaultEnabled(true);
        globalFilter.setEventGroups(eventConfig.getEventGroups());
        return globalFilter;
    }

    /**
     * The default category filter, built as the add-zone filter step builds it: every type that is
     * on by default, with the statuses that are on by default.
     */
    static GlobalFilter createCustomFilter(EventConfig eventConfig) {
        GlobalFilter globalFilter = new GlobalFilter();
        globalFilter.setDefaultEnabled(false);
        // LinkedTreeMap keeps insertion order, so categories stay in config order; two categories
        // with the same name leave only the later one.
        LinkedTreeMap<String, CategoryFilter> categoryFilterMap = new LinkedTreeMap<>();

        for (Category category : eventConfig.getCategories()) {
            List<CategoryTypeFilter> categoryTypeFilterList = new ArrayList<>();

            for (CategoryType categoryType : category.getTypes()) {
                // The type with code RES008 is forced on by default and made not filterable, so it
                // always enters the filter with its default-on statuses.
                if (categoryType.getCode().equals("RES008")) {
                    categoryType.setNotificationCanFilter(false);
                    categoryType.setNotificationDefaultOn(true);
                }

                List<String> statusCodeList = new ArrayList<>();
                // Each status first takes the type's two flags, then SRES001 is forced on. For a
                // type that is on, every status code is kept; for one that is off only SRES001
                // would be, but that type is then left out. The flags are written onto the
                // category's own status objects, so after the loop they hold the last type's
                // values.
                for (CategoryStatus categoryStatus : category.getStatuses()) {
                    categoryStatus.setNotificationCanFilter(categoryType.isNotificationCanFilter());
                    categoryStatus.setNotificationDefaultOn(categoryType.isNotificationDefaultOn());
                    if (categoryStatus.getCode().equals("SRES001")) {
                        categoryStatus.setNotificationDefaultOn(true);
                    }
                    if (categoryStatus.isNotificationDefaultOn()) {
                        statusCodeList.add(categoryStatus.getCode());
                    }
                }

                if (categoryType.isNotificationDefaultOn()) {
                    CategoryTypeFilter categoryTypeFilter = new CategoryTypeFilter();
                    categoryTypeFilter.setCode(categoryType.getCode());
                    categoryTypeFilter.setStatus(statusCodeList);
                    categoryTypeFilterList.add(categoryTypeFilter);
                }
            }

            // A category with no type on still gets an entry, with an empty type list.
            CategoryFilter categoryFilter = new CategoryFilter();
            categoryFilter.setTypes(categoryTypeFilterList);
            categoryFilterMap.put(category.getCategory(), categoryFilter);
        }

        globalFilter.setCategoryFilter(categoryFilterMap);
        return globalFilter;
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 and any other unlisted position give the DEFAULT fragment; position 2 is
            // reached only when getCount gives 3.
            switch (position) {
                case 1:
                    return customCategoryFragment;
                case 2:
                    return mapOtherFragment;
            }
            return defaultFilterFragment;
        }

        @Override
        public int getCount() {
            return mapOtherFragment != null ? 3 : 2;
        }
    }
}
