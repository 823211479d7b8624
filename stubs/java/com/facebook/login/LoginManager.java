// Stand-in for the Facebook SDK's LoginManager. The Facebook login screen belongs to the host (the
// device or the test): logInWithReadPermissions starts an Intent with action ACTION_LOGIN (the
// permissions in the String list extra "permissions") for a result, with request code
// CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode() (64206). The host answers with
// RESULT_OK and the account in the result Intent's String extras:
//   "token"    access token, required -> AccessToken.getToken()
//   "id", "name", "email", "gender" (e.g. "male"), "birthday" (MM/dd/yyyy): the profile that
//              GraphRequest.newMeRequest answers with (each one optional)
// The activity hands the result to its CallbackManager, which calls the FacebookCallback<LoginResult>
// registered here: onSuccess with the AccessToken (also made the current token), onCancel for
// RESULT_CANCELED, onError for RESULT_OK without "token".
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_TOKEN = "token";

    private static LoginManager sInstance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
                        if (resultCode == Activity.RESULT_CANCELED) {
                            callback.onCancel();
                        } else if (resultCode != Activity.RESULT_OK || token == null) {
                            callback.onError(new FacebookException("Facebook login gave no access token"));
                        } else {
                            AccessToken accessToken = new AccessToken(token, data.getExtras());
                            AccessToken.setCurrentAccessToken(accessToken);
                            callback.onSuccess(new LoginResult(accessToken));
                        }
                        return true;
                    }
                });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
