// Stand-in for the Facebook SDK's AccessTokenTracker: from its construction it is told each time
// the current access token changes (a Facebook login or log-out) until stopTracking. Trackers are
// held weakly.
package com.facebook;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {
    private static final List<WeakReference<AccessTokenTracker>> sTrackers = new ArrayList<WeakReference<AccessTokenTracker>>();

    public AccessTokenTracker() {
        synchronized (sTrackers) {
            sTrackers.add(new WeakReference<AccessTokenTracker>(this));
        }
    }

    public void stopTracking() {
        synchronized (sTrackers) {
            for (int i = sTrackers.size() - 1; i >= 0; i--) {
                if (sTrackers.get(i).get() == this) {
                    sTrackers.remove(i);
                }
            }
        }
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    /**
     * Calls each live tracker at once on the caller's thread, oldest first; the SDK delivers
     * changes through a local broadcast handled on the main thread.
     */
    static void notifyTrackers(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        List<AccessTokenTracker> trackers = new ArrayList<AccessTokenTracker>();
        synchronized (sTrackers) {
            for (int i = sTrackers.size() - 1; i >= 0; i--) {
                AccessTokenTracker tracker = sTrackers.get(i).get();
                if (tracker == null) {
                    sTrackers.remove(i);
                } else {
                    trackers.add(0, tracker);
                }
            }
        }
        for (AccessTokenTracker tracker : trackers) {
            tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
        }
    }
}
