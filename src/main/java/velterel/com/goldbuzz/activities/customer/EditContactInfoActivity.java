/*
 * Lets a customer edit their name, email and mobile number, starting from the values cached in the
 * CustomerDetails singleton. After every text change, mEditParams is rebuilt with only the fields
 * that differ from the cached values and pass simple checks, and Next is enabled only when at
 * least one field is present. Pressing Next sends those fields in a PUT request with the saved
 * login token as a header. On success, name and email go into the cache at once, while a new
 * mobile number is cached only after OtpActivity returns RESULT_OK.
 */
package velterel.com.goldbuzz.activities.customer;

import android.content.Context;
import android.content.Intent;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import velterel.com.goldbuzz.R;
import velterel.com.goldbuzz.activities.OtpActivity;
import velterel.com.goldbuzz.apicaller.ApiCaller;
import velterel.com.goldbuzz.common.Utils;
import velterel.com.goldbuzz.helpers.customer.CustomerDetails;
import velterel.com.goldbuzz.common.Constants;

/**
 * One TextWatcher serves all three fields, so onTextChanged runs for edits in any of them but only
 * ever rewrites the phone field.
 */
public class EditContactInfoActivity extends AppCompatActivity implements View.OnClickListener,
        TextWatcher {

    private Context mContext;

    private Toolbar mToolbar;
    private ActionBar mActionBar;

    private EditText mFirstName;
    private EditText mEmail;
    private EditText mPhoneNumber;

    private Button mNext;

    private RelativeLayout mProgressBar;

    /**
     * The four values below are captured once in onCreate, and validateForm always compares
     * against them.
     */
    private String mCustomerId;
    private String mPresentName;
    private String mPresentEmail;
    private String mPresentPhoneNumber;

    /**
     * Written by validateForm after each edit and sent unchanged by editProfileApi, so the request
     * reflects the form as it was at the last keystroke.
     */
    private JSONObject mEditParams = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_contact_info);

        //Initialise
        initialise();
        setActionBar();

        //Get initial values from customer details
        CustomerDetails customerDetails = CustomerDetails.getInstance();
        mCustomerId = customerDetails.getCustomer().getId();
        mPresentName = customerDetails.getCustomer().getName();
        mPresentEmail = customerDetails.getCustomer().getEmail();
        mPresentPhoneNumber = customerDetails.getCustomer().getMobile();

        //Set values to views
        mFirstName.setText(mPresentName);
        // The text is set before the listeners are attached, so these initial values trigger no
        // validation, and Next keeps its layout state until the first edit.
        mEmail.setText(mPresentEmail);
        mPhoneNumber.setText(mPresentPhoneNumber);

        //Text Changed Listener
        mEmail.addTextChangedListener(this);
        mFirstName.addTextChangedListener(this);
        mPhoneNumber.addTextChangedListener(this);

        //Set Click Listener
        mNext.setOnClickListener(this);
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
        //Show progress
        mProgressBar.setVisibility(View.VISIBLE);
        //Api caller
        ApiCaller apiCaller = new ApiCaller();
        apiCaller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
            @Override
            public void successResponse(String response, String url) {
                try {
                    // The progress bar is hidden before parsing, so it goes away even when the
                    // body is not valid JSON.
                    mProgressBar.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);
                    // Throws JSONException when "success" is missing; the exception is caught
                    // below, and nothing is cached or shown in that case.
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        // The activity does not finish here; finish is called only in
                        // onActivityResult after the OTP check succeeds.
                        setResult(RESULT_OK);
                        Toast.makeText(mContext, "saved", Toast.LENGTH_SHORT).show();
                        CustomerDetails customerDetails = CustomerDetails.getInstance();
                        // The name and email sent go into the cached customer as soon as the
                        // server succeeds. The mobile waits for the OTP result.
                        if (mEditParams.has("name")) {
                            // Stores the field's current text, which matches what was sent unless
                            // the user edited it while the request was running.
                            customerDetails.getCustomer().setName(mFirstName.getText().toString());
                        }
                        if (mEditParams.has("email")) {
                            customerDetails.getCustomer().setEmail(mEmail.getText().toString());
                        }
                        //Validate only when your requesting mobile number to change
                        if (mEditParams.has("mobile")) {
                            validateOtp();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errorResponse(VolleyError volleyError, String url) {
                mProgressBar.setVisibility(View.GONE);
                Utils.logErrorResponse(mContext, volleyError, url);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // Uses the token saved under "customerLoginDetails"; if none is stored, an empty
                // token header is still sent.
                String token = getSharedPreferences("customerLoginDetails", Context.MODE_PRIVATE).getString("token", "");
                headers.put("token", token);
                return headers;
            }
        });
        // Sends whatever mEditParams holds at click time.
        apiCaller.makeJsonObjectRequest(mContext, Request.Method.PUT,
                "https://api.shop.example/customer/auth/editprofile", mEditParams);
    }

    private void validateOtp() {
        // Passes the new mobile number and a path value to OtpActivity, whose result comes back in
        // onActivityResult.
        Intent otpActivity = new Intent(mContext, OtpActivity.class);
        otpActivity.putExtra("path", "changeMobileValidation");
        otpActivity.putExtra("mobile", mPhoneNumber.getText().toString());
        // CHANGE_MOBILE_VALIDATION must match the request code checked in onActivityResult.
        startActivityForResult(otpActivity, Constants.CHANGE_MOBILE_VALIDATION);
    }

    private void initialise() {
        mContext = this;

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mFirstName = (EditText) findViewById(R.id.firstName);
        mEmail = (EditText) findViewById(R.id.email);
        mPhoneNumber = (EditText) findViewById(R.id.phoneNumber);
        mNext = (Button) findViewById(R.id.nextBtn);
        mProgressBar = (RelativeLayout) findViewById(R.id.progressBar);
    }

    private void setActionBar() {
        setSupportActionBar(mToolbar);
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setHomeAsUpIndicator(R.drawable.arrow_back);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Keeps a "+91" prefix on the phone field. If the user deletes down to "+9", the field is
        // reset to "+91" with the cursor after it. Typing "9" into an empty field gives "+919". A
        // longer number with another prefix, such as "+92…", is reset to "+91". Each setText calls
        // this method again, but the new text already has the prefix, so no further rewrite
        // happens.
        if (mPhoneNumber.getText().length() < 3) {
            if (mPhoneNumber.getText().toString().startsWith("+")) {
                mPhoneNumber.setText("+91");
                mPhoneNumber.setSelection(3);
            } else {
                mPhoneNumber.setText("+91" + s);
                mPhoneNumber.setSelection(mPhoneNumber.getText().length());
            }
        } else {
            if (!mPhoneNumber.getText().toString().startsWith("+91")) {
                mPhoneNumber.setText("+91");
                mPhoneNumber.setSelection(3);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Starting from an empty object means a field edited back to its original value drops out
        // of the request.
        mEditParams = new JSONObject();
        if (validateForm()) {
            mNext.setEnabled(true);
        } else {
            mNext.setEnabled(false);
        }
    }

    private boolean validateForm() {

        try {

            //Check for name validity
            if (!mFirstName.getText().toString().equals(mPresentName) && mFirstName.getText().length() != 0) {
                mEditParams.put("name", mFirstName.getText().toString());
            }

            //Check for email validity
            if (!mEmail.getText().toString().equals(mPresentEmail) && mEmail.getText().length() != 0) {
                mEditParams.put("email", mEmail.getText().toString());
            }

            //Check for phone number validity
            if (!mPhoneNumber.getText().toString().equals(mPresentPhoneNumber)
                    && mPhoneNumber.getText().length() == 13) {
                mEditParams.put("mobile", mPhoneNumber.getText().toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // True when at least one field was added, and this is the only condition that enables
        // Next.
        return mEditParams.keys().hasNext();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are ignored.
        if (requestCode == Constants.CHANGE_MOBILE_VALIDATION) {
            if (resultCode == RESULT_OK) {
                CustomerDetails customerDetails = CustomerDetails.getInstance();
                // Caches the field's current text as the mobile number and closes the screen.
                customerDetails.getCustomer().setMobile(mPhoneNumber.getText().toString());
                finish();
            } else {
                // The screen stays open after a failed OTP check; any name or email change was
                // already cached on the server's success.
                Toast.makeText(mContext, "New phone number not validated please try" +
                        " again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
