/*
 * Sets up a category filter in preferences, lets the user edit each category's types on another
 * screen, and returns the result. onCreate makes sure the preference under origin holds a
 * GlobalFilter with a category filter, then hands that key to the category fragment. Category taps
 * come back through onButtonClick, which opens CustomTypeFilterActivity on the same key. Done or
 * Up then reads the key again to build the result.
 */
package au.gov.elririo.sa.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.base.BaseActivity;
import au.gov.elririo.sa.domain.models.Category;
import au.gov.elririo.sa.domain.models.GlobalFilter;
import au.gov.elririo.sa.ui.fragments.CustomCategoryFilterFragment;
import au.gov.elririo.sa.ui.interfaces.IFragmentEventClick;

import com.google.gson.Gson;

/**
 * The detailed (category, type and status) filter of the mobile zone, kept under
 * "proximityAlertsPreferenceKey". Done and Up return RESULT_OK with "categoriesJson", the category
 * filter map as JSON.
 */
public class ProximityDetailedSettingsActivity extends BaseActivity implements IFragmentEventClick<Category> {

    /**
     * Preference key handed to the category fragment and the type screens, so that each of them
     * works on the same stored GlobalFilter.
     */
    private final String origin = "proximityAlertsPreferenceKey";
    private final int REQUEST_TYPES = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_proximity_detailed_settings);
        super.onCreate(savedInstanceState);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle("Mobile Zone Filter");
        }

        // The type screens edit an existing category filter, so a first visit starts from the
        // default one.
        Object stored = preferenceUtils.GetFromPreferences(origin, GlobalFilter.class);
        // The instanceof test is also false for a missing preference (null), so an absent value, a
        // value of another type, or a filter without categories is replaced by the default filter.
        if (!(stored instanceof GlobalFilter) || ((GlobalFilter) stored).getCategoryFilter() == null) {
            preferenceUtils.AddToPreferences(origin, MapDisplayOptionsActivity.createCustomFilter(getConfig()));
        }

        String tertiaryColor = appConfig != null ? appConfig.getTertiaryColor() : null;
        CustomCategoryFilterFragment fragment = CustomCategoryFilterFragment.newInstance(origin,
                "Choose the event types and statuses that alert you in your mobile zone.", false, tertiaryColor, false);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    public void onButtonClick(Object sender, Category category) {
        // Taps with no sender are ignored; the sender's toString becomes the category name passed
        // to the type screen.
        if (sender != null) {
            Intent intent = new Intent(this, CustomTypeFilterActivity.class);
            intent.putExtra("categoryName", sender.toString());
            intent.putExtra("category", new Gson().toJson(category));
            intent.putExtra("origin", origin);
            intent.putExtra("showMapOptions", false);
            intent.putExtra("notificationFilter", true);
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
            // Up falls through to Done, so leaving by Up also returns RESULT_OK with the current
            // filter instead of cancelling.
            case android.R.id.home:
            case R.id.done:
                // The filter is read back from preferences, not held in a field, so the result
                // includes edits the type screens saved under the same key.
                GlobalFilter filter = (GlobalFilter) preferenceUtils.GetFromPreferences(origin, GlobalFilter.class);
                Intent data = new Intent();
                data.putExtra("categoriesJson", new Gson().toJson(filter.getCategoryFilter()));
                setResult(RESULT_OK, data);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
