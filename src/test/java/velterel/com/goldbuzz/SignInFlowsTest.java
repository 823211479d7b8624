/*
 * Robolectric tests that drive sign-in and sign-up from MainActivity against TestSupport.SERVER,
 * checking both the screen that opens and what the server then holds for the mobile. The helpers
 * at the bottom chain screens: follow clicks a view and builds the activity named by the Intent
 * that results, open checks that class with assertScreen first, and otpFor, enter and resend work
 * the phone and OTP screens. The Geocoder shadow in @Config answers every reverse lookup with one
 * fixed address, so the city and area sent after sign-up are known in advance. Work that finishes
 * on the server later is polled for with waitUntil instead of being asserted at once.
 */
package velterel.com.goldbuzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velterel.com.goldbuzz.TestSupport.SERVER;
import static velterel.com.goldbuzz.TestSupport.click;
import static velterel.com.goldbuzz.TestSupport.customer;
import static velterel.com.goldbuzz.TestSupport.next;
import static velterel.com.goldbuzz.TestSupport.prefs;
import static velterel.com.goldbuzz.TestSupport.saveToken;
import static velterel.com.goldbuzz.TestSupport.type;
import static velterel.com.goldbuzz.TestSupport.waitUntil;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Spinner;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.google.firebase.iid.FirebaseInstanceId;

import java.lang.ref.Reference;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import velterel.com.goldbuzz.activities.MainActivity;
import velterel.com.goldbuzz.activities.OtpActivity;
import velterel.com.goldbuzz.activities.PhoneNumberActivity;
import velterel.com.goldbuzz.activities.common.NewPasswordActivity;
import velterel.com.goldbuzz.activities.customer.CustomerHomeActivity;
import velterel.com.goldbuzz.activities.customer.CustomerLoginActivity;
import velterel.com.goldbuzz.activities.customer.CustomerSignupActivity;
import velterel.com.goldbuzz.activities.customer.EditContactInfoActivity;
import velterel.com.goldbuzz.activities.customer.SettingsActivity;
import velterel.com.goldbuzz.activities.store.StoreHomeActivity;
import velterel.com.goldbuzz.activities.store.StoreLoginActivity;
import velterel.com.goldbuzz.activities.store.StoreSignUpActivity;
import velterel.com.goldbuzz.helpers.customer.CustomerDetails;

/** Signing in and up from the start screen: stored tokens, sign-ups, resent OTPs and push registration against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignInFlowsTest.HostGeocoder.class)
public class SignInFlowsTest {

    /**
     * Typed at every customer sign-up and at store login; the login in the push token test expects
     * the store made by TestSupport.store to take this same password.
     */
    private static final String PASSWORD = "secret1";

    /** The device's geocoder: under Robolectric it knows no address, this one names one for any point. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Ignores the coordinates and maxResults and always returns the same single address, so
         * the sign-up test can expect city Hyderabad and area Abids whatever point is set.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setLocality("Hyderabad");
            address.setFeatureName("Abids");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void storedTokensOpenTheirHomeUnlessTheServerRefuses() throws Exception {
        saveToken("store", "store-token");
        // next(start()) is the Intent that MainActivity starts on its own once it finds the stored
        // store token.
        assertScreen(StoreHomeActivity.class, next(start()));
        // Store details are cleared so that only the customer token decides what the next start
        // does.
        prefs("storeLoginDetails").edit().clear().commit();

        saveToken("customer", customer("+919800000021"));
        assertScreen(CustomerHomeActivity.class, next(start()));

        // A refusal logs Facebook out, and nothing else shows that it came.
        saveToken("customer", "refused");
        // A current Facebook token gives the refusal something to log out; the tracker then sees
        // it change to null.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-1", new Bundle()));
        boolean[] loggedOut = {false};
        // AccessTokenTracker begins tracking when it is constructed and reports through
        // onCurrentAccessTokenChanged; loggedOut is a one-element array so that the anonymous
        // class can write to it.
        AccessTokenTracker facebook = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                loggedOut[0] = currentAccessToken == null;
            }
        };
        MainActivity main = start();
        waitUntil(() -> loggedOut[0]);
        // reachabilityFence keeps the tracker reachable until this point, so it cannot be
        // collected while the test is still waiting for its callback.
        Reference.reachabilityFence(facebook);
        // After the refusal, MainActivity starts no screen and stays open.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void passwordSignUpLogsInAndSendsTheDeviceLocation() throws Exception {
        // The permissions and a last known GPS fix (latitude 17.385, longitude 78.4867) let the
        // app read a location once sign-up is done.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(17.385);
        here.setLongitude(78.4867);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        String mobile = "+919800000031";
        OtpActivity otp = passwordSignUp(mobile);
        assertScreen(CustomerHomeActivity.class, enter(otp, TestSupport.otp(mobile)));
        // A token is stored, but the password is not kept under customerPassword.
        assertFalse(prefs("customerLoginDetails").getString("token", "").isEmpty());
        assertFalse(prefs("customerLoginDetails").contains("customerPassword"));
        // updatelocation takes the stored token, so the location arriving also shows that it is good.
        waitUntil(() -> SERVER.customerByMobile(mobile).optJSONObject("details").has("location"));
        JSONObject details = SERVER.customerByMobile(mobile).getJSONObject("details");
        // The server holds the point as [longitude, latitude], so the expected array is 78.4867
        // then 17.385, the reverse of the order set on the Location.
        assertEquals(new JSONArray().put(78.4867).put(17.385).toString(), details.getJSONArray("location").toString());
        // City and area come from HostGeocoder, which names the same place for any point.
        assertEquals("Hyderabad", details.getString("city"));
        assertEquals("Abids", details.getString("area"));
        assertTrue(SERVER.customerByMobile(mobile).getBoolean("otpValidated"));
    }

    @Test
    public void facebookAndGoogleSignUpsMakeAnAccountWithTheProviderToken() throws Exception {
        MainActivity main = start();
        // This Intent acts as the provider's sign-in answer; socialSignUp returns it as RESULT_OK
        // to whatever screen the button started.
        socialSignUp(main, R.id.facebook, new Intent().putExtra("token", "fb-token-1").putExtra("id", "77")
                .putExtra("name", "Ravi").putExtra("email", "ravi@example.com").putExtra("gender", "male")
                .putExtra("birthday", "01/15/1990"), "+919800000041");
        JSONObject ravi = SERVER.customerByMobile("+919800000041");
        assertEquals("fb-token-1", ravi.getString("fbtoken"));
        // The gender extra "male" is held on the server as "Male".
        assertEquals("Male", ravi.getJSONObject("details").getString("gender"));

        socialSignUp(main, R.id.google, new Intent().putExtra("token", "g-token-1").putExtra("name", "Asha")
                .putExtra("email", "asha@example.com"), "+919800000042");
        assertEquals("g-token-1", SERVER.customerByMobile("+919800000042").getString("googletoken"));
        // After the Google sign-up, the stored loginType is "google".
        assertEquals("google", prefs("customerLoginDetails").getString("loginType", ""));
    }

    @Test
    public void resendGivesACustomerANewCodeOnEachPath() throws Exception {
        // The first path is the customer sign-up, where the resend is only checked for a new code.
        resend(passwordSignUp("+919800000071"), "+919800000071");

        // Forgot password (PhoneNumberActivity now hands on "mobile"): the new code is the one taken.
        customer("+919800000072");
        CustomerLoginActivity login = follow(start(), R.id.loginBtn, CustomerLoginActivity.class);
        OtpActivity otp = otpFor(follow(login, R.id.forgotPassword, PhoneNumberActivity.class), "+919800000072");
        // enter is given the resent code, so reaching NewPasswordActivity shows that the server
        // accepts the new code.
        assertScreen(NewPasswordActivity.class, enter(otp, resend(otp, "+919800000072")));

        saveToken("customer", customer("+919800000073"));
        // The CustomerDetails singleton is cleared, reset and initialized with the new token, and
        // the test waits for getCustomer, so this customer is loaded before SettingsActivity is
        // built.
        CustomerDetails.getInstance().setPostInitialize(null);
        CustomerDetails.getInstance().reset();
        CustomerDetails.getInstance().initialize(RuntimeEnvironment.getApplication());
        waitUntil(() -> CustomerDetails.getInstance().getCustomer() != null);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        EditContactInfoActivity edit = follow(settings, R.id.editContactInfo, EditContactInfoActivity.class);
        type(edit, R.id.phoneNumber, "+919800000074");
        otp = follow(edit, R.id.nextBtn, OtpActivity.class);
        // The "path" extra tells the OTP screen that it is checking a changed mobile, and the
        // resend is expected for the new number, +919800000074.
        assertEquals("changeMobileValidation", otp.getIntent().getStringExtra("path"));
        resend(otp, "+919800000074");
    }

    @Test
    public void resendGivesAStoreANewCodeOnEachPath() throws Exception {
        MainActivity business = follow(start(), R.id.businessLoginText, MainActivity.class);
        StoreSignUpActivity signUp = follow(business, R.id.signupBtn, StoreSignUpActivity.class);
        ((Spinner) signUp.findViewById(R.id.storeType)).setSelection(1);
        type(signUp, R.id.businessName, "Ruby Jewels");
        type(signUp, R.id.email, "ruby@example.com");
        type(signUp, R.id.password, PASSWORD);
        // Resend on the store sign-up path, reached after the store form is filled.
        resend(otpFor(follow(signUp, R.id.nextBtn, PhoneNumberActivity.class), "+919800000081"), "+919800000081");

        // TestSupport.store registers the mobile for the forgot-password path; business is the
        // store-mode MainActivity from above, reused to reach store login.
        TestSupport.store("+919800000082", "Ruby Jewels", 17.38, 78.48);
        StoreLoginActivity login = follow(business, R.id.loginBtn, StoreLoginActivity.class);
        resend(otpFor(follow(login, R.id.forgotPassword, PhoneNumberActivity.class), "+919800000082"), "+919800000082");
    }

    @Test
    public void pushTokenReachesTheServerAfterStoreLoginAndCustomerStart() throws Exception {
        // The token FirebaseInstanceId gives in this environment; the server must end up holding
        // this same value.
        String fcmToken = FirebaseInstanceId.getInstance().getToken();
        TestSupport.store("+919800000091", "Ruby Jewels", 17.38, 78.48);
        StoreLoginActivity login = follow(follow(start(), R.id.businessLoginText, MainActivity.class),
                R.id.loginBtn, StoreLoginActivity.class);
        type(login, R.id.mobile, "+919800000091");
        type(login, R.id.password, PASSWORD);
        click(login, R.id.nextBtn);
        assertScreen(StoreHomeActivity.class, next(login));
        // The boolean argument of gcmToken is true for the store's record and false for the
        // customer's, as the two waits use it.
        waitUntil(() -> fcmToken.equals(SERVER.gcmToken("+919800000091", true)));
        // Store details are cleared so that the next start follows the customer token.
        prefs("storeLoginDetails").edit().clear().commit();

        saveToken("customer", customer("+919800000092"));
        // Starting MainActivity with a stored customer token is enough for the push token to be
        // sent; no login screen is used.
        start();
        waitUntil(() -> fcmToken.equals(SERVER.gcmToken("+919800000092", false)));
    }

    // ---- helpers ----

    private static MainActivity start() {
        // Builds MainActivity with the default Intent and runs setup, so it creates, starts and
        // resumes as a fresh launch would.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Start, Sign up, the password form and the mobile: the OTP screen of a customer sign-up. */
    private static OtpActivity passwordSignUp(String mobile) {
        CustomerSignupActivity signUp = follow(start(), R.id.signupBtn, CustomerSignupActivity.class);
        type(signUp, R.id.firstName, "Asha");
        type(signUp, R.id.email, "asha@example.com");
        type(signUp, R.id.password, PASSWORD);
        type(signUp, R.id.age, "30");
        return otpFor(follow(signUp, R.id.nextBtn, PhoneNumberActivity.class), mobile);
    }

    /** Sign up with the provider's button, the host answering its sign-in screen with the account. */
    private static void socialSignUp(MainActivity main, int button, Intent account, String mobile) throws Exception {
        CustomerSignupActivity signUp = follow(main, R.id.signupBtn, CustomerSignupActivity.class);
        click(signUp, button);
        // The button starts the provider's sign-in; receiveResult answers it with RESULT_OK and
        // the account extras, after which the sign-up screen starts PhoneNumberActivity.
        shadowOf(signUp).receiveResult(shadowOf(signUp).getNextStartedActivity(), Activity.RESULT_OK, account);
        OtpActivity otp = otpFor(open(PhoneNumberActivity.class, next(signUp)), mobile);
        assertScreen(CustomerHomeActivity.class, enter(otp, TestSupport.otp(mobile)));
        assertTrue(SERVER.customerByMobile(mobile).getBoolean("otpValidated"));
    }

    private static OtpActivity otpFor(PhoneNumberActivity phone, String mobile) {
        // Types the mobile and taps Next, expecting OtpActivity to be started.
        type(phone, R.id.phoneNumber, mobile);
        return follow(phone, R.id.nextBtn, OtpActivity.class);
    }

    /** Taps Resend OTP and gives the new code that the server sent to the mobile. */
    private static String resend(OtpActivity otp, String mobile) {
        // Reads the current code first; the wait ends only once SERVER.lastOtp differs from it, so
        // a resend that repeated the same code would not count.
        String old = TestSupport.otp(mobile);
        click(otp, R.id.resendOTP);
        waitUntil(() -> !old.equals(SERVER.lastOtp(mobile)));
        return SERVER.lastOtp(mobile);
    }

    /** Types the code, taps Done and gives the screen that opens next. */
    private static Intent enter(OtpActivity otp, String code) {
        type(otp, R.id.otp, code);
        click(otp, R.id.doneBtn);
        return next(otp);
    }

    /** Taps the view and opens, from the Intent that the activity sends, the screen that it starts. */
    private static <T extends Activity> T follow(Activity from, int id, Class<T> screen) {
        click(from, id);
        // open checks the started class before building it, so a tap that leads to the wrong
        // screen fails at that step.
        return open(screen, next(from));
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertScreen(screen, intent);
        // setup carries the activity through create, start and resume, so its views and handlers
        // are live.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void assertScreen(Class<? extends Activity> screen, Intent intent) {
        // Compares class names taken from the Intent's component, so the Intent must name its
        // target explicitly.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }
}
