package au.gov.elririo.sa;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import au.gov.elririo.sa.domain.utils.PreferenceUtils;
import au.gov.elririo.sa.ui.activities.MainActivity;
import au.gov.elririo.sa.ui.activities.SplashScreenActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Runs the app as a user does: from SplashScreenActivity, following the activities each screen starts. */
final class App {
    /** Near the sample data's town of Ashford. */
    static final double LAT = -34.65, LNG = 138.88;

    /** Grants location, sets the device's location, starts the app and returns the home screen once the device is registered. */
    static MainActivity home() {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        setLocation(LAT, LNG);
        // the device's default notification sound, so that ringtones can be loaded
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo());
        // which is the sound the device's settings name
        Uri sound = Uri.parse("content://media/internal/audio/media/1");
        Settings.System.putString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND, sound.toString());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo());
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        MainActivity main = (MainActivity) next(splash);
        TestServer.waitFor(() -> prefs().IsInPreferences("RipeUserId"));
        setLocation(LAT, LNG); // the device's next fix, after the home screen asked for updates
        TestServer.waitFor(() -> prefs().IsInPreferences("FireLocationPreferenceKey"));
        return main;
    }

    /** Waits for the activity to start another one, then creates, resumes and shows that one. */
    static Activity next(Activity from) {
        TestServer.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(c, intent).setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Clicks the view with this id in the activity, then opens the activity it starts. */
    static Activity open(Activity from, int viewId) {
        View v = from.findViewById(viewId);
        v.performClick();
        return next(from);
    }

    static void setLocation(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(lm).setProviderEnabled(provider, true);
            Location l = new Location(provider);
            l.setLatitude(lat);
            l.setLongitude(lng);
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos()); // a listener takes fixes at its interval
            shadowOf(lm).simulateLocation(l);
        }
    }

    @SuppressWarnings("rawtypes")
    static PreferenceUtils prefs() {
        return new PreferenceUtils<>(RuntimeEnvironment.getApplication());
    }

    /** The device id the stand-in server gave this install. */
    static long deviceId() {
        return Long.parseLong((String) prefs().GetFromPreferences("RipeUserId", String.class));
    }

    private App() {}
}
