package velterel.com.goldbuzz.activities.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import velterel.com.goldbuzz.common.Utils;

/**
 * Changes the password of the signed-in customer ("path" customerChangePassword) or store
 * (storeChangePassword), sending that kind's token header.
 */
public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    private static final String LOG_TAG = ChangePasswordActivity.class.getSimpleName();

    private Context mContext;
    private Toolbar mToolbar;
    private ActionBar mActionBar;
    private EditText mOldPassword;
    private EditText mPassword;
    private EditText mConfirmPassword;
    private Button mDoneBtn;
    private RelativeLayout mProgressBar;
    private Tracker mTracker;

    private boolean mIsStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);

        mContext = this;
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mOldPassword = (EditText) findViewById(R.id.oldPassword);
        mPassword = (EditText) findViewById(R.id.password);
        mConfirmPassword = (EditText) findViewById(R.id.confirmPassword);
        mDoneBtn = (Button) findViewById(R.id.doneBtn);
        mProgressBar = (RelativeLayout) findViewById(R.id.progressBar);

        setSupportActionBar(mToolbar);
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setHomeAsUpIndicator(R.drawable.arrow_back);
        }

        mIsStore = "storeChangePassword".equals(getIntent().getStringExtra("path"));

        mDoneBtn.setOnClickListener(this);
        mOldPassword.addTextChangedListener(this);
        mPassword.addTextChangedListener(this);
        mConfirmPassword.addTextChangedListener(this);

        GoldBuzzApplication application = (GoldBuzzApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName(LOG_TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doneBtn:
                if (validateForm()) {
                    changePasswordApi();
                }
                break;
        }
    }

    private void changePasswordApi() {
        final String password = mPassword.getText().toString();
        JSONObject params = new JSONObject();
        try {
            params.put("oldPassword", mOldPassword.getText().toString());
            params.put("newPassword", password);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        mProgressBar.setVisibility(View.VISIBLE);
        final SharedPreferences sharedPreferences = getSharedPreferences(
                mIsStore ? "storeLoginDetails" : "customerLoginDetails", Context.MODE_PRIVATE);
        ApiCaller apiCaller = new ApiCaller();
        apiCaller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
            @Override
            public void successResponse(String response, String url) {
                mProgressBar.setVisibility(View.GONE);
                sharedPreferences.edit().remove(mIsStore ? "storePassword" : "customerPassword").apply();
                Toast.makeText(mContext, "saved", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void errorResponse(VolleyError error, String url) {
                mProgressBar.setVisibility(View.GONE);
                Utils.logErrorResponse(mContext, error, url);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", sharedPreferences.getString("token", ""));
                return headers;
            }
        });
        String url = mIsStore ? "https://api.example/store/auth/changepassword"
                : "https://api.example/customer/auth/changepassword";
        apiCaller.makeJsonObjectRequest(mContext, Request.Method.POST, url, params);
    }

    /**
     * A store password needs 6 characters, as at store sign-up; a customer one must not be empty.
     */
    private boolean validateForm() {
        String password = mPassword.getText().toString();
        return mOldPassword.getText().length() != 0
                && password.length() >= (mIsStore ? 6 : 1)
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
