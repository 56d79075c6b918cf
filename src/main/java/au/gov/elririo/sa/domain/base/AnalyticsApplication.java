package au.gov.elririo.sa.domain.base;

import android.support.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: holds the one analytics tracker the screens report to.
 */
public class AnalyticsApplication extends MultiDexApplication {

    private static final String TRACKING_ID = "UA-00000000-1";

    private Tracker defaultTracker;

    /**
     * Made on first use and kept for the life of the app.
     */
    public synchronized Tracker getDefaultTracker() {
        if (defaultTracker == null)
            defaultTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        return defaultTracker;
    }
}
