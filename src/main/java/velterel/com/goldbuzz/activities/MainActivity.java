/*
 * Entry screen that either jumps straight to a home screen for a remembered login or offers login
 * and signup for customers or stores. onCreate reads the mode from the "UserType" extra. It then
 * checks the store token before the customer token. A store token opens StoreHomeActivity at once,
 * while a customer token is first checked with the server by validateToken. Only when neither
 * token exists does it report a screen view and build the Google client, which onStart and onStop
 * then connect and disconnect. The business link toggles the mode by relaunching this activity
 * with the other type.
 */
package velterel.com.goldbuzz.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;

import java.util.HashMap;
import java.util.Map;

import velterel.com.goldbuzz.GoldBuzzApplication;
import velterel.com.goldbuzz.R;
import velterel.com.goldbuzz.activities.customer.CustomerHomeActivity;
import velterel.com.goldbuzz.activities.customer.CustomerLoginActivity;
import velterel.com.goldbuzz.activities.customer.CustomerSignupActivity;
import velterel.com.goldbuzz.activities.store.StoreHomeActivity;
import velterel.com.goldbuzz.activities.store.StoreLoginActivity;
import velterel.com.goldbuzz.activities.store.StoreSignUpActivity;
import velterel.com.goldbuzz.apicaller.ApiCaller;
import velterel.com.goldbuzz.common.DebugLog;
import velterel.com.goldbuzz.common.Utils;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{

    private Context mContext;

    private PercentRelativeLayout mMainLayout;
    private ImageView mBackgroundImage;
    private ImageView mLogo;
    private TextView mTitle;
    private PercentRelativeLayout buttonHolder;
    private Button mLoginBtn;
    private Button mSignupBtn;
    private TextView mBusinessLoginText;
    private TextView mSkipText;
    /**
     * Starts as CUSTOMER and is overwritten in onCreate from the intent; onClick reads it to
     * choose between customer and store screens.
     */
    private USER_TYPE mUserType = USER_TYPE.CUSTOMER;

    private Tracker mTracker;

    /**
     * Built only by initializeGoogleLogin, so it stays null whenever onCreate found a saved token;
     * every use checks for null first.
     */
    private GoogleApiClient mGoogleApiClient;

    private static final String LOG_TAG = MainActivity.class.getSimpleName();

    /**
     * Travels between launches of this activity as a Serializable extra under "UserType", which
     * works because Java enums are Serializable.
     */
    private enum USER_TYPE {
        STORE, CUSTOMER
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen);
        FacebookSdk.sdkInitialize(getApplicationContext());
        mContext = this;

        // A missing extra yields null, which falls back to CUSTOMER just below.
        mUserType = (USER_TYPE) getIntent().getSerializableExtra("UserType");
        if (mUserType == null) {
            mUserType = USER_TYPE.CUSTOMER;
        }

        //Init UI
        mMainLayout = (PercentRelativeLayout)findViewById(R.id.main_layout);
        mBackgroundImage = (ImageView)findViewById(R.id.backgroundImage);
        mLogo = (ImageView)findViewById(R.id.logo);
        mTitle = (TextView)findViewById(R.id.title);
        buttonHolder = (PercentRelativeLayout)findViewById(R.id.buttonHolder);
        mLoginBtn = (Button)findViewById(R.id.loginBtn);
        mSignupBtn = (Button)findViewById(R.id.signupBtn);
        mBusinessLoginText = (TextView)findViewById(R.id.businessLoginText);
        mSkipText = (TextView)findViewById(R.id.skipText);

        mLoginBtn.setOnClickListener(this);
        mSignupBtn.setOnClickListener(this);
        mBusinessLoginText.setOnClickListener(this);

        // Only customer mode makes the skip link visible and wires it, so the skipText case in
        // onClick is reachable only then; the link text names the mode a click switches to.
        if (mUserType.equals(USER_TYPE.CUSTOMER)) {
            mBusinessLoginText.setText("Business? Click here");
            mSkipText.setVisibility(View.VISIBLE);
            mSkipText.setOnClickListener(this);
        } else {
            mBusinessLoginText.setText("Customer? Click here");
        }

        //Check if user was previously logged in by storing the token.
        //If yes, we will directly go to the home page.
        SharedPreferences sharedPreferences = getSharedPreferences("storeLoginDetails", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        if (!token.isEmpty()) {
            // A saved store token is trusted without a server check; the FCM id is refreshed for
            // the store role before leaving.
            Utils.updateFcmRegisterId(mContext, "store");
            Intent intent = new Intent(mContext, StoreHomeActivity.class);
            // NEW_TASK with CLEAR_TASK empties the back stack, so back from the home screen cannot
            // return here; every jump to a home screen in this class uses the same pair.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            sharedPreferences = getSharedPreferences("customerLoginDetails", Context.MODE_PRIVATE);
            token = sharedPreferences.getString("token", "");
            if (!token.isEmpty()) {
                // The customer token is checked by the server instead; this screen stays up,
                // without analytics or Google setup, until the reply arrives.
                validateToken(token);
            } else {
                ///Obtain the shared Tracker instance.
                GoldBuzzApplication application = (GoldBuzzApplication) getApplication();
                mTracker = application.getDefaultTracker();
                mTracker.setScreenName(LOG_TAG);
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                mTracker.enableAdvertisingIdCollection(true);

                // Google login is prepared only on this no-token branch, which is why
                // mGoogleApiClient can be null in onStart and in validateToken's error path.
                initializeGoogleLogin();
            }
        }
    }

    /**
     * This function initializes the Google login option.
     */
    private void initializeGoogleLogin() {
        // One server client id feeds both the server auth code and the ID token requests; false
        // means the user is not forced to re-consent just to obtain a refresh token.
        String serverClientId = getString(R.string.google_server_client_id);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.me"))
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
                .requestServerAuthCode(serverClientId, false)
                .requestIdToken(getString(R.string.google_server_client_id))
                .build();

        GoogleApiClient.OnConnectionFailedListener listener = new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                DebugLog.log("Unable to connect google account");
            }
        };


        // enableAutoManage ties the client to this activity's lifecycle and sends unresolved
        // connection failures to the listener, which only logs them.
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .enableAutoManage(this, listener)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(Plus.API)
                .build();
    }

    /**
     * Posts the saved customer token, sent as a "token" header with no body, to the validate
     * endpoint. Success refreshes the FCM id for the customer role and replaces the task with
     * CustomerHomeActivity. Any error logs out of Google and Facebook and leaves the user on this
     * screen to log in again.
     */
    private void validateToken(final String token) {
        ApiCaller caller = new ApiCaller();

        caller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
            @Override
            public void successResponse(String response, String url) {
                Utils.updateFcmRegisterId(mContext, "customer");
                Intent intent = new Intent(mContext, CustomerHomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void errorResponse(VolleyError error, String url) {
                //Sign out if it is logged in
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                            new ResultCallback<Status>() {
                                @Override
                                public void onResult(Status status) {
                                    // Disconnecting only after the sign-out result arrives lets
                                    // the sign-out request finish on the live connection.
                                    mGoogleApiClient.disconnect();
                                }
                            }
                    );
                }
                //Sign out facebook if it is logged in
                LoginManager.getInstance().logOut();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Double-brace initialisation builds an anonymous HashMap subclass holding the
                // single token header.
                return new HashMap<String, String>() {
                    {
                        put("token", token);
                    }
                };
            }
        });

        String url = "https://api.example/customer/auth/validatetoken";
        caller.makeJsonObjectRequest(mContext, Request.Method.POST, url, null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.loginBtn:
                // Login and signup pick the customer or store screen by the current mode;
                // gotoScreen adds no flags, so back returns here.
                if (mUserType == USER_TYPE.CUSTOMER) {
                    gotoScreen(CustomerLoginActivity.class);
                } else {
                    gotoScreen(StoreLoginActivity.class);
                }
                break;

            case R.id.signupBtn:
                if (mUserType == USER_TYPE.CUSTOMER) {
                    gotoScreen(CustomerSignupActivity.class);
                } else {
                    gotoScreen(StoreSignUpActivity.class);
                }
                break;

            case R.id.businessLoginText:
                if (mUserType == USER_TYPE.CUSTOMER) {
                    mUserType = USER_TYPE.STORE;
                } else {
                    mUserType = USER_TYPE.CUSTOMER;
                }
                // The activity relaunches itself with the flipped type so that onCreate rebuilds
                // the texts and listeners for the new mode; the saved-token check in onCreate runs
                // again on the new instance.
                finish();
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("UserType", mUserType);
                startActivity(intent);
                break;

            case R.id.skipText:
                // Skip opens the customer home without any login and clears the task like the
                // token paths.
                Intent intent1 = new Intent(mContext, CustomerHomeActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);
                finish();
                break;

        }
    }

    private void gotoScreen(Class nextClass) {
        Intent intent = new Intent(this, nextClass);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            // Guarded because the client exists only when onCreate found no saved token.
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

}
