/*
 * Collects a new customer's sign-up details, either typed into the form or taken from a Facebook
 * or Google sign-in, and hands them as intent extras to PhoneNumberActivity. Each form edit runs
 * validateForm through afterTextChanged to switch the next button on or off. Facebook results
 * reach onActivityResult and are forwarded to the CallbackManager, whose success callback runs a
 * Graph "me" request, stores the token in the customerLoginDetails preferences and starts the next
 * screen. Google results are read in the same method under RC_SIGN_IN. A "path" extra of
 * "facebookLogin" or "googleLogin" starts the matching sign-in as soon as the activity is created.
 */
package velterel.com.goldbuzz.activities.customer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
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
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import velterel.com.goldbuzz.GoldBuzzApplication;
import velterel.com.goldbuzz.R;
import velterel.com.goldbuzz.activities.PhoneNumberActivity;
import velterel.com.goldbuzz.common.DebugLog;
import velterel.com.goldbuzz.common.Utils;

public class CustomerSignupActivity extends AppCompatActivity
        implements View.OnClickListener, TextWatcher, AdapterView.OnItemSelectedListener {

    /**
     * Used both as the log tag and as the analytics screen name sent in onCreate.
     */
    private static final String LOG_TAG = CustomerSignupActivity.class.getSimpleName();

    //facebook signup
    private AccessTokenTracker mFacebookAccessTokenTracker;
    /**
     * Receives the Facebook login result that onActivityResult forwards; the success, cancel and
     * error callbacks are registered against it in initializeFacebookSignup.
     */
    private CallbackManager mCallbackManager;
    /**
     * Kept current by mFacebookAccessTokenTracker whenever the SDK's current token changes.
     */
    private AccessToken mFacebookAccessToken;

    //google signup
    private static final int RC_SIGN_IN = 9001;
    /**
     * Built in initializeGoogleSignup, connected in onStart, and signed out then disconnected in
     * onStop; it is also needed by Plus.PeopleApi when a Google result arrives.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Holds the activity itself, so Toasts and the GoogleApiClient builder can reach a Context
     * from inside anonymous callbacks, where this would mean the callback object.
     */
    private Context mContext;
    private Tracker mTracker;

    //widget ids
    private EditText mFirstName;
    private EditText mEmail;
    private EditText mPassword;
    private EditText mAge;
    private Spinner mGender;
    private Button mNextBtn;
    /**
     * Shown when either provider's result arrives, and hidden again on every Facebook callback
     * path and on both Google success and failure.
     */
    private RelativeLayout mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById lookups below, or they would return
        // null.
        setContentView(R.layout.customer_signup);

        mContext = this;
        // The SDK is initialised before initializeFacebookSignup creates the CallbackManager and
        // uses LoginManager.
        FacebookSdk.sdkInitialize(getApplicationContext());

        mFirstName = (EditText)findViewById(R.id.firstName);
        mEmail = (EditText)findViewById(R.id.email);
        mPassword = (EditText)findViewById(R.id.password);
        mAge = (EditText)findViewById(R.id.age);
        mNextBtn = (Button)findViewById(R.id.nextBtn);
        mGender = (Spinner)findViewById(R.id.gender);
        mProgressBar = (RelativeLayout)findViewById(R.id.progressBar);

        // Both social buttons and the next button share onClick, which dispatches on the view id.
        findViewById(R.id.google).setOnClickListener(this);
        findViewById(R.id.facebook).setOnClickListener(this);

        // All four text fields share one watcher, so any edit re-runs validateForm and the next
        // button's enabled state follows the whole form.
        mEmail.addTextChangedListener(this);
        mFirstName.addTextChangedListener(this);
        mPassword.addTextChangedListener(this);
        mAge.addTextChangedListener(this);
        mNextBtn.setOnClickListener(this);
        mGender.setOnItemSelectedListener(this);

        // The spinner's text, "Male" or "Female", is sent as customerGender by the next button;
        // the social flows build the same two spellings themselves.
        List<String> categories = new ArrayList<String>();
        categories.add("Male");
        categories.add("Female");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mGender.setAdapter(dataAdapter);
        // Both initialisers run after mContext is set, because initializeGoogleSignup builds its
        // client from mContext.
        initializeFacebookSignup();
        initializeGoogleSignup();

        // Obtain the shared Tracker instance.
        GoldBuzzApplication application = (GoldBuzzApplication) getApplication();
        // The screen view hit is sent once for each onCreate, so it is sent again when the
        // activity is recreated.
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName(LOG_TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Wires Facebook login: a token tracker, a callback that turns a successful login into a Graph
     * profile request, and an optional login started right away when the launching intent asks for
     * it.
     */
    private void initializeFacebookSignup(){
        mCallbackManager = CallbackManager.Factory.create();
        // Stopped in onDestroy.
        mFacebookAccessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                mFacebookAccessToken = currentAccessToken;
            }
        };

        // Success does not open the next screen directly; that waits for the asynchronous Graph
        // request to complete.
        final FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(LOG_TAG, loginResult.getAccessToken().toString());
                Toast.makeText(mContext, "Success facebook login", Toast.LENGTH_LONG).show();
                // Captured as final so the Graph callback below can pass it on after onSuccess has
                // returned.
                final String fbToken = loginResult.getAccessToken().getToken().toString();
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object,
                                                    GraphResponse response) {

                                Log.v("LoginActivity", response.toString());
                                // Hidden before any parsing, so it clears whether the profile
                                // parses or the catch runs.
                                mProgressBar.setVisibility(View.GONE);

                                // getString throws JSONException when email, gender or name is
                                // absent. The catch tells the user, and no next screen opens. The
                                // progress bar is already hidden above, so it never stays stuck.
                                try {
                                    String email = object.getString("email");
                                    // Birthday is optional: isNull is true both when the key is
                                    // absent and when it holds JSON null, and doB then stays
                                    // empty.
                                    String doB = "";
                                    if (!object.isNull("birthday")){
                                        doB = object.getString("birthday");
                                    }
                                    // Age falls back to 25 when no birthday is given; ageFromDate
                                    // uses the same 25 when the birthday cannot be parsed.
                                    int age = 25;
                                    if (doB.length() != 0) {
                                        age = ageFromDate(doB);
                                    }

                                    String gender = object.getString("gender");
                                    // Upper-cases the first letter so the value matches the
                                    // spinner's spelling, e.g. "female" becomes "Female".
                                    gender = gender.substring(0,1).toUpperCase() + gender.substring(1);

                                    String name = object.getString("name");

                                    moveToNextScreenFacebookSignup(name, email, age, gender, fbToken);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(mContext, "Facebook did not give your email, gender and name", Toast.LENGTH_LONG).show();
                                }

                            }
                        });

                Bundle parameters = new Bundle();
                // Lists the profile fields the callback reads; email, gender and name are read
                // with getString and are therefore required.
                parameters.putString("fields", "id,name,email,gender,birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }
            @Override
            public void onCancel() {
                mProgressBar.setVisibility(View.GONE);
            }
            @Override
            public void onError(FacebookException error) {
                mProgressBar.setVisibility(View.GONE);
            }
        };
        LoginManager.getInstance().registerCallback(mCallbackManager, facebookCallback);

        // The null check comes first because equals on a missing extra would throw.
        if (getIntent().getStringExtra("path") != null) {
            if (getIntent().getStringExtra("path").equals("facebookLogin")) {
                // user_birthday is requested so the Graph response can carry the birthday that age
                // is derived from.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email", "user_birthday"));
            }
        }
    }

    /**
     * Configures Google sign-in with email, Plus scopes, a server auth code and an ID token,
     * builds the client, and launches the sign-in screen when the intent's path is "googleLogin".
     */
    private void initializeGoogleSignup() {

        String googleServerClientId = getString(R.string.google_server_client_id);

        // The same server client id string is passed both for the server auth code and for the ID
        // token request.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.me"))
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))

                .requestServerAuthCode(
                        googleServerClientId, false)

                .requestIdToken(getString(R.string.google_server_client_id))
                .build();


        GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                DebugLog.log("Unable to connect google account");
            }
        };

        // enableAutoManage ties the client to this activity's lifecycle and routes connection
        // failures to the listener above, which only logs them.
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .enableAutoManage(this, onConnectionFailedListener)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(Plus.API)
                .build();

        // A silent sign-in result that is already done is only logged; one still pending gets no
        // callback here.
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);

        if (opr.isDone()) {
            DebugLog.log("move to next screen");
        }

        if (getIntent().getStringExtra("path") != null) {
            if (getIntent().getStringExtra("path").equals("googleLogin")) {
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                // The result comes back to onActivityResult under RC_SIGN_IN.
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.facebook:
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email", "user_birthday"));
                break;
            case R.id.google:
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                startActivityForResult(signInIntent, RC_SIGN_IN);
                break;
            case R.id.nextBtn:
                // The manual path sends the raw field text, age included as typed, with loginType
                // "default". It is the only path that sends customerPassword; the social paths
                // send a provider token instead.
                Intent intent = new Intent(this, PhoneNumberActivity.class);
                intent.putExtra("path", "customerSignup");
                intent.putExtra("loginType", "default");
                intent.putExtra("customerFirstName", mFirstName.getText().toString());
                intent.putExtra("customerPassword", mPassword.getText().toString());
                intent.putExtra("customerEmail", mEmail.getText().toString());
                intent.putExtra("customerAge", mAge.getText().toString());
                intent.putExtra("customerGender", mGender.getSelectedItem().toString());

                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass the activity result back to the Facebook SDK
        if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
            mProgressBar.setVisibility(View.VISIBLE);
            super.onActivityResult(requestCode, resultCode, data);
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == RC_SIGN_IN) {
            mProgressBar.setVisibility(View.VISIBLE);
            // Reads the Google account from the returned intent; the Toast in the else branch
            // covers both cancellation and failure.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                mProgressBar.setVisibility(View.GONE);
                // Signed successfully, show authenticated UI.
                GoogleSignInAccount acct = result.getSignInAccount();

                if(acct != null){
                    // The Plus profile is looked up only for age range and gender; name, email and
                    // token come from the sign-in account.
                    Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
                    DebugLog.log(acct.getDisplayName());
                    String personName = acct.getDisplayName();
                    String personEmail = acct.getEmail();
                    String idToken = acct.getIdToken();
                    // No Google+ profile: fall back to the defaults below
                    Person.AgeRange range = currentPerson != null ? currentPerson.getAgeRange() : null;
                    int gender = currentPerson != null ? currentPerson.getGender() : -1;

                    String genderVal;
                    // Plus gender code 0 maps to "Male"; 1, the -1 used when there is no profile,
                    // and any other value all map to "Female".
                    switch (gender){
                        case 0:
                            genderVal = "Male";
                            break;
                        case 1:
                            genderVal = "Female";
                            break;
                        default:
                            genderVal = "Female";
                    }

                    int age = 25;
                    if (range != null) {
                        // The lower bound of the age range is used, e.g. a range of 18 to 20 gives
                        // age 18.
                        age = range.getMin();
                    }

                    Uri personPhotoUrl = acct.getPhotoUrl();
                    // Replacing a null photo Uri keeps the toString call below from throwing.
                    if (personPhotoUrl == null) {
                        personPhotoUrl = Uri.EMPTY;
                    }

                    // The token is written to preferences before the next screen starts.
                    storeGoogleToken(idToken, personPhotoUrl.toString());
                    moveToNextScreenGoogleSignup(personName, personEmail, age, genderVal, idToken);
                }

            } else {
                // Sign-in failed
                Toast.makeText(mContext, "Couldn't signin", Toast.LENGTH_LONG).show();
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit in any of the four watched fields.
        if (validateForm()){
            mNextBtn.setEnabled(true);
        }
        else {
            mNextBtn.setEnabled(false);
        }
    }

    /**
     * Requires non-empty name, email, age and password, and an email that passes
     * Utils.isValidEmail. The email emptiness check runs before the format check, and age is only
     * required to be non-empty.
     */
    private boolean validateForm(){
        if (mFirstName.getText().toString().length() == 0){
            return false;
        }

        String email = mEmail.getText().toString();
        if (email.length() == 0){
            return false;
        }else if (mAge.getText().toString().length() == 0){
            return false;
        }else if (!Utils.isValidEmail(email)){
            return false;
        }

        String password = mPassword.getText().toString();
        //validate password
        if (password.length() == 0){
            return false;
        }

        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // On selecting a spinner item
        String item = parent.getItemAtPosition(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Parses an MM/dd/yyyy birthday and returns whole years since then by counting days and
     * dividing by 365, so leap days are ignored; e.g. 9,131 days gives 25. A parse failure returns
     * 25.
     */
    private int ageFromDate(String doB){
        SimpleDateFormat fromUser = new SimpleDateFormat("MM/dd/yyyy");
        int years = 0;
        try {
            // Parsing the date
            Date dob = fromUser.parse(doB);
            Date current = new Date();

            // Math.abs turns a date in the future into a positive span, so it yields a
            // non-negative age too.
            Long timeDiff = Math.abs(current.getTime() - dob.getTime());
            DebugLog.log(String.valueOf(timeDiff));

            // The divisor is 86,400,000 ms per day, which fits in int; integer division drops any
            // partial day.
            int difInDays = (int)( timeDiff / (1000 * 60 * 60 * 24));

            years = difInDays/365;
            DebugLog.log(String.valueOf(years));

        } catch (ParseException e) {
            e.printStackTrace();
            // Same default age that the Facebook callback uses when no birthday is present.
            years = 25;
        }
        return years;
    }


    private void moveToNextScreenFacebookSignup(String firstName,String email, int age,
                                                String gender, String fbToken){
        // The token is written to preferences before the next screen starts, as in the Google
        // flow.
        storeFbToken(fbToken);

        Intent intent = new Intent(this, PhoneNumberActivity.class);
        intent.putExtra("path", "customerSignup");
        intent.putExtra("loginType", "facebook");
        intent.putExtra("customerFirstName", firstName);
        intent.putExtra("customerEmail", email);
        intent.putExtra("customerAge", String.valueOf(age));
        intent.putExtra("customerGender", gender);
        intent.putExtra("customerFacebookToken", fbToken);
        startActivity(intent);
    }

    private void moveToNextScreenGoogleSignup(String firstName,String email, int age,
                String gender, String googleToken){
        Intent intent = new Intent(this, PhoneNumberActivity.class);
        intent.putExtra("path", "customerSignup");
        intent.putExtra("loginType", "google");
        intent.putExtra("customerFirstName", firstName);
        intent.putExtra("customerEmail", email);
        intent.putExtra("customerAge", String.valueOf(age));
        intent.putExtra("customerGender", gender);
        intent.putExtra("customerGoogleToken", googleToken);
        startActivity(intent);
    }

    /**
     * Writes the Facebook token under "fbtoken" in customerLoginDetails; apply writes
     * asynchronously, so no result is checked.
     */
    private void storeFbToken(String accessToken){
        // loginType is shared with storeGoogleToken, so the provider used
        // last wins.
        SharedPreferences prefs = getSharedPreferences("customerLoginDetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("fbtoken", accessToken);
        editor.putString("loginType", "facebook");
        editor.apply();
    }

    /**
     * Stores the Google ID token under "googletoken" and the photo Uri string under "picture",
     * next to the shared loginType key.
     */
    private void storeGoogleToken(String accessToken, String displayPic){
        SharedPreferences prefs = getSharedPreferences("customerLoginDetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("googletoken", accessToken);
        editor.putString("picture", displayPic);
        editor.putString("loginType", "google");
        editor.apply();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The client is built in onCreate, which runs before onStart, so this guard only skips
        // connecting if building failed.
        if(mGoogleApiClient != null){
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()){
            // Disconnect runs in the sign-out callback, so the client stays connected until
            // sign-out has reported back.
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            mGoogleApiClient.disconnect();
                        }
                    });
        }

        // Facebook is logged out on every stop, whatever the login state, so a later login starts
        // again from the permission request.
        LoginManager.getInstance().logOut();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the token tracker so it no longer updates mFacebookAccessToken once the activity
        // is destroyed.
        mFacebookAccessTokenTracker.stopTracking();
        super.onDestroy();
    }
}
