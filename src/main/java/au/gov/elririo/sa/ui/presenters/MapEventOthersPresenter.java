/*
 * Builds a collapsible filter form from the cached event configuration: for each "other" category
 * it adds a header row (toggle, bold label, arrow button), followed by a hidden nested table
 * holding one checkbox row per overlay. Each checkbox starts from the saved filter preference or,
 * failing that, from the overlay's default. Its state is mirrored into _checkboxNames, keyed by
 * the checkbox's tag. Whenever a checkbox changes, the category toggle's drawable and checked
 * state are recomputed from that map. BuildForm must run first, because it creates _categoryTable,
 * which every tag lookup searches; SaveInPreferences afterwards writes the map back under the
 * filter key.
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
import au.gov.elririo.sa.domain.models.EventConfig;
import au.gov.elririo.sa.domain.models.FilterPreferences;
import au.gov.elririo.sa.domain.models.Other;
import au.gov.elririo.sa.domain.models.Overlay;
import au.gov.elririo.sa.domain.utils.PreferenceUtils;
import au.gov.elririo.sa.ui.interfaces.IMapEventSettingsPresenter;
import au.gov.elririo.sa.ui.interfaces.IMapEventView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapEventOthersPresenter implements IMapEventSettingsPresenter {

    private Context _context;
    private IMapEventView _mapEventView;
    /**
     * Root of the whole form, created by BuildForm. Every findViewWithTag lookup in this class
     * searches it, so it is null until BuildForm has run.
     */
    private TableLayout _categoryTable;
    private final String CONFIG_PREFERENCE_KEY = "ConfigPreferenceKey";
    /**
     * The status presenter uses the same key, so both presenters read and write one shared
     * FilterPreferences object.
     */
    private final String FILTER_PREFERENCE_KEY = "FilterPreferences";
    private PreferenceUtils _preferenceUtils;
    /**
     * Keys take the form "check__<category>__<normalised overlay name>". ChangeToggleStatus
     * depends on each key splitting into exactly three parts on "__".
     */
    private HashMap<String, Boolean> _checkboxNames;   //Holds the check box Tag values (Case sensitive) and values in a key value pair e.g. check__bushfire__advice
    private List<String> _toggleNames;  //Holds the toggle names to avoid duplicates
    /**
     * Read by OpenCloseOverlayContainer to find every container other than the one tapped, so that
     * it can collapse them.
     */
    private List<String> _overlayContainerNames;    //Holds the overlay Container Names

    /**
     * Only sets up empty collections. No views exist until BuildForm is called.
     */
    public MapEventOthersPresenter(Context context, IMapEventView mapEventView) {
        _preferenceUtils = new PreferenceUtils(context);
        _context = context;
        _mapEventView = mapEventView;
        _checkboxNames = new HashMap<>();
        _toggleNames = new ArrayList<>();
        _overlayContainerNames = new ArrayList<>();
    }

    /**
     * For each category, two children are added to the root in a fixed order: the header row, then
     * its overlay container. The container starts hidden and the arrow button reveals it.
     */
    @Override
    public void BuildForm() {
        EventConfig eventConfig = (EventConfig) _preferenceUtils.GetFromPreferences(CONFIG_PREFERENCE_KEY, EventConfig.class);
        List<Other> others = eventConfig.getOthers();
        _categoryTable = new TableLayout(_context);
        // Column 1 holds the category label, so the label takes up the spare width while the
        // toggle and arrow keep their natural size.
        _categoryTable.setColumnStretchable(1, true);
        for(final Other other : others){
            TableLayout overlayLayout = new TableLayout(_context);
            // EnableDisableOthers and OpenCloseOverlayContainer rebuild this exact string to find
            // the container, so all three formats must stay identical.
            String overlayContainerName = String.format("%s__OverlayContainer", other.getCategory());
            overlayLayout.setTag(overlayContainerName);
            if(!_overlayContainerNames.contains(overlayContainerName)){
                _overlayContainerNames.add(overlayContainerName);
            }
            overlayLayout.setColumnStretchable(0, true);
            overlayLayout.setVisibility(TableLayout.GONE);

            View categoryView = BuildOtherItem(other);
            _categoryTable.addView(categoryView);

            List<Overlay> overlays = other.getOverlays();
            // A category with a null or empty overlay list still gets an empty container and a
            // toggle update. In that case overlayCount, enableCount and disableCount are all 0, so
            // the hidden toggle ends up checked.
            if (overlays == null){
                categoryView.setVisibility(View.GONE);
            }
            else if (overlays.size() < 1){
                categoryView.setVisibility(View.GONE);
            }
            if (overlays != null){
                for (Overlay overlay : overlays){
                    // Each BuildOverlay call also records the checkbox's starting value in
                    // _checkboxNames before the toggle is evaluated below.
                    overlayLayout.addView(BuildOverlay(other, overlay));
                }
            }
            // Runs once every overlay of this category is recorded, so the toggle reflects their
            // combined state. If this flips the toggle and fires its listener, EnableDisableOthers
            // cannot find the container yet, since it is added on the next line, and leaves the
            // restored checkboxes untouched.
            ChangeToggleStatus(other);
            _categoryTable.addView(overlayLayout);
        }
        _mapEventView.OnFormBuilt(_categoryTable);
    }

    /**
     * The tags "toggle__", "image__" and "row_" set here, each followed by the category name, are
     * how the other methods find these widgets later.
     */
    private View BuildOtherItem(final Other other) {
        String toggleName = String.format("toggle__%s", other.getCategory());
        ToggleButton toggleOther = new ToggleButton(_context);
        toggleOther.setBackground(_context.getResources().getDrawable(R.drawable.ic_toggle));
        // All three texts are emptied so that only the toggle drawable shows.
        toggleOther.setText("");
        toggleOther.setTextOff("");
        toggleOther.setTextOn("");
        toggleOther.setTag(toggleName);
        if(!_toggleNames.contains(toggleName)){
            _toggleNames.add(toggleName);
        }
        // This listener fires on a user tap and also when SetToggleBackground changes the checked
        // state. In the second case every checkbox of the category already matches, so the cascade
        // changes nothing.
        toggleOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                EnableDisableOthers(other, b);
            }
        });

        TextView textOther = new TextView(_context);
        textOther.setText(other.getCategory());
        textOther.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        textOther.setTypeface(null, Typeface.BOLD);

        // The arrow fills its cell and is centred vertically within the header row.
        TableRow.LayoutParams imageParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        imageParams.gravity = Gravity.CENTER_VERTICAL;

        String imageCategoryName = String.format("image__%s", other.getCategory());
        ImageButton imageOther = new ImageButton(_context);
        imageOther.setTag(imageCategoryName);
        imageOther.setPadding(0,0, 25, 0);
        imageOther.setImageDrawable(_context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
        // Clearing the background removes the default button frame and leaves only the arrow icon.
        imageOther.setBackground(null);
        imageOther.setLayoutParams(imageParams);
        imageOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenCloseOverlayContainer(other);
            }
        });

        String rowCategoryName = String.format("row_%s", other.getCategory());
        TableRow row = new TableRow(_context);
        row.setTag(rowCategoryName);
        row.addView(toggleOther);
        row.addView(textOther);
        row.addView(imageOther);
        return row;
    }

    /**
     * Example of the tag built here: category "Fire" and overlay name "Burn/Zones " give
     * "check__Fire__burn_zones". The overlay part is lower-cased, trimmed and has "/" replaced,
     * while the category keeps its original case.
     */
    private View BuildOverlay(final Other other, Overlay overlay) {
        TextView overlayText = new TextView(_context);
        overlayText.setPadding(100,0,0,0);
        overlayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        overlayText.setText(overlay.getTitle());
        overlayText.setGravity(Gravity.LEFT);

        CheckBox overlayCheck = new CheckBox(_context);
        overlayCheck.setGravity(Gravity.RIGHT);
        overlayCheck.setPadding(0,0, 25, 0);

        String overlayName = String.format("%s", overlay.getName().toLowerCase().trim().replace("/", "_"));
        // The category is not normalised. A category containing "__" therefore produces more than
        // three parts, and ChangeToggleStatus skips it.
        String checkCategoryName = String.format("check__%s__%s", other.getCategory(), overlayName);
        overlayCheck.setTag(checkCategoryName);
        boolean overlayValue;
        if (_preferenceUtils.IsInPreferences(FILTER_PREFERENCE_KEY)){
            //Get current user preferences settings
            FilterPreferences filterPreferences = (FilterPreferences) _preferenceUtils.GetFromPreferences(FILTER_PREFERENCE_KEY, FilterPreferences.class);
            HashMap<String,Boolean> otherPreferences = filterPreferences.getOtherPreferences();
            // A saved value takes precedence over the default even when it is false. A new
            // CheckBox starts unchecked, so only a saved true needs setChecked.
            if (otherPreferences != null && otherPreferences.containsKey(checkCategoryName)){
                overlayValue = otherPreferences.get(checkCategoryName);
                if (overlayValue){
                    overlayCheck.setChecked(true);
                }
            }
            else{
                // The key is absent from the saved map, for example for an overlay added since the
                // last save, so the overlay default is used instead.
                overlayValue = overlay.isDefaultOn();
                overlayCheck.setChecked(overlayValue);
            }
        }
        else{
            overlayValue = overlay.isDefaultOn();
            overlayCheck.setChecked(overlayValue);
        }

        // Registered only after the initial setChecked, so seeding does not fire it. Later
        // changes, including those made by EnableDisableOthers, keep the map and the toggle in
        // step.
        overlayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                String checkName = String.valueOf(compoundButton.getTag());
                UpdateCheckboxList(checkName, isChecked);
                ChangeToggleStatus(other);
            }
        });

        // Without this call, untouched checkboxes would be missing from the map, from the toggle
        // counts and from the saved preferences.
        UpdateCheckboxList(checkCategoryName, overlayCheck.isChecked());

        TableRow tableRow = new TableRow(_context);
        tableRow.addView(overlayText);
        tableRow.addView(overlayCheck);
        return tableRow;
    }

    /**
     * Either branch leaves the key mapped to the latest value. Overlays whose names normalise
     * alike, such as "A/B" and "a_b", share one key and one entry, so enableCount cannot reach
     * overlayCount.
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
     * Counts the checked and unchecked entries belonging to this category and compares them with
     * the configured overlay count. Example: 3 overlays with 2 checked and 1 unchecked gives 2 and
     * 1; neither equals 3, so the half drawable is shown.
     */
    private void ChangeToggleStatus(Other other){
        String toggleName = String.format("toggle__%s", other.getCategory());
        int overlayCount = other.getOverlays() == null ? 0 : other.getOverlays().size();
        int enableCount = 0;
        int disableCount = 0;
        for (Map.Entry<String, Boolean> entry : _checkboxNames.entrySet()) {
            // "check__Fire__burn_zones" splits into "check", "Fire" and "burn_zones". Part 1 is
            // compared with the category name exactly, including case.
            String[] splitCategory = entry.getKey().split("__");
            if (splitCategory.length != 3){     //Handles '__' in others names
                continue;
            }
            else{
                String categoryName = splitCategory[1];
                if (categoryName.equals(other.getCategory())){
                    if (entry.getValue()){
                        enableCount ++;
                    }
                    else{
                        disableCount ++;
                    }
                }
            }
        }
        SetToggleBackground(toggleName, enableCount, disableCount, overlayCount);
    }

    /**
     * Equality with enableCount is tested first, so when all counts are 0 the toggle is checked.
     * In the mixed case only the drawable changes, and the checked state stays as it was, so the
     * next tap flips from that earlier state.
     */
    private void SetToggleBackground(String toggleName, int enableCount, int disableCount, int overlayCount){
        ToggleButton toggleCategory = (ToggleButton) _categoryTable.findViewWithTag(toggleName);
        if(enableCount == overlayCount){
            toggleCategory.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.ic_toggle));
            toggleCategory.setChecked(true);
        }
        else if(disableCount == overlayCount){
            toggleCategory.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.ic_toggle));
            toggleCategory.setChecked(false);
        }
        else{
            toggleCategory.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.ic_toggle_half));
        }
    }

    /**
     * Iterates over a copy because each setChecked fires the checkbox listener, which writes to
     * _checkboxNames; changing the live map during iteration would throw
     * ConcurrentModificationException. The real map is updated through those listeners.
     */
    private void EnableDisableOthers(Other other, boolean isEnabled){
        String categoryName = other.getCategory();
        View overlayContainer = _categoryTable.findViewWithTag(String.format("%s__OverlayContainer", categoryName));
        if (overlayContainer != null){
            HashMap<String, Boolean> checkNamesCopy = new HashMap<>(_checkboxNames);
            for (Map.Entry<String, Boolean> item : checkNamesCopy.entrySet()) {
                // Keys belonging to other categories are not found under this container, so only
                // this category's checkboxes change.
                View overlayCheck = overlayContainer.findViewWithTag(item.getKey());
                if(overlayCheck != null){
                    ((CheckBox)overlayCheck).setChecked(isEnabled);
                    item.setValue(isEnabled);
                }
            }
        }
    }

    /**
     * Flips the tapped container and its arrow icon, then collapses every other known container
     * and resets its arrow to point down. At most one category is left expanded.
     */
    private void OpenCloseOverlayContainer(Other other){
        String selectedOverlayContainerName = String.format("%s__OverlayContainer", other.getCategory());
        String selectedImageName = String.format("image__%s", other.getCategory());

        View selectedOverlayContainer = _categoryTable.findViewWithTag(selectedOverlayContainerName);
        ImageButton selectedImageCategory = (ImageButton) _categoryTable.findViewWithTag(selectedImageName);
        if (selectedOverlayContainer.getVisibility() == View.VISIBLE){
            selectedImageCategory.setImageDrawable(_context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
            selectedOverlayContainer.setVisibility(View.GONE);
        }
        else{
            selectedImageCategory.setImageDrawable(_context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
            selectedOverlayContainer.setVisibility(View.VISIBLE);

        }
        //Close up all opened containers except the current one.
        for (String overlayContainerName : _overlayContainerNames){
            if (!(overlayContainerName.equals(selectedOverlayContainerName))){
                // Example: "Fire__OverlayContainer" becomes "Fire", which gives the arrow tag
                // "image__Fire".
                String categoryName = overlayContainerName.replace("__OverlayContainer", "");
                View overlayContainer = _categoryTable.findViewWithTag(overlayContainerName);
                String imageName = String.format("image__%s", categoryName);
                ImageButton imageCategory = (ImageButton) _categoryTable.findViewWithTag(imageName);
                imageCategory.setImageDrawable(_context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                overlayContainer.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Loads the existing FilterPreferences so that the status part saved under the same key is
     * kept, and replaces only the other-overlay part. If BuildForm has not run, the map is empty
     * and an empty part is stored.
     */
    @Override
    public void SaveInPreferences(){
        FilterPreferences filterPreferences = (FilterPreferences)_preferenceUtils.GetFromPreferences(FILTER_PREFERENCE_KEY, FilterPreferences.class);
        if (filterPreferences == null){
            filterPreferences = new FilterPreferences();
        }

        filterPreferences.setOtherPreferences(_checkboxNames);
        _preferenceUtils.AddToPreferences(FILTER_PREFERENCE_KEY, filterPreferences);
    }

}
