/*
 * Hosts AddWatchZoneMapFragment on the zone read from the intent and tracks which hint page the
 * fragment is on. On Done it turns the fragment's current circle or polygon into a WatchZone
 * result. The fragment reports page changes through changeHintPage, which sets the page the info
 * button opens. returnLocation asks the fragment for the selected tab and its shape; when that
 * shape is missing it shows a toast and leaves the screen open.
 */
package au.gov.elririo.sa.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import au.gov.elririo.sa.R;
import au.gov.elririo.sa.domain.base.BaseActivity;
import au.gov.elririo.sa.domain.models.WatchZone;
import au.gov.elririo.sa.ui.fragments.AddWatchZoneMapFragment;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.gson.Gson;

import java.util.List;

/**
 * Edits the circle or polygon of the zone passed as "watchZone" JSON. Done returns RESULT_OK with
 * "watchZoneLocation", a WatchZone JSON holding only radius, geom and type.
 */
public class WatchZoneLocationActivity extends BaseActivity {

    private AddWatchZoneMapFragment watchZoneMapFragment;
    /**
     * Hint page opened by the info button until the fragment reports another one.
     */
    private String hintUrl = "add-staticzone";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_watch_zone_location);
        super.onCreate(savedInstanceState);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        Bundle extras = getIntent().getExtras();
        WatchZone watchZone = new Gson().fromJson(extras.getString("watchZone"), WatchZone.class);
        String tertiaryColor = appConfig != null ? appConfig.getTertiaryColor() : null;

        // isInEditMode is passed on as it is; getBoolean gives false when the extra is absent.
        watchZoneMapFragment = AddWatchZoneMapFragment.newInstance(watchZone, extras.getBoolean("isInEditMode"), tertiaryColor);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, watchZoneMapFragment).commit();
    }

    /**
     * Called by the map fragment when its CIRCLE/CUSTOM page changes.
     */
    public void changeHintPage(String hintUrl) {
        this.hintUrl = hintUrl;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_watch_zone, menu);
        // The menu is shared with the add-zone flow; on this screen only info and done are shown.
        menu.findItem(R.id.next).setVisible(false);
        menu.findItem(R.id.next2).setVisible(false);
        menu.findItem(R.id.delete_temp_watch_zone).setVisible(false);
        menu.findItem(R.id.info).setVisible(true);
        menu.findItem(R.id.done).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.info:
                Intent intent = new Intent(this, HintInfoActivity.class);
                intent.putExtra("hint_url", hintUrl);
                intent.putExtra("title", "List hints");
                startActivity(intent);
                return true;
            case R.id.done:
                returnLocation();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the WKT geometry as AddWatchZoneActivity does: "POINT(lng lat)" with the radius for a
     * circle (STANDARD), "POLYGON((lng lat,...))" for a polygon (VARIABLE).
     */
    private void returnLocation() {
        WatchZone location = new WatchZone();

        // Tab 0 is the circle page; any other tab is read as the polygon page.
        if (watchZoneMapFragment.GetSelectedTabPosition() == 0) {
            Circle circle = watchZoneMapFragment.GetCurrentCircle();
            if (circle == null) {
                Toast.makeText(this, "Please add at least one point to the map", Toast.LENGTH_LONG).show();
                return;
            }
            location.setRadius(circle.getRadius());
            // %s on a double uses Double.toString, so coordinates keep a dot as decimal separator
            // in any locale. Longitude comes first: a centre at lat -34.65, lng 138.88 gives
            // "POINT(138.88 -34.65)".
            location.setGeom(String.format("POINT(%s %s)", circle.getCenter().longitude, circle.getCenter().latitude));
            location.setType("STANDARD");
        } else {
            Polygon polygon = watchZoneMapFragment.GetCurrentPolygon();
            if (polygon == null) {
                Toast.makeText(this, "Please add at least three points to the map", Toast.LENGTH_LONG).show();
                return;
            }
            List<LatLng> points = polygon.getPoints();
            String polygons = "";
            // Each point is written as "lng lat," and after the last one the first point is
            // written again to close the ring, so points A, B, C become "A,B,C,A".
            for (int index = 0; index <= points.size() - 1; index++) {
                polygons = polygons + String.format("%s %s,", points.get(index).longitude, points.get(index).latitude);
                if (index == points.size() - 1) {
                    polygons = polygons + String.format("%s %s", points.get(0).longitude, points.get(0).latitude);
                }
            }
            // e.g. "POLYGON((138.8 -34.6,138.9 -34.6,138.9 -34.7,138.8 -34.6))"; a polygon gets no
            // radius.
            location.setGeom(String.format("POLYGON((%s))", polygons));
            location.setType("VARIABLE");
        }

        Intent data = new Intent();
        // Only radius (for a circle), geom and type are set on the returned zone; its other fields
        // keep their defaults.
        data.putExtra("watchZoneLocation", new Gson().toJson(location));
        setResult(RESULT_OK, data);
        finish();
    }
}
