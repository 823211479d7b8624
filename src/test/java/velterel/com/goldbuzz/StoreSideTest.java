/*
 * Runs the store owner's sign-up, login, item and mobile-change screens under Robolectric against
 * the local StubServer. Screens are chained by building each next activity from the intent its
 * predecessor started. Results for screens started for a result are handed back by hand with
 * receiveResult. Accounts, stores and OTPs come from TestSupport's direct server calls, and
 * waitUntil idles the main looper until asynchronous answers arrive. The server's records are then
 * read to confirm what the screens sent.
 */
package velterel.com.goldbuzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velterel.com.goldbuzz.TestSupport.SERVER;
import static velterel.com.goldbuzz.TestSupport.click;
import static velterel.com.goldbuzz.TestSupport.next;
import static velterel.com.goldbuzz.TestSupport.prefs;
import static velterel.com.goldbuzz.TestSupport.saveToken;
import static velterel.com.goldbuzz.TestSupport.store;
import static velterel.com.goldbuzz.TestSupport.storeAccount;
import static velterel.com.goldbuzz.TestSupport.type;
import static velterel.com.goldbuzz.TestSupport.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import javax.imageio.ImageIO;

import com.google.android.gms.common.ConnectionResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowGeocoder;

import velterel.com.goldbuzz.activities.OtpActivity;
import velterel.com.goldbuzz.activities.PhoneNumberActivity;
import velterel.com.goldbuzz.activities.store.SetStoreAddressManuallyActivity;
import velterel.com.goldbuzz.activities.store.StoreEditProfileActivity;
import velterel.com.goldbuzz.activities.store.StoreHomeActivity;
import velterel.com.goldbuzz.activities.store.StoreItemDetailActivity;
import velterel.com.goldbuzz.activities.store.StoreLoginActivity;
import velterel.com.goldbuzz.activities.store.StoreSignUpActivity;
import velterel.com.goldbuzz.helpers.store.StoreDetails;
import velterel.com.goldbuzz.models.Item;

/** The store owner's sign-up, login, items and changed mobile through the real screens and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreSideTest {

    /**
     * Drawer name that the sign-up test waits for, and the name given to every account made in
     * these tests.
     */
    private static final String NAME = "Ruby Jewels";
    /**
     * Matches the password that TestSupport uses when it creates accounts, so login() can sign in
     * to accounts made there.
     */
    private static final String PASSWORD = "secret1";

    @Before
    public void setUp() {
        TestSupport.reset();
        StoreDetails.getInstance().setPostInitialize(null);
        StoreDetails.getInstance().reset();
    }

    @Test
    public void signUpGoesThroughOtpAndAddressToHome() {
        StoreSignUpActivity signUp = Robolectric.buildActivity(StoreSignUpActivity.class).setup().get();
        ((Spinner) signUp.findViewById(R.id.storeType)).setSelection(1);
        type(signUp, R.id.businessName, NAME);
        type(signUp, R.id.email, "ruby@example.com");
        type(signUp, R.id.password, PASSWORD);
        click(signUp, R.id.nextBtn);
        // After the first sign-up step the password is not kept in the store's login preferences.
        assertFalse(prefs("storeLoginDetails").contains("storePassword"));

        PhoneNumberActivity phone = Robolectric.buildActivity(PhoneNumberActivity.class,
                shadowOf(signUp).getNextStartedActivity()).setup().get();
        type(phone, R.id.phoneNumber, "+919876500001");
        click(phone, R.id.nextBtn);

        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class, next(phone)).setup().get();
        type(otp, R.id.otp, TestSupport.otp("+919876500001"));
        click(otp, R.id.doneBtn);

        Intent toAddress = next(otp);
        assertEquals(SetStoreAddressManuallyActivity.class.getName(), toAddress.getComponent().getClassName());
        SetStoreAddressManuallyActivity address = Robolectric.buildActivity(
                SetStoreAddressManuallyActivity.class, toAddress).setup().get();
        type(address, R.id.street, "12 MG Road");
        type(address, R.id.area, "Abids");
        // The next button stays disabled until the city is filled in as well as the street and
        // area.
        assertFalse(address.findViewById(R.id.nextBtn).isEnabled());
        type(address, R.id.city, "Hyderabad");
        // Robolectric's geocoder never answers a lookup by name: here there is none.
        ShadowGeocoder.setIsPresent(false);
        click(address, R.id.nextBtn);

        // With no geocoder present, the address is still sent and accepted, and the screen moves
        // on to the store home.
        Intent toHome = next(address);
        assertEquals(StoreHomeActivity.class.getName(), toHome.getComponent().getClassName());
        JSONObject store = SERVER.storeByMobile("+919876500001");
        // The server's record confirms that the address was stored, including the typed area.
        assertTrue(store.optBoolean("addressCreated"));
        assertEquals("Abids", store.optJSONObject("details").optString("area"));

        StoreHomeActivity home = Robolectric.buildActivity(StoreHomeActivity.class, toHome).setup().get();
        TextView drawerName = (TextView) ((NavigationView) home.findViewById(R.id.nav_view))
                .getHeaderView(0).findViewById(R.id.store_name);
        waitUntil(() -> NAME.contentEquals(drawerName.getText()));
    }

    @Test
    public void loginOpensTheMissingSignUpStep() throws Exception {
        // With checked set to false the account exists but its OTP is never validated, so login
        // must send the owner back to the OTP step.
        storeAccount("+919876500004", NAME, false);
        Intent step = login("+919876500004");
        assertEquals(OtpActivity.class.getName(), step.getComponent().getClassName());
        assertEquals("storeSignup", step.getStringExtra("path"));
        assertEquals("+919876500004", step.getStringExtra("mobile"));
        // A location client that fails to connect leaves the store on its OTP entry.
        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class, step).setup().get();
        // The failed connection may start only intents without a component, such as a resolution
        // request; the loop drains every started intent and asserts that none names a screen.
        otp.onConnectionFailed(new ConnectionResult(ConnectionResult.NETWORK_ERROR));
        for (Intent started; (started = shadowOf(otp).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
        assertFalse(otp.isFinishing());
        // The checked OTP logs in with the password typed at the login.
        type(otp, R.id.otp, TestSupport.otp("+919876500004"));
        click(otp, R.id.doneBtn);
        // A checked account that has no address is sent on to the address screen.
        assertEquals(SetStoreAddressManuallyActivity.class.getName(), next(otp).getComponent().getClassName());

        // Here the OTP is already checked but there is no address yet, so login goes straight to
        // the address screen.
        saveToken("store", storeAccount("+919876500003", NAME, true));
        step = login("+919876500003");
        assertEquals(SetStoreAddressManuallyActivity.class.getName(), step.getComponent().getClassName());
        // Even after a successful login, the password is not kept in the store's login
        // preferences.
        assertFalse(prefs("storeLoginDetails").contains("storePassword"));
    }

    @Test
    public void addedItemWithPhotoComesBackToTheGridAndOpens() throws Exception {
        // The store here has an address, so its home screen opens directly.
        saveToken("store", store("+919876500005", NAME, 17.40, 78.40)[1]);
        StoreHomeActivity home = Robolectric.buildActivity(StoreHomeActivity.class).setup().get();
        click(home, R.id.addItem);
        ShadowActivity.IntentForResult add = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(609, add.requestCode);

        StoreItemDetailActivity form = Robolectric.buildActivity(StoreItemDetailActivity.class, add.intent).setup().get();
        type(form, R.id.itemName, "Kundan necklace");
        type(form, R.id.goldKarat, "22K");
        type(form, R.id.price, "45000");
        click(form, R.id.addPhoto);
        // The photo picker is started for a result with a GET_CONTENT intent and request code 604.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(604, pick.requestCode);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream pngOut = new ByteArrayOutputStream();
        // An 8 by 8 RGB image is encoded to PNG in memory so its exact bytes can be compared after
        // the upload.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", pngOut);
        byte[] png = pngOut.toByteArray();
        // The shadow content resolver returns these bytes when the form opens the picked Uri.
        shadowOf(form.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png));
        // The picker's result is delivered by hand with the picked Uri as data; the form adds one
        // photo view for it.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(1, ((LinearLayout) form.findViewById(R.id.photos)).getChildCount());
        click(form, R.id.saveBtn);
        waitUntil(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The first item's first image path on the server is downloaded again, and a byte-for-byte
        // match shows the upload kept the file unchanged.
        String image = SERVER.items().getJSONObject(0).getJSONArray("images").getString(0);
        assertTrue(Arrays.equals(png, fetch(image)));

        // The home screen reloads its grid only after the form's RESULT_OK reaches it.
        shadowOf(home).receiveResult(add.intent, Activity.RESULT_OK, null);
        GridView grid = (GridView) home.findViewById(R.id.itemsGrid);
        waitUntil(() -> grid.getAdapter().getCount() == 1);
        // Clicking position 0 opens the item with its extras; the keys "type " and "Item " include
        // a trailing space, exactly as used here.
        grid.performItemClick(null, 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(102, open.getIntExtra("type ", 0));
        assertEquals("Kundan necklace", ((Item) open.getSerializableExtra("Item ")).getName());

        StoreItemDetailActivity view = Robolectric.buildActivity(StoreItemDetailActivity.class, open).setup().get();
        EditText name = (EditText) view.findViewById(R.id.itemName);
        assertEquals("Kundan necklace", name.getText().toString());
        assertEquals("22K", ((EditText) view.findViewById(R.id.goldKarat)).getText().toString());
        // Opened from the grid, the form is read-only: fields are disabled, save is hidden, and
        // the saved photo is shown.
        assertFalse(name.isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.saveBtn).getVisibility());
        assertEquals(1, ((LinearLayout) view.findViewById(R.id.photos)).getChildCount());
    }

    @Test
    public void changedMobileIsCheckedByOtpThenHeldByStoreDetails() throws Exception {
        saveToken("store", store("+919876500006", NAME, 17.40, 78.40)[1]);
        // StoreDetails loads the store asynchronously, and the edit screen fills its fields from
        // it, so the test waits until it is loaded.
        StoreDetails.getInstance().initialize(RuntimeEnvironment.getApplication());
        waitUntil(() -> StoreDetails.getInstance().getStore() != null);

        StoreEditProfileActivity edit = Robolectric.buildActivity(StoreEditProfileActivity.class).setup().get();
        assertEquals(NAME, ((EditText) edit.findViewById(R.id.businessName)).getText().toString());
        type(edit, R.id.phoneNumber, "+919876500007");
        click(edit, R.id.nextBtn);
        // The OTP screen starts only after the server answers the profile update, so the test
        // waits for it before taking it.
        waitUntil(() -> shadowOf(edit).peekNextStartedActivity() != null);
        ShadowActivity.IntentForResult toOtp = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(606, toOtp.requestCode);
        assertEquals("storeEditProfile", toOtp.intent.getStringExtra("path"));

        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class, toOtp.intent).setup().get();
        type(otp, R.id.otp, TestSupport.otp("+919876500007"));
        click(otp, R.id.doneBtn);
        waitUntil(otp::isFinishing);
        // Unlike the customer flow, the OTP screen's result intent is passed on as well as its
        // result code.
        shadowOf(edit).receiveResult(toOtp.intent, shadowOf(otp).getResultCode(), shadowOf(otp).getResultIntent());
        // The edit screen finishes, and StoreDetails then holds the new mobile.
        waitUntil(() -> edit.isFinishing()
                && "+919876500007".equals(StoreDetails.getInstance().getStore().getMobile()));
    }

    // ---- helpers ----

    private static Intent login(String mobile) {
        // Always types PASSWORD, and returns the first started intent that names a screen, waiting
        // for the server's login answer.
        StoreLoginActivity login = Robolectric.buildActivity(StoreLoginActivity.class).setup().get();
        type(login, R.id.mobile, mobile);
        type(login, R.id.password, PASSWORD);
        click(login, R.id.nextBtn);
        return next(login);
    }

    private static byte[] fetch(String path) throws Exception {
        // The image path from the server is appended to the local server's address on
        // TestSupport.PORT, and the whole response body is returned.
        try (InputStream in = new URL("http://127.0.0.1:" + TestSupport.PORT + "/" + path).openStream()) {
            return in.readAllBytes();
        }
    }
}
