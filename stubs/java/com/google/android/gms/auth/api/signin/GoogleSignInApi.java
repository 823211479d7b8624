// Stand-in for Google Play services' GoogleSignInApi. The Google sign-in screen belongs to the
// host (the device or the test): getSignInIntent gives an Intent with action ACTION_SIGN_IN that
// the app starts for a result; the host answers with RESULT_OK and the signed-in account in the
// result Intent's extras:
//   "name"     (String) display name      -> GoogleSignInAccount.getDisplayName()
//   "email"    (String) e-mail, required  -> GoogleSignInAccount.getEmail()
//   "token"    (String) ID token          -> GoogleSignInAccount.getIdToken()
//   "photoUrl" (String, optional) picture -> GoogleSignInAccount.getPhotoUrl()
// A cancel (RESULT_CANCELED, with no data or no "email") gives an unsuccessful GoogleSignInResult.
// The account of the last successful sign-in is kept until signOut, for silentSignIn.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_PHOTO_URL = "photoUrl";

    private static GoogleSignInAccount sSignedIn;

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_EMAIL) == null) {
            return new GoogleSignInResult(null);
        }
        String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
        sSignedIn = new GoogleSignInAccount(data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_TOKEN), photoUrl == null ? null : Uri.parse(photoUrl));
        return new GoogleSignInResult(sSignedIn);
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        return new OptionalPendingResult<GoogleSignInResult>(sSignedIn == null ? null : new GoogleSignInResult(sSignedIn));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        sSignedIn = null;
        return new PendingResult<Status>(new Status());
    }
}
