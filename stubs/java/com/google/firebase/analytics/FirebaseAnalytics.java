// Stand-in for Firebase's FirebaseAnalytics: there is no analytics service, so events and user
// properties are kept in memory and logged. One instance per application: tests read
// FirebaseAnalytics.getInstance(context).getEvents() (event name and a copy of its parameters,
// oldest first) and getUserProperties().
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    private static final String LOG_TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics sInstance;

    private final Context mApplication;
    private final List<Pair<String, Bundle>> mEvents = new ArrayList<Pair<String, Bundle>>();
    private final Map<String, String> mUserProperties = new HashMap<String, String>();

    private FirebaseAnalytics(Context application) {
        mApplication = application;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (sInstance == null || sInstance.mApplication != application) {
            sInstance = new FirebaseAnalytics(application);
        }
        return sInstance;
    }

    public synchronized void setUserProperty(String name, String value) {
        mUserProperties.put(name, value);
        Log.i(LOG_TAG, "user property " + name + "=" + value);
    }

    public synchronized void logEvent(String name, Bundle params) {
        Bundle copy = params == null ? new Bundle() : new Bundle(params);
        mEvents.add(new Pair<String, Bundle>(name, copy));
        Log.i(LOG_TAG, "event " + name + " " + copy);
    }

    public synchronized List<Pair<String, Bundle>> getEvents() {
        return new ArrayList<Pair<String, Bundle>>(mEvents);
    }

    public synchronized Map<String, String> getUserProperties() {
        return new HashMap<String, String>(mUserProperties);
    }
}
