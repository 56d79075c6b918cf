/*
 * Shows the link titles in a simple list. A tap sends the URL at the same index to whichever app
 * handles it, through ACTION_VIEW. Up finishes the screen.
 */
package au.gov.elririo.sa.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.base.BaseActivity;

/**
 * Resources: a list of useful links, each opened in the browser (or the dialer for tel: links).
 * Titles and addresses are the string arrays useful_link_titles and useful_link_urls.
 */
public class UsefulLinksActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_useful_links);
        super.onCreate(savedInstanceState);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle("Resources");
        }

        String[] titles = getResources().getStringArray(R.array.useful_link_titles);
        // The two arrays are matched by index, so urls needs an entry for every title, in the same
        // order. It is final because the click listener reads it.
        final String[] urls = getResources().getStringArray(R.array.useful_link_urls);

        ListView links = (ListView) findViewById(R.id.links_list);
        // simple_list_item_1 is the platform's one-line text row, filled with the string of each
        // title.
        links.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        links.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the tapped row's index in titles, e.g. the third row opens urls[2].
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urls[position])));
            }
        });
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
