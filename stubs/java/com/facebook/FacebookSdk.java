// Stand-in for the Facebook SDK's FacebookSdk: the Facebook login screen belongs to the host
// (see login.LoginManager), so there is nothing to set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
    }
}
