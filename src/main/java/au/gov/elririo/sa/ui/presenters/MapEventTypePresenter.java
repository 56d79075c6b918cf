/*
 * Builds a collapsible filter form that lists event categories, each with a tri-state header
 * toggle and a hidden table of per-type checkboxes, from an EventConfig stored in preferences.
 * Every generated view gets a string tag built from the category name, and later handlers find
 * views again by searching the root table for those tags. The _checkboxNames map is the state
 * shared by all handlers: it holds each checkbox's checked state and drives both the header toggle
 * appearance and what SaveInPreferences writes. BuildForm must run before any other method,
 * because it creates the root table that the lookups search.
 */
package au.gov.elririo.sa.ui.presenters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.models.Category;
import au.gov.elririo.sa.domain.models.CategoryType;
import au.gov.elririo.sa.domain.models.EventConfig;
import au.gov.elririo.sa.domain.models.FilterPreferences;
import au.gov.elririo.sa.domain.utils.PreferenceUtils;
import au.gov.elririo.sa.ui.interfaces.IMapEventSettingsPresenter;
import au.gov.elririo.sa.ui.interfaces.IMapEventView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapEventTypePresenter implements IMapEventSettingsPresenter {

    private final String CONFIG_PREFERENCE_KEY = "ConfigPreferenceKey";
    private final String FILTER_PREFERENCE_KEY = "FilterPreferences";

    private Context _context;
    private IMapEventView _mapEventView;
    private PreferenceUtils _preferenceUtils;
    /**
     * Maps each checkbox tag (check__<category>__<type>) to its current checked state; filled
     * during BuildForm and kept current by the checkbox listeners.
     */
    private HashMap<String, Boolean> _checkboxNames;
    /**
     * Root view for the whole form; every findViewWithTag lookup in this class searches from here,
     * so it is null until BuildForm has run.
     */
    private TableLayout _categoryTable;
    /**
     * Container tags for every category built, without duplicates, so OpenCloseTypeContainer can
     * collapse all the others.
     */
    private List<String> _typeContainerNames;

    public MapEventTypePresenter(Context context, IMapEventView mapEventView) {
        _preferenceUtils = new PreferenceUtils(context);
        _context = context;
        _mapEventView = mapEventView;
        _checkboxNames = new HashMap<>();
        _typeContainerNames = new ArrayList<>();
    }

    @Override
    public void BuildForm() {
        // Assumes an EventConfig has already been stored under the config key, since the result is
        // used without a null check.
        EventConfig eventConfig = (EventConfig) _preferenceUtils.GetFromPreferences(CONFIG_PREFERENCE_KEY, EventConfig.class);
        List<Category> categories = eventConfig.getCategories();

        _categoryTable = new TableLayout(_context);
        _categoryTable.setColumnStretchable(1, true);

        for (final Category category : categories) {
            TableLayout typeLayout = new TableLayout(_context);
            // For a category "Fire" this gives "Fire__TypeContainer"; EnableDisableCategories and
            // OpenCloseTypeContainer rebuild the same string to find this container.
            String typeContainerName = String.format("%s__TypeContainer", category.getCategory());
            typeLayout.setTag(typeContainerName);
            if (!_typeContainerNames.contains(typeContainerName)) {
                _typeContainerNames.add(typeContainerName);
            }
            typeLayout.setColumnStretchable(0, true);
            // Containers start collapsed and are opened only through the header's arrow button.
            typeLayout.setVisibility(View.GONE);

            View categoryView = BuildTypeItem(category);
            _categoryTable.addView(categoryView);

            List<CategoryType> types = category.getTypes();
            // A category with null or empty types keeps a hidden header row and an empty
            // container, so the tag lookups still find its views.
            if (types == null) {
                categoryView.setVisibility(View.GONE);
            } else if (types.size() < 1) {
                categoryView.setVisibility(View.GONE);
            }

            if (types != null) {
                for (CategoryType type : types) {
                    typeLayout.addView(BuildType(category, type));
                }
            }

            // Runs after the header row has been added to _categoryTable, because
            // SetToggleBackground looks up the toggle from that root; the checkboxes are already
            // recorded in _checkboxNames by BuildType.
            ChangeToggleStatus(category);

            _categoryTable.addView(typeLayout);
        }

        // Hands the finished root table to the view, which decides where to display it.
        _mapEventView.OnFormBuilt(_categoryTable);
    }

    private View BuildTypeItem(final Category category) {
        final String toggleName = String.format("toggle__%s", category.getCategory());
        final ToggleButton toggle = new ToggleButton(_context);
        toggle.setBackground(_context.getResources().getDrawable(R.drawable.ic_toggle));
        toggle.setText("");
        toggle.setTextOff("");
        toggle.setTextOn("");
        toggle.setTag(toggleName);

        // Checking or unchecking the header applies that state to every checkbox in this
        // category's container.
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                EnableDisableCategories(category, b);
            }
        });

        TextView text = new TextView(_context);
        text.setText(category.getNameLabel());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setTypeface(null, Typeface.BOLD);

        TableRow.LayoutParams imageParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        imageParams.gravity = Gravity.CENTER_VERTICAL;

        String imageCategoryName = String.format("image__%s", category.getCategory());
        ImageButton image = new ImageButton(_context);
        image.setTag(imageCategoryName);
        image.setPadding(0, 0, 25, 0);
        image.setImageDrawable(_context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
        image.setBackground(null);
        image.setLayoutParams(imageParams);
        // The arrow button expands this category and collapses all the others.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenCloseTypeContainer(category);
            }
        });

        // Uses a single underscore, unlike the other tags in this class.
        String rowCategoryName = String.format("row_%s", category.getCategory());
        TableRow row = new TableRow(_context);
        row.setTag(rowCategoryName);
        row.addView(toggle);
        row.addView(text);
        row.addView(image);

        return row;
    }

    private View BuildType(final Category category, CategoryType categoryType) {
        TextView typeText = new TextView(_context);
        typeText.setPadding(100, 0, 0, 0);
        typeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        typeText.setText(categoryType.getName());
        typeText.setGravity(Gravity.LEFT);

        CheckBox typeCheck = new CheckBox(_context);
        typeCheck.setGravity(Gravity.RIGHT);
        typeCheck.setPadding(0, 0,25, 0);
        // Normalises the type name for the tag, e.g. " Bush/Grass" becomes "bush_grass", so the
        // tag keeps its three "__"-separated parts for ChangeToggleStatus.
        String typeName = String.format("%s", categoryType.getName().toLowerCase().trim().replace("/", "_"));
        String checkCategoryName = String.format("check__%s__%s", category.getCategory(),typeName);
        typeCheck.setTag(checkCategoryName);

        // A saved preference for this exact tag takes priority; a type with no saved entry, or no
        // saved filter at all, falls back to its isDefaultOn value.
        if(_preferenceUtils.IsInPreferences(FILTER_PREFERENCE_KEY)){
            FilterPreferences filterPreferences = (FilterPreferences)_preferenceUtils.GetFromPreferences(FILTER_PREFERENCE_KEY, FilterPreferences.class);
            HashMap<String,Boolean> typePreferences = filterPreferences.getTypePreferences();

            if(typePreferences != null && typePreferences.containsKey(checkCategoryName)) {
                boolean typeValue = typePreferences.get(checkCategoryName);
                if (typeValue) {
                    typeCheck.setChecked(true);
                }
            } else {
                boolean defaultValue = categoryType.isDefaultOn();
                typeCheck.setChecked(defaultValue);
            }
        } else {
            boolean defaultValue = categoryType.isDefaultOn();
            typeCheck.setChecked(defaultValue);
        }

        // Attached after the initial state is set, so loading saved or default values does not
        // fire it; later user changes update the map and refresh the header toggle.
        typeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                String checkName = String.valueOf(compoundButton.getTag());
                UpdateCheckboxList(checkName, isChecked);
                ChangeToggleStatus(category);
            }
        });

        // Records the initial state directly, because the listener above did not fire for it.
        UpdateCheckboxList(checkCategoryName, typeCheck.isChecked());

        TableRow tableRow = new TableRow(_context);
        tableRow.addView(typeText);
        tableRow.addView(typeCheck);

        return tableRow;
    }

    /**
     * Inserts the key or replaces its existing value, so each checkbox tag appears once.
     */
    private void UpdateCheckboxList(String key, boolean value) {
        if (_checkboxNames.containsKey(key)) {
            _checkboxNames.remove(key);
            _checkboxNames.put(key, value);
        } else {
            _checkboxNames.put(key, value);
        }
    }

    /**
     * Counts checked and unchecked boxes belonging to this category in _checkboxNames and passes
     * the totals to SetToggleBackground.
     */
    private void ChangeToggleStatus(Category category) {

        int enableCount = 0;
        int disableCount = 0;

        String toggleName = String.format("toggle__%s", category.getCategory());
        // A category with no types gets a count of 0, so its toggle is shown as fully on.
        int typeCount = category.getTypes() == null ? 0 : category.getTypes().size();

        // Check box tags have the form check__<category>__<type>
        for (Map.Entry<String, Boolean> entry : _checkboxNames.entrySet()) {
            // "check__Fire__bush_grass" splits into ["check", "Fire", "bush_grass"] because single
            // underscores are not separators; keys with other part counts are skipped.
            String[] splitCategory = entry.getKey().split("__");

            if (splitCategory.length == 3) {
                String categoryName = splitCategory[1];

                if (categoryName.equals(category.getCategory())) {
                    if (entry.getValue()) {
                        enableCount++;
                    } else {
                        disableCount++;
                    }
                }
            }
        }

        SetToggleBackground(toggleName, enableCount, disableCount, typeCount);
    }

    /**
     * Chooses among three header states by comparing the counts with the category's type count.
     */
    private void SetToggleBackground(String toggleName, int enableCount, int disableCount, int typeCount) {
        ToggleButton toggleCategory = (ToggleButton) _categoryTable.findViewWithTag(toggleName);
        // For example, with 3 types: 3 on shows a full, checked toggle; 3 off shows an unchecked
        // one; 2 on and 1 off shows the half drawable.
        if (enableCount == typeCount) {
            toggleCategory.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.ic_toggle));
            toggleCategory.setChecked(true);
        } else if (disableCount == typeCount) {
            toggleCategory.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.ic_toggle));
            toggleCategory.setChecked(false);
        } else {
            // In the mixed case the toggle keeps its previous checked state and only its
            // background changes.
            toggleCategory.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.ic_toggle_half));
        }
    }


    /**
     * Runs when the header toggle changes and sets every checkbox found in this category's
     * container to the new state.
     */
    private void EnableDisableCategories(Category category, boolean isEnabled) {
        String categoryName = category.getCategory();
        String typeContainerName = String.format("%s__TypeContainer", categoryName);

        View typeContainer = _categoryTable.findViewWithTag(typeContainerName);
        if (typeContainer != null) {

            // Iterates a snapshot because each setChecked below can fire the checkbox listener,
            // which writes into _checkboxNames during the loop.
            HashMap<String, Boolean> checkNamesCopy = new HashMap<>(_checkboxNames);
            for (Map.Entry<String, Boolean> item : checkNamesCopy.entrySet()) {
                View typeCheck = typeContainer.findViewWithTag(item.getKey());
                // Only tags found inside this category's container match, so checkboxes of other
                // categories are left as they are.
                if (typeCheck != null) {

                    ((CheckBox) typeCheck).setChecked(isEnabled);
                    item.setValue(isEnabled);
                }
            }
        }
    }

    /**
     * Toggles the chosen category's container and arrow icon, then collapses every other category,
     * so at most one container is open at a time.
     */
    private void OpenCloseTypeContainer(Category category) {

        String selectedTypeContainerName = String.format("%s__TypeContainer", category.getCategory());
        String selectedImageName = String.format("image__%s", category.getCategory());

        View selectedTypeContainer = _categoryTable.findViewWithTag(selectedTypeContainerName);
        ImageButton selectedImageCategory = (ImageButton) _categoryTable.findViewWithTag(selectedImageName);

        if (selectedTypeContainer.getVisibility() == View.VISIBLE) {
            selectedImageCategory.setImageDrawable(_context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
            selectedTypeContainer.setVisibility(View.GONE);
        } else {
            selectedImageCategory.setImageDrawable(_context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
            selectedTypeContainer.setVisibility(View.VISIBLE);
        }

        // Collapse every other category
        for (String typeContainerName : _typeContainerNames) {
            if (!typeContainerName.equals(selectedTypeContainerName)) {

                // Recovers the category name by stripping the suffix added in BuildForm, e.g.
                // "Fire__TypeContainer" gives "Fire".
                String categoryName = typeContainerName.replace("__TypeContainer", "");

                View typeContainer = _categoryTable.findViewWithTag(typeContainerName);
                String imageName = String.format("image__%s", categoryName);
                ImageButton imageCategory = (ImageButton) _categoryTable.findViewWithTag(imageName);

                imageCategory.setImageDrawable(_context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                typeContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void SaveInPreferences() {
        // Loads any existing filter preferences so the stored object is updated rather than
        // rebuilt, creating a new one only when none is stored.
        FilterPreferences filterPreferences = (FilterPreferences)_preferenceUtils.GetFromPreferences(FILTER_PREFERENCE_KEY, FilterPreferences.class);
        if(filterPreferences == null) {
            filterPreferences = new FilterPreferences();
        }
        // Stores every checkbox tag with its checked state; BuildType reads these same tags back
        // on the next build.
        filterPreferences.setTypePreferences(_checkboxNames);
        _preferenceUtils.AddToPreferences(FILTER_PREFERENCE_KEY, filterPreferences);
    }
}
