// Stand-in for Google Play services' GoogleSignInAccount: the account the host answered the
// sign-in with (see GoogleSignInApi).
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public final class GoogleSignInAccount {
    private final String mDisplayName;
    private final String mEmail;
    private final String mIdToken;
    private final Uri mPhotoUrl;

    GoogleSignInAccount(String displayName, String email, String idToken, Uri photoUrl) {
        mDisplayName = displayName;
        mEmail = email;
        mIdToken = idToken;
        mPhotoUrl = photoUrl;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getIdToken() {
        return mIdToken;
    }

    public Uri getPhotoUrl() {
        return mPhotoUrl;
    }
}
