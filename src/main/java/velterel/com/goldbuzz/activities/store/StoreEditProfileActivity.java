package velterel.com.goldbuzz.activities.store;

import android.content.Context;
import android.content.Intent;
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
import velterel.com.goldbuzz.activities.OtpActivity;
import velterel.com.goldbuzz.apicaller.ApiCaller;
import velterel.com.goldbuzz.common.Utils;
import velterel.com.goldbuzz.helpers.store.StoreDetails;
import velterel.com.goldbuzz.common.Constants;

/**
 * Edits the store's name, email and mobile, and sends only the fields that changed. A new mobile
 * is checked by OtpActivity (path storeEditProfile) before StoreDetails is loaded again.
 */
public class StoreEditProfileActivity extends AppCompatActivity implements View.OnClickListener,
        TextWatcher {

    private static final String LOG_TAG = StoreEditProfileActivity.class.getSimpleName();
    private Context mContext;
    private Tracker mTracker;

    private Toolbar mToolbar;
    private ActionBar mActionBar;

    private EditText mName;
    private EditText mEmail;
    private EditText mPhoneNumber;

    private Button mNext;

    private RelativeLayout mProgressBar;

    private String mPresentName;
    private String mPresentEmail;
    private String mPresentPhoneNumber;

    /** The changed, valid fields, rebuilt on every text change. */
    private JSONObject mEditParams = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_edit_profile);
        mContext = this;

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mName = (EditText) findViewById(R.id.businessName);
        mEmail = (EditText) findViewById(R.id.email);
        mPhoneNumber = (EditText) findViewById(R.id.phoneNumber);
        mNext = (Button) findViewById(R.id.nextBtn);
        mProgressBar = (RelativeLayout) findViewById(R.id.progressBar);

        setSupportActionBar(mToolbar);
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setHomeAsUpIndicator(R.drawable.arrow_back);
        }

        // The store keeps no email in StoreDetails; the one given at sign-up is in the prefs.
        mPresentName = StoreDetails.getInstance().getStore().getName();
        mPresentEmail = getSharedPreferences("storeLoginDetails", Context.MODE_PRIVATE).getString("storeEmail", "");
        mPresentPhoneNumber = StoreDetails.getInstance().getStore().getMobile();

        mName.setText(mPresentName);
        mEmail.setText(mPresentEmail);
        mPhoneNumber.setText(mPresentPhoneNumber);

        mName.addTextChangedListener(this);
        mEmail.addTextChangedListener(this);
        mPhoneNumber.addTextChangedListener(this);
        mNext.setOnClickListener(this);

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
            case R.id.nextBtn:
                editProfileApi();
                break;
        }
    }

    private void editProfileApi() {
        mProgressBar.setVisibility(View.VISIBLE);
        ApiCaller apiCaller = new ApiCaller();
        apiCaller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
            @Override
            public void successResponse(String response, String url) {
                try {
                    mProgressBar.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        Toast.makeText(mContext, "saved", Toast.LENGTH_SHORT).show();
                        // Name and email are kept at once; the mobile waits for the OTP result.
                        StoreDetails.getInstance().getStore().setName(mName.getText().toString());
                        if (mEditParams.has("email")) {
                            SharedPreferences.Editor editor = getSharedPreferences("storeLoginDetails", Context.MODE_PRIVATE).edit();
                            editor.putString("storeEmail", mEditParams.getString("email"));
                            editor.apply();
                        }
                        if (mEditParams.has("mobile")) {
                            validateOtp();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errorResponse(VolleyError error, String url) {
                mProgressBar.setVisibility(View.GONE);
                Utils.logErrorResponse(mContext, error, url);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("token", getSharedPreferences("storeLoginDetails", Context.MODE_PRIVATE).getString("token", ""));
                return headers;
            }
        });
        apiCaller.makeJsonObjectRequest(mContext, Request.Method.PUT,
                "https://api.example/store/auth/editprofile", mEditParams);
    }

    private void validateOtp() {
        Intent otpActivity = new Intent(mContext, OtpActivity.class);
        otpActivity.putExtra("path", "storeEditProfile");
        otpActivity.putExtra("mobile", mPhoneNumber.getText().toString());
        startActivityForResult(otpActivity, Constants.EDIT_PROFILE_REQ);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Keeps the phone field starting with "+91".
        if (!mPhoneNumber.getText().toString().startsWith("+91")) {
            mPhoneNumber.setText("+91");
            mPhoneNumber.setSelection(3);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        mEditParams = new JSONObject();
        try {
            if (!mName.getText().toString().equals(mPresentName) && mName.getText().length() != 0) {
                mEditParams.put("name", mName.getText().toString());
            }
            if (!mEmail.getText().toString().equals(mPresentEmail) && Utils.isValidEmail(mEmail.getText())) {
                mEditParams.put("email", mEmail.getText().toString());
            }
            if (!mPhoneNumber.getText().toString().equals(mPresentPhoneNumber)
                    && mPhoneNumber.getText().length() == 13) {
                mEditParams.put("mobile", mPhoneNumber.getText().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mNext.setEnabled(mEditParams.keys().hasNext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constants.EDIT_PROFILE_REQ) {
            if (resultCode == RESULT_OK) {
                StoreDetails.getInstance().initialize(mContext);
                finish();
            } else {
                Toast.makeText(mContext, "New phone number not validated please try" +
                        " again", Toast.LENGTH_SHORT).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
