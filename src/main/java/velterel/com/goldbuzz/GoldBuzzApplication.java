package velterel.com.goldbuzz;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class GoldBuzzApplication extends Application {

    private Tracker mTracker;

    /** The one analytics tracker of the app, made on first use. */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker("UA-GOLDBUZZ-1");
        }
        return mTracker;
    }
}
