// Stand-in for Google Mobile Ads' InterstitialAd: there is no ad service, so loadAd always
// succeeds and reports onAdLoaded to the listener on the main thread (posted, so a listener set
// right after loadAd hears it); show() shows a loaded ad once and counts it: getShownCount() is
// the number of interstitials shown in this process (tests compare it before and after).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private static final String LOG_TAG = "InterstitialAd";
    private static int sShownCount;

    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public static synchronized int getShownCount() {
        return sShownCount;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        synchronized (InterstitialAd.class) {
            sShownCount++;
        }
        Log.i(LOG_TAG, "interstitial shown, ad unit " + mAdUnitId);
    }
}
