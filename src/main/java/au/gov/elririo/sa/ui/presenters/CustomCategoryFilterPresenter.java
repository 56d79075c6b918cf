/*
 * Builds a vertical list of event categories, taken from the event configuration stored in
 * preferences, and hands the finished view to the form-built callback. buildForm drives the work.
 * For each category that should appear, it adds three things: a tappable row from
 * buildCategoryItem, a hidden description block from buildDescriptionContainer, and a grey
 * separator line. A tap on a row or on its arrow button goes to the click listener with the
 * category's label and the category itself. The constructor converts the 12 dp row margin to
 * pixels once, using the context's screen density.
 */
package au.gov.elririo.sa.ui.presenters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.models.Category;
import au.gov.elririo.sa.domain.models.EventConfig;
import au.gov.elririo.sa.domain.utils.PreferenceUtils;
import au.gov.elririo.sa.ui.interfaces.IFormBuilderPresenter;
import au.gov.elririo.sa.ui.interfaces.IFormBuiltView;
import au.gov.elririo.sa.ui.interfaces.IFragmentEventClick;

import java.util.ArrayList;
import java.util.List;

public class CustomCategoryFilterPresenter implements IFormBuilderPresenter {

    private IFormBuiltView formBuiltView;
    private Context context;
    private PreferenceUtils preferenceUtils;
    private IFragmentEventClick<Category> fragmentEventClick;
    /**
     * Row margin in pixels, derived from 12 dp by dpToPixel; it sets the left, top and bottom
     * margins of each row's title.
     */
    private int sizeDp;
    /**
     * When false, categories flagged display-only are left out of the list; when true, every
     * category is shown.
     */
    private boolean isDisplayFilter;

    /**
     * Tags of the per-category description blocks, held without duplicates; a name is recorded
     * even for a category that is then hidden, because it is added before the display check.
     */
    private List<String> statusContainerNames = new ArrayList<>();

    public CustomCategoryFilterPresenter(Context context,
                                         IFormBuiltView formBuiltView,
                                         IFragmentEventClick<Category> fragmentEventClick,
                                         String origin,
                                         boolean isDisplayFilter) {
        this.formBuiltView = formBuiltView;
        this.context = context;
        this.preferenceUtils = new PreferenceUtils<>(context);
        this.fragmentEventClick = fragmentEventClick;
        // dpToPixel reads the context's resources, so context must already be assigned when this
        // runs.
        this.sizeDp = dpToPixel(12);
        this.isDisplayFilter = isDisplayFilter;
    }

    @Override
    public void buildForm() {
        // The cast expects the value stored under this key to be an EventConfig; rows appear in
        // the order of its category list.
        EventConfig eventConfig = (EventConfig) preferenceUtils.GetFromPreferences("ConfigPreferenceKey", EventConfig.class);
        List<Category> categories = eventConfig.getCategories();

        LinearLayout.LayoutParams layoutParams = new  LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout categoryContainer = new LinearLayout(context);
        categoryContainer.setOrientation(LinearLayout.VERTICAL);
        categoryContainer.setLayoutParams(layoutParams);


        // Shared by every separator line, each one pixel high.
        LinearLayout.LayoutParams lineLayoutParams = new  LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 1);
        View line = new View(context);
        line.setLayoutParams(lineLayoutParams);
        line.setBackgroundColor(Color.parseColor("#c0c0c0"));
        // Top separator, above the first category row.
        categoryContainer.addView(line);
        for (Category category : categories){

            LinearLayout descriptionLayout = new LinearLayout(context);
            // Tag built from the category code, for example "roads__StatusContainer" for the code
            // "roads", so the block can be found with findViewWithTag.
            String statusContainerName = String.format("%s__StatusContainer", category.getCategory());
            descriptionLayout.setTag(statusContainerName);
            if (!this.statusContainerNames.contains(statusContainerName)) this.statusContainerNames.add(statusContainerName);
            // Starts GONE, so the description takes no space in the list.
            descriptionLayout.setVisibility(View.GONE);

            boolean showCategory = true;
            // Example: a display-only category with isDisplayFilter false is skipped entirely, and
            // no row, description or separator is added for it.
            if (!isDisplayFilter && category.isDisplayOnly())  { showCategory = false; }
            if (showCategory) {
                categoryContainer.addView(buildCategoryItem(category));

                descriptionLayout.addView(buildDescriptionContainer(category.getFilterDescription()));
                categoryContainer.addView(descriptionLayout);
                View line1 = new View(context);
                line1.setLayoutParams(lineLayoutParams);
                line1.setBackgroundColor(Color.parseColor("#c0c0c0"));
                categoryContainer.addView(line1);
            }
        }
        // Closing separator; it sits directly under the separator of the last shown category.
        View line2 = new View(context);
        line2.setLayoutParams(lineLayoutParams);
        line2.setBackgroundColor(Color.parseColor("#c0c0c0"));
        categoryContainer.addView(line2);
        // The callback receives the container only after every row has been added.
        formBuiltView.onFormBuilt(categoryContainer);
    }

    private View buildDescriptionContainer (String description){
        TextView descriptionTxt = new TextView(this.context);
        // Padding is in raw pixels rather than dp, so the indent's size on screen changes with
        // density, unlike the sizeDp margins.
        descriptionTxt.setPadding(250, 0, 100, 0);
        descriptionTxt.setTextSize(16);
        descriptionTxt.setText(description);
        descriptionTxt.setGravity(Gravity.LEFT);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setPadding(0, 15, 0, 15);
        linearLayout.addView(descriptionTxt);

        return linearLayout;
    }

    private View buildCategoryItem(final Category category){

        // Tag "row_<category code>" lets the row view be found by tag.
        String rowCategoryName = String.format("row_%s", category.getCategory());
        LinearLayout linearLayout = new LinearLayout(context);
        // Options TextView
        LinearLayout.LayoutParams titleLayoutParams = new  LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.8f);
        titleLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        titleLayoutParams.setMargins(sizeDp, sizeDp, 0, sizeDp);
        TextView titleText = new TextView(context);
        titleText.setLayoutParams(titleLayoutParams);
        titleText.setText(category.getNameLabel());
        titleText.setTextSize(16);
        titleText.setGravity(Gravity.CENTER_VERTICAL);


        // Tag "image__<category code>" identifies the arrow button.
        String imageCategoryName = String.format("image__%s", category.getCategory());
        // Options ImageButton
        LinearLayout.LayoutParams imageButtonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageButtonLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        ImageButton imageButton = new ImageButton(context);
        imageButton.setTag(imageCategoryName);
        imageButton.setPadding(0, 0, 25, 0);
        imageButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_navigate_next_gray_36px));
        // Clearing the background removes the default button frame, so only the arrow icon shows.
        imageButton.setBackground(null);

        // Uses the same callback as the row listener, so tapping the arrow acts like tapping the
        // row.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentEventClick.onButtonClick(category.getNameLabel(),category);
            }
        });

        imageButton.setLayoutParams(imageButtonLayoutParams);

        // set linear layout
        LinearLayout.LayoutParams layoutParams = new  LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setTag(rowCategoryName);

        // add title and image button to container
        linearLayout.addView(titleText);
        linearLayout.addView(imageButton);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentEventClick.onButtonClick(category.getNameLabel(), category);
            }
        });

        return linearLayout;
    }

    /**
     * Rounds to the nearest pixel. At density 2.0, 12 dp gives 12*2.0+0.5 = 24.5, which truncates
     * to 24; at density 1.5 it gives 18.5, which truncates to 18.
     */
    private int dpToPixel(int dp){
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
