/*
 * Builds the notification filter screen: one row per event group from the stored event config,
 * each with an on/off toggle or an "Always on" label, the group name, and an arrow that expands a
 * hidden description below it. Toggle states start from the filter saved under the origin key. The
 * groups that are on at build time, the always-on groups and later toggle changes collect in a
 * working filter, and updateGlobalFilter saves that filter back under the same key. The display
 * flag picks which group flags are read and shown, and when it is false, display-only groups are
 * left out. buildForm must run before any row click or save, since it creates the container and
 * fills the working filter.
 */
package au.gov.elririo.sa.ui.presenters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.models.EventConfig;
import au.gov.elririo.sa.domain.models.EventGroup;
import au.gov.elririo.sa.domain.models.GlobalFilter;
import au.gov.elririo.sa.domain.utils.PreferenceUtils;
import au.gov.elririo.sa.ui.interfaces.IFormBuilderPresenter;
import au.gov.elririo.sa.ui.interfaces.IFormBuiltView;
import au.gov.elririo.sa.ui.interfaces.IGlobalFilterUpdater;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

public class DefaultNotificationFilterPresenter implements IFormBuilderPresenter, IGlobalFilterUpdater {

    private IFormBuiltView formBuiltView;
    private Context context;
    private GlobalFilter globalFilter;
    /**
     * Working filter that updateGlobalFilter saves. It is rebuilt from the config and the stored
     * filter on each build, not copied from the stored filter.
     */
    private GlobalFilter tempGlobalFilter;
    private PreferenceUtils preferenceUtils;
    private String origin;
    private boolean isDisplayFilter;
    private LinearLayout categoryContainer;
    /**
     * Tags of every description container, in build order. The accordion loop uses them to
     * collapse every row but the one clicked.
     */
    private List<String> statusContainerNames;
    private List<String> toggleNames;

    public DefaultNotificationFilterPresenter(String origin, Context context, IFormBuiltView formBuiltView, boolean isDisplayFilter) {
        this.preferenceUtils = new PreferenceUtils<GlobalFilter>(context);
        this.context = context;
        this.formBuiltView = formBuiltView;
        this.origin = origin;
        this.isDisplayFilter = isDisplayFilter;

        this.toggleNames = new ArrayList<>();
        this.statusContainerNames = new ArrayList<>();

        // Global Persisted Filter
        final Object globalFilterObj = preferenceUtils.GetFromPreferences(origin, GlobalFilter.class);
        // Only a stored GlobalFilter is taken. With nothing stored, an empty filter stands in for
        // it, so every group with a toggle starts off.
        if (globalFilterObj instanceof GlobalFilter) {
            globalFilter = (GlobalFilter) globalFilterObj;
        } else {
            globalFilter = new GlobalFilter();
        }

        // Local Clone persisted Filter
        tempGlobalFilter = new GlobalFilter();

        // The saved filter is always marked default-enabled. Its group list starts empty and is
        // filled by buildCategoryItem as the rows are built.
        tempGlobalFilter.setDefaultEnabled(true);
        tempGlobalFilter.setEventGroups(new ArrayList<EventGroup>());
    }

    @Override
    public void buildForm() {
        // Requires an EventConfig saved under ConfigPreferenceKey, because its group list is read
        // with no fallback.
        EventConfig eventConfig = (EventConfig) preferenceUtils.GetFromPreferences("ConfigPreferenceKey", EventConfig.class);
        List<EventGroup> eventGroups = eventConfig.getEventGroups();
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        categoryContainer = new LinearLayout(context);
        categoryContainer.setOrientation(LinearLayout.VERTICAL);
        categoryContainer.setLayoutParams(linearLayoutParams);

        // Dividers go above the first row, after each group and once more at the end. With two
        // groups the container holds line, row, description, line, row, description, line, line.
        addLine(categoryContainer);

        for (final EventGroup eventGroup : eventGroups) {
            // if not display filter and only filter check display toggle then not add item
            if (isDisplayFilter == false && eventGroup.isDisplayOnly()) {
                continue;
            }
            final LinearLayout descriptionLayout = new LinearLayout(context);

            // The tag is the group name plus a suffix: a group named "X" gets
            // "X__StatusContainer". openCloseDetailsContainer looks the container up by this tag,
            // so group names need to be distinct for each lookup to reach its own row.
            final String statusContainerName = String.format("%s__StatusContainer", eventGroup.getName());

            descriptionLayout.setTag(statusContainerName);

            // Kept free of duplicates so the collapse loop visits each container once, even when
            // two groups share a name.
            if (statusContainerNames.contains(statusContainerName) == false) {
                statusContainerNames.add(statusContainerName);
            }

            // Every description starts collapsed. Only a row or arrow click opens it.
            descriptionLayout.setVisibility(View.GONE);

            // The row is added before its description so the description sits directly beneath it.
            categoryContainer.addView(buildCategoryItem(eventGroup));
            descriptionLayout.addView(buildDescriptionContainer(eventGroup.getDescription()));

            categoryContainer.addView(descriptionLayout);
            addLine(categoryContainer);

        }
        addLine(categoryContainer);

        formBuiltView.onFormBuilt(categoryContainer);
    }

    /**
     * Wraps the text in a layout with 10dp of vertical padding. The text itself gets 30dp of
     * padding on each side, converted to pixels for the screen density.
     */
    private View buildDescriptionContainer(String description) {

        final TextView descriptionText = new TextView(context);
        int topBottom = 10;
        int leftRight = 0;

        topBottom = dpToPixel(topBottom);
        leftRight = dpToPixel(30);

        descriptionText.setPadding(leftRight, 0, leftRight, 0);
        descriptionText.setTextSize(16);
        descriptionText.setText(description);
        descriptionText.setGravity(Gravity.LEFT);

        final LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setPadding(0, topBottom, 0, topBottom);
        linearLayout.addView(descriptionText);

        return linearLayout;
    }

    /**
     * Builds one horizontal row with weights 0.15 for the toggle or label and 0.8 for the name,
     * plus an arrow of natural size. It also seeds the working filter. A group with a toggle joins
     * it only if the stored filter holds it and the toggle starts on. A group without a toggle
     * always joins.
     */
    private View buildCategoryItem(final EventGroup eventGroup) {
        final String rowCategoryName = String.format("row_%s", eventGroup.getName());
        final ToggleButton toggleButton = new ToggleButton(context);
        final LinearLayout linearLayout = new LinearLayout(context);

        // The display filter reads the display toggle flag and the notification filter reads the
        // filter toggle flag. Either way, false means the group gets the "Always on" label instead
        // of a toggle.
        final boolean displayToggle;
        if (isDisplayFilter) {
            displayToggle = eventGroup.isDisplayToggle();
        } else {
            displayToggle = eventGroup.isFilterToggle();
        }

        // temp event group
        final List<EventGroup> tempEventGroups = tempGlobalFilter.getEventGroups();

        int leftToggleMargin = 20;
        int rightToggleMargin = 10;
        int topBottomMargin = 5;

        // Margins are given in dp. At density 2.0, 20dp becomes 40px, 10dp becomes 20px and 5dp
        // becomes 10px.
        leftToggleMargin = dpToPixel(leftToggleMargin);
        rightToggleMargin = dpToPixel(rightToggleMargin);
        topBottomMargin = dpToPixel(topBottomMargin);

        if (displayToggle) {

            LinearLayout.LayoutParams toggleParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.15f);
            toggleParam.setMargins(leftToggleMargin, 0, rightToggleMargin, 0);
            final String toggleName = String.format("toggle__%s", eventGroup.getName());
            toggleButton.setBackground(context.getResources().getDrawable(R.drawable.ic_toggle));
            toggleButton.setText("");
            toggleButton.setTextOff("");
            toggleButton.setTextOn("");
            toggleButton.setLayoutParams(toggleParam);
            toggleButton.setTag(toggleName);
            if (toggleNames.contains(toggleName) == false) {
                toggleNames.add(toggleName);
            }

            // if global filter
            final boolean existEventGroup = containsEventGroup(globalFilter.getEventGroups(), eventGroup);
            final EventGroup globalEventGroup = getEventGroup(globalFilter.getEventGroups(), eventGroup);
            if (globalEventGroup != null) {

                final boolean toggleOn;
                if (isDisplayFilter) {
                    toggleOn = globalEventGroup.isDisplayOn();
                } else {
                    toggleOn = globalEventGroup.isFilterOn();
                }

                // Both flags are copied from the stored group onto the config group. If this
                // object is later added to the working filter, it saves the stored flags for both
                // modes, not only for the mode shown.
                eventGroup.setDisplayOn(globalEventGroup.isDisplayOn());
                eventGroup.setFilterOn(globalEventGroup.isFilterOn());

                toggleButton.setChecked(toggleOn);
            } else {
                // A group missing from the stored filter starts switched off.
                toggleButton.setChecked(false);
            }

            // The contains check here uses the list's equals matching, while the stored filter is
            // matched by id.
            if (existEventGroup && tempEventGroups.contains(eventGroup) == false && toggleButton.isChecked()) {
                tempEventGroups.add(eventGroup);
            }

            // Setting the list back keeps the additions on the working filter whether or not the
            // getter returned the same list object.
            tempGlobalFilter.setEventGroups(tempEventGroups);

            // Toggle event
            toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isEnabled) {
                    addRemoveEventGroup(eventGroup, isEnabled);
                }
            });

            linearLayout.addView(toggleButton);
        } else {

            LinearLayout.LayoutParams toggleParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.15f);
            toggleParam.setMargins(leftToggleMargin, topBottomMargin, rightToggleMargin, topBottomMargin);
            toggleParam.gravity = Gravity.CENTER_VERTICAL;

            final TextView enabledAlwaysText = new TextView(context);
            enabledAlwaysText.setLayoutParams(toggleParam);
            enabledAlwaysText.setText("Always on");
            enabledAlwaysText.setGravity(Gravity.CENTER);
            // Fixing the label to exactly two lines keeps these rows the same height.
            enabledAlwaysText.setMinLines(2);
            enabledAlwaysText.setMaxLines(2);
            enabledAlwaysText.setTextColor(Color.parseColor("#009900"));
            enabledAlwaysText.setTextSize(12);

            linearLayout.addView(enabledAlwaysText);

            // Always-on groups are saved in every filter, whatever the user toggles.
            if (tempEventGroups.contains(eventGroup) == false) {
                tempEventGroups.add(eventGroup);
            }

        }

        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.8f);
        textParam.gravity = Gravity.CENTER_VERTICAL;
        final TextView textView = new TextView(context);
        textView.setLayoutParams(textParam);
        textView.setText(eventGroup.getName());
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER_VERTICAL);

        // The tag is "image__" plus the group name. openCloseDetailsContainer rebuilds it from the
        // name to find and swap this arrow.
        final String imageCategoryName = String.format("image__%s", eventGroup.getName());

        LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageLayout.gravity = Gravity.CENTER_VERTICAL;

        final ImageButton image = new ImageButton(context);
        image.setTag(imageCategoryName);
        image.setPadding(0, 0, dpToPixel(5), 0);
        image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_gray_36px));
        // With the button background removed, only the arrow drawable shows.
        image.setBackground(null);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCloseDetailsContainer(eventGroup);
            }
        });

        image.setLayoutParams(imageLayout);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setTag(rowCategoryName);

        linearLayout.addView(textView);
        linearLayout.addView(image);

        // A click on the whole row expands or collapses it the same way the arrow does.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCloseDetailsContainer(eventGroup);
            }
        });

        return linearLayout;
    }

    /**
     * Matches by id, not by equals or object identity.
     */
    private boolean containsEventGroup(List<EventGroup> eventGroups, final EventGroup eventGroup) {
        return CollectionUtils.exists(eventGroups, new Predicate<EventGroup>() {
            @Override
            public boolean evaluate(EventGroup object) {
                return object.getId() == eventGroup.getId();
            }
        });
    }

    /**
     * Applies a toggle change to the working filter. Switching on appends the group only if no
     * group with its id is present. Switching off removes it only if one is present. Removal goes
     * through the list's remove, which matches by equals rather than by id.
     */
    private void addRemoveEventGroup(final EventGroup eventGroup, final boolean isEnabled) {
        List<EventGroup> eventGroups = tempGlobalFilter.getEventGroups();

        boolean containsEventGroup = containsEventGroup(eventGroups, eventGroup);

        if (isEnabled && containsEventGroup == false) {
            // A group switched on is marked on for both display and filter, whichever mode this
            // screen shows.
            eventGroup.setDisplayOn(true);
            eventGroup.setFilterOn(true);
            eventGroups.add(eventGroup);
        } else {
            if (isEnabled == false && containsEventGroup) {
                eventGroups.remove(eventGroup);
            }
        }

        tempGlobalFilter.setEventGroups(eventGroups);
    }

    /**
     * Returns the first group with the same id, or null when none matches.
     */
    private EventGroup getEventGroup(List<EventGroup> eventGroups, final EventGroup eventGroup) {
        return CollectionUtils.find(eventGroups, new Predicate<EventGroup>() {
            @Override
            public boolean evaluate(EventGroup object) {
                return object.getId() == eventGroup.getId();
            }
        });
    }

    /**
     * Works as an accordion. It flips the clicked row between shown with an up arrow and hidden
     * with a down arrow, then hides every other description and resets its arrow. For example,
     * with A open, a click on B opens B and closes A. A second click on B closes B and leaves all
     * rows closed.
     */
    private void openCloseDetailsContainer(final EventGroup eventGroup) {

        final String selectedStatusContainerName = String.format("%s__StatusContainer", eventGroup.getName());
        final String selectedImageName = String.format("image__%s", eventGroup.getName());

        final View selectedStatusContainer = categoryContainer.findViewWithTag(selectedStatusContainerName);
        final ImageButton selectedImageCategory = (ImageButton) categoryContainer.findViewWithTag(selectedImageName);

        if (selectedStatusContainer.getVisibility() == View.GONE) {
            selectedImageCategory.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_gray_36px));
            selectedStatusContainer.setVisibility(View.VISIBLE);
        } else {
            selectedImageCategory.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_gray_36px));
            selectedStatusContainer.setVisibility(View.GONE);
        }

        for (final String statusContainerName : statusContainerNames) {
            if (statusContainerName.equals(selectedStatusContainerName) == false) {
                // Removing the suffix recovers the group name, so the arrow tag can be rebuilt
                // from it.
                final String categoryName = statusContainerName.replace("__StatusContainer", "");
                final View statusContainer = categoryContainer.findViewWithTag(statusContainerName);
                final ImageButton imageCategory = (ImageButton) categoryContainer.findViewWithTag(String.format("image__%s", categoryName));

                imageCategory.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_gray_36px));
                statusContainer.setVisibility(View.GONE);
            }
        }
    }

    private void addLine(LinearLayout linearLayout) {
        // The divider height is 1 raw pixel, not dp, so it stays one pixel thick at any density.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        View finalLine = new View(context);
        finalLine.setLayoutParams(lineParams);
        finalLine.setBackgroundColor(Color.parseColor("#c0c0c0"));
        linearLayout.addView(finalLine);
    }

    /**
     * Scales a density-independent value to pixels with rounding: 10 at density
     * 2.625 gives (int)(26.25 + 0.5) = 26.
     */
    private int dpToPixel(int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void updateGlobalFilter() {
        // Saves the working filter under the origin key the constructor reads from. A presenter
        // built later with the same origin starts from this state.
        preferenceUtils.AddToPreferences(origin, tempGlobalFilter);
    }
}
