/*
 * Shows one on/off row per item in bundled summary JSON. Each row has a bold title and a toggle. A
 * toggle's state is read from and written to preferences under the item's name, so unset widgets
 * start off. Up closes the screen.
 */
package au.gov.elririo.sa.ui.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.base.BaseActivity;
import au.gov.elririo.sa.domain.models.Summary;
import au.gov.elririo.sa.domain.models.SummaryItem;
import au.gov.elririo.sa.test.SummaryJsonData;

import com.google.gson.Gson;

import java.util.List;

public class AddWidgetsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_widgets);
        super.onCreate(savedInstanceState);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle("Widgets");
        }

        buildForm();
    }

    /**
     * Parses SummaryJsonData.summaryJson with Gson on every build and adds one row per summary
     * item, in list order.
     */
    private void buildForm() {
        LinearLayout container = (LinearLayout)findViewById(R.id.container);

        Gson gson = new Gson();

        Summary summary = gson.fromJson(SummaryJsonData.summaryJson, Summary.class);

        List<SummaryItem> summaryItems = summary.getSummary();

        for (SummaryItem summaryItem: summaryItems) {
            View view = BuildRow(summaryItem);
            container.addView(view);
        }
    }

    /**
     * Each row is tagged from the widget name: a widget named "alerts" gets "row_alerts" on the
     * row, "text__alerts" on the title and "toggle__alerts" on the toggle.
     */
    private View BuildRow(SummaryItem summaryItem) {
        final String widgetName = summaryItem.getName();
        LinearLayout.LayoutParams linearLayoutParams= new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        final LinearLayout rowContainer = new LinearLayout(this);
        rowContainer.setOrientation(LinearLayout.HORIZONTAL);
        rowContainer.setLayoutParams(linearLayoutParams);

        final String toggleName = String.format("toggle__%s", widgetName);

        ToggleButton toggleButton = new ToggleButton(this);
        toggleButton.setBackground(getResources().getDrawable(R.drawable.ic_toggle));
        toggleButton.setText("");
        toggleButton.setTextOff("");
        toggleButton.setTextOn("");
        toggleButton.setTag(toggleName);

        // The checked state is set before the listener is attached, so showing the stored value
        // does not write it back.
        toggleButton.setChecked(isWidgetEnabled(widgetName));

        toggleButton.setPadding(0, 0, 0, 0);
        toggleButton.setGravity(Gravity.RIGHT);

        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                enableDisableWidget(widgetName, isChecked);
            }
        });

        LinearLayout.LayoutParams actionTextParams = new LinearLayout.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        // The title takes the 0.8 weight and is centred vertically; the toggle keeps its default
        // layout params.
        actionTextParams.weight = 0.8f;
        actionTextParams.gravity = Gravity.CENTER_VERTICAL;

        TextView actionText = new TextView(this);

        final String textTag = String.format("text__%s", widgetName);
        actionText.setTag(textTag);
        actionText.setGravity(Gravity.CENTER_VERTICAL);

        actionText.setText(summaryItem.getTitle());
        actionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        actionText.setTypeface(null, Typeface.BOLD);
        actionText.setLayoutParams(actionTextParams);

        String tagName = String.format("row_%s", widgetName);
        rowContainer.setTag(tagName);
        rowContainer.addView(actionText);
        rowContainer.addView(toggleButton);

        return rowContainer;
    }

    /**
     * The boolean is stored under the bare widget name, not under the view tags built in BuildRow.
     */
    private void enableDisableWidget(String widgetName, boolean isChecked) {
        preferenceUtils.AddToPreferences(widgetName, isChecked);
    }

    /**
     * A name with nothing stored reads as false, so the toggle starts unchecked.
     */
    private boolean isWidgetEnabled(String widgetName) {
        boolean isStored = preferenceUtils.IsInPreferences(widgetName);
        if (isStored) {
            return (Boolean)preferenceUtils.GetFromPreferences(widgetName, Boolean.class);
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
