/*
 * Runs the store sign-in screen: it keeps the mobile field fixed to a "+91" prefix of at most 13
 * characters, enables the Next button only while the mobile number passes
 * Utils.isValidMobileNumber and the password has at least six characters, then posts both values
 * as JSON to the store login endpoint. On success it stores the returned token in the
 * "storeLoginDetails" preferences and uses the response's signupSteps flags to choose the next
 * screen: OTP validation, manual address entry, or the store home. An error whose JSON body
 * carries errorCode 101 also leads to the OTP screen. The same preferences file and the
 * "storeSignup" path are used by the sign-up screen.
 */
package velterel.com.goldbuzz.activities.store;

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
import velterel.com.goldbuzz.activities.OtpActivity;
import velterel.com.goldbuzz.activities.PhoneNumberActivity;
import velterel.com.goldbuzz.apicaller.ApiCaller;
import velterel.com.goldbuzz.common.Utils;

public class StoreLoginActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    private static final String LOG_TAG = StoreLoginActivity.class.getSimpleName();
    private Context mContext;
    private EditText mMobile, mPassword;
    private TextView mForgotPassword;
    private Button mNextBtn;
    private Tracker mTracker;
    private RelativeLayout mProgressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_login);
        mContext = this;
        mMobile = (EditText) findViewById(R.id.mobile);
        mPassword = (EditText) findViewById(R.id.password);
        mForgotPassword = (TextView) findViewById(R.id.forgotPassword);
        mNextBtn = (Button) findViewById(R.id.nextBtn);
        mProgressBar = (RelativeLayout) findViewById(R.id.progressBar);
        mNextBtn.setOnClickListener(this);
        mForgotPassword.setOnClickListener(this);

        // Seed the country prefix and put the cursor after its three characters so typing starts
        // after it.
        mMobile.setText("+91");
        mMobile.setSelection(3);
        // One watcher serves both fields, so every callback below must read the views directly
        // rather than rely on which field fired.
        mMobile.addTextChangedListener(this);

        mPassword.addTextChangedListener(this);

        GoldBuzzApplication application = (GoldBuzzApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName(LOG_TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }



    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.nextBtn:
                // The spinner stays visible until one of the request callbacks hides it.
                mProgressBar.setVisibility(View.VISIBLE);
                loginStore();
                break;

            case R.id.forgotPassword:
                Intent intent = new Intent(mContext, PhoneNumberActivity.class);
                // The "path" extra tells the phone-number screen which flow it is part of.
                intent.putExtra("path", "storeForgotPassword");
                startActivity(intent);
                break;
        }

    }

    private boolean validateForm () {

        boolean check = false;

        String mobile = mMobile.getText().toString();

        // Thirteen characters is the "+91" prefix plus ten digits; the password is read only once
        // the number has passed.
        if (mobile.length() == 13 && Utils.isValidMobileNumber(mobile)) {
            String password = mPassword.getText().toString();
            if (password.length() >= 6) {
                check =  true;
            }
        }

        return check;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Restores the prefix whenever it is shortened or altered, dropping any digits typed after
        // it; for example, deleting the "+" from "+919876543210" leaves "91...", which is reset to
        // "+91". Calling setText here fires this watcher again, but the nested call sees a valid
        // prefix of length 3 and stops.
        if (mMobile.getText().length() < 3) {
            mMobile.setText("+91");
            mMobile.setSelection(3);
        } else {
            if (!mMobile.getText().toString().startsWith("+91")) {
                mMobile.setText("+91");
                mMobile.setSelection(3);
            }
        }

        // Cuts anything past the thirteenth character and keeps the cursor at the end.
        if (mMobile.getText().length() > 13) {
            mMobile.setText(mMobile.getText().toString().subSequence(0, 13));
            mMobile.setSelection(13);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

        // Runs after every edit of either field, keeping the button state in line with
        // validateForm.
        if (validateForm()) {
            mNextBtn.setEnabled(true);
        } else {
            mNextBtn.setEnabled(false);
        }
    }


    private void loginStore () {

        final String phoneNumber = mMobile.getText().toString();
        final String password = mPassword.getText().toString();

        JSONObject params = new JSONObject();
        try {
            params.put("mobile", phoneNumber);
            params.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        ApiCaller apiCaller = new ApiCaller();
        apiCaller.makeJsonObjectRequest(mContext, Request.Method.POST, "https://api.example/store/auth/login", params);
        apiCaller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
            @Override
            public void successResponse(String response, String url) {

                try {
                    mProgressBar.setVisibility(View.GONE);

                    JSONObject responseJson = new JSONObject(response);

                    // The token is saved and any stored password is removed before the signup
                    // steps are checked, so a missing signupSteps key still leaves the token in
                    // place.
                    SharedPreferences sharedPreferences = getSharedPreferences("storeLoginDetails", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    String token = responseJson.getString("token");
                    editor.remove("storePassword");
                    editor.putString("token", token);
                    editor.apply();

                    JSONObject signupSteps = responseJson.getJSONObject("signupSteps");
                    // A false result means validateSignupSteps has already started another screen,
                    // so nothing more happens here.
                    if (validateSignupSteps(signupSteps)) {
                        Utils.updateFcmRegisterId(mContext, "store");
                        Intent intent = new Intent(mContext, StoreHomeActivity.class);
                        // Clearing the task keeps the user from pressing Back into the login
                        // screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errorResponse(VolleyError error, String url) {
                mProgressBar.setVisibility(View.GONE);
                Utils.logErrorResponse(mContext, error, url);

                // The error message is parsed as JSON; a message that is not JSON lands in the
                // catch and only the logging above takes effect.
                if (error != null && error.getMessage() != null) {
                    try {
                        JSONObject errorJson = new JSONObject(error.getMessage());
                        if (errorJson.has("errorCode")) {
                            Integer errorCode = errorJson.getInt("errorCode");
                            if (errorCode == 101) {//Otp is not validated
                                sendToValidateOtp();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The request sends no extra headers.
                return new HashMap<String, String>();
            }
        });
    }

    /**
     * Saves the typed number under "storePhoneNumber" so later screens can read it from the shared
     * preferences.
     */
    private void saveMobileNumber () {
        String mobileNumber = mMobile.getText().toString();
        SharedPreferences sharedPreferences = getSharedPreferences("storeLoginDetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("storePhoneNumber", mobileNumber);
        editor.apply();
    }

    /**
     * Passes the number and password on to the OTP screen with the sign-up path, which is also
     * used when the signup steps show the OTP is not yet validated.
     */
    private void sendToValidateOtp () {
        saveMobileNumber();
        Intent intent = new Intent(mContext, OtpActivity.class);
        intent.putExtra("path", "storeSignup");
        intent.putExtra("mobile", mMobile.getText().toString());
        intent.putExtra("storePassword", mPassword.getText().toString());
        startActivity(intent);
    }

    private void getStoreAddress () {
        saveMobileNumber();
        // The address screen replaces the whole task, and this activity finishes.
        Intent intent = new Intent(mContext, SetStoreAddressManuallyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Checks the OTP flag first, then the address flag, and opens the screen for the first unmet
     * step; it returns true only when both flags are true. A missing flag makes getBoolean throw,
     * and the caller catches it.
     */
    private boolean validateSignupSteps (JSONObject signupSteps) throws JSONException {
        boolean isValid = false;
        if (!signupSteps.getBoolean("isOtpValidated")) {
            sendToValidateOtp();
        } else if (!signupSteps.getBoolean("isAddressCreated")) {
            getStoreAddress();
        } else {
            isValid = true;
        }

        return isValid;
    }
}
