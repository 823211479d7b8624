/*
 * Writes debug messages under one fixed tag, printing "null" for a null message.
 */
package velterel.com.goldbuzz.common;

import android.util.Log;

public class DebugLog {

    private static final String LOG_TAG = "GoldBuzz";

    public static void log(String message) {
        Log.d(LOG_TAG, message == null ? "null" : message);
    }
}
