package au.gov.elririo.sa.ui.presenters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.models.Category;
import au.gov.elririo.sa.domain.models.CategoryFilter;
import au.gov.elririo.sa.domain.models.CategoryOverlay;
import au.gov.elririo.sa.domain.models.CategoryStatus;
import au.gov.elririo.sa.domain.models.CategoryType;
import au.gov.elririo.sa.domain.models.CategoryTypeFilter;
import au.gov.elririo.sa.domain.models.GlobalFilter;
import au.gov.elririo.sa.domain.utils.PreferenceUtils;
import au.gov.elririo.sa.ui.interfaces.IFormBuilderPresenter;
import au.gov.elririo.sa.ui.interfaces.IFormBuiltView;
import au.gov.elririo.sa.ui.interfaces.IFragmentEventClick;
import au.gov.elririo.sa.ui.interfaces.IGlobalFilterUpdater;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

/**
 * Presenter which builds the type and area filter form for a single category.
 */
public class CustomTypeFilterPresenter implements IFormBuilderPresenter, IGlobalFilterUpdater {

    private IFormBuiltView formBuiltView;
    private IFragmentEventClick fragmentEventClick;

    private HashMap<String, Boolean> toggleNames = new HashMap<>();
    private List<String> typeContainerNames = new ArrayList<>();

    private String origin;
    private Context context;
    private LinearLayout typeContainer;
    private GlobalFilter tempGlobalFilter;
    private GlobalFilter globalFilter;
    private Category category;

    private boolean showMapOptions;

    private PreferenceUtils preferenceUtils;
    private boolean notificationFilter;

    /**
     * Constructor
     *
     * @param context               App Context
     * @param formBuiltView         View to call methods when form is built
     * @param fragmentEventClick    FragmentEventClick to call method when category type is clicked
     * @param jsonCategory          JSON String containing a single category
     * @param showMapOptions        Shows map options (areas) for filters
     */
    public CustomTypeFilterPresenter(String origin, Context context, IFormBuiltView formBuiltView, IFragmentEventClick fragmentEventClick, String jsonCategory, boolean showMapOptions, boolean notificationFilter) {
        preferenceUtils = new PreferenceUtils(context);
        this.context = context;
        this.origin = origin;
        this.formBuiltView = formBuiltView;
        this.fragmentEventClick = fragmentEventClick;
        this.showMapOptions = showMapOptions;
        this.notificationFilter = notificationFilter;

        Gson gson = new Gson();
        this.category = gson.fromJson(jsonCategory, Category.class);

        // Must run after the category is parsed, because the temp filter is keyed by
        // category.getCategory().
        initializeTempFilter();

        // If nothing usable is stored, an empty filter stands in for it, so buildTypeItem and
        // buildOverlayItem find no entry for the category and fall back to each row's default.
        Object globalFilterObj = preferenceUtils.GetFromPreferences(origin, GlobalFilter.class);
        if (globalFilterObj instanceof GlobalFilter) {
            this.globalFilter = (GlobalFilter)globalFilterObj;
        } else {
            this.globalFilter = new GlobalFilter();
        }
    }

    /**
     * Setup temp GlobalFilter object, also saved as the global filter when none is stored
     */
    private void initializeTempFilter() {
        tempGlobalFilter = new GlobalFilter();
        // The temp filter is built with default-enabled set to false.
        tempGlobalFilter.setDefaultEnabled(false);

        CategoryFilter categoryFilter = new CategoryFilter();
        categoryFilter.setTypes(new ArrayList<CategoryTypeFilter>());

        LinkedTreeMap<String, CategoryFilter> categoryFilterItem = new LinkedTreeMap<>();
        // The temp filter starts with an empty type list for this category only. buildTypeItem
        // seeds it from the stored filter, or with the types on by default when the stored filter
        // has no entry for the category, and the toggles then add or remove entries.
        categoryFilterItem.put(category.getCategory(), categoryFilter);
        tempGlobalFilter.setCategoryFilter(categoryFilterItem);

        LinkedTreeMap<String, List<String>> categoryFilterList = new LinkedTreeMap<>();
        tempGlobalFilter.setCategoryAreaFilter(categoryFilterList);
    }

    @Override
    public void buildForm() {
        // With no global filter, the view receives null instead of a layout.
        if (globalFilter != null) {
            List<CategoryType> categoryTypes = category.getTypes();

            //MAIN CONTAINER
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            /*
            MAIN CONTAINER
             */
            typeContainer = new LinearLayout(context);
            typeContainer.setOrientation(LinearLayout.VERTICAL);
            typeContainer.setLayoutParams(layoutParams);

            /** Add Category Types as toggle buttons **/
            if (categoryTypes != null && categoryTypes.size() > 0) {

                //Title
                LinearLayout.LayoutParams typeTitleParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins are in pixels, not dp.
                typeTitleParams.setMargins(40,40,0,20);

                TextView typeTitle = new TextView(context);
                typeTitle.setLayoutParams(typeTitleParams);
                typeTitle.setText("TYPE");

                typeContainer.addView(typeTitle);
                addLine(typeContainer);

                //Add All Toggle
                CategoryType allNone = new CategoryType();
                allNone.setName("All / None");
                allNone.setCode("all_none");
                if (notificationFilter) {
                    // The warning category gets a disabled All / None toggle. Only the flag for
                    // the current mode (notification or map) is set.
                    if (category.getCategory().equals("warning")) {
                        allNone.setNotificationCanFilter(false);
                    } else {
                        allNone.setNotificationCanFilter(true);
                    }
                } else {
                    if (category.getCategory().equals("warning")) {
                        allNone.setCanFilter(false);
                    } else {
                        allNone.setCanFilter(true);
                    }
                }

                typeContainer.addView(buildTypeItem(allNone));
                addLine(typeContainer);

                for (final CategoryType type : categoryTypes) {

                    // RES008 is forced on and not filterable in the current mode. This changes the
                    // parsed category's own type object, so typeDefaultOn and typeCanFilter see
                    // the forced values.
                    if (type.getCode().equals("RES008")) {
                        if (notificationFilter) {
                            type.setNotificationCanFilter(false);
                            type.setNotificationDefaultOn(true);
                        } else {
                            type.setCanFilter(false);
                            type.setDefaultOn(true);
                        }
                    }

                    //Description Layout
                    LinearLayout descriptionLayout = new LinearLayout(context);
                    String typeContainerName = String.format("%s__TypeContainer", type.getCode());
                    descriptionLayout.setTag(typeContainerName);

                    if (!typeContainerNames.contains(typeContainerName))
                        typeContainerNames.add(typeContainerName);

                    descriptionLayout.setVisibility(LinearLayout.GONE);

                    typeContainer.addView(buildTypeItem(type));
                    addLine(typeContainer);
                }

                addLine(typeContainer);

                // Must run after every type row is added. It looks up the All / None toggle by tag
                // inside typeContainer and counts the entries in toggleNames, which buildTypeItem
                // fills.
                updateAllNoneSwitch();
            }

            /** Add Category Overlays (Places) available as toggle buttons **/
            if (showMapOptions) {
                List<CategoryOverlay> overlays = category.getOverlays();

                if (overlays != null && overlays.size() > 0) {

                //Title
                LinearLayout.LayoutParams areaTitleParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                areaTitleParams.setMargins(40,100,0,20);

                TextView areaTitle= new TextView(context);
                areaTitle.setLayoutParams(areaTitleParams);
                areaTitle.setText("AREAS");

                typeContainer.addView(areaTitle);
                addLine(typeContainer);

                    for (final CategoryOverlay categoryOverlay : overlays) {
                        typeContainer.addView(buildOverlayItem(categoryOverlay));
                        addLine(typeContainer);
                    }
                }
            }

            formBuiltView.onFormBuilt(typeContainer);
        } else {
            formBuiltView.onFormBuilt(null);
        }
    }

    private void addLine(LinearLayout container) {
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1
        );
        View finalLine = new View(context);
        finalLine.setLayoutParams(lineParams);
        finalLine.setBackgroundColor(Color.parseColor("#c0c0c0"));
        container.addView(finalLine);
    }

    /**
     * Create a CategoryType row programmatically as LinearLayout containing toggle button, text and (except for All / None) a right arrow
     *
     * @param type         A single CategoryType
     */
    private View buildTypeItem(final CategoryType type) {
        String typeCode = type.getCode();
        String toggleName = String.format("toggle__%s", typeCode);

        //TOGGLE SWITCH
        final ToggleButton toggle = new ToggleButton(context);
        toggle.setBackground(context.getResources().getDrawable(R.drawable.ic_toggle));
        toggle.setText("");
        toggle.setTextOff("");
        toggle.setTextOn("");
        toggle.setTag(toggleName);

        boolean canFilter;
        if (notificationFilter) {
            canFilter = type.isNotificationCanFilter();
        } else {
            canFilter = type.isCanFilter();
        }

       // A disabled toggle ignores taps but can still be checked from code. The All / None loop
       // relies on this to force RES008 on.
       toggle.setEnabled(canFilter);
       if (!canFilter) {
           toggle.setBackground(context.getResources().getDrawable(R.drawable.ic_toggle_disabled));
       }

        boolean isToggleEnabled = false;

        LinkedTreeMap<String, CategoryFilter> categoryFilterMap = globalFilter.getCategoryFilter();

        if (categoryFilterMap != null) {
            CategoryFilter categoryFilter = categoryFilterMap.get(category.getCategory());

            if (categoryFilter != null) {
                CategoryTypeFilter typeFilter = getTypeInTypeFilter(categoryFilter.getTypes(), typeCode);

                if (typeFilter != null) {
                    isToggleEnabled = true;
                    toggle.setChecked(isToggleEnabled);
                    // Copies the stored entry, statuses included, into the temp filter so a type
                    // the user never touches is still saved as it was.
                    updateTempFilter(typeFilter, typeCode);
                }
            } else {
                isToggleEnabled = typeDefaultOn(type);
                toggle.setChecked(isToggleEnabled);
                // A type on by default is seeded into the temp filter, so saving without touching
                // it keeps it on.
                if (isToggleEnabled) updateTempFilter(createTypeFilter(typeCode), typeCode);
            }
        } else {
            isToggleEnabled = typeDefaultOn(type);
            toggle.setChecked(isToggleEnabled);
            if (isToggleEnabled) updateTempFilter(createTypeFilter(typeCode), typeCode);
        }

        // All / None is kept out of toggleNames so the counts cover real types only. If a code
        // appears twice, the first row's state is the one recorded.
        if (!toggleNames.containsKey(toggleName) && !typeCode.equals("all_none")) {
            toggleNames.put(toggleName, isToggleEnabled);
        }

        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // CompoundButton calls this only when the checked state actually changes, whether
                // from a tap or from setChecked in code.
                addRemoveType(b, type);
            }
        });

        //TEXT
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 0.8f);
        TextView text = new TextView(context);
        text.setLayoutParams(textParams);
        text.setText(type.getName());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);

        //RIGHT ARROW
        final String rowCategoryName = String.format("row_%s", typeCode);
        final String imageCategoryName = String.format("image__%s", typeCode);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        imageParams.gravity = Gravity.CENTER_VERTICAL;

        /*
        TOGGLE BUTTON CONTAINER ROW CONTAINER - Inserts Toggle button and text inside a weighted horizontal linear layout
         */
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(layoutParams);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setTag(rowCategoryName);

        //Add Toggle button and text
        row.addView(toggle);
        row.addView(text);

        //Select All Item - No right arrow
        if (!type.getCode().equals("all_none")) {
            //RIGHT ARROW
            ImageButton image = new ImageButton(context);
            image.setTag(imageCategoryName);
            image.setPadding(0, 0, 25, 0);
            image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_navigate_next_gray_36px));
            image.setBackground(null);
            image.setLayoutParams(imageParams);

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fragmentEventClick.onButtonClick(category, type);
                }
            });

            row.addView(image);

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fragmentEventClick.onButtonClick(category, type);
                }
            });
        }

        return row;
    }

    /**
     * Creates a CategoryTypeFilter to create a filter for the current CategoryType from the CategoryStatuses
     * @param typeCode Category code
     * @return CategoryTypeFilter for the category provided
     */
    private CategoryTypeFilter createTypeFilter(String typeCode) {
        // Only statuses that are on by default in the current mode are selected. For example,
        // statuses A (on), B (off) and C (on) give [A, C]. The category's status list must be
        // non-null; an empty list gives a filter with no statuses.
        CategoryTypeFilter typeFilter = new CategoryTypeFilter();
        typeFilter.setCode(typeCode);

        List<CategoryStatus> statuses = category.getStatuses();
        List<String> statusStringList = new ArrayList<>();
        for (CategoryStatus status : statuses) {
            if (statusDefaultOn(status)) {
                statusStringList.add(status.getCode());
            }
        }
        typeFilter.setStatus(statusStringList);

        return typeFilter;
    }

    private boolean statusDefaultOn(CategoryStatus categoryStatus) {
        if (notificationFilter) {
            return categoryStatus.isNotificationDefaultOn();
        } else {
            return categoryStatus.isDefaultOn();
        }
    }

    private boolean statusCanFilter(CategoryStatus categoryStatus) {
        if (notificationFilter) {
            return categoryStatus.isNotificationCanFilter();
        } else {
            return categoryStatus.isCanFilter();
        }
    }

    private boolean typeDefaultOn(CategoryType categoryType) {
        if (notificationFilter) {
            return categoryType.isNotificationDefaultOn();
        } else {
            return categoryType.isDefaultOn();
        }
    }

    private boolean typeCanFilter(CategoryType categoryType) {
        if (notificationFilter) {
            return categoryType.isNotificationCanFilter();
        } else {
            return categoryType.isCanFilter();
        }
    }

    /**
     * Updates the temporary GlobalFilter with current loaded types
     * @param typeFilter    Type filter to add
     * @param typeCode      Type code for comparison
     */
    private void updateTempFilter(CategoryTypeFilter typeFilter, String typeCode) {
        LinkedTreeMap<String, CategoryFilter> tempCategoryFilterMap = tempGlobalFilter.getCategoryFilter();
        CategoryFilter tempCategoryFilter = tempCategoryFilterMap.get(category.getCategory());

        if (tempCategoryFilter != null) {
            List<CategoryTypeFilter> tempTypes = tempCategoryFilter.getTypes();
            CategoryTypeFilter tempTypeFilter = getTypeInTypeFilter(tempTypes, typeCode);

            if (tempTypeFilter != null) {
                // The existing entry with the same code is replaced, so the temp list holds at
                // most one filter per type code.
                tempTypes.remove(tempTypeFilter);
            }

            tempTypes.add(typeFilter);
            tempCategoryFilter.setTypes(tempTypes);
        }
    }

    /**
     * Updates the area filter with the current area
     * @param areaCode Area code
     */
    private void updateTempAreaFilter(String areaCode) {
        LinkedTreeMap<String, List<String>> categoryAreaFilterMap = tempGlobalFilter.getCategoryAreaFilter();
        if (categoryAreaFilterMap != null) {
            List<String> areas = categoryAreaFilterMap.get(category.getCategory());
            // The list is created on the first area, and a code is never added twice.
            if (areas == null)
            {
                areas = new ArrayList<>();
            }

            if (!areas.contains(areaCode)) {
                areas.add(areaCode);
            }

            categoryAreaFilterMap.put(category.getCategory(), areas);
        }
    }

    private CategoryTypeFilter getTypeInTypeFilter(List<CategoryTypeFilter> typeFilters, final String typeCode) {
        // Returns null when nothing matches or the list is null. Every element must have a
        // non-null code.
        return CollectionUtils.find(typeFilters, new Predicate<CategoryTypeFilter>() {
            @Override
            public boolean evaluate(CategoryTypeFilter object) {
                return object.getCode().equals(typeCode);
            }
        });
    }

    /**
     * Toggle Button Click Event, adds or removes the type in the temporary filter and updates the toggles
     */
    private void addRemoveType(boolean isChecked, CategoryType typeFilter) {
        LinkedTreeMap<String, CategoryFilter> categoryFilters = tempGlobalFilter.getCategoryFilter();
        CategoryFilter categoryFilter = categoryFilters.get(category.getCategory());

        // For All / None, this block is skipped. It has no type filter, so the loop below does the
        // work through each type's own listener.
        if (categoryFilter != null && !typeFilter.getCode().equals("all_none")) {
            List<CategoryTypeFilter> types = categoryFilter.getTypes();
            CategoryTypeFilter typeInTypeFilter = getTypeInTypeFilter(types, typeFilter.getCode());

            if (isChecked && typeInTypeFilter == null) {
                types.add(createTypeFilter(typeFilter.getCode()));
            } else if (!isChecked && typeInTypeFilter != null) {
                types.remove(typeInTypeFilter);
            }

            categoryFilter.setTypes(types);

            String toggleName = String.format("toggle__%s", typeFilter.getCode());
            toggleNames.put(toggleName, isChecked);
        }

        // Writes into toggleNames during this loop, and in the nested listener calls, only reuse
        // existing keys. Because the map is never structurally changed, the iteration does not
        // fail.
        for (Map.Entry toggleName : toggleNames.entrySet()) {

            //Enable or disable all toggles when select all toggle is clicked
            if (typeFilter.getCode().equals("all_none")) {
                // Every key in toggleNames was created as a toggle tag inside typeContainer, so
                // the lookup finds a view.
                ToggleButton toggleButton = typeContainer.findViewWithTag(toggleName.getKey());

                // RES008 always stays checked, even when All / None is switched off.
                if (toggleName.getKey().equals("toggle__RES008")) {
                    // Each setChecked that changes a toggle fires that type's listener. That adds
                    // or removes the type in the temp filter and recounts All / None.
                    toggleButton.setChecked(true);
                } else {
                    toggleButton.setChecked(isChecked);
                }

                // The toggle's own state, since RES008 stays checked.
                toggleNames.put(String.valueOf(toggleName.getKey()), toggleButton.isChecked());
            }
        }

        tempGlobalFilter.setCategoryFilter(categoryFilters);

        updateAllNoneSwitch();
    }

    /**
     * Sets the appropriate background for the Select All toggle based on the number of toggles in the ON position
     */
    private void updateAllNoneSwitch() {
        // This is the same map, not a copy.
        HashMap<String, Boolean> tempNames = toggleNames;
        int toggleNamesSize = toggleNames.size();
        int enabledCount = 0;
        int disabledCount = 0;

        for (Map.Entry<String, Boolean> entry : tempNames.entrySet()) {
            if (entry.getValue()) {
                enabledCount += 1;
            }
            else
            {
                disabledCount += 1;
            }
        }

        // The enabled and disabled counts always add up to toggleNamesSize.
        setToggleBackground("toggle__all_none", enabledCount, disabledCount, toggleNamesSize);
    }

    /**
     * Set the appropriate background image for the toggle button
     * @param toggleName        Name of the toggle button
     * @param enableCount       Count of toggles enabled
     * @param disableCount      Count of toggles disabled
     * @param typeCount         Total toggle count
     */
    private void setToggleBackground(String toggleName, int enableCount, int disableCount, int typeCount) {
        // The lookup must find the All / None toggle, which only buildForm creates.
        ToggleButton toggleButton = typeContainer.findViewWithTag(toggleName);
        // A disabled All / None toggle (warning category) keeps the disabled drawable, and its
        // checked state is not synced.
        if (!toggleButton.isEnabled()) {
            toggleButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_toggle_disabled));
        } else {
            // Example: with 5 types, 5 on checks it, 0 on unchecks it, and 3 on shows the half
            // drawable without changing its checked state.
            if (enableCount == typeCount) {
                toggleButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_toggle));
                // If this changes the state, the All / None listener fires and runs the all/none
                // loop again, which only changes toggles that differ.
                toggleButton.setChecked(true);
            } else if (disableCount == typeCount) {
                toggleButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_toggle));
                toggleButton.setChecked(false);
            } else {
                toggleButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_toggle_half));
            }
        }
    }

    /**
     * Create a CategoryOverlay row programmatically as LinearLayout containing toggle button and text
     * @param categoryOverlay   A single CategoryOverlay
     */
    private View buildOverlayItem(final CategoryOverlay categoryOverlay) {
        final String overlayName = categoryOverlay.getName();
        // Area toggles share the toggle__ prefix with type toggles but never enter toggleNames, so
        // they do not count toward All / None. An overlay name equal to a type code would make tag
        // lookups find the type toggle first.
        final String toggleName = String.format("toggle__%s", overlayName);
        final ToggleButton toggle = new ToggleButton(context);
        toggle.setBackground(context.getResources().getDrawable(R.drawable.ic_toggle));
        toggle.setText("");
        toggle.setTextOff("");
        toggle.setTextOn("");
        toggle.setTag(toggleName);

        LinkedTreeMap<String, List<String>> categoryAreaFilterList = globalFilter.getCategoryAreaFilter();

        if (categoryAreaFilterList != null) {
            List<String> categoryAreaFilter = categoryAreaFilterList.get(category.getCategory());

            if (categoryAreaFilter != null) {
                boolean containsOverlay = categoryAreaFilter.contains(overlayName);
                toggle.setChecked(containsOverlay);
            } else {
                toggle.setChecked(categoryOverlay.isDefaultOn());
            }
        } else {
            toggle.setChecked(categoryOverlay.isDefaultOn());
        }

        // Areas that start checked are seeded into the temp filter, so saving without touching
        // them keeps them.
        if (toggle.isChecked()) {
            updateTempAreaFilter(overlayName);
        }

        // The listener is attached after the initial state is set, so seeding does not call
        // addRemoveArea.
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                addRemoveArea(isChecked, categoryOverlay);
            }
        });

        //TEXT
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 0.9f);
        TextView text = new TextView(context);
        text.setLayoutParams(textParams);
        text.setText(categoryOverlay.getTitle());
        // setTextSize(float) uses sp, the same unit as the type rows.
        text.setTextSize(16.0f);

        /*
        TOGGLE BUTTON CONTAINER ROW CONTAINER - Inserts Toggle button and text inside a weighted horizontal linear layout
         */
        final String rowCategoryName = String.format("row_%s", overlayName);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(layoutParams);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setTag(rowCategoryName);

        //Add Toggle button and text
        row.addView(toggle);
        row.addView(text);

        return row;
    }

    /**
     * Adds or removes the area in the temporary area filter when its toggle is switched
     * @param isChecked             Whether the toggle is ON or OFF
     * @param categoryOverlay       CategoryOverlay which toggle is for
     */
    private void addRemoveArea(boolean isChecked, CategoryOverlay categoryOverlay) {
        LinkedTreeMap<String, List<String>> categoryAreaFilterMap = tempGlobalFilter.getCategoryAreaFilter();
        String categoryOverlayName = categoryOverlay.getName();

        if (categoryAreaFilterMap != null) {
            List<String> categoryAreaFilters = categoryAreaFilterMap.get(category.getCategory());
            if (categoryAreaFilters == null)
            {
                categoryAreaFilters = new ArrayList<>();
            }

            boolean containsOverlay = categoryAreaFilters.contains(categoryOverlayName);

            if (isChecked && !containsOverlay) {
                categoryAreaFilters.add(categoryOverlayName);
            } else if (!isChecked && containsOverlay) {
                categoryAreaFilters.remove(categoryOverlayName);
            }

            categoryAreaFilterMap.put(category.getCategory(), categoryAreaFilters);
        }

        tempGlobalFilter.setCategoryAreaFilter(categoryAreaFilterMap);
    }

    /**
     * Required method from IGlobalFilterUpdater - Saves the new filters to the global filter
     */
    @Override
    public void updateGlobalFilter() {
        String categoryName = category.getCategory();
        // The filter is re-read from preferences so that entries for other categories saved
        // elsewhere are kept. Only this category's types and areas are replaced. With nothing
        // stored, the temp filter is saved; a stored filter without this category gets an entry.
        globalFilter = (GlobalFilter) preferenceUtils.GetFromPreferences(origin, GlobalFilter.class);
        if (globalFilter == null) {
            globalFilter = tempGlobalFilter;
        }

        LinkedTreeMap<String, CategoryFilter> categoryFiltersMap = globalFilter.getCategoryFilter();
        LinkedTreeMap<String, List<String>> categoryAreaFilterMap = globalFilter.getCategoryAreaFilter();

        if (categoryFiltersMap == null) {
            categoryFiltersMap = new LinkedTreeMap<>();
            globalFilter.setCategoryFilter(categoryFiltersMap);
        }
        CategoryFilter categoryFilter = categoryFiltersMap.get(categoryName);
        if (categoryFilter == null) {
            categoryFilter = new CategoryFilter();
            categoryFiltersMap.put(categoryName, categoryFilter);
        }

        LinkedTreeMap<String, CategoryFilter> tempCategoryFilters = tempGlobalFilter.getCategoryFilter();
        LinkedTreeMap<String, List<String>> tempCategoryAreaFilterMap = tempGlobalFilter.getCategoryAreaFilter();
        CategoryFilter tempCategoryFilter = tempCategoryFilters.get(categoryName);

        // Types present in the stored filter keep their saved status selection. Newly added types
        // keep the default statuses from createTypeFilter.
        for (CategoryTypeFilter tempCategoryTypeFilter : tempCategoryFilter.getTypes()) {
            CategoryTypeFilter typeFilter = findTypeFilter(categoryFilter.getTypes(), tempCategoryTypeFilter.getCode());

            if (typeFilter != null) {
                tempCategoryTypeFilter.setStatus(typeFilter.getStatus());
            }
        }

        // The stored category filter now shares the temp type list object.
        categoryFilter.setTypes(tempCategoryFilter.getTypes());

        if (categoryAreaFilterMap == null) {
            categoryAreaFilterMap = new LinkedTreeMap<>();
        }

        // Areas are replaced only when the form showed them. If no area was ever checked, this
        // is null, and that null is stored for the category.
        if (showMapOptions) {
            List<String> tempAreas = tempCategoryAreaFilterMap.get(categoryName);
            categoryAreaFilterMap.put(categoryName, tempAreas);
        }

        globalFilter.setCategoryAreaFilter(categoryAreaFilterMap);
        preferenceUtils.AddToPreferences(origin, globalFilter);
    }

    private CategoryTypeFilter findTypeFilter(List<CategoryTypeFilter> types, final String typeCode) {
        return CollectionUtils.find(types, new Predicate<CategoryTypeFilter>() {
            @Override
            public boolean evaluate(CategoryTypeFilter object) {
                return object.getCode().equals(typeCode);
            }
        });
    }
}
