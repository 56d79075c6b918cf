/*
 * Lets the user set the statuses of one type within a category. onCreate decodes the "category"
 * JSON with Gson, finds the type whose code equals "typeCode" to title the action bar, and hosts a
 * CustomStatusFilterFragment built from the raw JSON, the type code, origin and notification flag.
 * On Up, the fragment is asked to write its choices into the global filter, and the activity
 * finishes with RESULT_OK. CustomTypeFilterActivity waits for that result to refresh its own list.
 */
package au.gov.elririo.sa.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.base.BaseActivity;
import au.gov.elririo.sa.domain.models.Category;
import au.gov.elririo.sa.domain.models.CategoryType;
import au.gov.elririo.sa.ui.fragments.CustomStatusFilterFragment;
import au.gov.elririo.sa.ui.interfaces.IGlobalFilterUpdater;

import com.google.gson.Gson;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

public class CustomStatusFilterActivity extends BaseActivity{
    private android.support.v4.app.Fragment customStatusFilterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_custom_status_filter);
        super.onCreate(savedInstanceState);

        ActionBar ab = getSupportActionBar();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        Gson gson = new Gson();

        // Without extras no fragment is created and the field stays null, yet Up still finishes
        // with RESULT_OK because the instanceof check is false for null.
        if (extras != null) {
            String typeCode = extras.getString("typeCode");
            String categoryJson = extras.getString("category");

            boolean notificationFilter = extras.getBoolean("notificationFilter");

            final String origin = extras.getString("origin");
            final Category category = gson.fromJson(categoryJson, Category.class);
            // getType returns null when no type code matches, and then the title and Up arrow are
            // not set.
            CategoryType categoryType = this.getType(category.getTypes(), typeCode);

            if (ab != null && categoryType != null) {
                ab.setTitle(categoryType.getName());
                ab.setDisplayHomeAsUpEnabled(true);
            }

            // The original JSON string is passed on rather than re-serialising the decoded
            // Category.
            customStatusFilterFragment = CustomStatusFilterFragment.newInstance(origin, categoryJson, typeCode, notificationFilter);
            this.changeFragment(customStatusFilterFragment);
        }
    }

    /**
     * CollectionUtils.find returns the first type whose code equals typeCode, or null when none
     * matches or the list is null.
     */
    private CategoryType getType(List<CategoryType> types, final String typeCode) {

        CategoryType type =  CollectionUtils.find(types, new Predicate<CategoryType>() {
            @Override
            public boolean evaluate(CategoryType object) {
                return object.getCode().equals(typeCode);
            }
        });

        return type;
    }

    private void changeFragment(Fragment fragment)
    {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // Home

                if (this.customStatusFilterFragment instanceof IGlobalFilterUpdater)
                    ((IGlobalFilterUpdater)this.customStatusFilterFragment).updateGlobalFilter();

                // The empty intent only signals completion, and only this Up path sets RESULT_OK,
                // which the caller needs before it reinitialises.
                Intent data = new Intent();
                setResult(RESULT_OK, data);
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
