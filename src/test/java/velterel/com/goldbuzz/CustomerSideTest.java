/*
 * Robolectric tests that drive the customer screens against TestSupport's server. They cover
 * password login, Google and Facebook login with and without an account or a checked OTP, the home
 * list for a customer and for a guest, stores near by, and a store's item grid. Each test seeds
 * accounts, stores and items through TestSupport, then types and taps on the built activities. It
 * checks the Intent each screen starts next, the customerLoginDetails preferences and what the
 * server holds.
 */
package velterel.com.goldbuzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velterel.com.goldbuzz.TestSupport.call;
import static velterel.com.goldbuzz.TestSupport.click;
import static velterel.com.goldbuzz.TestSupport.customer;
import static velterel.com.goldbuzz.TestSupport.item;
import static velterel.com.goldbuzz.TestSupport.next;
import static velterel.com.goldbuzz.TestSupport.prefs;
import static velterel.com.goldbuzz.TestSupport.saveToken;
import static velterel.com.goldbuzz.TestSupport.store;
import static velterel.com.goldbuzz.TestSupport.type;
import static velterel.com.goldbuzz.TestSupport.waitUntil;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import velterel.com.goldbuzz.activities.MainActivity;
import velterel.com.goldbuzz.activities.OtpActivity;
import velterel.com.goldbuzz.activities.common.StoreDetailViewActivity;
import velterel.com.goldbuzz.activities.customer.CustomerHomeActivity;
import velterel.com.goldbuzz.activities.customer.CustomerItemDetailActivity;
import velterel.com.goldbuzz.activities.customer.CustomerLoginActivity;
import velterel.com.goldbuzz.activities.customer.CustomerSignupActivity;
import velterel.com.goldbuzz.activities.customer.CustomerStoresNearbyActivity;
import velterel.com.goldbuzz.helpers.customer.CustomerDetails;
import velterel.com.goldbuzz.models.Item;
import velterel.com.goldbuzz.models.Store;

/** The customer's side: login, home, stores near by and a store's page. */
@RunWith(RobolectricTestRunner.class)
public class CustomerSideTest {

    @Before
    public void setUp() {
        // Runs before each test, so every test starts from TestSupport's base state rather than
        // from the fixed mobiles an earlier test seeded.
        TestSupport.reset();
    }

    @Test
    public void passwordLoginOpensHomeAndUncheckedOtpOpensOtp() throws Exception {
        // With true, the account logs in straight to home. The second account, made with false,
        // takes the same password login to the OTP screen instead.
        customer("+919800000001", true);
        CustomerLoginActivity login = Robolectric.buildActivity(CustomerLoginActivity.class).setup().get();
        Intent next = logIn(login, "+919800000001");
        assertEquals(CustomerHomeActivity.class.getName(), next.getComponent().getClassName());
        // The login leaves its session token under "token" in customerLoginDetails. Asking the
        // server for the token's own customer proves the token belongs to this mobile, not just
        // that some value was saved.
        String token = prefs("customerLoginDetails").getString("token", "");
        assertEquals("+919800000001", call("GET", "/customer/auth/self", token, null)
                .getJSONObject("customer").getJSONObject("local").getString("mobile"));
        // The push token reaches the server after the home screen has been started, so the test
        // polls instead of asserting at once.
        waitUntil(() -> TestSupport.SERVER.gcmToken("+919800000001", false) != null);

        customer("+919800000002", false);
        login = Robolectric.buildActivity(CustomerLoginActivity.class).setup().get();
        next = logIn(login, "+919800000002");
        assertEquals(OtpActivity.class.getName(), next.getComponent().getClassName());
        // The OTP screen learns from its extras which flow sent it: path customerRevalidate,
        // loginType default for a password login, and the mobile the code went to.
        assertEquals("customerRevalidate", next.getStringExtra("path"));
        assertEquals("default", next.getStringExtra("loginType"));
        assertEquals("+919800000002", next.getStringExtra("mobile"));
        assertEquals("+919800000002", prefs("customerLoginDetails").getString("customerPhoneNumber", ""));
        // The checked OTP logs in with the typed password, which no file keeps.
        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class, next).setup().get();
        // TestSupport.otp gives the code the server issued to this mobile, so typing it is a
        // correct answer.
        type(otp, R.id.otp, TestSupport.otp("+919800000002"));
        click(otp, R.id.doneBtn);
        assertEquals(CustomerHomeActivity.class.getName(), next(otp).getComponent().getClassName());
        assertFalse(prefs("customerLoginDetails").contains("customerPassword"));
    }

    @Test
    public void socialLoginOpensSignupWithoutAccountAndHomeAfterTheOtp() throws Exception {
        CustomerLoginActivity login = Robolectric.buildActivity(CustomerLoginActivity.class).setup().get();
        // No account has this Google token yet, so the app goes to signup, tagged with path
        // googleLogin, instead of asking for an OTP.
        Intent next = socialLogIn(login, R.id.google, "g-token-1");
        assertEquals(CustomerSignupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("googleLogin", next.getStringExtra("path"));

        // Accounts made with Facebook and with Google whose OTP was never checked, from MainActivity's Login.
        String[][] cases = {{"facebook", "fbtoken", "fb-token-1", "+919800000005"},
                {"google", "googletoken", "g-token-1", "+919800000004"}};
        // Each row holds the provider, the body field that carries its token, the token and the
        // mobile. The Google row reuses the token that had no account in the first half.
        for (String[] c : cases) {
            String mobile = c[3];
            // The account is made directly on the server, so its OTP is never checked and the app
            // holds no session for it.
            call("POST", "/customer/auth/" + (c[0].equals("facebook") ? "fbsignup" : "googlesignup"), null,
                    new JSONObject().put("name", "Asha").put("email", "a@b.in").put("age", "25")
                            .put("gender", "Female").put("mobile", mobile).put(c[1], c[2]));
            // Clearing preferences drops the previous row's token, so MainActivity starts with no
            // saved login.
            prefs("customerLoginDetails").edit().clear().commit();
            MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
            click(start, R.id.loginBtn);
            login = Robolectric.buildActivity(CustomerLoginActivity.class, next(start)).setup().get();
            // The OTP count taken before login lets the test check that the social login sends
            // exactly one new code.
            int sent = TestSupport.SERVER.otpsSent(mobile);
            next = socialLogIn(login, c[0].equals("facebook") ? R.id.facebook : R.id.google, c[2]);
            assertEquals(sent + 1, TestSupport.SERVER.otpsSent(mobile));
            assertEquals(OtpActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("customerRevalidate", next.getStringExtra("path"));
            // loginType carries the provider's name from the row, where the password flow sends
            // default.
            assertEquals(c[0], next.getStringExtra("loginType"));

            OtpActivity otp = Robolectric.buildActivity(OtpActivity.class, next).setup().get();
            String code = TestSupport.otp(mobile);
            type(otp, R.id.otp, code);
            click(otp, R.id.doneBtn);
            assertEquals(CustomerHomeActivity.class.getName(), next(otp).getComponent().getClassName());
            String token = prefs("customerLoginDetails").getString("token", "");
            assertEquals(mobile, call("GET", "/customer/auth/self", token, null)
                    .getJSONObject("customer").getJSONObject("local").getString("mobile"));

            // Resend is tapped on the OTP screen after its login has finished. The count must
            // reach two above the starting one: one code from the login and one from the resend,
            // and the resent code must differ from the typed one.
            click(otp, R.id.resendOTP);
            waitUntil(() -> TestSupport.SERVER.otpsSent(mobile) == sent + 2);
            assertTrue(!code.equals(TestSupport.SERVER.lastOtp(mobile)));
        }
    }

    @Test
    public void homeListsStoresByPopularityAndOpensOne() throws Exception {
        // store returns the store's id at index 0 and its auth token at index 1; item takes the
        // token.
        String[] liked = store("+919700000002", "Liked Gold", 17.41, 78.41);
        store("+919700000001", "Quiet Gold", 17.40, 78.40);
        String itemId = item(liked[1], "Ring");
        String token = customer("+919800000003", true);
        // The customer stands at 17.4, 78.4, exactly where Quiet Gold is and about one and a half
        // kilometres from Liked Gold, so nearness alone would put Quiet Gold first.
        call("POST", "/customer/auth/updatelocation", token, new JSONObject().put("latitude", 17.4).put("longitude", 78.4));
        // One like on Liked Gold's ring is the only popularity either store has, and it must
        // outweigh that distance.
        call("POST", "/customer/auth/togglelike", token, new JSONObject().put("itemId", itemId));
        saveToken("customer", token);
        // The CustomerDetails singleton is reset so the home screen loads this customer rather
        // than one kept from earlier.
        CustomerDetails.getInstance().reset();

        CustomerHomeActivity home = Robolectric.buildActivity(CustomerHomeActivity.class).setup().get();
        AdapterView<?> list = home.findViewById(R.id.storesListView);
        // Stores and profile arrive asynchronously; both must be in before the order and the
        // mobile can be checked.
        waitUntil(() -> list.getAdapter().getCount() == 2 && CustomerDetails.getInstance().getCustomer() != null);
        assertEquals("Liked Gold", ((Store) list.getAdapter().getItem(0)).getName());
        assertEquals("+919800000003", CustomerDetails.getInstance().getCustomer().getMobile());

        // The click passes a null view, so the test relies on the list's listener reading only the
        // position.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(StoreDetailViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(liked[0], next.getStringExtra("storeId"));

        // A guest (Skip on the start screen: no token, no location known) sees the same stores.
        prefs("customerLoginDetails").edit().clear().commit();
        // With preferences cleared there is no token and no saved location, and Skip leads to the
        // home screen as a guest.
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(start, R.id.skipText);
        CustomerHomeActivity guest = Robolectric.buildActivity(CustomerHomeActivity.class, next(start)).setup().get();
        AdapterView<?> guestList = guest.findViewById(R.id.storesListView);
        waitUntil(() -> guestList.getAdapter().getCount() == 2);
    }

    @Test
    public void storesNearbyComeNearestFirstOrShowTheEmptyText() throws Exception {
        // These are the Android permissions that PermissionUtil.androidPermissions maps the names
        // internet and location to.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(17.40);
        here.setLongitude(78.40);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The shadow LocationManager reports 17.40, 78.40 as the last known GPS location.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        CustomerStoresNearbyActivity nearby = Robolectric.buildActivity(CustomerStoresNearbyActivity.class).setup().get();
        TextView empty = nearby.findViewById(R.id.emptyText);
        // No store exists yet, so the list stays empty and the empty text must become visible.
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);

        // Near Gold is 0.01 degree of latitude north, about 1.1 km away; Far Gold is 0.5 degree
        // north, about 55 km.
        store("+919700000003", "Near Gold", 17.41, 78.40);
        store("+919700000004", "Far Gold", 17.90, 78.40);
        // A new activity is built because the first one has already shown its empty result.
        nearby = Robolectric.buildActivity(CustomerStoresNearbyActivity.class).setup().get();
        AdapterView<?> list = nearby.findViewById(R.id.storesListView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        Store first = (Store) list.getAdapter().getItem(0);
        assertEquals("Near Gold", first.getName());
        // The first store's distance must be below the second's: about 1.1 km against 55 km here.
        assertTrue(first.getDistance() < ((Store) list.getAdapter().getItem(1)).getDistance());
    }

    @Test
    public void storePageListsItsItemsAndOpensOneWithItsStore() throws Exception {
        String[] store = store("+919700000005", "Item Gold", 17.40, 78.40);
        item(store[1], "Bangle");
        item(store[1], "Chain");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreDetailViewActivity.class)
                .putExtra("storeId", store[0]);
        StoreDetailViewActivity page = Robolectric.buildActivity(StoreDetailViewActivity.class, intent).setup().get();
        AdapterView<?> grid = page.findViewById(R.id.itemsGrid);
        // The page loads its store and items asynchronously, so the grid is polled until both
        // items are in.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals("Item Gold", ((TextView) page.findViewById(R.id.storeName)).getText().toString());

        // Tapping position 1 opens the second item. The Intent must carry it as a serializable
        // Item whose store is this page's store.
        grid.performItemClick(null, 1, 1);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(CustomerItemDetailActivity.class.getName(), next.getComponent().getClassName());
        // The extra's key has a trailing space and must be used exactly as written.
        Item item = (Item) next.getSerializableExtra("Item ");
        assertEquals(store[0], item.getStore().getId());
        // Only the presence of source is checked here; ItemDetailTest checks the source that
        // reaches the visit log.
        assertTrue(next.hasExtra("source"));
    }

    /** Types the mobile and password "secret1", taps Next and waits for the next screen. */
    private static Intent logIn(Activity login, String mobile) {
        type(login, R.id.mobile, mobile);
        type(login, R.id.password, "secret1");
        click(login, R.id.nextBtn);
        return next(login);
    }

    /** Taps the provider's button, answers its sign-in screen with the token and waits for the next screen. */
    private static Intent socialLogIn(Activity login, int button, String token) {
        // Tapping the provider's button starts its sign-in activity, which is captured so that its
        // result can be answered.
        login.findViewById(button).performClick();
        Intent signIn = shadowOf(login).getNextStartedActivity();
        // The login screen receives RESULT_OK with email, name and token extras; only the token
        // varies between callers.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra("email", "a@b.in").putExtra("name", "Asha").putExtra("token", token));
        return next(login);
    }
}
