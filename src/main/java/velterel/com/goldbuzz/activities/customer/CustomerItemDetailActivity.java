/*
 * Shows one item passed in through the launching intent, with its image carousel, specifications
 * and store name. A signed-in customer can like it, reserve it or cancel a reservation through
 * POST and DELETE calls that carry the token kept in the customerLoginDetails preferences.
 * onCreate fills the views and mItem through initializeData before any listener is attached,
 * because every handler and analytics call reads mItem. Reserving and cancelling go through
 * ConfirmDialogActivity first, and onActivityResult turns a confirmed result into reserveApiCall
 * or deleteReservationApi. Leaving by back or the home arrow posts a visit log with the time spent
 * on screen, the source extra and a first-visit flag.
 */
package velterel.com.goldbuzz.activities.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mikepenz.iconics.context.IconicsLayoutInflater;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.CirclePageIndicator;
import com.synnapps.carouselview.ImageListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import velterel.com.goldbuzz.GoldBuzzApplication;
import velterel.com.goldbuzz.R;
import velterel.com.goldbuzz.activities.common.ConfirmDialogActivity;
import velterel.com.goldbuzz.analytics.AnalyticsUtils;
import velterel.com.goldbuzz.apicaller.ApiCaller;
import velterel.com.goldbuzz.common.DebugLog;
import velterel.com.goldbuzz.common.Utils;
import velterel.com.goldbuzz.helpers.customer.CustomerDetails;
import velterel.com.goldbuzz.helpers.customer.ReservationDetails;
import velterel.com.goldbuzz.helpers.store.StoreDetails;
import velterel.com.goldbuzz.models.Customer;
import velterel.com.goldbuzz.models.Item;
import velterel.com.goldbuzz.models.Reservation;
import velterel.com.goldbuzz.common.Constants;

/**
 * The screen keeps its item, customer and view references for its whole lifetime; mItem is
 * assigned only in initializeData, so any code run before that call would see null.
 */
public class CustomerItemDetailActivity extends AppCompatActivity {

    /**
     * Also used as the analytics screen name in onCreate, so renaming the class changes the
     * reported screen.
     */
    private final static String LOG_TAG = CustomerItemDetailActivity.class.getSimpleName();

    private Context mContext;
    private Toolbar mToolbar;
    private ActionBar mActionBar;

    private CarouselView mCarouselView;
    private Item mItem;
    /**
     * Null when no customer is signed in; the like, reserve and cancel listeners are then never
     * attached.
     */
    private Customer mCustomer;
    private ImageView mCancelReservation;
    private TextView mItemName, mItemId, mStoreName, mShortDescription;
    private Button mReservationBtn;
    private TextView mGoldKarat, mWeight, mStoneWeight, mStoneClarity, mPrice;
    private TextView mReservationDetail;
    private Tracker mTracker;

    private FloatingActionButton mLikeBtn;
    /**
     * Mirrors the like icon: set from the customer's stored likes in initializeData, flipped at
     * once on tap, and flipped back if the request fails.
     */
    private boolean mImageLiked = false;
    /**
     * Taken in onCreate and compared with the clock in logItemVisit to get the time spent on the
     * screen.
     */
    private long startTime;

    /**
     * Replaced by the item's own list in initializeData; the carousel listener reads it by page
     * position.
     */
    private ArrayList<String> mItemImages = new ArrayList<>();
    private ImageListener mImageListener;
    private InterstitialAd mInterstitialAd;
    /**
     * Read once in onCreate and sent with the visit log, so the value is the one the screen was
     * opened with.
     */
    private String source;
    /**
     * Request code for the schedule dialog; onActivityResult has no branch for it, so that result
     * only reaches the superclass.
     */
    private static final int CREATE_SCHEDULE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE is set before any content exists, so screenshots and non-secure displays
        // never capture the item.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // A LayoutInflater accepts a factory only once and AppCompat installs its own during
        // super.onCreate, so the Iconics factory must be set first.
        LayoutInflaterCompat.setFactory(getLayoutInflater(), new IconicsLayoutInflater(getDelegate()));
        super.onCreate(savedInstanceState);

        setContentView(R.layout.item_detail_view);
        mContext = this;
        source = getIntent().getStringExtra("source");
        // Starts the on-screen timer used by logItemVisit.
        startTime = Calendar.getInstance().getTimeInMillis();
        // Snapshot of the signed-in customer; later like changes are written back to this same
        // object.
        mCustomer = CustomerDetails.getInstance().getCustomer();

        mToolbar = findViewById(R.id.toolbar);

        mCarouselView = findViewById(R.id.carouselView);
        mItemName = findViewById(R.id.itemName);
        mItemId = findViewById(R.id.itemId);
        mStoreName = findViewById(R.id.storeName);
        mShortDescription = findViewById(R.id.shortDescription);
        mGoldKarat = findViewById(R.id.goldKarat);
        mWeight = findViewById(R.id.weight);
        mStoneWeight = findViewById(R.id.stoneWeight);
        mStoneClarity = findViewById(R.id.stoneClarity);
        mPrice = findViewById(R.id.price);
        mReservationBtn = findViewById(R.id.reservationBtn);
        mReservationDetail = findViewById(R.id.reservationDetail);
        mCancelReservation = findViewById(R.id.cancelReservation);
        mLikeBtn = findViewById(R.id.likeBtn);

        setSupportActionBar(mToolbar);
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setHomeAsUpIndicator(R.drawable.arrow_back);
        }
        GoldBuzzApplication application = (GoldBuzzApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName(LOG_TAG);
        // One screen-view hit is sent per creation, so a recreated activity counts again.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Must run before the analytics call, which reads mItem and its store; initializeData
        // fills in a missing store first.
        initializeData();
        logCustomerFireBaseAnalytics("item_open", mItem);

        if (mCustomer != null) {
            mLikeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon and flag flip before the request is sent. On success the new flag
                    // is stored on the customer. On error both flip back.
                    if (mImageLiked) {
                        mLikeBtn.setImageResource(R.drawable.favourite_border);
                    } else {
                        mLikeBtn.setImageResource(R.drawable.favorite);
                    }
                    mImageLiked = !mImageLiked;
                    // A new caller per tap, so rapid taps send separate toggle requests, each
                    // flipping the flag on its own.
                    ApiCaller apiCaller = new ApiCaller();
                    JSONObject params = new JSONObject();
                    try {
                        params.put("itemId", mItem.getId());


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    apiCaller.makeJsonObjectRequest(mContext, Request.Method.POST, "https://shop.example/customer/auth/togglelike", params);
                    apiCaller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
                        @Override
                        public void successResponse(String response, String url) {
                            DebugLog.log(response);
                            // Storing the flag on the customer makes hasLike return the new state
                            // the next time an item screen opens.
                            mCustomer.setLike(mItem.getId(), mImageLiked);
                            logLikeItemEvent(mItem, mImageLiked);
                            // RESULT_OK tells the launching screen that the like state changed.
                            setResult(RESULT_OK);
                        }

                        @Override
                        public void errorResponse(VolleyError error, String url) {
                            Utils.logErrorResponse(mContext, error, url);
                            // Undoes the optimistic flip, so icon and flag return to what the
                            // server still holds.
                            mImageLiked = !mImageLiked;
                            mLikeBtn.setImageResource(mImageLiked ? R.drawable.favorite : R.drawable.favourite_border);
                        }

                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            String token;
                            SharedPreferences sharedPreferences = getSharedPreferences("customerLoginDetails", MODE_PRIVATE);
                            // Falls back to an empty token if none was stored.
                            token = sharedPreferences.getString("token", "");
                            HashMap<String, String> headers = new HashMap<>();
                            headers.put("token", token);
                            return headers;
                        }
                    });
                }
            });


            // Looked up once to pick the starting layout; later changes update the views directly
            // instead.
            Reservation reservation = ReservationDetails.getInstance().getReservation(mItem.getId());


            mReservationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The first reservation asks for consent to share the mobile number (request
                    // CONFIRM_RESERVATION). Later reservations go straight to the API once isIntimated is true.
                    boolean isIntimated = getSharedPreferences("customerLoginDetails", Activity.MODE_PRIVATE).getBoolean("isIntimated", false);
                    // isIntimated defaults to false, so a customer who never confirmed always sees
                    // the dialog first.
                    if (!isIntimated) {
                        Intent intent = new Intent(mContext, ConfirmDialogActivity.class);
                        intent.putExtra("title1", "Mobile Permission");
                        intent.putExtra("title2", "Your mobile number will be forwarded to stores here after, when ever you reserve an item. Do you want to continue?");
                        startActivityForResult(intent, Constants.CONFIRM_RESERVATION);
                    } else {
                        reserveApiCall();
                    }

                }
            });
            mCancelReservation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel flow does not delete anything here; deleteReservationApi runs
                    // only after the dialog returns RESULT_OK to onActivityResult.
                    Intent intent = new Intent(mContext, ConfirmDialogActivity.class);
                    intent.putExtra("title1", "Cancel reservation?");
                    intent.putExtra("title2", "Are you sure you would like to cancel reservation?");
                    startActivityForResult(intent, Constants.CANCEL_RESERVATION);
                }
            });


            // INVISIBLE rather than GONE keeps the button's space, so the detail text and cancel
            // icon appear without the layout shifting.
            if (reservation == null) {
                mReservationBtn.setVisibility(View.VISIBLE);

            } else {
                mReservationBtn.setVisibility(View.INVISIBLE);
                mReservationDetail.setVisibility(View.VISIBLE);
                mCancelReservation.setVisibility(View.VISIBLE);

            }
        } else {
            // For guests only the reserve button is removed; the detail text and cancel icon keep
            // whatever visibility the layout gives them.
            mReservationBtn.setVisibility(View.GONE);
        }
        showInterstitialAd();

    }

    private void reserveApiCall() {
        final ApiCaller apiCaller = new ApiCaller();
        // The item id is put into the path and the body is null, so the server takes everything
        // else from the token header.
        final String url = String.format("https://shop.example/customer/auth/item/%s/reservation", mItem.getId());
        apiCaller.makeJsonObjectRequest(mContext, Request.Method.POST, url, null);
        apiCaller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
            @Override
            public void successResponse(String response, String url) {
                // Logged only on success, so failed reservations never reach analytics.
                logCustomerFireBaseAnalytics("item_reserver", mItem);
                // Reservation data is re-initialized after every server change, so later
                // getReservation lookups on this screen see the new state.
                ReservationDetails.getInstance().initialize(mContext);

                // Views switch to the reserved state without a new lookup, matching what onCreate
                // shows when a reservation exists.
                mReservationBtn.setVisibility(View.INVISIBLE);
                mReservationDetail.setVisibility(View.VISIBLE);
                mCancelReservation.setVisibility(View.VISIBLE);

                // After a reservation the customer is sent to the schedule dialog with the item's
                // store, which initializeData guarantees is set.
                Intent intent = new Intent(mContext, ScheduleDialogActivity.class);
                intent.putExtra("storeId", mItem.getStoreId());
                intent.putExtra("store", mItem.getStore());
                intent.putExtra("type ", ScheduleDialogActivity.SHOW_ITEM_RESERVED);
                startActivityForResult(intent, CREATE_SCHEDULE);
            }

            @Override
            public void errorResponse(VolleyError error, String url) {
                Utils.logErrorResponse(mContext, error, url);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                String token;
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("customerLoginDetails", MODE_PRIVATE);

                token = sharedPreferences.getString("token", "");
                headers.put("token", token);

                return headers;
            }
        });
    }

    // Shows an interstitial ad on every tenth item visit.
    private void showInterstitialAd() {
        SharedPreferences sharedPreferences = getSharedPreferences("adManager", Context.MODE_PRIVATE);
        // The counter lives in its own preferences file and survives restarts; a missing value
        // counts as zero.
        int itemVisit = sharedPreferences.getInt("itemVisit", 0);
        // With an interval of 10, stored counts 0, 10, 20 and so on load an ad, so the very first
        // visit shows one because 0 % 10 is 0.
        if (itemVisit % Constants.ITEM_INTERVAL == 0) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The ad is shown as soon as it finishes loading; if it never loads, nothing
                    // is shown and the visit still counts.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }
            });

        }
        // Incremented on every visit, whether or not an ad was loaded, and written with apply so
        // the disk write is asynchronous.
        itemVisit++;
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("itemVisit", itemVisit);
        edit.apply();


    }

    /**
     * Expects a non-null reservation because its id is read straight into the URL.
     */
    private void deleteReservationApi(Reservation reservation) {
        ApiCaller apiCaller = new ApiCaller();
        final String url = String.format("https://shop.example/customer/auth/item/%s/reservation/%s", mItem.getId(), reservation.getId());
        apiCaller.makeJsonObjectRequest(mContext, Request.Method.DELETE, url, null);
        apiCaller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
            @Override
            public void successResponse(String response, String url) {
                // RESULT_OK lets the launching screen know the reservation list changed.
                setResult(RESULT_OK);
                // Reloads reservation data so later getReservation lookups no longer find the
                // cancelled one.
                ReservationDetails.getInstance().initialize(mContext);
                mReservationBtn.setVisibility(View.VISIBLE);
                mReservationDetail.setVisibility(View.INVISIBLE);
                mCancelReservation.setVisibility(View.INVISIBLE);

            }

            @Override
            public void errorResponse(VolleyError error, String url) {
                Utils.logErrorResponse(mContext, error, url);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                String token;
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("customerLoginDetails", MODE_PRIVATE);
                token = sharedPreferences.getString("token", "");
                headers.put("token", token);
                return headers;
            }
        });
    }


    private void initializeData() {

        // The key is used exactly as the sender writes it; every later step dereferences mItem, so
        // the extra must be present.
        mItem = (Item) getIntent().getSerializableExtra("Item ");
        mItemName.setText(mItem.getName());
        if (mItem.getStore() != null) {
            mStoreName.setText(mItem.getStore().getName());
        } else {
            // An item without its own store falls back to the store held by StoreDetails, and keeps
            // it for the analytics events and the schedule dialog.
            mItem.setStore(StoreDetails.getInstance().getStore());
            // Storing the fallback store on the item keeps the analytics bundles and the schedule
            // dialog from reading a null store.
            mStoreName.setText(StoreDetails.getInstance().getStore().getName());
        }
        mShortDescription.setText(mItem.getShortDescription());
        mItemId.setText(mItem.getShortId());


        // All five specification fields are shown as text, so specifications must be non-null.
        mGoldKarat.setText(mItem.getSpecifications().getGoldKarat());
        mWeight.setText(mItem.getSpecifications().getWeight());
        mStoneWeight.setText(mItem.getSpecifications().getStoneWeight());
        mStoneClarity.setText(mItem.getSpecifications().getStoneClarity());
        mPrice.setText(mItem.getSpecifications().getPrice());
        mItemImages = mItem.getImages();

        // An unavailable item uses the same reservation call; only the button and detail labels
        // change to Request and Requested.
        if (!mItem.getAvailability()) {
            mReservationBtn.setText("Request");
            mReservationDetail.setText("Requested");
        }
        if (mCustomer != null) {
            // The starting icon and mImageLiked are set together so the first tap flips from a
            // consistent state.
            if (mCustomer.hasLike(mItem.getId())) {
                mImageLiked = true;
                mLikeBtn.setImageResource(R.drawable.favorite);
            } else {
                mImageLiked = false;
                mLikeBtn.setImageResource(R.drawable.favourite_border);
            }
        }

        // Called by the carousel for each page; the bound check guards against a page index beyond
        // the current image list.
        mImageListener = new ImageListener() {
            @Override
            public void setImageForPosition(final int position, ImageView imageView) {
                if (position < mItemImages.size()) {

                    // Image entries are paths relative to the server base, so the full address is
                    // built by prefixing it.
                    String imagePath = "https://shop.example/" + mItemImages.get(position);
                    Utils.setImageLoader(mContext, imageView, imagePath, ImageView.ScaleType.FIT_CENTER);
                    Log.d(LOG_TAG, imageView.toString());
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checked again at click time because mItemImages is read when tapped,
                            // not when the page was drawn.
                            if (position < mItemImages.size()) {
                                Intent intent = new Intent(mContext, ItemGalleryActivity.class);
                                intent.putExtra("imagePath", "https://shop.example/" + mItemImages.get(position));
                                startActivity(intent);
                                Log.d(LOG_TAG, String.valueOf(mItemImages.get(position)));
                            }
                        }
                    });
                }
            }
        };
        // The page count comes from the same list the listener reads; an item with no images gives
        // an empty carousel.
        mCarouselView.setPageCount(mItemImages.size());
        mCarouselView.setImageListener(mImageListener);
        // The indicator is looked up inside the carousel and shown only when the carousel layout
        // provides one.
        CirclePageIndicator indicator = mCarouselView.findViewById(R.id.indicator);
        if (indicator != null) {
            indicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow goes through onBackPressed, so the visit log is sent whichever way
            // the screen is left.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends two events: the named one with full item details, then view_item carrying only the
     * source extra.
     */
    private void logCustomerFireBaseAnalytics(String Event, Item item) {
        FirebaseAnalytics firebaseAnalytics = AnalyticsUtils.getCustomerFirebaseAnalytics(mContext);
        // The currency user property is set again on every call.
        firebaseAnalytics.setUserProperty("currency", "INR");
        Bundle itemOpen = new Bundle();
        itemOpen.putString("item_id", item.getId());
        itemOpen.putString("item_name", item.getName());
        itemOpen.putString("item_category", item.getItemCategory());
        // Store id and area need a non-null store, which initializeData provides through the
        // fallback.
        itemOpen.putString("store_id", item.getStore().getId());
        itemOpen.putString("area", item.getStore().getArea());
        itemOpen.putString("price", item.getSpecifications().getPrice());
        itemOpen.putString("karat", item.getSpecifications().getGoldKarat());
        itemOpen.putString("weight", item.getSpecifications().getWeight());
        itemOpen.putString("stone_weight", item.getSpecifications().getStoneWeight());
        itemOpen.putString("stone_clarity", item.getSpecifications().getStoneClarity());
        firebaseAnalytics.logEvent(Event, itemOpen);

        Bundle viewItem = new Bundle();
        // The source is read from the intent again here, the same value kept in the source field.
        viewItem.putString("source", getIntent().getStringExtra("source"));
        firebaseAnalytics.logEvent("view_item", viewItem);
    }

    /**
     * Same item fields as logCustomerFireBaseAnalytics plus like_flag, so like events can be split
     * by like and unlike.
     */
    private void logLikeItemEvent(Item item, Boolean likeflag) {
        FirebaseAnalytics firebaseAnalytics = AnalyticsUtils.getCustomerFirebaseAnalytics(mContext);
        firebaseAnalytics.setUserProperty("currency", "INR");
        Bundle itemOpen = new Bundle();
        itemOpen.putBoolean("like_flag", likeflag);
        itemOpen.putString("item_id", item.getId());
        itemOpen.putString("item_name", item.getName());
        itemOpen.putString("item_category", item.getItemCategory());
        itemOpen.putString("store_id", item.getStore().getId());
        itemOpen.putString("area", item.getStore().getArea());
        itemOpen.putString("price", item.getSpecifications().getPrice());
        itemOpen.putString("karat", item.getSpecifications().getGoldKarat());
        itemOpen.putString("weight", item.getSpecifications().getWeight());
        itemOpen.putString("stone_weight", item.getSpecifications().getStoneWeight());
        itemOpen.putString("stone_clarity", item.getSpecifications().getStoneClarity());
        firebaseAnalytics.logEvent("item_like", itemOpen);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == Constants.CANCEL_RESERVATION) {
            if (resultCode == RESULT_OK) {
                // The reservation is looked up when the customer confirms, from data reloaded
                // after any earlier reserve or cancel.
                final Reservation reservation = ReservationDetails.getInstance().getReservation(mItem.getId());
                deleteReservationApi(reservation);


            }
        } else if (requestCode == Constants.CONFIRM_RESERVATION) {
            if (resultCode == RESULT_OK) {
                // The consent flag is written only after the confirmed dialog, so declining leaves
                // it false and the dialog shows again next time.
                reserveApiCall();
                SharedPreferences sharedPreferences = getSharedPreferences("customerLoginDetails", Activity.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putBoolean("isIntimated", true);
                edit.apply();
            }
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Logged before super.onBackPressed finishes the activity, while mItem and startTime are
        // still in use.
        logItemVisit();

        super.onBackPressed();
    }

    private void logItemVisit() {
        SharedPreferences sharedPreferences = getSharedPreferences("itemViewVisits", Context.MODE_PRIVATE);
        // Each item id is its own key and defaults to true, so only the first visit per item on
        // this device reports true.
        boolean isFirstTime = sharedPreferences.getBoolean(mItem.getId(), true);
        if (isFirstTime) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean(mItem.getId(), false);
            edit.apply();
        }
        // Elapsed milliseconds since onCreate, narrowed to int; for example 75,400 ms is sent as
        // 75 after the division by 1000.
        int duration = (int) (Calendar.getInstance().getTimeInMillis() - startTime);
        JSONObject params = new JSONObject();
        try {
            params
                    .put("duration", duration / 1000)
                    .put("source", source)
                    .put("isFirstTime", isFirstTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiCaller apiCaller = new ApiCaller();
        // Here the response handler is set before the request is made; success needs no action,
        // and errors are only logged.
        apiCaller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
            @Override
            public void successResponse(String response, String url) {


            }

            @Override
            public void errorResponse(VolleyError error, String url) {
                Utils.logErrorResponse(mContext, error, url);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                String token;
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("customerLoginDetails", MODE_PRIVATE);
                token = sharedPreferences.getString("token", "");
                headers.put("token", token);
                return headers;
            }
        });
        // The item id goes in the path while duration, source and the first-visit flag travel in
        // the body.
        apiCaller.makeJsonObjectRequest(mContext, Request.Method.POST, String.format("https://shop.example/customer/logs/item/%s", mItem.getId()), params);
    }
}
