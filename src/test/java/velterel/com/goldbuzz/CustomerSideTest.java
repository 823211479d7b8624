package velterel.com.goldbuzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

/** The customer's side: login (J5), home (J13), stores near by (J14) and a store's page (J15). */
@RunWith(RobolectricTestRunner.class)
public class CustomerSideTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void passwordLoginOpensHomeAndUncheckedOtpOpensOtp() throws Exception {
        customer("+919800000001", true);
        CustomerLoginActivity login = Robolectric.buildActivity(CustomerLoginActivity.class).setup().get();
        Intent next = logIn(login, "+919800000001");
        assertEquals(CustomerHomeActivity.class.getName(), next.getComponent().getClassName());
        String token = prefs().getString("token", "");
        assertEquals("+919800000001", call("GET", "/customer/auth/self", token, null)
                .getJSONObject("customer").getJSONObject("local").getString("mobile"));
        TestSupport.waitUntil(() -> TestSupport.SERVER.gcmToken("+919800000001", false) != null);

        customer("+919800000002", false);
        login = Robolectric.buildActivity(CustomerLoginActivity.class).setup().get();
        next = logIn(login, "+919800000002");
        assertEquals(OtpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("customerRevalidate", next.getStringExtra("path"));
        assertEquals("default", next.getStringExtra("loginType"));
        assertEquals("+919800000002", next.getStringExtra("mobile"));
        assertEquals("+919800000002", prefs().getString("customerPhoneNumber", ""));
    }

    @Test
    public void googleLoginWithoutAccountOpensSignupAndUncheckedOtpOpensOtp() throws Exception {
        CustomerLoginActivity login = Robolectric.buildActivity(CustomerLoginActivity.class).setup().get();
        Intent next = googleLogIn(login, "g-token-1");
        assertEquals(CustomerSignupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("googleLogin", next.getStringExtra("path"));

        call("POST", "/customer/auth/googlesignup", null, new JSONObject().put("name", "Asha").put("email", "a@b.in")
                .put("age", "25").put("gender", "Female").put("mobile", "+919800000004").put("googletoken", "g-token-1"));
        next = googleLogIn(login, "g-token-1");
        assertEquals(OtpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("customerRevalidate", next.getStringExtra("path"));
        assertEquals("google", next.getStringExtra("loginType"));
        assertEquals("g-token-1", next.getStringExtra("customerGoogleToken"));
    }

    @Test
    public void homeListsStoresByPopularityAndOpensOne() throws Exception {
        String[] liked = store("+919700000002", "Liked Gold", 17.41, 78.41);
        store("+919700000001", "Quiet Gold", 17.40, 78.40);
        String itemId = item(liked[1], "Ring");
        String token = customer("+919800000003", true);
        call("POST", "/customer/auth/updatelocation", token, new JSONObject().put("latitude", 17.4).put("longitude", 78.4));
        call("POST", "/customer/auth/togglelike", token, new JSONObject().put("itemId", itemId));
        prefs().edit().putString("token", token).commit();
        CustomerDetails.getInstance().reset();

        CustomerHomeActivity home = Robolectric.buildActivity(CustomerHomeActivity.class).setup().get();
        AdapterView<?> list = home.findViewById(R.id.storesListView);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2 && CustomerDetails.getInstance().getCustomer() != null);
        assertEquals("Liked Gold", ((Store) list.getAdapter().getItem(0)).getName());
        assertEquals("+919800000003", CustomerDetails.getInstance().getCustomer().getMobile());

        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(StoreDetailViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(liked[0], next.getStringExtra("storeId"));
    }

    @Test
    public void storesNearbyComeNearestFirstOrShowTheEmptyText() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(17.40);
        here.setLongitude(78.40);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        CustomerStoresNearbyActivity nearby = Robolectric.buildActivity(CustomerStoresNearbyActivity.class).setup().get();
        TextView empty = nearby.findViewById(R.id.emptyText);
        TestSupport.waitUntil(() -> empty.getVisibility() == View.VISIBLE);

        store("+919700000003", "Near Gold", 17.41, 78.40);
        store("+919700000004", "Far Gold", 17.90, 78.40);
        nearby = Robolectric.buildActivity(CustomerStoresNearbyActivity.class).setup().get();
        AdapterView<?> list = nearby.findViewById(R.id.storesListView);
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        Store first = (Store) list.getAdapter().getItem(0);
        assertEquals("Near Gold", first.getName());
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
        TestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals("Item Gold", ((TextView) page.findViewById(R.id.storeName)).getText().toString());

        grid.performItemClick(null, 1, 1);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(CustomerItemDetailActivity.class.getName(), next.getComponent().getClassName());
        Item item = (Item) next.getSerializableExtra("Item ");
        assertEquals(store[0], item.getStore().getId());
        assertTrue(next.hasExtra("source"));
    }

    /** Types the mobile and password "secret1", taps Next and waits for the next screen. */
    private static Intent logIn(Activity login, String mobile) {
        ((EditText) login.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        Button next = login.findViewById(R.id.nextBtn);
        assertTrue(next.isEnabled());
        next.performClick();
        TestSupport.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Taps Google, answers the sign-in screen with the ID token and waits for the next screen. */
    private static Intent googleLogIn(Activity login, String idToken) {
        login.findViewById(R.id.google).performClick();
        Intent signIn = shadowOf(login).getNextStartedActivity();
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra("email", "a@b.in").putExtra("name", "Asha").putExtra("token", idToken));
        TestSupport.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("customerLoginDetails", Context.MODE_PRIVATE);
    }

    /** A customer with password "secret1"; with checked OTP, its login token. */
    private static String customer(String mobile, boolean checked) throws Exception {
        call("POST", "/customer/auth/signup", null, new JSONObject().put("name", "Asha").put("email", "a@b.in")
                .put("age", "30").put("gender", "Female").put("mobile", mobile).put("password", "secret1"));
        if (!checked) {
            return null;
        }
        call("POST", "/customer/auth/validateotp", null, new JSONObject().put("mobile", mobile)
                .put("otp", TestSupport.SERVER.lastOtp(mobile)).put("type", "default"));
        return call("POST", "/customer/auth/login", null, new JSONObject().put("mobile", mobile)
                .put("password", "secret1")).getString("token");
    }

    /** A store with checked OTP and an address at the location: {id, token}. */
    private static String[] store(String mobile, String name, double lat, double lng) throws Exception {
        call("POST", "/store/auth/signup", null, new JSONObject().put("name", name).put("email", "s@b.in")
                .put("password", "secret1").put("mobile", mobile).put("storeType", "Showroom"));
        call("POST", "/store/auth/validateotp", null, new JSONObject().put("mobile", mobile)
                .put("otp", TestSupport.SERVER.lastOtp(mobile)));
        String token = call("POST", "/store/auth/login", null, new JSONObject().put("mobile", mobile)
                .put("password", "secret1")).getString("token");
        JSONObject store = call("POST", "/store/auth/setaddress", token, new JSONObject().put("street", "1 Main Rd")
                .put("area", "Abids").put("city", "Hyderabad").put("latitude", lat).put("longitude", lng));
        return new String[]{store.getJSONObject("store").getString("_id"), token};
    }

    private static String item(String storeToken, String name) throws Exception {
        return call("POST", "/store/auth/item", storeToken, new JSONObject().put("name", name))
                .getJSONObject("item").getString("_id");
    }

    private static JSONObject call(String method, String path, String token, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + TestSupport.PORT + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("token", token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(path + " " + text, status < 400);
            return new JSONObject(text);
        }
    }
}
