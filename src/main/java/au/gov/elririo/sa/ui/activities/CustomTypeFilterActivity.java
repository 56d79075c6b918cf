/*
 * Shows the types of one category for filtering and leads into the status screen for a chosen
 * type. onCreate keeps origin and the notification flag in fields and hosts a
 * CustomTypeFilterFragment. The fragment reports a chosen type through onButtonClick, which
 * serialises the sender as the category and starts CustomStatusFilterActivity for REQUEST_STATUS.
 * When that activity returns RESULT_OK, the fragment's initialize runs again so it reflects the
 * new status choices. On Up, the global filter is updated and the activity finishes without
 * setting a result.
 */
package au.gov.elririo.sa.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.base.BaseActivity;
import au.gov.elririo.sa.domain.models.CategoryType;
import au.gov.elririo.sa.ui.fragments.CustomTypeFilterFragment;
import au.gov.elririo.sa.ui.interfaces.IFragmentEventClick;
import au.gov.elririo.sa.ui.interfaces.IGlobalFilterUpdater;

import com.google.gson.Gson;

public class CustomTypeFilterActivity extends BaseActivity implements IFragmentEventClick<CategoryType>{
    private android.support.v4.app.Fragment customTypeFilterFragment;
    /**
     * origin and notificationFilter are kept in fields because onButtonClick runs after onCreate
     * and forwards both to the status screen.
     */
    private String origin;
    boolean notificationFilter;
    /**
     * Created in onCreate, so onButtonClick relies on onCreate having run first.
     */
    private Gson gson;
    /**
     * Request code checked in onActivityResult to recognise the status screen's reply.
     */
    private final int REQUEST_STATUS = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_custom_type_filter);
        super.onCreate(savedInstanceState);

        ActionBar ab = getSupportActionBar();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        gson = new Gson();

        if (extras != null) {
            String categoryName = extras.getString("categoryName");
            String categoryJson = extras.getString("category");

            this.origin = extras.getString("origin");
            boolean showMapOptions = extras.getBoolean("showMapOptions");
            this.notificationFilter = extras.getBoolean("notificationFilter");

            if (ab != null) {
                ab.setTitle(categoryName);
                ab.setDisplayHomeAsUpEnabled(true);
            }
            // The fragment receives the category as the raw JSON string from the intent.
            customTypeFilterFragment = CustomTypeFilterFragment.newInstance(this.origin, categoryJson, showMapOptions, this.notificationFilter);
            this.changeFragment(customTypeFilterFragment);
        }
    }

    private void changeFragment(Fragment fragment)
    {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // This is called when the Home (Up) button is pressed
                // in the Action Bar.

                if (this.customTypeFilterFragment instanceof IGlobalFilterUpdater)
                    ((IGlobalFilterUpdater)this.customTypeFilterFragment).updateGlobalFilter();

                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onButtonClick(Object sender, CategoryType categoryType) {
        // A null sender serialises to the text "null", but the null check below then skips
        // launching, so that text is never used.
        String categoryJson = this.gson.toJson(sender);

        if (sender != null) {
            Intent myIntent = new Intent(this, CustomStatusFilterActivity.class);

            // The sender object is sent as "category", which CustomStatusFilterActivity decodes as
            // a Category and searches for categoryType's code.
            myIntent.putExtra("category", categoryJson);
            myIntent.putExtra("typeCode", categoryType.getCode());
            myIntent.putExtra("origin", origin);
            myIntent.putExtra("notificationFilter",  this.notificationFilter);

            this.startActivityForResult(myIntent, REQUEST_STATUS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and RESULT_OK must match, and the instanceof check also guards
        // against the field being null when no extras were supplied.
        if (requestCode == REQUEST_STATUS && resultCode == RESULT_OK && customTypeFilterFragment instanceof  CustomTypeFilterFragment)
            ((CustomTypeFilterFragment) customTypeFilterFragment).initialize();
    }
}
