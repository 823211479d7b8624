/*
 * Collects a six-digit one-time code and sends it to the server endpoint chosen by the "path"
 * extra, which covers store signup, forgot password and edit profile, customer signup, forgot
 * password and revalidate, and a customer mobile change. The Done button and the text watcher both
 * gate submission on validateForm, and validateOtp and resendOTP dispatch on mPath to per-flow
 * methods that build a JSON body, fire an ApiCaller request and handle the reply in an
 * AfterApiCallResponse callback. On success a flow either logs in and clears the task to a home or
 * address screen, opens NewPasswordActivity with a server token, or returns RESULT_OK to its
 * caller. A GoogleApiClient connected in onStart supplies a last known location, which is
 * reverse-geocoded and posted to the server after a customer login, and onStop signs out of Google
 * and Facebook.
 */
package velterel.com.goldbuzz.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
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
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.plus.Plus;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import velterel.com.goldbuzz.GoldBuzzApplication;
import velterel.com.goldbuzz.R;
import velterel.com.goldbuzz.activities.common.NewPasswordActivity;
import velterel.com.goldbuzz.activities.customer.CustomerHomeActivity;
import velterel.com.goldbuzz.activities.store.SetStoreAddressManuallyActivity;
import velterel.com.goldbuzz.apicaller.ApiCaller;
import velterel.com.goldbuzz.common.DebugLog;
import velterel.com.goldbuzz.common.PermissionUtil;
import velterel.com.goldbuzz.common.Utils;

public class OtpActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
    /**
     * mPath selects the flow in every switch below. A value matching no case makes those switches
     * do nothing, and a null value makes them throw NullPointerException, because a Java switch on
     * a String calls hashCode. mPhoneNumber comes from the "mobile" extra and is read only by the
     * resend methods.
     */
    private String mPath,mPhoneNumber;
    private EditText mOtp;
    private Button mDoneBtn;
    private Context mContext;
    private RelativeLayout mProgressBar;
    private TextView mResendOTP;
    /**
     * Request code handed to PermissionUtil in onConnected and matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION=1;
    private Tracker mTracker;
    private static final String LOG_TAG=OtpActivity.class.getSimpleName();
    /**
     * Stays null until onConnected or onRequestPermissionsResult stores the fused provider's last
     * location, which can itself be null. getCustomerLocation skips geocoding while this is null.
     */
    private Location mLocation;
    /**
     * Filled by getAddressFromLatLng just before it calls updateCustomerLocation, which reads
     * mCity and mArea.
     */
    private String mCity,mArea,mState;
    /**
     * Set in onConnected and reused by onRequestPermissionsResult to verify the grants, so the
     * permission result relies on onConnected having run first.
     */
    private String[] permsList;
    /**
     * Built once in onStart and kept across stop and start, so later starts only reconnect it.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Wires the views and listeners, reads the "path" and "mobile" extras, and reports a screen
     * view named after the class to the analytics tracker.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp);
        mContext = this;
        mOtp=(EditText) findViewById(R.id.otp);
        mDoneBtn=(Button) findViewById(R.id.doneBtn);
        mProgressBar=(RelativeLayout)findViewById(R.id.progressBar);
        mResendOTP=(TextView) findViewById(R.id.resendOTP);
        mDoneBtn.setOnClickListener(this);
        mResendOTP.setOnClickListener(this);
        mOtp.addTextChangedListener(this);
        mPath=getIntent().getStringExtra("path");
        mPhoneNumber=getIntent().getStringExtra("mobile");
        GoldBuzzApplication application = (GoldBuzzApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName(LOG_TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }
    /**
     * The Done click runs validateForm again before validating, so no request is sent unless the
     * field holds exactly six characters, whatever the button's enabled state.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.doneBtn:
                if (validateForm()) {
                    validateOtp();
                }
                break;
            case R.id.resendOTP:
                resendOTP();
                break;
            default:
                break;
        }
    }

    /**
     * Store paths go to the store resend endpoint, signup, forgot-password and revalidate customer
     * paths to the customer one, and the mobile change to its own endpoint. For an unmatched path
     * nothing is sent.
     */
    private void resendOTP(){
        switch (mPath)
        {
            case "storeSignup":
            case "storeForgotPassword":
            case "storeEditProfile":
                storeResendOTP();
                break;
                case "customerSignup":
                case "customerForgotPassword":
                    case "customerRevalidate":
                        customerResendOTP();
                        break;
            case "changeMobileValidation":
                customerChangeMobileResendOTP();
                break;
        }
    }

    /**
     * The body is empty: the customer is identified only by the saved login token sent as a
     * header, which is an empty string if no token was stored. The success reply is not parsed; it
     * only hides the spinner.
     */
    private void customerChangeMobileResendOTP(){
        mProgressBar.setVisibility(View.VISIBLE);
        JSONObject params=new JSONObject();
        ApiCaller apiCaller=new ApiCaller();
        apiCaller.makeJsonObjectRequest(mContext,Request.Method.POST,"https://app.example/customer/auth/changemobilesendotp",params);
        apiCaller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
            @Override
            public void successResponse(String result, String url) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void errorResponse(VolleyError error, String url) {
                mProgressBar.setVisibility(View.GONE);
                Utils.logErrorResponse(mContext,error,url);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                SharedPreferences sharedPreferences=getSharedPreferences("customerLoginDetails",MODE_PRIVATE);
                String token=sharedPreferences.getString("token","");
                params.put("token",token);
                return params;
            }
        });
    }
    /**
     * Sends the number from the "mobile" extra under the key "token", with no auth headers. A
     * JSONException is only logged, so the request still goes out.
     */
    private void customerResendOTP(){
        mProgressBar.setVisibility(View.VISIBLE);
        JSONObject params=new JSONObject();
        try{
            params.put("token",mPhoneNumber);
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
        ApiCaller apiCaller=new ApiCaller();
        apiCaller.makeJsonObjectRequest(mContext,Request.Method.POST,"https://app.example/customer/auth/sendotp",params);
        apiCaller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
            @Override
            public void successResponse(String result, String url) {
                mProgressBar.setVisibility(View.GONE);
            }
            @Override
            public void errorResponse(VolleyError error, String url) {
                mProgressBar.setVisibility(View.GONE);
                Utils.logErrorResponse(mContext,error,url);
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<String, String>();
            }
        });
    }
    /**
     * Same shape as customerResendOTP, but against the store endpoint.
     */
    private void storeResendOTP(){
        mProgressBar.setVisibility(View.VISIBLE);
        JSONObject params=new JSONObject();
        try{
            params.put("token",mPhoneNumber);
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
        ApiCaller apiCaller=new ApiCaller();
        apiCaller.makeJsonObjectRequest(mContext,Request.Method.POST,"https://app.example/store/auth/sendotp",params);
        apiCaller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
            @Override
            public void successResponse(String result, String url) {
                mProgressBar.setVisibility(View.GONE);
            }
            @Override
            public void errorResponse(VolleyError error, String url) {
                mProgressBar.setVisibility(View.GONE);
                Utils.logErrorResponse(mContext,error,url);
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<String, String>();
            }
        });
    }
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Keeps Done enabled exactly while the text is six characters long. For example, after typing
     * "12345" it stays disabled, the sixth character enables it, and a seventh disables it again.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (validateForm()) {
            mDoneBtn.setEnabled(true);
        }
        else {
            mDoneBtn.setEnabled(false);
        }
    }

    /**
     * Same path grouping as resendOTP, so every path that can resend also has a validate route.
     */
    private void validateOtp() {
        switch (mPath)
        {
            case "storeSignup":
                case "storeForgotPassword":
                    case "storeEditProfile":
                        storeOTP();
                        break;
            case "customerSignup":
                case "customerForgotPassword":
                    case "customerRevalidate":
                        customerOTP();
                        break;
            case "changeMobileValidation":
                customerChangeNumberValidateOTP();
                break;
        }

    }
    /**
     * Here the callback is attached before the request is made. If the reply has "success" true,
     * the caller gets RESULT_OK and this screen closes; if it is false, the spinner hides and the
     * user stays to retry. A reply without "success" throws JSONException, which is caught and
     * logged.
     */
    private void customerChangeNumberValidateOTP() {
        mProgressBar.setVisibility(View.VISIBLE);
        JSONObject params=new JSONObject();
        try {
            params.put("otp",mOtp.getText().toString());
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
        ApiCaller apiCaller=new ApiCaller();
        apiCaller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
            @Override
            public void successResponse(String result, String url) {
                try {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    JSONObject jsonResult = new JSONObject(result);
                    boolean success=jsonResult.getBoolean("success");
                    if (success)
                    {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            @Override
            public void errorResponse(VolleyError error, String url) {
                mProgressBar.setVisibility(View.INVISIBLE);
                Utils.logErrorResponse(mContext,error,url);
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                SharedPreferences sharedPreferences=getSharedPreferences("customerLoginDetails",MODE_PRIVATE);
                String token=sharedPreferences.getString("token","");
                params.put("token",token);
                return params;
            }
        });
        apiCaller.makeJsonObjectRequest(mContext,Request.Method.POST,"https://app.example/customer/auth/changemobilevalidateotp",params);
    }

    /**
     * The source of "mobile" differs by path. Signup reads storePhoneNumber from preferences,
     * forgot password reads the storePhoneNumber extra, and edit profile sends only the code,
     * because getStoreHeaders supplies the login token for it. For example, forgot password with
     * code "123456" yields mobile, otp "123456" and type "forgotPassword".
     */
    private JSONObject getStoreParams(){
        JSONObject params=new JSONObject();
        String otp=mOtp.getText().toString();
        SharedPreferences sharedPreferences=getSharedPreferences("storeLoginDetails",MODE_PRIVATE);
        try {
            switch (mPath){
                case "storeSignup":
                    String mobileNumber=sharedPreferences.getString("storePhoneNumber","");
                    params.put("mobile",mobileNumber);
                    params.put("otp",otp);
                    break;
                case "storeForgotPassword":
                    mobileNumber=getIntent().getStringExtra("storePhoneNumber");
                    params.put("mobile",mobileNumber);
                    params.put("otp",otp);
                    params.put("type","forgotPassword");
                    break;
                case "storeEditProfile":
                    params.put("otp",otp);
                    break;
            }
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Throws JSONException when a forgot-password reply lacks newPasswordToken; storeOTP's
     * callback catches it, so nothing opens. The forgot-password branch starts NewPasswordActivity
     * without finishing, so Back returns here.
     */
    private void postSuccessStore(JSONObject jsonResponse) throws JSONException
    {
        switch (mPath)
        {
            case "storeSignup":
                loginStore();
                break;
            case "storeForgotPassword":
                String mobileNumber=getIntent().getStringExtra("storePhoneNumber");
                String newPasswordToken=jsonResponse.getString("newPasswordToken");
                Intent intent=new Intent(mContext, NewPasswordActivity.class);
                intent.putExtra("path","storeForgotPassword");
                intent.putExtra("newPasswordToken",newPasswordToken);
                intent.putExtra("storePhoneNumber",mobileNumber);
                startActivity(intent);
                break;
            case "storeEditProfile":
                Intent returnIntent=new Intent();
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
                break;
        }
    }
    /**
     * Only edit profile carries the stored store token; signup and forgot password send an empty
     * header map.
     */
    private HashMap<String,String> getStoreHeaders(){
        HashMap<String,String>headersMap=new HashMap<String, String>();
        switch (mPath){
            case "storeEditProfile":
                SharedPreferences sharedPreferences=mContext.getSharedPreferences("storeLoginDetails",MODE_PRIVATE);
                String token=sharedPreferences.getString("token","");
                headersMap.put("token",token);
                break;
        }
        return headersMap;
    }

    /**
     * Signup and forgot password share one validate endpoint, while edit profile posts to the
     * store change-mobile endpoint. Both use the body from getStoreParams.
     */
    private void storeOTP() {
        mProgressBar.setVisibility(View.VISIBLE);
        ApiCaller apiCaller=new ApiCaller();

        switch (mPath){
            case "storeSignup":
                case "storeForgotPassword":
                apiCaller.makeJsonObjectRequest(mContext,Request.Method.POST,"https://app.example/store/auth/validateotp",getStoreParams());
                    break;
            case "storeEditProfile":
                apiCaller.makeJsonObjectRequest(mContext,Request.Method.POST,"https://app.example/store/auth/changemobilevalidateotp",getStoreParams());
                break;
        }
        apiCaller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
            @Override
            public void successResponse(String result, String url) {
                mProgressBar.setVisibility(View.INVISIBLE);
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    Boolean success=jsonResult.getBoolean("success");
                    if (success) {
                        postSuccessStore(jsonResult);
                    }
                }catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            @Override
            public void errorResponse(VolleyError error, String url) {
                mProgressBar.setVisibility(View.INVISIBLE);
                Utils.logErrorResponse(mContext,error,url);
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getStoreHeaders();
            }
        });
    }
    /**
     * After signup validation, the store logs in with the phone saved in preferences earlier (an
     * empty string if it was never saved) and the password handed on in the "storePassword" extra.
     */
    private void loginStore(){
        SharedPreferences sharedPreferences = getSharedPreferences("storeLoginDetails",MODE_PRIVATE);
        String phoneNumber=sharedPreferences.getString("storePhoneNumber","");
        String password=getIntent().getStringExtra("storePassword");
        JSONObject params=new JSONObject();
        try {
            params.put("mobile",phoneNumber);
            params.put("password",password);
        }catch (JSONException e)
        {
            e.printStackTrace();
            return;
        }
        // The spinner is shown only after the body is built, so the early return on JSONException
        // leaves it hidden.
        mProgressBar.setVisibility(View.VISIBLE);
        ApiCaller apiCaller=new ApiCaller();
        apiCaller.makeJsonObjectRequest(mContext,Request.Method.POST,"https://app.example/store/auth/login",params);
        apiCaller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
            @Override
            public void successResponse(String result, String url) {
                mProgressBar.setVisibility(View.INVISIBLE);
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    SharedPreferences sharedPreferences = getSharedPreferences("storeLoginDetails", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // getString throws if the reply has no token, which skips the navigation
                    // below. The spinner has already been hidden by then.
                    String token=jsonResult.getString("token");
                    editor.putString("token",token);
                    editor.apply();
                    Intent intent = new Intent(OtpActivity.this, SetStoreAddressManuallyActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the task, so Back from the address screen
                    // does not return to the signup or OTP screens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            @Override
            public void errorResponse(VolleyError error, String url) {
                mProgressBar.setVisibility(View.INVISIBLE);
                Utils.logErrorResponse(mContext,error,url);
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<String, String>();
            }
        });
    }
    /**
     * The mobile comes from the customer preferences first. Forgot password then overwrites it
     * with the customerPhoneNumber extra, since put replaces an existing key. Signup and
     * revalidate need a non-null loginType extra: "facebook" or "google" is sent as is, and any
     * other value, such as "email", becomes "default".
     */
    private void customerOTP() {
        SharedPreferences sharedPreferences=getSharedPreferences("customerLoginDetails",MODE_PRIVATE);
        String phoneNumber=sharedPreferences.getString("customerPhoneNumber","");
        String otp=mOtp.getText().toString();
        JSONObject params = new JSONObject();
        try{
            params.put("mobile",phoneNumber);
            params.put("otp",otp);
            switch (mPath){
                case "customerSignup":
                    case "customerRevalidate":
                        String loginType=getIntent().getStringExtra("loginType");
                        switch (loginType){
                            case "facebook":
                                params.put("type","facebook");
                                break;
                            case "google":
                                params.put("type","google");
                                break;
                            default:
                                params.put("type","default");
                                break;
                        }
                        break;
                    case "customerForgotPassword":
                        params.put("mobile",getIntent().getStringExtra("customerPhoneNumber"));
                        params.put("type","forgotPassword");
                        break;

            }
        }catch (JSONException e)
        {
            e.printStackTrace();
            return;
        }
        // Shown only after the body is built, so the JSONException return leaves no spinner
        // behind.
        mProgressBar.setVisibility(View.VISIBLE);
        ApiCaller apiCaller=new ApiCaller();
        apiCaller.makeJsonObjectRequest(mContext,Request.Method.POST,"https://app.example/customer/auth/validateotp",params);
        apiCaller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
            @Override
            public void successResponse(String result, String url) {
                mProgressBar.setVisibility(View.INVISIBLE);
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    // A false "success" hides the spinner and keeps the user on this screen to
                    // retry.
                    boolean success=jsonResult.getBoolean("success");
                    if (success)
                    {
                        postSuccessCustomer(jsonResult);
                    }
                }catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void errorResponse(VolleyError error, String url) {
                mProgressBar.setVisibility(View.INVISIBLE);
                Utils.logErrorResponse(mContext,error,url);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<String, String>();
            }
        });

    }

    /**
     * Forgot password hands the server's newPasswordToken and the customer's number to
     * NewPasswordActivity and keeps this screen on the stack. Signup and revalidate continue into
     * loginCustomer. A missing newPasswordToken throws into customerOTP's catch.
     */
    private void postSuccessCustomer(JSONObject jsonResult) throws JSONException {
        switch (mPath)
        {
            case "customerForgotPassword":
                String mobileNumber=getIntent().getStringExtra("customerPhoneNumber");
                String newPasswordToken=jsonResult.getString("newPasswordToken");
                Intent intent=new Intent(mContext, NewPasswordActivity.class);
                intent.putExtra("path","customerForgotPassword");
                intent.putExtra("newPasswordToken",newPasswordToken);
                intent.putExtra("customerPhoneNumber",mobileNumber);
                startActivity(intent);
                break;
            case "customerSignup":
                case "customerRevalidate":
                    loginCustomer();
                    break;

        }
    }

    /**
     * Picks the login endpoint and body by the loginType extra: Facebook and Google send their
     * provider tokens, and "default" sends the saved mobile with the customerPassword extra. A
     * null loginType throws NullPointerException at the switch, outside the JSONException catch.
     */
    private void loginCustomer(){
        String loginType=getIntent().getStringExtra("loginType");
        SharedPreferences sharedPreferences=getSharedPreferences("customerLoginDetails",MODE_PRIVATE);
        JSONObject params=new JSONObject();
        ApiCaller apiCaller=new ApiCaller();
        try {
            switch (loginType){
                case "facebook":
                    String fbToken=getIntent().getStringExtra("customerFacebookToken");
                    params.put("fbtoken",fbToken);
                    apiCaller.makeJsonObjectRequest(mContext,Request.Method.POST,"https://app.example/customer/auth/fblogin",params);
                    break;
                case "google":
                    String googleToken=getIntent().getStringExtra("customerGoogleToken");
                    params.put("googletoken",googleToken);
                    apiCaller.makeJsonObjectRequest(mContext,Request.Method.POST,"https://app.example/customer/auth/googlelogin",params);
                    break;
                case "default":
                    String phoneNumber=sharedPreferences.getString("customerPhoneNumber","");
                    String password=getIntent().getStringExtra("customerPassword");
                    params.put("password",password);
                    params.put("mobile",phoneNumber);
                    apiCaller.makeJsonObjectRequest(mContext,Request.Method.POST,"https://app.example/customer/auth/login",params);
                    break;
            }
            // For revalidate, the saved customer mobile is put into the same params object,
            // replacing any "mobile" key already set.
            if(mPath.equals("customerRevalidate"))
            {
                String phoneNumber=sharedPreferences.getString("customerPhoneNumber","");
                params.put("mobile",phoneNumber);
            }
        }catch (JSONException e)
        {
            e.printStackTrace();
            return;
        }
        // As in the other flows, the spinner appears only once the body built without a
        // JSONException.
        mProgressBar.setVisibility(View.VISIBLE);
        apiCaller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
            @Override
            public void successResponse(String result, String url) {
                mProgressBar.setVisibility(View.INVISIBLE);
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    SharedPreferences sharedPreferences = getSharedPreferences("customerLoginDetails",MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // The token is stored before getCustomerLocation runs. apply updates the
                    // in-memory preferences at once, so updateCustomerLocation's header reads the
                    // new token. After that the task is cleared into the customer home screen.
                    String token=jsonResult.getString("token");
                    editor.putString("token",token);
                    editor.apply();
                    getCustomerLocation();
                    moveToCustomerHomeScreen();
                }catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void errorResponse(VolleyError error, String url) {
                mProgressBar.setVisibility(View.INVISIBLE);
                Utils.logErrorResponse(mContext,error,url);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<String, String>();
            }
        });
    }

    /**
     * Does nothing without a location, so login still proceeds to the home screen when permissions
     * were refused or no fix was known.
     */
    private void getCustomerLocation() {
        if (mLocation != null) {
            getAddressFromLatLng(mLocation.getLatitude(),mLocation.getLongitude());
        }
    }
    /**
     * Only the length is checked, so for example "12a456" passes. The characters themselves are
     * not checked here.
     */
    private boolean validateForm() {
        String otp = mOtp.getText().toString();
        if (otp.length() != 6) {
            return false;
        }
        return true;
    }
    /**
     * Edit profile and mobile change report RESULT_CANCELED, so their callers can tell a cancel
     * from the RESULT_OK that a validated code returns. The remaining listed paths use the default
     * back behaviour. For any other path the press is ignored.
     */
    @Override
    public void onBackPressed()
    {
        switch (mPath)
        {
            case "storeSignup":
                case "storeForgotPassword":
                    case "customerSignup":
                        case "customerForgotPassword":
                            case "customerRevalidate":
                                super.onBackPressed();
                                break;
            case "storeEditProfile":
                Intent returnIntent=new Intent();
                setResult(Activity.RESULT_CANCELED,returnIntent);
                finish();
                break;
            case "changeMobileValidation":
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
        }
    }
    /**
     * PermissionUtil receives the names "internet" and "location" with REQUEST_LOCATION. If it
     * reports them granted, fine or coarse location is still checked explicitly before
     * getLastLocation, because that call requires one of the two permissions.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        permsList = new String[]{"internet","location"};
        if (PermissionUtil.checkPermissionGrantedStatus(OtpActivity.this,permsList,REQUEST_LOCATION)) {
            if (ActivityCompat.checkSelfPermission(OtpActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            }
        }
    }
    /**
     * Handles only REQUEST_LOCATION. It repeats the explicit fine-or-coarse check before reading
     * the last location, because verifyPermissions works on the names in permsList.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_LOCATION) {
            if (PermissionUtil.verifyPermissions(grantResults,permsList,OtpActivity.this)) {
                if (ActivityCompat.checkSelfPermission(OtpActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                }
            }
        }
    }

    /**
     * Caller guarantees mLocation is non-null. area is included only when known. org.json removes
     * a key when put is given null, so a null mCity means no "city" key is sent. The outcome is
     * ignored in both callbacks, and the customer token goes in the header.
     */
    private void updateCustomerLocation() {
        JSONObject params=new JSONObject();
        try {
            params.put("latitude",mLocation.getLatitude());
            params.put("longitude",mLocation.getLongitude());
            if (mArea!=null)
            {
                params.put("area",mArea);
            }
            params.put("city",mCity);
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
        ApiCaller apiCaller=new ApiCaller();
        apiCaller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
            @Override
            public void successResponse(String result, String url) {
            }
            @Override
            public void errorResponse(VolleyError error, String url) {
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                SharedPreferences sharedPreferences=getSharedPreferences("customerLoginDetails",MODE_PRIVATE);
                String token=sharedPreferences.getString("token","");
                params.put("token",token);
                return params;
            }
        });
        apiCaller.makeJsonObjectRequest(mContext,Request.Method.POST,"https://app.example/customer/auth/updatelocation",params);
    }
    /**
     * Nothing is reset, so mLocation keeps whatever was read before the suspension.
     */
    @Override
    public void onConnectionSuspended(int i) {
    }
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Only the location is lost: the user stays on this path's OTP entry.
        DebugLog.log("Unable to connect google account");
    }

    /**
     * Geocoder.getFromLocation is synchronous and asks for at most one address. City falls back to
     * the sub-locality when the locality is null or empty, and mArea takes the feature name. The
     * server is updated only when an address came back. An IOException from the geocoder means no
     * update is posted, and the return value is not used by getCustomerLocation.
     */
    private String getAddressFromLatLng(double latitude, double longitude) {
        List<Address> addressList = null;
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        String completeAddress="";
        try {
            addressList = geocoder.getFromLocation(latitude,longitude,1);
            if (addressList.size()>0) {
                if (addressList.get(0).getLocality()==null || addressList.get(0).getLocality().length()==0)
                {
                    mCity=addressList.get(0).getSubLocality();
                }
                else {
                    mCity = addressList.get(0).getLocality();
                }
                mState=addressList.get(0).getAdminArea();
                mArea=addressList.get(0).getFeatureName();
                updateCustomerLocation();
            }
        }catch (IOException e)
        {
            e.printStackTrace();
        }
        return completeAddress;
    }

    /**
     * Clears the task so Back from the home screen cannot reopen the OTP or signup screens.
     */
    private void moveToCustomerHomeScreen(){
        Intent intent=new Intent(mContext, CustomerHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
    /**
     * The client is built only on the first start. enableAutoManage ties it to this activity's
     * lifecycle and sends unresolved failures to the inline listener, while
     * addOnConnectionFailedListener also registers the activity. connect is called only when not
     * already connected, and onConnected then reads the location.
     */
    @Override
    protected void onStart(){
        super.onStart();
        if (mGoogleApiClient == null) {
            String serverClientId = this.getString(R.string.google_server_client_id);
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestScopes(new Scope("https://www.googleapis.com/auth/plus.me"))
                    .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
                    .requestServerAuthCode(serverClientId, false)
                    .requestIdToken(getString(R.string.google_server_client_id))
                    .build();


            GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {
                    DebugLog.log("Unable to connect google account");
                }
            };
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .enableAutoManage(this, onConnectionFailedListener)
                    .addApi(LocationServices.API)
                    .addApi(Auth.GOOGLE_SIGN_IN_API,gso)
                    .addApi(Plus.API)
                    .build();
        }
        if (!mGoogleApiClient.isConnected()){
            mGoogleApiClient.connect();
        }
    }

    /**
     * Google sign-out is requested first, and disconnect runs in its callback, so the client stays
     * connected until sign-out completes. Facebook logOut runs on every stop regardless of the
     * path.
     */
    @Override
    protected void onStop(){
        if (mGoogleApiClient!=null && mGoogleApiClient.isConnected()){
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    mGoogleApiClient.disconnect();
                }
            });
        }
        LoginManager.getInstance().logOut();
        super.onStop();
    }
}
