// Stand-in for Firebase's FirebaseInstanceId: there is no Firebase service, so the push token is
// made here once per install (random) and kept in the app's SharedPreferences file "firebase_iid",
// key "token", so later calls and later runs give the same token.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class FirebaseInstanceId {
    private final Context mContext;

    private FirebaseInstanceId(Context context) {
        mContext = context;
    }

    /** The instance of the running application (found as Firebase finds it, without a Context). */
    public static FirebaseInstanceId getInstance() {
        try {
            Object application = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return new FirebaseInstanceId((Context) application);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running application", e);
        }
    }

    public String getToken() {
        synchronized (FirebaseInstanceId.class) {
            SharedPreferences prefs = mContext.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
            String token = prefs.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("token", token).commit();
            }
            return token;
        }
    }
}
