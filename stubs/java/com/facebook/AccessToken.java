// Stand-in for the Facebook SDK's AccessToken: the token of a Facebook login together with the
// profile fields the host answered the login with (see login.LoginManager), which
// GraphRequest.newMeRequest gives back. setCurrentAccessToken tells the AccessTokenTrackers.
package com.facebook;

import android.os.Bundle;

public final class AccessToken {
    private static AccessToken sCurrent;

    private final String mToken;
    private final Bundle mProfile;

    public AccessToken(String token, Bundle profile) {
        mToken = token;
        mProfile = new Bundle(profile);
    }

    public String getToken() {
        return mToken;
    }

    Bundle getProfile() {
        return mProfile;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = sCurrent;
        sCurrent = token;
        AccessTokenTracker.notifyTrackers(old, token);
    }

    @Override
    public String toString() {
        return "{AccessToken token:" + mToken + "}";
    }
}
