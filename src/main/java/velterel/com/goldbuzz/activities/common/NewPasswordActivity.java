package velterel.com.goldbuzz.activities.common;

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
import velterel.com.goldbuzz.activities.customer.CustomerLoginActivity;
import velterel.com.goldbuzz.activities.store.StoreLoginActivity;
import velterel.com.goldbuzz.apicaller.ApiCaller;
import velterel.com.goldbuzz.common.Utils;

/**
 * Sets a new password after a forgot-password OTP. "path" is storeForgotPassword or
 * customerForgotPassword; the server's "newPasswordToken" proves the OTP was checked.
 */
public class NewPasswordActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    private static final String LOG_TAG = NewPasswordActivity.class.getSimpleName();

    private Context mContext;
    private EditText mPassword;
    private EditText mConfirmPassword;
    private Button mDoneBtn;
    private RelativeLayout mProgressBar;
    private Tracker mTracker;

    private boolean mIsStore;
    private String mPhoneNumber;
    private String mNewPasswordToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_password);

        mContext = this;
        mPassword = (EditText) findViewById(R.id.password);
        mConfirmPassword = (EditText) findViewById(R.id.confirmPassword);
        mDoneBtn = (Button) findViewById(R.id.doneBtn);
        mProgressBar = (RelativeLayout) findViewById(R.id.progressBar);

        mIsStore = "storeForgotPassword".equals(getIntent().getStringExtra("path"));
        mPhoneNumber = getIntent().getStringExtra(mIsStore ? "storePhoneNumber" : "customerPhoneNumber");
        mNewPasswordToken = getIntent().getStringExtra("newPasswordToken");

        mDoneBtn.setOnClickListener(this);
        mPassword.addTextChangedListener(this);
        mConfirmPassword.addTextChangedListener(this);

        GoldBuzzApplication application = (GoldBuzzApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName(LOG_TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doneBtn:
                if (validateForm()) {
                    newPasswordApi();
                }
                break;
        }
    }

    private void newPasswordApi() {
        final String password = mPassword.getText().toString();
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", mPhoneNumber);
            params.put("newPasswordToken", mNewPasswordToken);
            params.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        mProgressBar.setVisibility(View.VISIBLE);
        ApiCaller apiCaller = new ApiCaller();
        apiCaller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
            @Override
            public void successResponse(String response, String url) {
                mProgressBar.setVisibility(View.GONE);
                SharedPreferences sharedPreferences = getSharedPreferences(
                        mIsStore ? "storeLoginDetails" : "customerLoginDetails", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.remove(mIsStore ? "storePassword" : "customerPassword");
                editor.apply();

                Intent intent = new Intent(mContext, mIsStore ? StoreLoginActivity.class : CustomerLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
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
        String url = mIsStore ? "https://api.example/store/auth/newpassword"
                : "https://api.example/customer/auth/newpassword";
        apiCaller.makeJsonObjectRequest(mContext, Request.Method.POST, url, params);
    }

    /**
     * A store password needs 6 characters, as at store sign-up; a customer one must not be empty.
     */
    private boolean validateForm() {
        String password = mPassword.getText().toString();
        return password.length() >= (mIsStore ? 6 : 1)
                && password.equals(mConfirmPassword.getText().toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        mDoneBtn.setEnabled(validateForm());
    }
}
