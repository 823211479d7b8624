/*
 * Robolectric tests that walk screens used by both stores and customers: the logout confirmation
 * in the store drawer, the About us and terms pages, forgot password ending in a new password, and
 * a password change from settings. Each test builds every activity itself with
 * Robolectric.buildActivity, taking the Intent the previous screen started through its shadow and
 * handing it to the next one, so a flow moves from screen to screen as it would on a device. Login
 * details are read back through TestSupport.prefs. The customer tests log in afterwards to show
 * that the server takes the new password and refuses the old one.
 */
package velterel.com.goldbuzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velterel.com.goldbuzz.TestSupport.click;
import static velterel.com.goldbuzz.TestSupport.customer;
import static velterel.com.goldbuzz.TestSupport.next;
import static velterel.com.goldbuzz.TestSupport.prefs;
import static velterel.com.goldbuzz.TestSupport.saveToken;
import static velterel.com.goldbuzz.TestSupport.type;
import static velterel.com.goldbuzz.TestSupport.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import velterel.com.goldbuzz.activities.MainActivity;
import velterel.com.goldbuzz.activities.OtpActivity;
import velterel.com.goldbuzz.activities.PhoneNumberActivity;
import velterel.com.goldbuzz.activities.common.ChangePasswordActivity;
import velterel.com.goldbuzz.activities.common.ConfirmDialogActivity;
import velterel.com.goldbuzz.activities.common.NewPasswordActivity;
import velterel.com.goldbuzz.activities.common.StaticTextPageActivity;
import velterel.com.goldbuzz.activities.customer.CustomerHomeActivity;
import velterel.com.goldbuzz.activities.customer.CustomerLoginActivity;
import velterel.com.goldbuzz.activities.customer.SettingsActivity;
import velterel.com.goldbuzz.activities.store.StoreHomeActivity;
import velterel.com.goldbuzz.helpers.store.StoreDetails;

/** The shared screens of issue 4: confirm dialog, static pages, new and changed passwords. */
@RunWith(RobolectricTestRunner.class)
public class SharedScreensTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        // StoreDetails is reached through getInstance, so its PostInitialize listener and loaded
        // state would carry over from one test to the next; both are cleared before each test.
        StoreDetails.getInstance().setPostInitialize(null);
        StoreDetails.getInstance().reset();
    }

    /**
     * Answers No and then Yes to the same logout question: the store token must survive the first
     * answer and be gone after the second.
     */
    @Test
    public void logoutConfirmAnswerReachesStoreHome() {
        saveToken("store", "t1");
        StoreHomeActivity home = Robolectric.buildActivity(StoreHomeActivity.class).setup().get();
        NavigationView drawer = (NavigationView) home.findViewById(R.id.nav_view);

        // performIdentifierAction runs the drawer item's handler without opening the drawer; the
        // confirmation it starts is then built by hand from that Intent.
        drawer.getMenu().performIdentifierAction(R.id.logout, 0);
        Intent ask = shadowOf(home).getNextStartedActivity();
        ConfirmDialogActivity no = Robolectric.buildActivity(ConfirmDialogActivity.class, ask).setup().get();
        // The dialog is built only from the Intent that home started, so this title shows that
        // home chose the text.
        assertEquals("Logout?", ((TextView) no.findViewById(R.id.title1)).getText().toString());
        no.findViewById(R.id.noBtn).performClick();
        assertTrue(no.isFinishing());
        // receiveResult hands the dialog's result code and data back to home as a finished
        // activity would; without this step home never sees the answer.
        shadowOf(home).receiveResult(ask, shadowOf(no).getResultCode(), shadowOf(no).getResultIntent());
        assertEquals("t1", prefs("storeLoginDetails").getString("token", null));
        // After No, nothing further is started and the token stays as it was.
        assertNull(shadowOf(home).getNextStartedActivity());

        drawer.getMenu().performIdentifierAction(R.id.logout, 0);
        ask = shadowOf(home).getNextStartedActivity();
        ConfirmDialogActivity yes = Robolectric.buildActivity(ConfirmDialogActivity.class, ask).setup().get();
        yes.findViewById(R.id.yesBtn).performClick();
        shadowOf(home).receiveResult(ask, shadowOf(yes).getResultCode(), shadowOf(yes).getResultIntent());
        // After Yes, the token key is removed rather than blanked, home starts MainActivity and
        // finishes itself.
        assertFalse(prefs("storeLoginDetails").contains("token"));
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    /**
     * About us is opened from the store drawer and terms from customer settings; both land on
     * StaticTextPageActivity, which learns from its Intent which page to show.
     */
    @Test
    public void staticPagesShowAboutUsLinesApartAndTermsWithoutTags() {
        saveToken("store", "t1");
        StoreHomeActivity home = Robolectric.buildActivity(StoreHomeActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.about_us, 0);
        StaticTextPageActivity about = Robolectric.buildActivity(StaticTextPageActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("About us", about.getSupportActionBar().getTitle().toString());
        // A blank line between "secure platform" and "which will aid" shows that the paragraph
        // breaks survive into the shown text.
        assertTrue(pageText(about).contains("secure platform\n\nwhich will aid"));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.terms).performClick();
        StaticTextPageActivity terms = Robolectric.buildActivity(StaticTextPageActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // The curly quotes around the address survive and no '<' is left, so no tag text reaches
        // the screen.
        assertTrue(pageText(terms).contains("\u201cwww.shop.example\u201d"));
        assertFalse(pageText(terms).contains("<"));
    }

    @Test
    public void forgotPasswordSetsANewPasswordThatLoginTakes() throws Exception {
        // customer sets up this mobile with the password secret1; the login at the end fails with
        // secret1 and works with newpass, which shows that the password was replaced.
        customer("+919811100001");
        CustomerLoginActivity login = Robolectric.buildActivity(CustomerLoginActivity.class).setup().get();
        login.findViewById(R.id.forgotPassword).performClick();
        PhoneNumberActivity phone = Robolectric.buildActivity(PhoneNumberActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(phone, R.id.phoneNumber, "+919811100001");
        click(phone, R.id.nextBtn);
        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class, next(phone)).setup().get();
        // TestSupport.otp gives the code currently issued for the mobile, so this step passes as
        // it would with the received code.
        type(otp, R.id.otp, TestSupport.otp("+919811100001"));
        click(otp, R.id.doneBtn);
        NewPasswordActivity newPassword = Robolectric.buildActivity(NewPasswordActivity.class, next(otp)).setup().get();
        type(newPassword, R.id.password, "newpass");
        // A confirmation one letter short ("newpas" against "newpass") must leave Done disabled;
        // typing a matching confirmation enables it.
        type(newPassword, R.id.confirmPassword, "newpas");
        assertFalse(newPassword.findViewById(R.id.doneBtn).isEnabled());
        type(newPassword, R.id.confirmPassword, "newpass");
        click(newPassword, R.id.doneBtn);
        Intent toLogin = next(newPassword);
        assertEquals(CustomerLoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK drops the phone, OTP and new-password screens from the task
        // when login opens.
        assertTrue((toLogin.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The new password is not kept on the device under customerPassword.
        assertFalse(prefs("customerLoginDetails").contains("customerPassword"));

        login = Robolectric.buildActivity(CustomerLoginActivity.class, toLogin).setup().get();
        type(login, R.id.mobile, "+919811100001");
        type(login, R.id.password, "secret1");
        click(login, R.id.nextBtn);
        // A refused login only shows a toast and starts nothing; the test waits for the toast
        // because the server's answer comes later.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertNull(shadowOf(login).getNextStartedActivity());
        type(login, R.id.password, "newpass");
        click(login, R.id.nextBtn);
        assertEquals(CustomerHomeActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void changedPasswordFromSettingsWorksAtLogin() throws Exception {
        // customer returns the token that saveToken stores, so settings acts for this logged-in
        // customer.
        saveToken("customer", customer("+919811100002"));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.changePassword).performClick();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        type(change, R.id.oldPassword, "secret1");
        type(change, R.id.password, "newpass");
        type(change, R.id.confirmPassword, "newpass");
        click(change, R.id.doneBtn);
        // The screen finishes only once the server has answered, so the test waits for isFinishing
        // before it reads the "saved" toast.
        waitUntil(change::isFinishing);
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        CustomerLoginActivity login = Robolectric.buildActivity(CustomerLoginActivity.class).setup().get();
        type(login, R.id.mobile, "+919811100002");
        type(login, R.id.password, "newpass");
        click(login, R.id.nextBtn);
        assertEquals(CustomerHomeActivity.class.getName(), next(login).getComponent().getClassName());
    }

    // ---- helpers ----

    private static String pageText(Activity page) {
        // Reads the page body from pageContent as plain text for the About us and terms checks.
        return ((TextView) page.findViewById(R.id.pageContent)).getText().toString();
    }
}
