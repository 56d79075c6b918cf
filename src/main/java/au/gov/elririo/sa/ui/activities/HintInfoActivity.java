package au.gov.elririo.sa.ui.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.TextView;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.base.BaseActivity;

/**
 * Shows the hint text for the page named by the "hint_url" extra (e.g. "home" or
 * "add-staticzone"), kept as the string "hint_<slug>" with dashes as underscores.
 */
public class HintInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hint_info);
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        String hintUrl = extras.getString("hint_url");

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(extras.getString("title"));
        }

        TextView hintText = (TextView) findViewById(R.id.hint_text);
        int hintId = getResources().getIdentifier("hint_" + hintUrl.replace('-', '_'), "string", getPackageName());
        // A page with no hint of its own gets the general one.
        hintText.setText(hintId != 0 ? hintId : R.string.hint_general);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
