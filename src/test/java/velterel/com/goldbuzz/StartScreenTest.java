/*
 * Robolectric tests of the start screen and of StoreDetails loading a store. The first test
 * resolves the launcher activity, then clicks each button on MainActivity and checks which
 * activity class the started Intent names, first in customer mode and then in the store mode that
 * the business login link opens. The second test drives StoreDetails through a PostInitialize
 * listener whose two callbacks set flags, once with a good store token and once with a refused
 * one, polling until the expected flag is set.
 */
package velterel.com.goldbuzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velterel.com.goldbuzz.TestSupport.saveToken;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import velterel.com.goldbuzz.activities.MainActivity;
import velterel.com.goldbuzz.activities.customer.CustomerHomeActivity;
import velterel.com.goldbuzz.activities.customer.CustomerLoginActivity;
import velterel.com.goldbuzz.activities.customer.CustomerSignupActivity;
import velterel.com.goldbuzz.activities.store.StoreLoginActivity;
import velterel.com.goldbuzz.activities.store.StoreSignUpActivity;
import velterel.com.goldbuzz.helpers.store.StoreDetails;
import velterel.com.goldbuzz.models.Store;

/** The start screen and the request and answer that the data helpers rest on. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static Class<?> next(MainActivity activity, int viewId) {
        // Clicks the view and returns the class of the activity it started; getNextStartedActivity
        // takes that Intent off the queue, so each call sees only the newest start.
        activity.findViewById(viewId).performClick();
        return classOf(shadowOf(activity).getNextStartedActivity());
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A class name that does not load becomes a test failure instead of a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void launcherLeadsCustomersAndStoresToTheirScreens() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // MainActivity must be the first activity answering MAIN with LAUNCHER.
        assertEquals(MainActivity.class.getName(), found.get(0).activityInfo.name);

        MainActivity customer = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        assertEquals(CustomerLoginActivity.class, next(customer, R.id.loginBtn));
        assertEquals(CustomerSignupActivity.class, next(customer, R.id.signupBtn));
        customer.findViewById(R.id.businessLoginText).performClick();
        Intent switched = shadowOf(customer).getNextStartedActivity();
        assertEquals(MainActivity.class, classOf(switched));

        // The business link starts MainActivity again; built from that Intent, the start screen is
        // in store mode, where skip is GONE.
        MainActivity store = Robolectric.buildActivity(MainActivity.class, switched).setup().get();
        assertEquals(View.GONE, store.findViewById(R.id.skipText).getVisibility());
        assertEquals(StoreLoginActivity.class, next(store, R.id.loginBtn));
        assertEquals(StoreSignUpActivity.class, next(store, R.id.signupBtn));

        // The customer screen built earlier still works: skip goes straight to
        // CustomerHomeActivity and finishes the start screen.
        assertEquals(CustomerHomeActivity.class, next(customer, R.id.skipText));
        assertTrue(customer.isFinishing());
    }

    @Test
    public void storeDetailsLoadsTheStoreAndReportsARefusedToken() throws Exception {
        // Element 1 of the array that store returns is the store's token.
        String token = TestSupport.store("+919800000001", "Gold House", 17.38, 78.48)[1];
        Context context = RuntimeEnvironment.getApplication();
        // outcome[0] records success and outcome[1] failure; the array lets the anonymous listener
        // write them.
        final boolean[] outcome = new boolean[2];
        StoreDetails.PostInitialize listener = new StoreDetails.PostInitialize() {
            @Override
            public void successAction() {
                outcome[0] = true;
            }

            @Override
            public void failureAction() {
                outcome[1] = true;
            }
        };
        StoreDetails details = StoreDetails.getInstance();
        details.setPostInitialize(listener);

        saveToken("store", token);
        details.initialize(context);
        TestSupport.waitUntil(() -> outcome[0]);
        Store store = details.getStore();
        assertEquals("Gold House", store.getName());
        assertEquals("+919800000001", store.getMobile());
        // The loaded id must match the _id the server gave the store.
        assertEquals(TestSupport.SERVER.storeByMobile("+919800000001").getString("_id"), store.getId());

        saveToken("store", "refused");
        details.initialize(context);
        // With the refused token, the wait is for failureAction, and success must not be reported
        // again after the flag is cleared.
        outcome[0] = false;
        TestSupport.waitUntil(() -> outcome[1]);
        assertFalse(outcome[0]);
    }
}
