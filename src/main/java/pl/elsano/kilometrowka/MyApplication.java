/*
 * Application subclass that keeps one Google Analytics tracker for the whole process.
 */
package pl.elsano.kilometrowka;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class MyApplication extends Application {

    private Tracker tracker;

    /**
     * The app's one tracker, made on first use.
     */
    synchronized public Tracker getDefaultTracker() {
        // Synchronized, so two threads calling at once still create only one tracker.
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker("YOUR_GOOGLE_ANALYTICS_TRACKING_ID");
        }
        return tracker;
    }
}
