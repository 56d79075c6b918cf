/*
 * Builds the status-toggle list for one type within one category and saves the user's choices into
 * a stored global filter. The constructor parses the category from JSON and creates a temporary
 * filter holding every status code for the type. It then loads the saved filter for the origin
 * key, falling back to the temporary one. buildForm adds one toggle row per status, starting from
 * the saved filter or the status defaults, and each toggle keeps the temporary filter's status
 * list in step. updateGlobalFilter copies that list into the saved filter and writes it back, with
 * the notificationFilter flag choosing the notification variants of every default and can-filter
 * flag.
 */
package au.gov.elririo.sa.ui.presenters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.models.Category;
import au.gov.elririo.sa.domain.models.CategoryFilter;
import au.gov.elririo.sa.domain.models.CategoryStatus;
import au.gov.elririo.sa.domain.models.CategoryType;
import au.gov.elririo.sa.domain.models.CategoryTypeFilter;
import au.gov.elririo.sa.domain.models.GlobalFilter;
import au.gov.elririo.sa.domain.utils.PreferenceUtils;
import au.gov.elririo.sa.ui.interfaces.IFormBuilderPresenter;
import au.gov.elririo.sa.ui.interfaces.IFormBuiltView;
import au.gov.elririo.sa.ui.interfaces.IGlobalFilterUpdater;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

public class CustomStatusFilterPresenter implements IFormBuilderPresenter, IGlobalFilterUpdater {

    private Context context;
    private PreferenceUtils preferenceUtils;
    private IFormBuiltView formBuiltView;
    /**
     * typeCode selects which type's statuses are shown; origin is the preferences key the global
     * filter is loaded from and saved under.
     */
    private String typeCode, origin;
    private boolean notificationFilter;
    private Category category;
    /**
     * Saved filter for origin; when nothing suitable is stored, this is the same object as
     * tempGlobalFilter, so edits to one show in the other.
     */
    private GlobalFilter globalFilter;
    private CategoryType categoryType;

    /**
     * Working filter for this category and type only: one category entry holding one type filter,
     * whose status list starts with every status code and is narrowed by the toggles.
     */
    private GlobalFilter tempGlobalFilter;
    private List<String> statusContainerNames = new ArrayList<>();
    /**
     * Toggle tags of the form "toggle__<status code>", each recorded once.
     */
    private List<String> toggleNames = new ArrayList<>();

    public CustomStatusFilterPresenter(Context context, IFormBuiltView formBuiltView, String origin, String categoryJson, String typeCode, boolean notificationFilter){
        this.preferenceUtils = new PreferenceUtils<>(context);
        this.context = context;
        this.formBuiltView = formBuiltView;
        this.typeCode = typeCode;
        this.origin = origin;
        this.notificationFilter = notificationFilter;

        Gson gson = new Gson();
        // Must come before initializeTempFilter, which reads this.category and this.typeCode.
        this.category = gson.fromJson(categoryJson, Category.class);

        initializeTempFilter();

        Object storedFilter = preferenceUtils.GetFromPreferences(origin, GlobalFilter.class);
        // instanceof is false for null too, so a missing entry falls to the else branch.
        if (storedFilter instanceof GlobalFilter) {
            this.globalFilter = (GlobalFilter) storedFilter;
        } else {
            globalFilter = tempGlobalFilter;
        }
    }

    /**
     * Returns the first type filter whose code equals eventTypeCode, or null when none matches;
     * CollectionUtils.find also returns null for a null list.
     */
    private CategoryTypeFilter getTypeInTypes(List<CategoryTypeFilter> categoryTypeFilters, final String eventTypeCode) {
        Predicate<CategoryTypeFilter> findByType = new Predicate<CategoryTypeFilter>() {
            @Override
            public boolean evaluate(CategoryTypeFilter object) {
                return object.getCode().equals(eventTypeCode);
            }
        };
        return CollectionUtils.find(categoryTypeFilters, findByType);
    }

    @Override
    public void buildForm() {

        List<CategoryStatus> statuses = this.category.getStatuses();
        List<CategoryType> types = this.category.getTypes();


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout categoryContainer = new LinearLayout(context);
        categoryContainer.setOrientation(LinearLayout.VERTICAL);
        categoryContainer.setLayoutParams(layoutParams);


        // set parameters for title
        LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Margins are in raw pixels.
        titleParam.setMargins(40,40,0,20);

        TextView title = new TextView(context);
        title.setLayoutParams(titleParam);
        title.setText("STATUS");

        categoryContainer.addView(title);

        addLine(categoryContainer);

        // for this restriction type the "Total" status is always on and cannot be filtered
        if (this.category.getCategory().equals("restriction") && this.typeCode.equals("RES008")) {
            // The predicate skips null entries; the matching status is changed in place, so
            // buildStatusItem reads the forced values.
            CategoryStatus status = CollectionUtils.find(statuses, new Predicate<CategoryStatus>() {
                @Override
                public boolean evaluate(CategoryStatus object) {
                    if (object == null) return false;

                    return object.getName().equals("Total");
                }
            });

            if (status != null) {
                // Only the flags for the current mode are forced; the other mode's flags keep
                // their parsed values.
                if (notificationFilter) {
                    status.setNotificationDefaultOn(true);
                    status.setNotificationCanFilter(false);
                } else {
                    status.setDefaultOn(true);
                    status.setCanFilter(false);
                }
            }
        }

        // Rows are built only for a type whose code equals typeCode; if none matches, the form
        // holds just the title and separator lines.
        for (CategoryType type : category.getTypes()){
            if (type.getCode().equals(this.typeCode)){
                for (CategoryStatus categoryStatus : statuses) {

                    // For RES008 the type's flags are not copied, so the forced "Total" values
                    // survive and the other statuses keep the flags parsed from the category JSON.
                    if (!this.typeCode.equals(("RES008"))) {
                        if (this.notificationFilter) {
                            // Every status takes the type's flags, so all toggles of this type
                            // share one can-filter value and one default-on value.
                            categoryStatus.setNotificationCanFilter(type.isNotificationCanFilter());
                            categoryStatus.setNotificationDefaultOn(type.isNotificationDefaultOn());
                        } else {
                            categoryStatus.setCanFilter(type.isCanFilter());
                            categoryStatus.setDefaultOn(type.isDefaultOn());
                        }
                    }

                    LinearLayout descriptionLayout = new LinearLayout(context);
                    String statusContainerName = String.format("%s__StatusContainer", categoryStatus.getName());
                    descriptionLayout.setTag(statusContainerName);
                    if (!this.statusContainerNames.contains(statusContainerName)) this.statusContainerNames.add(statusContainerName);
                    descriptionLayout.setVisibility(View.GONE);
                    // Each status row is followed by its own separator.
                    categoryContainer.addView(buildStatusItem(categoryStatus));
                    addLine(categoryContainer);
                }
            }
        }

        // Closing separator, placed directly after the last row's separator.
        addLine(categoryContainer);
        formBuiltView.onFormBuilt(categoryContainer);
    }

    private View buildStatusItem(CategoryStatus item ){
        // Declared final so the listener below can capture it; the code, not the displayed name,
        // is what the filter's status lists hold.
        final String code = item.getCode();
        // Options TextView
        LinearLayout.LayoutParams titleLayoutParams = new  LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.8f);
        titleLayoutParams.setMargins(50,0,0,0);
        TextView titleText = new TextView(context);
        titleText.setLayoutParams(titleLayoutParams);
        titleText.setText(item.getName());
        titleText.setTextSize(16);

        String toggleName = String.format("toggle__%s", code);
        // Options ToggleButton
        ToggleButton toggle = new ToggleButton(context);
        toggle.setBackground(context.getResources().getDrawable(R.drawable.ic_toggle));
        toggle.setText("");
        toggle.setTextOff("");
        toggle.setTextOn("");
        toggle.setTag(toggleName);

        boolean statusFilter;
        if (notificationFilter) {
            statusFilter =  item.isNotificationCanFilter();
        } else {
            statusFilter = item.isCanFilter();
        }

        // A status that cannot be filtered gets the disabled drawable, and the same flag disables
        // the toggle below, so its state cannot be changed by the user.
        if (!statusFilter) {
            toggle.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_toggle_disabled));
        }

        if (notificationFilter) {
            toggle.setEnabled(item.isNotificationCanFilter());
        } else {
            toggle.setEnabled(item.isCanFilter());
        }

        if (!this.toggleNames.contains(toggleName)) this.toggleNames.add(toggleName);

        // The checked state comes from the saved filter, or the status's default when the saved
        // filter has no entry for the category. updateTempFilter then brings the temp filter into
        // line with it, because the temp filter starts with every status on.
        LinkedTreeMap<String, CategoryFilter> categoryFilters = this.globalFilter.getCategoryFilter();
        if(categoryFilters != null) {
            CategoryFilter currCategory = categoryFilters.get(this.category.getCategory());

            if (currCategory != null) {
                CategoryTypeFilter categoryTypes = getTypeInTypes(currCategory.getTypes(), this.typeCode);
                if (categoryTypes != null){
                    // A status is on when its code is listed for this type in the saved filter.
                    // Example: with the saved list ["A"] and statuses A, B and C, only A's toggle
                    // is checked, and B and C are removed from the temp filter.
                    boolean isChecked = categoryTypes.getStatus().contains(code);
                    toggle.setChecked(isChecked);

                    updateTempFilter(isChecked, code);

                } else {
                    // type not in the saved filter: drop this status from the temp filter
                    LinkedTreeMap<String, CategoryFilter> tempCategoryFilters = this.tempGlobalFilter.getCategoryFilter();
                    if (tempCategoryFilters != null) {

                        CategoryFilter currentTempCategory = tempCategoryFilters.get(this.category.getCategory());

                        if(currentTempCategory != null) {

                            CategoryTypeFilter currentTypeFilter = getTypeInTypes(currentTempCategory.getTypes(), this.typeCode);

                            // Every status row runs this branch, so the temp list ends empty and
                            // the toggles stay unchecked; updateGlobalFilter then returns without
                            // saving unless some toggle is switched on.
                            List<String> currentStatuses = currentTypeFilter.getStatus();

                            if(currentStatuses.contains(code)) currentStatuses.remove(code);
                        }
                    }
                }
            } else {
                toggle.setChecked(statusDefaultOn(item));
                updateTempFilter(toggle.isChecked(), code);
            }
        } else {
            toggle.setChecked(statusDefaultOn(item));
            updateTempFilter(toggle.isChecked(), code);
        }
        // The listener is attached after the initial setChecked, so the starting state is applied
        // once, by the direct updateTempFilter call above, and not again through the listener.
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateTempFilter(isChecked, code);
            }
        });

        // Tag "row_<status code>" identifies the row.
        String rowCategoryName = String.format("row_%s", code);
        // set linear layout
        LinearLayout.LayoutParams layoutParams = new  LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setTag(rowCategoryName);

        // add name and toggle button to container
        linearLayout.addView(titleText);
        linearLayout.addView(toggle);

        return linearLayout;
    }


    /**
     * Returns the notification default when notificationFilter is set, otherwise the normal
     * default.
     */
    private boolean statusDefaultOn(CategoryStatus categoryStatus){
        return (this.notificationFilter) ? categoryStatus.isNotificationDefaultOn() : categoryStatus.isDefaultOn();
    }

    private boolean statusCanFilter (CategoryStatus categoryStatus) {
        return (this.notificationFilter) ? categoryStatus.isNotificationCanFilter() : categoryStatus.isCanFilter();
    }

    private boolean typeDefaultOn(CategoryType categoryType){
        return (this.notificationFilter) ? categoryType.isNotificationDefaultOn() : categoryType.isDefaultOn();
    }

    private boolean typeCanFilter (CategoryType categoryType) {
        return (this.notificationFilter) ? categoryType.isNotificationCanFilter() : categoryType.isCanFilter();
    }

    /**
     * Lists every status code of the category, in category order; this all-on list is what the
     * toggles then narrow.
     */
    private CategoryTypeFilter createTypeFilter(String typeCode) {
        CategoryTypeFilter categoryTypeFilter = new CategoryTypeFilter();
        categoryTypeFilter.setCode(typeCode);

        List<CategoryStatus> statuses = this.category.getStatuses();
        List<String> statusString = new ArrayList<>();
        for (CategoryStatus status : statuses) {
            statusString.add(status.getCode());
        }

        categoryTypeFilter.setStatus(statusString);

        return categoryTypeFilter;
    }

    /**
     * Adds the code when it is checked and absent, and removes it when it is unchecked and
     * present, so repeating a call with the same state changes nothing. Nothing happens when the
     * temp filter lacks this category or type.
     */
    private void updateTempFilter(boolean isChecked, String statusCode) {
        LinkedTreeMap<String, CategoryFilter> tempCategories = this.tempGlobalFilter.getCategoryFilter();
        CategoryFilter categoryFilter = tempCategories.get(this.category.getCategory());
        if (categoryFilter != null) {
            List<CategoryTypeFilter> typeFilters = categoryFilter.getTypes();
            CategoryTypeFilter categoryTypeFilter = getTypeInTypeFilter(typeFilters, this.typeCode);
            if (categoryTypeFilter != null) {
                List<String> statusCodes = categoryTypeFilter.getStatus();
                if (statusCodes != null) {
                    boolean containsStatusCode = statusCodes.contains(statusCode);
                    if (isChecked && !containsStatusCode) {
                        statusCodes.add(statusCode);
                    } else if (!isChecked && containsStatusCode) {
                        statusCodes.remove(statusCode);
                    }
                    categoryTypeFilter.setStatus(statusCodes);
                }
            }

            categoryFilter.setTypes(typeFilters);
        }
    }

    /**
     * Same lookup as getTypeInTypes: first match by code, or null.
     */
    private CategoryTypeFilter getTypeInTypeFilter(List<CategoryTypeFilter> categoryTypeFilters, final String typeCode) {
        Predicate<CategoryTypeFilter> findByType = new Predicate<CategoryTypeFilter>() {
            @Override
            public boolean evaluate(CategoryTypeFilter object) {
                return object.getCode().equals(typeCode);
            }
        };
        return CollectionUtils.find(categoryTypeFilters, findByType);
    }

    private void initializeTempFilter() {
        this.tempGlobalFilter = new GlobalFilter();
        this.tempGlobalFilter.setDefaultEnabled(false);

        LinkedTreeMap<String, CategoryFilter> currentCategoryFilters = new LinkedTreeMap<>();
        CategoryFilter currentCategoryFilter = new CategoryFilter();

        List<CategoryTypeFilter> categoryTypeFilters = new ArrayList<>();
        categoryTypeFilters.add(this.createTypeFilter(this.typeCode));
        currentCategoryFilter.setTypes(categoryTypeFilters);

        // Keyed by the category code, which is the key that updateGlobalFilter and
        // getStatusesByType look up.
        currentCategoryFilters.put(this.category.getCategory(), currentCategoryFilter);
        this.tempGlobalFilter.setCategoryFilter(currentCategoryFilters);
    }

    private void addLine(LinearLayout categoryContainer) {
        // add a separator line
        LinearLayout.LayoutParams lineLayoutParams = new  LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        View line = new View(context);
        line.setLayoutParams(lineLayoutParams);
        line.setBackgroundColor(Color.parseColor("#c0c0c0"));
        categoryContainer.addView(line);
    }

    @Override
    public void updateGlobalFilter() {

        String categoryCode = this.category.getCategory();

        // A saved filter without a category map, or without this category, gets them here.
        LinkedTreeMap<String, CategoryFilter> currentCategoryFilterList = this.globalFilter.getCategoryFilter();
        if (currentCategoryFilterList == null) {
            currentCategoryFilterList = new LinkedTreeMap<>();
            this.globalFilter.setCategoryFilter(currentCategoryFilterList);
        }
        CategoryFilter currentCategoryFilter = currentCategoryFilterList.get(categoryCode);
        if (currentCategoryFilter == null) {
            currentCategoryFilter = new CategoryFilter();
            currentCategoryFilter.setTypes(new ArrayList<CategoryTypeFilter>());
            currentCategoryFilterList.put(categoryCode, currentCategoryFilter);
        }

        // The temp filter always holds this category and type from initializeTempFilter, so this
        // gives the toggles' current status list.
        List<String> tempStatusCodes = getStatusesByType(this.tempGlobalFilter, categoryCode, this.typeCode);

        List<CategoryTypeFilter> categoryTypeFilters = currentCategoryFilter.getTypes();
        if (categoryTypeFilters != null) {
            CategoryTypeFilter categoryTypes = getTypeInTypeFilter(categoryTypeFilters, this.typeCode);
            if (categoryTypes != null) {

                if (tempStatusCodes != null) {
                    // An empty selection removes the type's entry from the saved filter instead of
                    // storing an empty list.
                    if (tempStatusCodes.size() == 0) {
                        categoryTypeFilters.remove(categoryTypes);
                        currentCategoryFilter.setTypes(categoryTypeFilters);
                    } else {
                        // Otherwise the saved statuses for this type become exactly the toggled-on
                        // codes.
                        categoryTypes.setStatus(tempStatusCodes);
                        currentCategoryFilter.setTypes(categoryTypeFilters);
                    }
                }
                
            } else {

                // The type is absent and nothing is selected, so the method returns before saving
                // and the stored preferences stay unchanged.
                if (tempStatusCodes == null || tempStatusCodes.size() < 1) return;

                LinkedTreeMap<String, CategoryFilter> tempCategoryFilterList = this.tempGlobalFilter.getCategoryFilter();
                if (tempCategoryFilterList == null || tempCategoryFilterList.size() < 1) return;

                CategoryFilter otherCategoryFilter = tempCategoryFilterList.get(categoryCode);
                if (otherCategoryFilter == null) return;

                List<CategoryTypeFilter> otherCategoryTypeFilters = otherCategoryFilter.getTypes();
                if (otherCategoryTypeFilters == null || otherCategoryTypeFilters.size() < 1) return;

                // The temp filter's single type filter, built for typeCode in
                // initializeTempFilter, becomes the saved filter's new entry for this type.
                CategoryTypeFilter otherCategoryType = otherCategoryTypeFilters.get(0);
                otherCategoryType.setStatus(tempStatusCodes);

                categoryTypeFilters.add(otherCategoryType);
                currentCategoryFilter.setTypes(categoryTypeFilters);
            }
        }

        // Writes the whole global filter, with all its categories, back under origin.
        preferenceUtils.AddToPreferences(this.origin, this.globalFilter);
    }

    /**
     * Returns the status codes stored for the given category and type, or null when the type has
     * no entry; it expects the filter's category map and that category's entry to exist.
     */
    private List<String> getStatusesByType(GlobalFilter globalFilter, String categoryCode, String typeCode) {
        LinkedTreeMap<String,CategoryFilter> categoryFilterMap = globalFilter.getCategoryFilter();
        CategoryFilter categoryFilter = categoryFilterMap.get(categoryCode);

        List<CategoryTypeFilter> categoryTypeFilterList = categoryFilter.getTypes();
        if (categoryTypeFilterList != null) {
            CategoryTypeFilter categoryTypeFilter = getTypeInTypeFilter(categoryTypeFilterList, typeCode);

            if (categoryTypeFilter != null) {
                return categoryTypeFilter.getStatus();
            }
        }

        return null;
    }
}
