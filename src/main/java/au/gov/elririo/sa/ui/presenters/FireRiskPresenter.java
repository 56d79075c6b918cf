/*
 * Builds an expandable list of locations with their fire danger ratings and lets one location be
 * opened and scrolled to on start. buildForm converts dp sizes to pixels first, then for each
 * FireRiskData adds a clickable header row and a hidden detail panel, with divider lines between
 * them. Panels are tagged "detail__<location>" and header arrows "image__<location>", and
 * openCloseDetailsContainer finds both again by searching formContainer with those tags. A
 * location passed to the constructor that matches an entry, ignoring case, is opened while the
 * form is built. After the form is handed to the view, the last toggled panel is scrolled to.
 */
package au.gov.elririo.sa.ui.presenters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.models.FireRiskData;
import au.gov.elririo.sa.domain.models.Rating;
import au.gov.elririo.sa.ui.interfaces.IFormBuilderPresenter;
import au.gov.elririo.sa.ui.interfaces.IFormBuiltView;
import au.gov.elririo.sa.ui.interfaces.IScrollToView;

import java.util.ArrayList;
import java.util.List;

public class FireRiskPresenter implements IFormBuilderPresenter {

    private Context context;
    /**
     * Holds 15 dp in pixels. It is set at the start of buildForm, and the row and panel builders
     * read it, so they must run after that point.
     */
    private int sizeDp;
    private IFormBuiltView formBuiltView;
    private IScrollToView scrollToView;
    /**
     * The panel most recently toggled, whether it ended up open or closed; buildForm scrolls to it
     * when it is set.
     */
    private View selectedDetailPanel;
    private LinearLayout formContainer;
    /**
     * Tags of every detail panel, each stored once; openCloseDetailsContainer uses them to close
     * all other panels.
     */
    private List<String> detailPanelNames;
    private List<FireRiskData> fireRiskData;
    /**
     * Optional location to open initially. It is compared without trimming, while entry names are
     * trimmed.
     */
    private String location;

    public FireRiskPresenter(IFormBuiltView formBuiltView,
                             IScrollToView scrollToView,
                             Context context,
                             List<FireRiskData> fireRiskData,
                             String location) {
        this.context = context;
        this.fireRiskData = fireRiskData;
        this.formBuiltView = formBuiltView;
        this.scrollToView = scrollToView;
        this.location = location;
        this.detailPanelNames = new ArrayList<>();
    }

    @Override
    public void buildForm() {
        sizeDp = dpToPixel(15);

        LinearLayout.LayoutParams formParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

        this.formContainer = new LinearLayout(this.context);
        this.formContainer.setLayoutParams(formParams);
        this.formContainer.setOrientation(LinearLayout.VERTICAL);

        // Together with the line added after each entry, this leading divider puts every location
        // between two lines.
        addLine(this.formContainer);

        for (FireRiskData fireRiskItem : fireRiskData) {
            View locationItem = buildLocationItem(fireRiskItem);
            View detailPanel = buildDetailPanel(fireRiskItem);
            // Example: a location " Adelaide " gives "detail__Adelaide", the same tag
            // buildDetailPanel put on the panel.
            String detailPanelName = String.format("detail__%s", fireRiskItem.getLocation().trim());

            if (!detailPanelNames.contains(detailPanelName)) {
                detailPanelNames.add(detailPanelName);
            }

            formContainer.addView(locationItem);
            formContainer.addView(detailPanel);

            addLine(formContainer);

            // The toggle runs after this entry's views are added to formContainer, because it
            // finds them there by tag. Later panels are not yet in detailPanelNames, but they are
            // created hidden anyway. Example: location "adelaide" becomes "DETAIL__ADELAIDE",
            // which matches "detail__Adelaide" upper-cased.
            if(location != null) {
                String locationFormatted = String.format("detail__%s", location).toUpperCase();

                if(detailPanelName.toUpperCase().equals(locationFormatted)) {
                    openCloseDetailsContainer(fireRiskItem);
                }
            }
        }

        this.formBuiltView.onFormBuilt(formContainer);

        // The scroll is requested only after the form has been passed to the view.
        if(selectedDetailPanel != null) {
            this.scrollToView.onScroll(selectedDetailPanel);
        }
    }

    private View buildLocationItem(final FireRiskData fireRiskItem) {
        LinearLayout.LayoutParams locationParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        LinearLayout locationContainer = new LinearLayout(context);
        locationContainer.setOrientation(LinearLayout.HORIZONTAL);
        locationContainer.setLayoutParams(locationParams);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // Only the text has a weight, so it takes all spare width and pushes the arrow to the
        // right edge.
        textParams.weight = 0.8f;
        textParams.setMargins(sizeDp, sizeDp, 0, sizeDp);

        TextView textView = new TextView(context);
        textView.setText(fireRiskItem.getLocation());
        textView.setLayoutParams(textParams);

        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        ImageView imageView = new ImageView(context);

        imageParams.gravity = Gravity.CENTER;

        int rightMargin = dpToPixel(10);

        imageParams.setMargins(0, 0, rightMargin, 0);

        // The trim matches the panel tag, so openCloseDetailsContainer can rebuild this name from
        // the location.
        String imageName = String.format("image__%s", fireRiskItem.getLocation().trim());

        imageView.setTag(imageName);
        imageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_gray_36px));
        // Both the arrow and the whole row toggle the panel. A tap on the arrow is consumed by the
        // arrow's own listener, so it toggles only once.
        imageView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCloseDetailsContainer(fireRiskItem);
            }
        });

        imageView.setLayoutParams(imageParams);

        locationContainer.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              openCloseDetailsContainer(fireRiskItem);
            }
        });

        locationContainer.addView(textView);
        locationContainer.addView(imageView);

        return locationContainer;
    }

    private View buildDetailPanel(FireRiskData fireRiskData) {
        String detailPanelName = String.format("detail__%s", fireRiskData.getLocation().trim());
        List<Rating> ratings = fireRiskData.getRating();
        LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        detailParams.setMargins(sizeDp, 0, sizeDp, sizeDp);

        LinearLayout detailContainer = new LinearLayout(context);
        detailContainer.setTag(detailPanelName);
        // Panels start hidden; only openCloseDetailsContainer makes them visible.
        detailContainer.setVisibility(View.GONE);
        detailContainer.setOrientation(LinearLayout.VERTICAL);
        detailContainer.setLayoutParams(detailParams);

        LinearLayout.LayoutParams horizontalParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        horizontalParams.setMargins(0, sizeDp, 0, sizeDp);
        LinearLayout horizontalContainer = new LinearLayout(context);

        horizontalContainer.setOrientation(LinearLayout.HORIZONTAL);
        horizontalContainer.setLayoutParams(horizontalParams);

        int marginSizeDp = dpToPixel(5);

        for (Rating rating : ratings) {
            // Example: three ratings each get a third of the row's width, minus the 5 dp right
            // margin each one carries.
            LinearLayout.LayoutParams ratingParams = new LinearLayout.LayoutParams(
                    0, // Width value must be zero to make the layouts to have the same size
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            ratingParams.setMargins(0, 0, marginSizeDp, 0);
            ratingParams.weight = 1;

            LinearLayout ratingContainer = new LinearLayout(context);
            ratingContainer.setOrientation(LinearLayout.VERTICAL);
            ratingContainer.setLayoutParams(ratingParams);

            LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            dateParams.gravity = Gravity.CENTER;
            dateParams.setMargins(0, marginSizeDp, 0, marginSizeDp);

            TextView dateText = new TextView(context);
            dateText.setText(rating.getDate());
            dateText.setLayoutParams(dateParams);
            dateText.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            textParams.gravity = Gravity.CENTER;
            // Unlike the other spacing, these margins are raw pixels, not converted from dp.
            textParams.setMargins(0, 5, 0, 5);

            TextView statusText = new TextView(context);
            // The "\n" moves the status onto a second line under its label.
            String statusTextValue = String.format("Fire Danger Rating \n %s", rating.getFireDangerRating().getStatus());

            statusText.setText(statusTextValue);
            // The background colour must be a string that Color.parseColor accepts, or it throws.
            // Only the text colour below is optional.
            statusText.setBackgroundColor(Color.parseColor(rating.getFireDangerRating().getColor()));

            String fireDangerTextColor = rating.getFireDangerRating().getText();
            // A null or empty text colour leaves the TextView's default colour in place.
            if (fireDangerTextColor != null && !fireDangerTextColor.equals("")) {
                statusText.setTextColor(Color.parseColor(fireDangerTextColor));
            }

            statusText.setLayoutParams(textParams);
            statusText.setGravity(Gravity.CENTER);
            statusText.setPadding(0, marginSizeDp, 0, marginSizeDp);

            TextView totalFireBan = new TextView(context);
            String totalFireText = String.format("Total Fire Ban \n %s", rating.getTotalFireBan().getStatus());

            totalFireBan.setText(totalFireText);
            totalFireBan.setBackgroundColor(Color.parseColor(rating.getTotalFireBan().getColor()));

            String totalFireTextColor = rating.getTotalFireBan().getText();

            if (totalFireTextColor != null && !totalFireTextColor.equals("")) {
                totalFireBan.setTextColor(Color.parseColor(totalFireTextColor));
            }

            // The same params object is shared with statusText, which is safe here because both
            // need identical layout.
            totalFireBan.setLayoutParams(textParams);
            totalFireBan.setGravity(Gravity.CENTER);
            totalFireBan.setPadding(0, marginSizeDp, 0, marginSizeDp);

            ratingContainer.addView(dateText);
            ratingContainer.addView(statusText);
            ratingContainer.addView(totalFireBan);

            horizontalContainer.addView(ratingContainer);
        }

        detailContainer.addView(horizontalContainer);

        TextView areasAffected = new TextView(context);

        areasAffected.setText("Areas Affected");
        detailContainer.addView(areasAffected);

        // The areas list must not be null, because the for-each loop dereferences it.
        for (String item : fireRiskData.getAreasAffected()) {
            TextView area = new TextView(context);

            // Each area is shown with a middle-dot bullet in front of it.
            area.setText(String.format("\u00B7 %s", item));
            area.setPadding(0, marginSizeDp, 0, marginSizeDp);

            detailContainer.addView(area);
        }

        return detailContainer;
    }

    private void addLine(LinearLayout container) {
        // Creates a full-width divider one pixel high.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                1
        );
        View finalLine = new View(this.context);

        finalLine.setLayoutParams(lineParams);
        finalLine.setBackgroundColor(Color.parseColor("#c0c0c0"));

        container.addView(finalLine);
    }

    private int dpToPixel(int dp) {
        float scale = this.context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. Example: at density 1.5, 5 dp
        // gives 7.5 + 0.5 = 8.0, which becomes 8 px.
        int dpAsPixels = (int) (dp * scale + 0.5f);

        return dpAsPixels;
    }

    /**
     * Tapping the open panel closes it, and any other panel is forced shut, so at most one is
     * open. selectedDetailPanel is updated whether the panel opens or closes. Both tags must
     * already be present in formContainer.
     */
    private void openCloseDetailsContainer(FireRiskData fireRiskData) {
        String locationName = fireRiskData.getLocation().trim();
        String selectedDetailPanelName = String.format("detail__%s", locationName);
        String selectedImageName = String.format("image__%s", locationName);
        // findViewWithTag matches tags with equals and searches the whole formContainer subtree.
        this.selectedDetailPanel = formContainer.findViewWithTag(selectedDetailPanelName);
        ImageView selectedImage = formContainer.findViewWithTag(selectedImageName);

        // The open or closed state is read from the panel's visibility; no separate flag is kept.
        if (selectedDetailPanel.getVisibility() == View.GONE) {
            selectedImage.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_gray_36px));
            selectedDetailPanel.setVisibility(View.VISIBLE);
        } else {
            selectedImage.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_gray_36px));
            selectedDetailPanel.setVisibility(View.GONE);
        }

        for (String panelName : detailPanelNames) {
            if (!panelName.equals(selectedDetailPanelName)) {
                // Example: "detail__Adelaide" becomes "Adelaide", which gives the arrow tag
                // "image__Adelaide".
                String otherLocationName = panelName.replace("detail__", "");
                View otherPanel = formContainer.findViewWithTag(panelName);
                ImageView otherImage = formContainer.findViewWithTag(String.format("image__%s", otherLocationName));

                // Panels that are already closed are reset too, which keeps every arrow consistent
                // with its panel.
                otherImage.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_gray_36px));
                otherPanel.setVisibility(View.GONE);
            }
        }
    }
}
