// Stand-in for Google Analytics' Tracker: there is no analytics service, so each hit sent is kept
// in memory (getHits(), for tests) and logged. A hit is the tracker's own parameters ("&tid"
// tracking id, "&cd" screen name from setScreenName, "&ate" advertising id collection) plus the
// built hit's ("&t" hit type).
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private static final String LOG_TAG = "Analytics";

    private final Map<String, String> mParams = new HashMap<String, String>();
    private final List<Map<String, String>> mHits = new ArrayList<Map<String, String>>();

    Tracker(String trackingId) {
        mParams.put("&tid", trackingId);
    }

    public void setScreenName(String screenName) {
        mParams.put("&cd", screenName);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        mParams.put("&ate", enabled ? "1" : "0");
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(mParams);
        hit.putAll(params);
        synchronized (mHits) {
            mHits.add(hit);
        }
        Log.i(LOG_TAG, "hit " + hit);
    }

    /** The hits sent so far, oldest first. */
    public List<Map<String, String>> getHits() {
        synchronized (mHits) {
            return new ArrayList<Map<String, String>>(mHits);
        }
    }
}
