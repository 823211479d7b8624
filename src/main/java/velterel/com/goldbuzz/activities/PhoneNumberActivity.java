/*
 * Collects a mobile number that is held to a fixed "+91" prefix and at most 13 characters,
 * enabling Next only while the number validates. The "path" extra then picks one of four POST
 * requests: store signup, store forgot-password, customer signup or customer forgot-password. A
 * progress overlay shows while the request runs. On success each flow opens OtpActivity with its
 * path, the number and whatever credential the next step needs. Store signup takes its details
 * from the storeLoginDetails preferences, while customer signup takes all fields from intent
 * extras, with loginType choosing the credential and endpoint.
 */
package velterel.com.goldbuzz.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import velterel.com.goldbuzz.GoldBuzzApplication;
import velterel.com.goldbuzz.R;
import velterel.com.goldbuzz.apicaller.ApiCaller;
import velterel.com.goldbuzz.common.DebugLog;
import velterel.com.goldbuzz.common.Utils;

public class PhoneNumberActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    /**
     * Flow selector from the "path" extra: storeSignup, storeForgotPassword, customerSignup or
     * customerForgotPassword. It must be present, since onCreate calls equals on it.
     */
    private String mPath;
    private Context mContext;

    private EditText mPhoneNumber;
    /**
     * Progress overlay made visible when a request starts and hidden by both the success and error
     * callbacks.
     */
    private RelativeLayout mProgressBar;
    private Button mNextBtn;
    private TextView mText1, mText2;

    private Tracker mTracker;

    private static final String LOG_TAG = PhoneNumberActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_number);
        mPath = getIntent().getStringExtra("path");
        mContext = this;

        //Init UI
        mText1 = (TextView)findViewById(R.id.text1);
        mText2 = (TextView)findViewById(R.id.text2);
        mPhoneNumber = (EditText)findViewById(R.id.phoneNumber);
        mProgressBar = (RelativeLayout)findViewById(R.id.progressBar);
        mNextBtn = (Button)findViewById(R.id.nextBtn);
        mNextBtn.setOnClickListener(this);

        // The prefix is written before the watcher is attached, so this setText does not reach
        // onTextChanged; the cursor goes after the three prefix characters.
        mPhoneNumber.setText("+91");
        mPhoneNumber.setSelection(3);
        mPhoneNumber.addTextChangedListener(this);

        // The forgot-password flows hide the second text line, while both signup flows keep it.
        if (mPath.equals("storeForgotPassword") || mPath.equals("customerForgotPassword")) {
            mText2.setVisibility(View.INVISIBLE);
        }

        ///Obtain the shared Tracker instance.
        GoldBuzzApplication application = (GoldBuzzApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName(LOG_TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nextBtn:
                // Next acts only on a valid number; a path outside the four cases passes this
                // check but starts no request.
                if (validateForm()) {
                    switch (mPath) {
                        case "storeSignup":
                            storeSignUp();
                            break;

                        case "storeForgotPassword":
                            storeForgotPassword();
                            break;

                        case "customerSignup":
                            customerSignUp();
                            break;

                        case "customerForgotPassword":
                            customerForgotPassword();
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // Only logs the text before each edit and changes nothing.
        DebugLog.log(charSequence.toString());
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Keeps the fixed "+91" prefix. Deleting into it, leaving for example "+9", or altering
        // its characters resets the field to just "+91" and drops any digits after it. Because
        // setText fires the watcher again, the nested call sees "+91" and makes no further change.
        if (charSequence.length()<3) {
            mPhoneNumber.setText("+91");
            mPhoneNumber.setSelection(3);
        } else if (!charSequence.subSequence(0,3).toString().equals("+91")) {
            mPhoneNumber.setText("+91");
            mPhoneNumber.setSelection(3);
        }

        // Caps input at 13 characters, the prefix plus ten digits. Typing a fourteenth digit after
        // "+919876543210" cuts the text back to those first 13 and puts the cursor at the end.
        if (charSequence.length()>13) {
            mPhoneNumber.setText(charSequence.subSequence(0,13));
            mPhoneNumber.setSelection(13);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after onTextChanged's corrections, so Next is enabled only while validateForm
        // accepts the corrected text.
        if (validateForm()) {
            mNextBtn.setEnabled(true);
        } else {
            mNextBtn.setEnabled(false);
        }
    }

    /**
     * Business name, email and store type come from the storeLoginDetails preferences, and the
     * password comes from the intent. The number is saved to the same preferences before the
     * request is built, so it is kept even if signup fails. On success OtpActivity receives the
     * number and the password for the verification step.
     */
    private void storeSignUp() {
        mProgressBar.setVisibility(View.VISIBLE);

        SharedPreferences sharedPreferences = getSharedPreferences("storeLoginDetails", Context.MODE_PRIVATE);
        final String businessName = sharedPreferences.getString("storeBusinessName", "");
        final String email = sharedPreferences.getString("storeEmail", "");
        final String password = getIntent().getStringExtra("storePassword");
        final String storeType = sharedPreferences.getString("storeType", "");
        final String phoneNumber = mPhoneNumber.getText().toString();

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("storePhoneNumber", phoneNumber);
        editor.apply();

        JSONObject params = new JSONObject();
        try {
            params.put("name", businessName);
            params.put("email", email);
            params.put("password", password);
            params.put("mobile", phoneNumber);
            params.put("storeType", storeType);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        ApiCaller apiCaller = new ApiCaller();
        String url = "https://api.example/store/auth/signup";
        apiCaller.makeJsonObjectRequest(mContext, Request.Method.POST, url, params);

        apiCaller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
            @Override
            public void successResponse(String response, String url) {
                mProgressBar.setVisibility(View.GONE);
                Intent intent = new Intent(PhoneNumberActivity.this, OtpActivity.class);
                intent.putExtra("path", "storeSignup");
                intent.putExtra("mobile", phoneNumber);
                intent.putExtra("storePassword", password);
                startActivity(intent);
            }

            @Override
            public void errorResponse(VolleyError error, String url) {
                mProgressBar.setVisibility(View.GONE);
                Utils.logErrorResponse(mContext, error, url);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<>();
            }
        });
    }

    /**
     * Every profile field and the credential come from intent extras. loginType must be non-null,
     * because switching on a null String throws. "default" sends a password, "facebook" an fbtoken
     * and "google" a googletoken, and each goes to its own signup endpoint. Any other value adds
     * no credential and sends no request.
     */
    private void customerSignUp() {
        mProgressBar.setVisibility(View.VISIBLE);

        ApiCaller apiCaller = new ApiCaller();
        final String loginType = getIntent().getStringExtra("loginType");

        final String firstName = getIntent().getStringExtra("customerFirstName");
        final String email = getIntent().getStringExtra("customerEmail");
        final String age = getIntent().getStringExtra("customerAge");
        final String gender = getIntent().getStringExtra("customerGender");
        final String phoneNumber = mPhoneNumber.getText().toString();

        SharedPreferences sharedPreferences = getSharedPreferences("customerLoginDetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        JSONObject params = new JSONObject();
        try {
            params.put("name", firstName);
            params.put("email", email);
            params.put("age", age);
            params.put("gender", gender);
            params.put("mobile", phoneNumber);

            switch (loginType) {
                case "default":
                    final String password = getIntent().getStringExtra("customerPassword");
                    params.put("password", password);
                    break;

                case "facebook":
                    final String fbToken = getIntent().getStringExtra("customerFacebookToken");
                    params.put("fbtoken", fbToken);
                    break;

                case "google":
                    final String googleToken = getIntent().getStringExtra("customerGoogleToken");
                    params.put("googletoken", googleToken);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        editor.putString("customerPhoneNumber", phoneNumber);
        editor.apply();

        apiCaller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
            @Override
            public void successResponse(String response, String url) {
                mProgressBar.setVisibility(View.GONE);

                // The OTP screen gets the same loginType and only the matching credential extra,
                // copied again from this activity's intent.
                Intent intent = new Intent(PhoneNumberActivity.this, OtpActivity.class);
                intent.putExtra("path", "customerSignup");
                intent.putExtra("mobile", phoneNumber);
                intent.putExtra("loginType", loginType);

                switch (loginType) {
                    case "default":
                        intent.putExtra("customerPassword", getIntent().getStringExtra("customerPassword"));
                        break;

                    case "facebook":
                        intent.putExtra("customerFacebookToken", getIntent().getStringExtra("customerFacebookToken"));
                        break;

                    case "google":
                        intent.putExtra("customerGoogleToken", getIntent().getStringExtra("customerGoogleToken"));
                        break;
                }

                startActivity(intent);
            }

            @Override
            public void errorResponse(VolleyError error, String url) {
                mProgressBar.setVisibility(View.GONE);
                Utils.logErrorResponse(mContext, error, url);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<>();
            }
        });

        // The endpoint is chosen by the same loginType switch as the credential field, and the
        // request is sent only after the callback is attached.
        switch (loginType) {
            case "default":
                String defaultUrl = "https://api.example/customer/auth/signup";
                apiCaller.makeJsonObjectRequest(mContext, Request.Method.POST, defaultUrl, params);
                break;

            case "facebook":
                String fbUrl = "https://api.example/customer/auth/fbsignup";
                apiCaller.makeJsonObjectRequest(mContext, Request.Method.POST, fbUrl, params);
                break;

            case "google":
                String googleUrl = "https://api.example/customer/auth/googlesignup";
                apiCaller.makeJsonObjectRequest(mContext, Request.Method.POST, googleUrl, params);
                break;

        }
    }

    /**
     * Sends only the mobile number; on success the OTP screen receives it under both "mobile" and
     * "storePhoneNumber".
     */
    private void storeForgotPassword() {
        mProgressBar.setVisibility(View.VISIBLE);
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", mPhoneNumber.getText().toString());

            ApiCaller apiCaller = new ApiCaller();
            apiCaller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
                @Override
                public void successResponse(String response, String url) {
                    mProgressBar.setVisibility(View.GONE);
                    Intent intent = new Intent(PhoneNumberActivity.this, OtpActivity.class);
                    intent.putExtra("path", "storeForgotPassword");
                    // The number is read from the field when the reply arrives, not captured when
                    // the request was sent.
                    intent.putExtra("mobile", mPhoneNumber.getText().toString());
                    intent.putExtra("storePhoneNumber", mPhoneNumber.getText().toString());
                    startActivity(intent);
                }

                @Override
                public void errorResponse(VolleyError error, String url) {
                    mProgressBar.setVisibility(View.GONE);
                    Utils.logErrorResponse(mContext, error, url);
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return new HashMap<>();
                }
            });

            String url = "https://api.example/store/auth/forgotpassword";
            apiCaller.makeJsonObjectRequest(mContext, Request.Method.POST, url, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Customer counterpart of storeForgotPassword. It has the same single-field body and its own
     * endpoint, and passes the number on under "customerPhoneNumber" and "mobile".
     */
    private void customerForgotPassword() {
        mProgressBar.setVisibility(View.VISIBLE);
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", mPhoneNumber.getText().toString());

            ApiCaller apiCaller = new ApiCaller();
            apiCaller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
                @Override
                public void successResponse(String response, String url) {
                    mProgressBar.setVisibility(View.GONE);
                    Intent intent = new Intent(PhoneNumberActivity.this, OtpActivity.class);
                    intent.putExtra("path", "customerForgotPassword");
                    intent.putExtra("customerPhoneNumber", mPhoneNumber.getText().toString());
                    intent.putExtra("mobile", mPhoneNumber.getText().toString());
                    startActivity(intent);
                }

                @Override
                public void errorResponse(VolleyError error, String url) {
                    mProgressBar.setVisibility(View.GONE);
                    Utils.logErrorResponse(mContext, error, url);
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return new HashMap<>();
                }
            });

            String url = "https://api.example/customer/auth/forgotpassword";
            apiCaller.makeJsonObjectRequest(mContext, Request.Method.POST, url, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Valid means exactly 13 characters plus acceptance by Utils.isValidMobileNumber. For example,
     * "+919876543210" has the right length and goes on to that check, while the 12-character
     * "+91987654321" fails on length before the check runs.
     */
    private boolean validateForm() {
        String phoneNumber = mPhoneNumber.getText().toString();
        return phoneNumber.length() == 13 && Utils.isValidMobileNumber(phoneNumber);
    }

    /**
     * Writes the field under customerPhoneNumber in customerLoginDetails, the same key
     * customerSignUp writes.
     */
    private void saveMobileNumber() {
        SharedPreferences sharedPreferences = getSharedPreferences("customerLoginDetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("customerPhoneNumber", mPhoneNumber.getText().toString());
        editor.apply();
    }
}
