package velterel.com.goldbuzz.activities.customer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import velterel.com.goldbuzz.GoldBuzzApplication;
import velterel.com.goldbuzz.R;
import velterel.com.goldbuzz.activities.OtpActivity;
import velterel.com.goldbuzz.activities.PhoneNumberActivity;
import velterel.com.goldbuzz.apicaller.ApiCaller;
import velterel.com.goldbuzz.common.DebugLog;
import velterel.com.goldbuzz.common.Utils;

public class CustomerLoginActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    private static final String LOG_TAG = CustomerLoginActivity.class.getSimpleName();
    private static final int RC_SIGN_IN = 9001;
    private Context mContext;
    private EditText mMobile, mPassword;
    private TextView mForgotPassword;
    private Button mNextBtn;
    private RelativeLayout mProgressBar;
    private Tracker mTracker;
    private CallbackManager mCallbackManager;
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_login);
        mContext = this;
        FacebookSdk.sdkInitialize(getApplicationContext());

        mMobile = (EditText) findViewById(R.id.mobile);
        mPassword = (EditText) findViewById(R.id.password);
        mForgotPassword = (TextView) findViewById(R.id.forgotPassword);
        mNextBtn = (Button) findViewById(R.id.nextBtn);
        mProgressBar = (RelativeLayout) findViewById(R.id.progressBar);
        mNextBtn.setOnClickListener(this);
        mForgotPassword.setOnClickListener(this);
        findViewById(R.id.facebook).setOnClickListener(this);
        findViewById(R.id.google).setOnClickListener(this);

        mMobile.setText("+91");
        mMobile.setSelection(3);
        mMobile.addTextChangedListener(this);
        mPassword.addTextChangedListener(this);

        initializeFacebookLogin();
        initializeGoogleLogin();

        GoldBuzzApplication application = (GoldBuzzApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName(LOG_TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void initializeFacebookLogin() {
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                socialLogin("facebook", loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(FacebookException error) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    private void initializeGoogleLogin() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.google_server_client_id))
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        DebugLog.log("Unable to connect google account");
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextBtn:
                mProgressBar.setVisibility(View.VISIBLE);
                loginCustomer();
                break;
            case R.id.forgotPassword:
                Intent intent = new Intent(mContext, PhoneNumberActivity.class);
                intent.putExtra("path", "customerForgotPassword");
                startActivity(intent);
                break;
            case R.id.facebook:
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email", "user_birthday"));
                break;
            case R.id.google:
                startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient), RC_SIGN_IN);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
            mProgressBar.setVisibility(View.VISIBLE);
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            GoogleSignInAccount account = result.getSignInAccount();
            if (result.isSuccess() && account != null) {
                mProgressBar.setVisibility(View.VISIBLE);
                socialLogin("google", account.getIdToken());
            } else {
                Toast.makeText(mContext, "Couldn't signin", Toast.LENGTH_LONG).show();
            }
        }
    }

    private boolean validateForm() {
        String mobile = mMobile.getText().toString();
        return mobile.length() == 13 && Utils.isValidMobileNumber(mobile) && mPassword.getText().length() > 0;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mMobile.getText().length() < 3 || !mMobile.getText().toString().startsWith("+91")) {
            mMobile.setText("+91");
            mMobile.setSelection(3);
        }
        if (mMobile.getText().length() > 13) {
            mMobile.setText(mMobile.getText().toString().subSequence(0, 13));
            mMobile.setSelection(13);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        mNextBtn.setEnabled(validateForm());
    }

    private void loginCustomer() {
        String mobile = mMobile.getText().toString();
        String password = mPassword.getText().toString();
        // OtpActivity reads this when the account still has to check its OTP.
        SharedPreferences.Editor editor = getSharedPreferences("customerLoginDetails", Context.MODE_PRIVATE).edit();
        editor.putString("customerPhoneNumber", mobile);
        editor.apply();

        JSONObject params = new JSONObject();
        try {
            params.put("mobile", mobile);
            params.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        login("default", null, "https://app.example/customer/auth/login", params);
    }

    private void socialLogin(String loginType, String providerToken) {
        JSONObject params = new JSONObject();
        try {
            params.put(loginType.equals("facebook") ? "fbtoken" : "googletoken", providerToken);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        String url = loginType.equals("facebook") ? "https://app.example/customer/auth/fblogin"
                : "https://app.example/customer/auth/googlelogin";
        login(loginType, providerToken, url, params);
    }

    /**
     * loginType is "default", "facebook" or "google"; providerToken is the provider's token for the
     * last two.
     */
    private void login(final String loginType, final String providerToken, String url, JSONObject params) {
        ApiCaller apiCaller = new ApiCaller();
        apiCaller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
            @Override
            public void successResponse(String response, String url) {
                mProgressBar.setVisibility(View.GONE);
                try {
                    String token = new JSONObject(response).getString("token");
                    SharedPreferences.Editor editor = getSharedPreferences("customerLoginDetails", Context.MODE_PRIVATE).edit();
                    editor.putString("token", token);
                    editor.putString("loginType", loginType);
                    editor.apply();

                    Utils.updateFcmRegisterId(mContext, "customer");
                    Intent intent = new Intent(mContext, CustomerHomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errorResponse(VolleyError error, String url) {
                mProgressBar.setVisibility(View.GONE);
                Utils.logErrorResponse(mContext, error, url);
                if (error.getMessage() == null) {
                    return;
                }
                try {
                    JSONObject errorJson = new JSONObject(error.getMessage());
                    int errorCode = errorJson.optInt("errorCode");
                    if (errorCode == 101) {//Otp is not validated
                        Intent intent = new Intent(mContext, OtpActivity.class);
                        intent.putExtra("path", "customerRevalidate");
                        intent.putExtra("loginType", loginType);
                        String mobile = mMobile.getText().toString();
                        if (!loginType.equals("default")) {
                            // OtpActivity checks and resends the OTP for the mobile the server names.
                            mobile = errorJson.optString("mobile");
                            getSharedPreferences("customerLoginDetails", Context.MODE_PRIVATE).edit()
                                    .putString("customerPhoneNumber", mobile).apply();
                        }
                        if (loginType.equals("facebook")) {
                            intent.putExtra("customerFacebookToken", providerToken);
                        } else if (loginType.equals("google")) {
                            intent.putExtra("customerGoogleToken", providerToken);
                        } else {
                            intent.putExtra("customerPassword", mPassword.getText().toString());
                        }
                        intent.putExtra("mobile", mobile);
                        startActivity(intent);
                    } else if (errorCode == 102 && !loginType.equals("default")) {//No such account
                        Intent intent = new Intent(mContext, CustomerSignupActivity.class);
                        intent.putExtra("path", loginType.equals("facebook") ? "facebookLogin" : "googleLogin");
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<>();
            }
        });
        apiCaller.makeJsonObjectRequest(mContext, Request.Method.POST, url, params);
    }
}
