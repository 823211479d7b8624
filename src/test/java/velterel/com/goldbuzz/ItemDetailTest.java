/*
 * Robolectric tests for the item detail screen and its photo gallery, used by a signed-in
 * customer. setUp seeds one store with one item whose only photo is a small PNG and saves a
 * customer token. It initializes the customer, reservation and schedule helpers, then keeps the
 * Intent the store page's grid starts for the item. Each test builds the detail screen from that
 * Intent and checks likes, the store fallback, reserving, scheduling and cancelling, interstitials
 * with visit logging, and gallery zoom limits.
 */
package velterel.com.goldbuzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velterel.com.goldbuzz.TestSupport.SERVER;
import static velterel.com.goldbuzz.TestSupport.call;
import static velterel.com.goldbuzz.TestSupport.customer;
import static velterel.com.goldbuzz.TestSupport.nextForResult;
import static velterel.com.goldbuzz.TestSupport.saveToken;
import static velterel.com.goldbuzz.TestSupport.store;
import static velterel.com.goldbuzz.TestSupport.waitUntil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import uk.co.senab.photoview.PhotoViewAttacher;
import velterel.com.goldbuzz.activities.common.ConfirmDialogActivity;
import velterel.com.goldbuzz.activities.common.StoreDetailViewActivity;
import velterel.com.goldbuzz.activities.customer.CustomerItemDetailActivity;
import velterel.com.goldbuzz.activities.customer.ItemGalleryActivity;
import velterel.com.goldbuzz.activities.customer.ScheduleDialogActivity;
import velterel.com.goldbuzz.activities.customer.ScheduleSuccessDialogActivity;
import velterel.com.goldbuzz.helpers.customer.CustomerDetails;
import velterel.com.goldbuzz.helpers.customer.ReservationDetails;
import velterel.com.goldbuzz.helpers.customer.ScheduleDetails;
import velterel.com.goldbuzz.helpers.customer.SecurityDetails;
import velterel.com.goldbuzz.helpers.store.StoreDetails;
import velterel.com.goldbuzz.models.Item;

/** Item detail and its gallery, opened from a store's page by a signed-in customer. */
@RunWith(RobolectricTestRunner.class)
public class ItemDetailTest {

    /**
     * The customer's mobile, which is also how likes() finds the customer on the server.
     */
    private static final String MOBILE = "+919811200001";

    private String mStoreId;
    private String mStoreToken;
    private String mItemId;
    private String mImage;
    /** The Intent that StoreDetailViewActivity sends for the item. */
    private Intent mItemIntent;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        String[] ruby = store("+919711200001", "Ruby Gold", 17.40, 78.40);
        mStoreId = ruby[0];
        mStoreToken = ruby[1];
        // A blank 40 by 30 RGB image is written as PNG and sent Base64-encoded as the item's only
        // photo.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // ruby[1] is the store's token, which authorizes adding the item; the response holds the
        // stored item.
        JSONObject item = call("POST", "/store/auth/item", ruby[1], new JSONObject().put("name", "Kundan ring")
                .put("specifications", new JSONObject().put("goldKarat", "22K").put("price", "45000"))
                .put("images", new JSONArray().put(Base64.getEncoder().encodeToString(png.toByteArray()))))
                .getJSONObject("item");
        mItemId = item.getString("_id");
        // The stored photo name, which the gallery path is later compared against.
        mImage = item.getJSONArray("images").getString(0);

        // Signed in as CustomerHomeActivity leaves a customer: the token stored, the helpers loaded.
        saveToken("customer", customer(MOBILE));
        Context app = RuntimeEnvironment.getApplication();
        // The singleton is reset before initialize so a customer loaded in an earlier test is not
        // reused.
        CustomerDetails.getInstance().reset();
        CustomerDetails.getInstance().initialize(app);
        ReservationDetails.getInstance().initialize(app);
        ScheduleDetails.getInstance().initialize(app);
        // Likes are read from this loaded customer, so the tests start only once it is present.
        waitUntil(() -> CustomerDetails.getInstance().getCustomer() != null);

        Intent page = new Intent(app, StoreDetailViewActivity.class).putExtra("storeId", mStoreId);
        StoreDetailViewActivity store = Robolectric.buildActivity(StoreDetailViewActivity.class, page).setup().get();
        AdapterView<?> grid = store.findViewById(R.id.itemsGrid);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        // The Intent is kept rather than launched, so each test can build fresh detail screens
        // from it.
        mItemIntent = shadowOf(store).getNextStartedActivity();
    }

    @Test
    public void likeAndUnlikeAreKeptByTheServer() {
        CustomerItemDetailActivity detail = open();
        View like = detail.findViewById(R.id.likeBtn);
        // The tap toggles the like on the server, and the loaded customer's like set follows; both
        // are checked.
        like.performClick();
        waitUntil(() -> CustomerDetails.getInstance().getCustomer().hasLike(mItemId));
        assertEquals(mItemId, likes().optJSONObject(0).optString("itemId"));

        // A second tap on the same button unlikes, which leaves the server's likes array empty.
        like.performClick();
        waitUntil(() -> !CustomerDetails.getInstance().getCustomer().hasLike(mItemId));
        assertEquals(0, likes().length());
    }

    @Test
    public void itemWithoutItsStoreTakesTheStoreOfStoreDetails() {
        // Saving a store token and initializing StoreDetails makes Ruby Gold the current store,
        // which is the store the screen is expected to fall back on.
        saveToken("store", mStoreToken);
        StoreDetails.getInstance().initialize(RuntimeEnvironment.getApplication());
        waitUntil(() -> StoreDetails.getInstance().getStore() != null
                && mStoreId.equals(StoreDetails.getInstance().getStore().getId()));
        Item item = (Item) mItemIntent.getSerializableExtra("Item ");
        // The item from the captured Intent loses its store, and a copy of the Intent carries it
        // under the same key.
        item.setStore(null);
        CustomerItemDetailActivity detail = Robolectric.buildActivity(CustomerItemDetailActivity.class,
                new Intent(mItemIntent).putExtra("Item ", item)).setup().get();
        assertEquals("Ruby Gold", ((TextView) detail.findViewById(R.id.storeName)).getText().toString());
    }

    @Test
    public void reserveAsksConsentOnceSchedulesAVisitAndCancels() throws Exception {
        CustomerItemDetailActivity detail = open();
        detail.findViewById(R.id.reservationBtn).performClick();
        // The first reservation asks for consent through ConfirmDialogActivity, started for a
        // result.
        ShadowActivity.IntentForResult consent = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(ConfirmDialogActivity.class.getName(), consent.intent.getComponent().getClassName());
        // RESULT_OK with no data gives consent. The reservation is then made and the schedule
        // dialog follows for a result.
        shadowOf(detail).receiveResult(consent.intent, Activity.RESULT_OK, null);
        Intent schedule = nextForResult(detail, ScheduleDialogActivity.class).intent;
        assertEquals(mItemId, SERVER.reservations().getJSONObject(0).getString("itemId"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cancelReservation).getVisibility());

        // Schedule a visit: the dialog's Schedule, then the date picker's positive action (today).
        ScheduleDialogActivity dialog = Robolectric.buildActivity(ScheduleDialogActivity.class, schedule).setup().get();
        dialog.findViewById(R.id.scheduleBtn).performClick();
        // Idling the main looper lets the date picker fragment attach before the fragment list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) dialog.getSupportFragmentManager().getFragments().get(0);
        // The positive action accepts the picker's preset date, which the message below expects to
        // be today.
        picker.getDialog().findViewById(Dialog.ACTION_POSITIVE).performClick();
        // The success screen is started asynchronously, so the test polls until the dialog has
        // started it.
        waitUntil(() -> shadowOf(dialog).peekNextStartedActivity() != null);
        Intent success = shadowOf(dialog).getNextStartedActivity();
        ScheduleSuccessDialogActivity done = Robolectric.buildActivity(ScheduleSuccessDialogActivity.class, success)
                .setup().get();
        // Two-digit day, full English month name and four-digit year, formatted in English
        // whatever the device locale.
        String today = new SimpleDateFormat("dd MMMM, yyyy", Locale.ENGLISH).format(new Date());
        assertEquals("Your visit to Ruby Gold is scheduled on " + today,
                ((TextView) done.findViewById(R.id.scheduleMessage)).getText().toString());
        assertEquals(mStoreId, SERVER.schedules().getJSONObject(0).getString("storeId"));
        // The schedule dialog finishes itself after starting the success screen.
        assertTrue(dialog.isFinishing());

        // Cancel (dialog 602) removes the reservation on the server.
        waitUntil(() -> ReservationDetails.getInstance().getReservation(mItemId) != null);
        detail.findViewById(R.id.cancelReservation).performClick();
        ShadowActivity.IntentForResult cancel = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(602, cancel.requestCode);
        // Confirming the cancel brings the reserve button back once the server has dropped the
        // reservation.
        shadowOf(detail).receiveResult(cancel.intent, Activity.RESULT_OK, null);
        waitUntil(() -> detail.findViewById(R.id.reservationBtn).getVisibility() == View.VISIBLE);
        assertEquals(0, SERVER.reservations().length());

        // The second reservation goes without the consent dialog.
        detail.findViewById(R.id.reservationBtn).performClick();
        // nextForResult expects the schedule dialog as the very next activity, which shows that no
        // consent was asked.
        nextForResult(detail, ScheduleDialogActivity.class);
        // The single reservation is the new one, since the first was cancelled.
        assertEquals(1, SERVER.reservations().length());
    }

    @Test
    public void interstitialOnFirstAndEleventhVisitAndEachVisitLoggedOnBack() throws Exception {
        // The shown count is read first, and every check is made relative to it.
        int shown = InterstitialAd.getShownCount();
        for (int visit = 1; visit <= 11; visit++) {
            CustomerItemDetailActivity detail = open();
            // Visits 1 to 10 leave the count one above the start, from the first visit; visit 11
            // adds the second.
            assertEquals(visit < 11 ? shown + 1 : shown + 2, InterstitialAd.getShownCount());
            // Pressing back sends the visit to the server's log, and the loop waits until the log
            // holds one entry per visit so far.
            detail.onBackPressed();
            // Copied into an effectively final local so the lambda can use it.
            int logged = visit;
            waitUntil(() -> SERVER.visitLog().length() == logged);
        }
        JSONObject first = SERVER.visitLog().getJSONObject(0);
        assertEquals(mItemId, first.getString("itemId"));
        // The recorded source is the store page's simple class name.
        assertEquals("StoreDetailViewActivity", first.getString("source"));
        assertTrue(first.getBoolean("isFirstTime"));
        assertTrue(first.has("customerId"));
        // The second visit is no longer marked as a first time.
        assertFalse(SERVER.visitLog().getJSONObject(1).getBoolean("isFirstTime"));
    }

    @Test
    public void photoOpensGalleryWhereDeepZoomIsUndoneAndZoomWithin20sIsRefused() {
        CustomerItemDetailActivity detail = open();
        // The carousel's first child is the pager, whose pages appear once the photos load.
        ViewGroup pager = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.carouselView)).getChildAt(0);
        waitUntil(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        Intent photo = shadowOf(detail).getNextStartedActivity();
        assertEquals(ItemGalleryActivity.class.getName(), photo.getComponent().getClassName());
        String path = photo.getStringExtra("imagePath");
        // The gallery receives the stored image name prefixed with the base address the test
        // expects.
        assertEquals("https://shop.example/" + mImage, path);

        // A deep zoom (past 1.4) is undone 5 s later.
        ItemGalleryActivity first = Robolectric.buildActivity(ItemGalleryActivity.class, photo).setup().get();
        PhotoViewAttacher zoom = gallery(first);
        // Three steps of 1.2 take the scale from 1 to 1.2 cubed, about 1.73, past 1.4.
        for (int step = 0; step < 3; step++) {
            zoom.onScale(1.2f, 0, 0);
        }
        assertTrue(zoom.getScale() > 1.4f);
        // After 4 s the zoom still holds; one more second reaches the 5 s mark, and the scale is
        // back at 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(zoom.getScale() > 1.4f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, zoom.getScale(), 0.01f);

        // Opened again 15 s after that zoom (the app's wall-clock record moved back): refused, counting down.
        SecurityDetails.getInstance().storeLastTime(path, SecurityDetails.getInstance().getLastTimeVal(path) - 15_000);
        ItemGalleryActivity again = Robolectric.buildActivity(ItemGalleryActivity.class, photo).setup().get();
        PhotoViewAttacher refused = gallery(again);
        for (int step = 0; step < 3; step++) {
            refused.onScale(1.2f, 0, 0);
        }
        // The same three steps now leave the scale below 1.4.
        assertTrue(refused.getScale() < 1.4f);
        TextView zoomText = again.findViewById(R.id.zoomText);
        assertEquals(View.VISIBLE, zoomText.getVisibility());
        // The zoom text shows a countdown and is hidden again when it ends.
        waitUntil(() -> zoomText.getText().toString().startsWith("please try after "));
        waitUntil(() -> zoomText.getVisibility() == View.INVISIBLE);

        // The first visit, still open, refuses a zoom within 20 s of its deep zoom too.
        for (int step = 0; step < 3; step++) {
            zoom.onScale(1.2f, 0, 0);
        }
        assertTrue(zoom.getScale() < 1.4f);
        TextView firstText = first.findViewById(R.id.zoomText);
        waitUntil(() -> firstText.getVisibility() == View.INVISIBLE);
    }

    private CustomerItemDetailActivity open() {
        CustomerItemDetailActivity detail = Robolectric.buildActivity(CustomerItemDetailActivity.class, mItemIntent)
                .setup().get();
        // Work posted to the main looper while the screen starts runs before the caller checks
        // anything, including the interstitial counted in the visit test.
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    /** The gallery's zoom, once its photo has loaded. */
    private static PhotoViewAttacher gallery(ItemGalleryActivity gallery) {
        ImageView view = gallery.findViewById(R.id.photo);
        // The photo's touch listener becomes the PhotoViewAttacher once the image has loaded, so
        // the test polls for it.
        waitUntil(() -> shadowOf(view).getOnTouchListener() instanceof PhotoViewAttacher);
        return (PhotoViewAttacher) shadowOf(view).getOnTouchListener();
    }

    private static JSONArray likes() {
        // The likes array of the server's record for MOBILE, where each entry holds an itemId.
        return SERVER.customerByMobile(MOBILE).optJSONArray("likes");
    }
}
