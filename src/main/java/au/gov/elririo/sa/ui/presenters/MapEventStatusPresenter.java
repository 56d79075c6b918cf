/*
 * Builds a collapsible filter form from the cached event configuration: each category gets a
 * header row (toggle, bold label, arrow button), followed by a hidden nested table holding one
 * checkbox row per status. Each checkbox starts from the saved filter preference or, failing that,
 * from the status default. Its state is mirrored into _checkboxNames, keyed by tag. Each change
 * recounts that category's entries to redraw and re-check its toggle. BuildForm must run first
 * because it creates _categoryTable, which every lookup searches; SaveInPreferences afterwards
 * stores the map.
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
import au.gov.elririo.sa.domain.models.CategoryStatus;
import au.gov.elririo.sa.domain.models.EventConfig;
import au.gov.elririo.sa.domain.models.FilterPreferences;
import au.gov.elririo.sa.domain.utils.PreferenceUtils;
import au.gov.elririo.sa.ui.interfaces.IMapEventSettingsPresenter;
import au.gov.elririo.sa.ui.interfaces.IMapEventView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapEventStatusPresenter implements IMapEventSettingsPresenter {

    private Context _context;
    private IMapEventView _mapEventView;
    /**
     * Root of the form, created by BuildForm. All findViewWithTag lookups search it, so it is null
     * until BuildForm has run.
     */
    private TableLayout _categoryTable;
    private final String CONFIG_PREFERENCE_KEY = "ConfigPreferenceKey";
    /**
     * Shared with the others presenter, so both read and write the same FilterPreferences object.
     */
    private final String FILTER_PREFERENCE_KEY = "FilterPreferences";
    private PreferenceUtils _preferenceUtils;
    /**
     * Keys take the form "check__<category>__<normalised status name>". ChangeToggleStatus depends
     * on each key splitting into exactly three parts on "__".
     */
    private HashMap<String, Boolean> _checkboxNames;   //Holds the check box Tag values (Case sensitive) and values in a key value pair e.g. check__bushfire__advice
    private List<String> _toggleNames;  //Holds the toggle names to avoid duplicates
    /**
     * Read by OpenCloseStatusContainer to find the containers it must collapse.
     */
    private List<String> _statusContainerNames;    //Holds the status Container Names

    /**
     * Creates only empty collections. Views are built later by BuildForm.
     */
    public MapEventStatusPresenter(Context context, IMapEventView mapEventView) {
        _preferenceUtils = new PreferenceUtils(context);
        _context = context;
        _mapEventView = mapEventView;
        _checkboxNames = new HashMap<>();
        _toggleNames = new ArrayList<>();
        _statusContainerNames = new ArrayList<>();
    }

    /**
     * For each category, the header row and then its hidden status container are added to the
     * root, in that order.
     */
    @Override
    public void BuildForm() {
        EventConfig eventConfig = (EventConfig) _preferenceUtils.GetFromPreferences(CONFIG_PREFERENCE_KEY, EventConfig.class);
        List<Category> categories = eventConfig.getCategories();
        _categoryTable = new TableLayout(_context);
        // The label column stretches, so the toggle and arrow keep their natural width.
        _categoryTable.setColumnStretchable(1, true);
        for(final Category category : categories){
            TableLayout statusLayout = new TableLayout(_context);
            // EnableDisableCategories and OpenCloseStatusContainer find the container by
            // rebuilding this exact string.
            String statusContainerName = String.format("%s__StatusContainer", category.getCategory());
            statusLayout.setTag(statusContainerName);
            if(!_statusContainerNames.contains(statusContainerName)){
                _statusContainerNames.add(statusContainerName);
            }
            statusLayout.setColumnStretchable(0, true);
            statusLayout.setVisibility(TableLayout.GONE);

            View categoryView = BuildStatusItem(category);
            _categoryTable.addView(categoryView);

            List<CategoryStatus> statuses = category.getStatuses();
            // A null or empty status list hides the header, yet an empty container is still added
            // and the toggle is still evaluated. With all counts at 0, the toggle ends up checked.
            if (statuses == null){
                categoryView.setVisibility(View.GONE);
            }
            else if (statuses.size() < 1){
                categoryView.setVisibility(View.GONE);
            }
            if (statuses != null){
                for (CategoryStatus status : statuses){
                    // Each BuildStatus call records its checkbox's starting value before the
                    // toggle is computed below.
                    statusLayout.addView(BuildStatus(category, status));
                }
            }
            // Evaluated after every status of this category is recorded. If the toggle listener
            // fires here, the container has not been added yet, so EnableDisableCategories finds
            // nothing and leaves the restored checkboxes as they are.
            ChangeToggleStatus(category);
            _categoryTable.addView(statusLayout);
        }
        _mapEventView.OnFormBuilt(_categoryTable);
    }

    /**
     * Tags use getCategory(), while the visible label uses getNameLabel(), so renaming the label
     * does not affect lookups or saved keys.
     */
    private View BuildStatusItem(final Category category) {
        String toggleName = String.format("toggle__%s", category.getCategory());
        ToggleButton toggle = new ToggleButton(_context);
        toggle.setBackground(_context.getResources().getDrawable(R.drawable.ic_toggle));
        toggle.setText("");
        toggle.setTextOff("");
        // Emptied so that only the toggle drawable shows.
        toggle.setTextOn("");
        toggle.setTag(toggleName);
        if(!_toggleNames.contains(toggleName)){
            _toggleNames.add(toggleName);
        }
        // Also fires when SetToggleBackground changes the checked state. At that point every
        // status checkbox already matches, so nothing further changes.
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                EnableDisableCategories(category, b);
            }
        });

        TextView text = new TextView(_context);
        text.setText(category.getNameLabel());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        text.setTypeface(null, Typeface.BOLD);

        TableRow.LayoutParams imageParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        imageParams.gravity = Gravity.CENTER_VERTICAL;

        String imageCategoryName = String.format("image__%s", category.getCategory());
        ImageButton image = new ImageButton(_context);
        image.setTag(imageCategoryName);
        image.setPadding(0,0, 25, 0);
        image.setImageDrawable(_context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
        image.setBackground(null);
        // Fills its cell and is centred vertically in the header row.
        image.setLayoutParams(imageParams);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenCloseStatusContainer(category);
            }
        });

        String rowCategoryName = String.format("row_%s", category.getCategory());
        TableRow row = new TableRow(_context);
        row.setTag(rowCategoryName);
        row.addView(toggle);
        row.addView(text);
        row.addView(image);
        return row;
    }

    /**
     * Example: category "bushfire" and status name "Advice " give "check__bushfire__advice". The
     * status name is lower-cased, trimmed and has "/" replaced, while the category keeps its case.
     */
    private View BuildStatus(final Category category, CategoryStatus categoryStatus) {
        TextView statusText = new TextView(_context);
        statusText.setPadding(100,0,0,0);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        statusText.setText(categoryStatus.getName());
        statusText.setGravity(Gravity.LEFT);

        CheckBox statusCheck = new CheckBox(_context);
        statusCheck.setGravity(Gravity.RIGHT);
        statusCheck.setPadding(0,0, 25, 0);

        String statusName = String.format("%s", categoryStatus.getName().toLowerCase().trim().replace("/", "_"));
        // A category name containing "__" yields more than three parts, so ChangeToggleStatus
        // ignores its entries.
        String checkCategoryName = String.format("check__%s__%s", category.getCategory(), statusName);
        statusCheck.setTag(checkCategoryName);
        boolean statusValue;
        if (_preferenceUtils.IsInPreferences(FILTER_PREFERENCE_KEY)){
            //Get current user preferences settings
            FilterPreferences filterPreferences = (FilterPreferences) _preferenceUtils.GetFromPreferences(FILTER_PREFERENCE_KEY, FilterPreferences.class);
            HashMap<String,Boolean> statusPreferences = filterPreferences.getStatusPreferences();
            // A saved value wins even when it is false. A new CheckBox starts unchecked, so only a
            // saved true needs setChecked.
            if (statusPreferences != null && statusPreferences.containsKey(checkCategoryName)){
                statusValue = statusPreferences.get(checkCategoryName);
                if (statusValue){
                    statusCheck.setChecked(true);
                }
            }
            else{
                // No saved entry exists for this key, for example a status added since the last
                // save, so the status default is used.
                statusValue = categoryStatus.isDefaultOn();
                statusCheck.setChecked(statusValue);
            }
        }
        else{
            statusValue = categoryStatus.isDefaultOn();
            statusCheck.setChecked(statusValue);
        }

        // Attached after the initial setChecked, so seeding does not trigger it. Later changes,
        // including those from EnableDisableCategories, update the map and the toggle.
        statusCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                String checkName = String.valueOf(compoundButton.getTag());
                UpdateCheckboxList(checkName, isChecked);
                ChangeToggleStatus(category);
            }
        });

        // Ensures untouched checkboxes still appear in the counts and in the saved preferences.
        UpdateCheckboxList(checkCategoryName, statusCheck.isChecked());

        TableRow tableRow = new TableRow(_context);
        tableRow.addView(statusText);
        tableRow.addView(statusCheck);
        return tableRow;
    }

    /**
     * Both branches leave the key mapped to the latest value. Statuses that normalise to the same
     * key share one entry, so enableCount then cannot reach statusCount.
     */
    private void UpdateCheckboxList(String key, boolean value){
        if(_checkboxNames.containsKey(key)){
            _checkboxNames.remove(key);
            _checkboxNames.put(key, value);
        }
        else{
            _checkboxNames.put(key, value);
        }
    }

    /**
     * Example: 4 statuses with all 4 checked gives enableCount 4, which equals statusCount, so the
     * full drawable is shown and the toggle is checked. With 1 of 4 checked, the half drawable is
     * shown.
     */
    private void ChangeToggleStatus(Category category){
        String toggleName = String.format("toggle__%s", category.getCategory());
        int statusCount = category.getStatuses() == null ? 0 : category.getStatuses().size();
        int enableCount = 0;
        int disableCount = 0;
        for (Map.Entry<String, Boolean> entry : _checkboxNames.entrySet()) {
            // Part 1 of the split key must match the category exactly, including case, for the
            // entry to be counted.
            String[] splitCategory = entry.getKey().split("__");
            if (splitCategory.length != 3){     //Handles '__' in categories names
                continue;
            }
            else{
                String categoryName = splitCategory[1];
                if (categoryName.equals(category.getCategory())){
                    if (entry.getValue()){
                        enableCount ++;
                    }
                    else{
                        disableCount ++;
                    }
                }
            }
        }
        SetToggleBackground(toggleName, enableCount, disableCount, statusCount);
    }

    /**
     * The all-enabled test comes first, so zero statuses leaves the toggle checked. The mixed case
     * swaps only the drawable and keeps the previous checked state.
     */
    private void SetToggleBackground(String toggleName, int enableCount, int disableCount, int statusCount){
        ToggleButton toggleCategory = (ToggleButton) _categoryTable.findViewWithTag(toggleName);
        if(enableCount == statusCount){
            toggleCategory.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.ic_toggle));
            toggleCategory.setChecked(true);
        }
        else if(disableCount == statusCount){
            toggleCategory.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.ic_toggle));
            toggleCategory.setChecked(false);
        }
        else{
            toggleCategory.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.ic_toggle_half));
        }
    }

    /**
     * Iterates over a copy because each setChecked fires a listener that writes to _checkboxNames,
     * and writing to the live map mid-iteration would throw ConcurrentModificationException. The
     * real map is updated by those listeners.
     */
    private void EnableDisableCategories(Category category, boolean isEnabled){
        String categoryName = category.getCategory();
        View statusContainer = _categoryTable.findViewWithTag(String.format("%s__StatusContainer", categoryName));
        if (statusContainer != null){
            HashMap<String, Boolean> checkNamesCopy = new HashMap<>(_checkboxNames);
            for (Map.Entry<String, Boolean> item : checkNamesCopy.entrySet()) {
                // Only checkboxes inside this category's container are found, so other categories
                // keep their values.
                View statusCheck = statusContainer.findViewWithTag(item.getKey());
                if(statusCheck != null){
                    ((CheckBox)statusCheck).setChecked(isEnabled);
                    item.setValue(isEnabled);
                }
            }
        }
    }

    /**
     * Flips the tapped container and its arrow icon, then collapses every other container and
     * resets its arrow. At most one category stays expanded.
     */
    private void OpenCloseStatusContainer(Category category){
        String selectedStatusContainerName = String.format("%s__StatusContainer", category.getCategory());
        String selectedImageName = String.format("image__%s", category.getCategory());

        View selectedStatusContainer = _categoryTable.findViewWithTag(selectedStatusContainerName);
        ImageButton selectedImageCategory = (ImageButton) _categoryTable.findViewWithTag(selectedImageName);
        if (selectedStatusContainer.getVisibility() == View.VISIBLE){
            selectedImageCategory.setImageDrawable(_context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
            selectedStatusContainer.setVisibility(View.GONE);
        }
        else{
            selectedImageCategory.setImageDrawable(_context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
            selectedStatusContainer.setVisibility(View.VISIBLE);

        }
        //Close up all opened containers except the current one.
        for (String statusContainerName : _statusContainerNames){
            if (!(statusContainerName.equals(selectedStatusContainerName))){
                // Example: "bushfire__StatusContainer" becomes "bushfire", which gives the arrow
                // tag "image__bushfire".
                String categoryName = statusContainerName.replace("__StatusContainer", "");
                View statusContainer = _categoryTable.findViewWithTag(statusContainerName);
                String imageName = String.format("image__%s", categoryName);
                ImageButton imageCategory = (ImageButton) _categoryTable.findViewWithTag(imageName);
                imageCategory.setImageDrawable(_context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                statusContainer.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Reads the shared FilterPreferences so that the other-overlay part saved under the same key
     * is kept, and replaces only the status part. If BuildForm never ran, an empty map is saved.
     */
    @Override
    public void SaveInPreferences(){
        FilterPreferences filterPreferences = (FilterPreferences)_preferenceUtils.GetFromPreferences(FILTER_PREFERENCE_KEY, FilterPreferences.class);
        if (filterPreferences == null){
            filterPreferences = new FilterPreferences();
        }

        filterPreferences.setStatusPreferences(_checkboxNames);
        _preferenceUtils.AddToPreferences(FILTER_PREFERENCE_KEY, filterPreferences);
    }

}
