/*
 * Returns the Firebase Analytics instance that FirebaseAnalytics.getInstance gives for a context.
 */
package velterel.com.goldbuzz.analytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsUtils {

    public static FirebaseAnalytics getCustomerFirebaseAnalytics(Context context) {
        return FirebaseAnalytics.getInstance(context);
    }
}
