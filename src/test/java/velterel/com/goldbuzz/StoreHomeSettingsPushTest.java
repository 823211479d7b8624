/*
 * Drives the store-side and customer-side screens under Robolectric against the local StubServer
 * that TestSupport starts. Each step builds the next activity from the intent the previous screen
 * started, so the flow runs through the app's real navigation. Each test first clears the server
 * and the StoreDetails and CustomerDetails singletons. It then creates accounts and items by
 * direct HTTP calls and saves tokens into the shared preferences the app reads. Server answers
 * arrive asynchronously, so the tests wait through waitUntil, which idles the main looper until a
 * condition holds or ten seconds pass.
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
import static velterel.com.goldbuzz.TestSupport.item;
import static velterel.com.goldbuzz.TestSupport.next;
import static velterel.com.goldbuzz.TestSupport.nextForResult;
import static velterel.com.goldbuzz.TestSupport.prefs;
import static velterel.com.goldbuzz.TestSupport.saveToken;
import static velterel.com.goldbuzz.TestSupport.type;
import static velterel.com.goldbuzz.TestSupport.waitUntil;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import velterel.com.goldbuzz.activities.MainActivity;
import velterel.com.goldbuzz.activities.OtpActivity;
import velterel.com.goldbuzz.activities.PhoneNumberActivity;
import velterel.com.goldbuzz.activities.common.NewPasswordActivity;
import velterel.com.goldbuzz.activities.common.StaticTextPageActivity;
import velterel.com.goldbuzz.activities.common.StoreDetailViewActivity;
import velterel.com.goldbuzz.activities.common.SupportMailActivity;
import velterel.com.goldbuzz.activities.customer.EditContactInfoActivity;
import velterel.com.goldbuzz.activities.customer.SettingsActivity;
import velterel.com.goldbuzz.activities.store.StoreHomeActivity;
import velterel.com.goldbuzz.activities.store.StoreLoginActivity;
import velterel.com.goldbuzz.helpers.customer.CustomerDetails;
import velterel.com.goldbuzz.helpers.store.StoreDetails;
import velterel.com.goldbuzz.services.MyFcmListenerService;

/** Store forgot password, the store home and drawer, settings, contact editing and push messages through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class StoreHomeSettingsPushTest {

    /**
     * Store name given to every account made by the store helper; home() waits for this text in
     * the drawer header as its sign that the store's details have loaded.
     */
    private static final String STORE = "Opal House";

    /**
     * Runs before every test so that no server records, OTPs or cached store or customer state
     * from an earlier test reach this one.
     */
    @Before
    public void setUp() {
        TestSupport.reset();
        // The post-initialize setting is cleared before reset so that nothing queued by an earlier
        // test can run when StoreDetails loads again.
        StoreDetails.getInstance().setPostInitialize(null);
        StoreDetails.getInstance().reset();
        CustomerDetails.getInstance().reset();
    }

    @Test
    public void storeForgotPasswordSetsThePasswordThatLoginTakes() throws Exception {
        // The account is created with password "secret1" by TestSupport.storeAccount; the flow
        // below replaces it, and the old password is then checked for refusal.
        store("+919822200001");
        StoreLoginActivity login = Robolectric.buildActivity(StoreLoginActivity.class).setup().get();
        login.findViewById(R.id.forgotPassword).performClick();
        Intent toPhone = shadowOf(login).getNextStartedActivity();
        // The "path" extra tells the shared phone and OTP screens which flow they serve, here the
        // store's password reset.
        assertEquals("storeForgotPassword", toPhone.getStringExtra("path"));
        PhoneNumberActivity phone = Robolectric.buildActivity(PhoneNumberActivity.class, toPhone).setup().get();
        type(phone, R.id.phoneNumber, "+919822200001");
        click(phone, R.id.nextBtn);
        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class, next(phone)).setup().get();
        // TestSupport.otp waits until the server has sent an OTP to this mobile, so it can only be
        // called after the phone screen's request has gone out.
        type(otp, R.id.otp, TestSupport.otp("+919822200001"));
        click(otp, R.id.doneBtn);
        NewPasswordActivity newPassword = Robolectric.buildActivity(NewPasswordActivity.class, next(otp)).setup().get();
        type(newPassword, R.id.password, "fresh99");
        type(newPassword, R.id.confirmPassword, "fresh99");
        click(newPassword, R.id.doneBtn);
        Intent toLogin = next(newPassword);
        assertEquals(StoreLoginActivity.class.getName(), toLogin.getComponent().getClassName());

        // A fresh login screen is built from the intent the password screen started, so it starts
        // the way the app would open it.
        login = Robolectric.buildActivity(StoreLoginActivity.class, toLogin).setup().get();
        type(login, R.id.mobile, "+919822200001");
        type(login, R.id.password, "secret1");
        click(login, R.id.nextBtn);
        // The old password is refused with a toast and no screen is started; waiting for the toast
        // makes sure the server's answer has arrived before the absence of a next screen is
        // asserted.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertNull(shadowOf(login).getNextStartedActivity());
        type(login, R.id.password, "fresh99");
        click(login, R.id.nextBtn);
        assertEquals(StoreHomeActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void storeHomeShowsItemsRefreshesNameAndAsksBeforeQuitting() throws Exception {
        String token = store("+919822200002");
        item(token, "Temple bangle");
        StoreHomeActivity home = home();
        GridView grid = (GridView) home.findViewById(R.id.itemsGrid);
        // Items load from the server asynchronously, so the adapter is polled until the one item
        // made above appears.
        waitUntil(() -> grid.getAdapter().getCount() == 1);
        assertEquals("Temple bangle", ((TextView) grid.getAdapter().getView(0, null, grid)
                .findViewById(R.id.itemName)).getText().toString());

        item(token, "Polki ring");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipeRefresh);
        swipe.setRefreshing(true);
        // setRefreshing(true) does not notify the layout's listener, so the listener is read from
        // the private field and called directly, as a swipe gesture would call it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // The refresh finishes only when both items are listed and the spinner has been turned
        // off.
        waitUntil(() -> grid.getAdapter().getCount() == 2 && !swipe.isRefreshing());

        home.onBackPressed();
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to quit?",
                ((TextView) quit.findViewById(android.R.id.message)).getText().toString());
        // The negative button only dismisses the prompt; the activity must still be running
        // afterwards.
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> !quit.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(home::isFinishing);
    }

    @Test
    public void drawerInvitesOpensConsumerViewAndSupport() throws Exception {
        store("+919822200003");
        StoreHomeActivity home = home();
        NavigationView drawer = (NavigationView) home.findViewById(R.id.nav_view);
        // performIdentifierAction runs the drawer's item handler without opening the drawer.
        drawer.getMenu().performIdentifierAction(R.id.invite_friends, 0);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The invite is a plain-text share whose text ends with the app's package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=velterel.com.goldbuzz"));

        // The consumer-view control sits in the drawer header rather than the menu, so it is
        // clicked through the header view.
        drawer.getHeaderView(0).findViewById(R.id.consumer_view).performClick();
        Intent consumer = shadowOf(home).getNextStartedActivity();
        StoreDetailViewActivity view = Robolectric.buildActivity(StoreDetailViewActivity.class, consumer).setup().get();
        // Building the started screen checks that it shows this store as a customer would see it.
        assertEquals(STORE, ((TextView) view.findViewById(R.id.storeName)).getText().toString());

        drawer.getMenu().performIdentifierAction(R.id.get_support, 0);
        assertEquals(SupportMailActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsKeepNotificationsOpenPagesAndHidePasswordForSocialAccounts() {
        // Stored as false first, so the checkbox state read on creation can be told apart from a
        // default.
        prefs("notifications").edit().putBoolean("isNotificationEnabled", false).commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CompoundButton box = (CompoundButton) settings.findViewById(R.id.enableNotifications);
        assertFalse(box.isChecked());
        box.performClick();
        // The click writes the new state straight into the "notifications" preferences, and a
        // newly built settings screen reads it back as checked.
        assertTrue(prefs("notifications").getBoolean("isNotificationEnabled", false));
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((CompoundButton) settings.findViewById(R.id.enableNotifications)).isChecked());
        // No loginType is stored at this point, and the change-password row is shown.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.changePassword).getVisibility());

        // rows and titles are parallel arrays: the row at index i must open a static page whose
        // action bar title is titles[i].
        int[] rows = {R.id.terms, R.id.privacyPolicy};
        String[] titles = {"Terms of service", "Privacy policy"};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Intent page = shadowOf(settings).getNextStartedActivity();
            assertEquals(StaticTextPageActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(titles[i], Robolectric.buildActivity(StaticTextPageActivity.class, page).setup().get()
                    .getSupportActionBar().getTitle().toString());
        }

        // Each social loginType is written before a new settings screen is built, and both hide
        // the change-password row.
        for (String social : new String[] {"facebook", "google"}) {
            prefs("customerLoginDetails").edit().putString("loginType", social).commit();
            settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            assertEquals(View.GONE, settings.findViewById(R.id.changePassword).getVisibility());
        }
    }

    @Test
    public void contactEditSendsChangedFieldsAndKeepsNewMobileOnlyAfterOtp() throws Exception {
        saveToken("customer", customer("+919833300001"));
        CustomerDetails.getInstance().initialize(RuntimeEnvironment.getApplication());
        // initialize loads the customer from the server asynchronously; the edit screen reads it,
        // so the test waits until it is present.
        waitUntil(() -> CustomerDetails.getInstance().getCustomer() != null);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.editContactInfo).performClick();
        ShadowActivity.IntentForResult toEdit = shadowOf(settings).getNextStartedActivityForResult();
        // The settings screen opens the edit screen for a result with request code 606.
        assertEquals(606, toEdit.requestCode);
        EditContactInfoActivity edit = Robolectric.buildActivity(EditContactInfoActivity.class, toEdit.intent)
                .setup().get();
        assertEquals("a@b.in", ((EditText) edit.findViewById(R.id.email)).getText().toString());
        type(edit, R.id.firstName, "Asha Rao");
        // A cleared phone field keeps its prefix.
        type(edit, R.id.phoneNumber, "");
        assertEquals("+91", ((EditText) edit.findViewById(R.id.phoneNumber)).getText().toString());
        type(edit, R.id.phoneNumber, "+919833300009");
        // Changing the mobile makes the edit screen ask for an OTP before it finishes, and starts
        // OtpActivity for a result.
        click(edit, R.id.nextBtn);
        ShadowActivity.IntentForResult toOtp = nextForResult(edit, OtpActivity.class);
        assertEquals(603, toOtp.requestCode);
        assertEquals("changeMobileValidation", toOtp.intent.getStringExtra("path"));
        // Before any OTP, the server already holds the new name and the unchanged email, while the
        // new mobile sits only as pendingMobile.
        JSONObject server = SERVER.customerByMobile("+919833300001");
        assertEquals("Asha Rao", server.getJSONObject("details").getString("name"));
        assertEquals("a@b.in", server.getJSONObject("local").getString("email"));
        assertEquals("+919833300009", server.getString("pendingMobile"));

        OtpActivity back = Robolectric.buildActivity(OtpActivity.class, toOtp.intent).setup().get();
        // Leaving the OTP screen with back gives the edit screen a result without a checked OTP,
        // and the cached mobile stays the old one.
        back.onBackPressed();
        // The result is handed back by hand because Robolectric does not pass results between
        // separately built activities.
        shadowOf(edit).receiveResult(toOtp.intent, shadowOf(back).getResultCode(), null);
        assertEquals("+919833300001", CustomerDetails.getInstance().getCustomer().getMobile());
        assertFalse(edit.isFinishing());

        // The same edited fields are sent again, and this time the OTP for the new mobile is
        // entered.
        click(edit, R.id.nextBtn);
        toOtp = nextForResult(edit, OtpActivity.class);
        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class, toOtp.intent).setup().get();
        type(otp, R.id.otp, SERVER.lastOtp("+919833300009"));
        click(otp, R.id.doneBtn);
        waitUntil(otp::isFinishing);
        // With the checked OTP result, the cached customer takes the new mobile and the edit
        // screen finishes.
        shadowOf(edit).receiveResult(toOtp.intent, shadowOf(otp).getResultCode(), null);
        assertEquals("+919833300009", CustomerDetails.getInstance().getCustomer().getMobile());
        assertTrue(edit.isFinishing());
        // The server record is now found under the new mobile and still carries the edited name.
        assertEquals("Asha Rao", SERVER.customerByMobile("+919833300009").getJSONObject("details").getString("name"));
    }

    @Test
    public void pushShowsANotificationOnlyWhenEnabledAndItOpensMain() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, String> data = new HashMap<>();
        data.put("title", "New designs");
        data.put("message", "Bridal sets are in");
        // setupService creates the service the way the system would, so onMessageReceived runs on
        // a fully set-up instance.
        MyFcmListenerService service = Robolectric.setupService(MyFcmListenerService.class);
        prefs("notifications").edit().putBoolean("isNotificationEnabled", false).commit();
        // With notifications disabled in preferences, the message is dropped and nothing is
        // posted.
        service.onMessageReceived(new RemoteMessage("sender", data));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        prefs("notifications").edit().putBoolean("isNotificationEnabled", true).commit();
        service.onMessageReceived(new RemoteMessage("sender", data));
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Only the message sent after enabling is posted, so exactly one notification exists.
        assertEquals(1, shown.size());
        assertEquals("New designs", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Bridal sets are in", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        // The notification's content intent is a PendingIntent; its saved intent shows that
        // tapping it opens MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    // ---- helpers ----

    private static StoreHomeActivity home() {
        // The header name is filled only after the store's details arrive from the server, so
        // callers get a home screen whose store data has loaded.
        StoreHomeActivity home = Robolectric.buildActivity(StoreHomeActivity.class).setup().get();
        TextView name = (TextView) ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0)
                .findViewById(R.id.store_name);
        waitUntil(() -> STORE.contentEquals(name.getText()));
        return home;
    }

    /** A store named STORE, its OTP checked and its address set; its token is stored and returned. */
    private static String store(String mobile) throws Exception {
        // TestSupport.store returns {id, token}; only the token at index 1 is needed, and the
        // fixed coordinates give the store an address.
        String token = TestSupport.store(mobile, STORE, 17.40, 78.40)[1];
        saveToken("store", token);
        return token;
    }
}
