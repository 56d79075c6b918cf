/*
 * Lists the app names from the loaded config's open app list as radio buttons. The one the user
 * checks is stored under the "openAppPreferenceKey" preference, and the stored one is pre-checked
 * when the screen opens. The up arrow closes the screen.
 */
package au.gov.elririo.sa.ui.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.base.BaseActivity;
import au.gov.elririo.sa.domain.models.AppConfig;
import au.gov.elririo.sa.domain.models.EventConfig;

import java.util.List;

public class OpenAppSettingsActivity extends BaseActivity
{

    private ActionBar _bar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_open_app_settings);
        super.onCreate(savedInstanceState);

        initializeToolbar();

        initializeForm();
    }

    private void initializeForm()

    {
        // If the config or its app section is missing, no buttons are built.
        EventConfig _eventConfig = getConfig();

        if(_eventConfig!= null)
        {
            AppConfig _app = _eventConfig.getApp();

            if(_app != null)
            {
                List<String> openApplist = _app.getOpenAppList();

                buildRadioList(openApplist);
            }
        }
    }

    private void buildRadioList(List<String> openAppList)
    {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_container);

        String preferenceAppName = "";

        if(preferenceUtils.IsInPreferences("openAppPreferenceKey"))
        {
            preferenceAppName = (String) preferenceUtils.GetFromPreferences("openAppPreferenceKey", String.class);
        }

        for(int i = 0; i < openAppList.size(); i ++)
        {
            RadioButton radioButton = new RadioButton(this);

            String openAppName = openAppList.get(i);
            radioButton.setText(openAppName);
            radioButton.setTag(openAppName);
            // The list index becomes the view id, which keeps the buttons distinct within the
            // group.
            radioButton.setId(i);

            // The stored choice is checked before the listener is attached, so pre-selecting a
            // button does not write the preference again.
            if(preferenceAppName != null && preferenceAppName.equals(openAppName))
            {
                radioButton.setChecked(true);
            }

            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {


                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {


                    // The group unchecks the previous button when a new one is chosen, so only the
                    // newly checked name is saved.
                    if(isChecked)
                    {
                        String openAppName = (String) radioButton.getTag();

                        preferenceUtils.AddToPreferences("openAppPreferenceKey", openAppName);
                    }
                }
            });

            radioGroup.addView(radioButton);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        boolean isHandled = false;

        switch (menuItem.getItemId())
        {
            // Up closes the screen; every other item goes to the base handler.
            case android.R.id.home:
                this.finish();
                isHandled = true;
                break;

            default:
                isHandled = super.onOptionsItemSelected(menuItem);
        }

        return isHandled;
    }

    private void initializeToolbar()
    {
        _bar = getSupportActionBar();

        if (_bar != null)
        {
            _bar.setDisplayHomeAsUpEnabled(true);
            _bar.setTitle("Open");
        }

    }
}
