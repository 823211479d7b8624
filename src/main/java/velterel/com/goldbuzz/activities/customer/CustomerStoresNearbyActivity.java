/*
 * Shows a list of stores sorted by distance from the device's last known location. onCreate binds
 * the views, sets up the toolbar, builds a Google API client for location services and reports a
 * screen view to the shared analytics tracker. When the client connects, onConnected checks
 * permissions through PermissionUtil. Once they are granted, either at once or later in
 * onRequestPermissionsResult, initializeStores reads the last location and hands it to a
 * StoresNearbyAdapter that fills the list. The adapter reports an empty result back through
 * updateEmptyText, and swipe-to-refresh hides that message and resets the adapter.
 */
package velterel.com.goldbuzz.activities.customer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import velterel.com.goldbuzz.GoldBuzzApplication;
import velterel.com.goldbuzz.R;
import velterel.com.goldbuzz.activities.common.StoreDetailViewActivity;
import velterel.com.goldbuzz.adapters.CommonItemAdapter;
import velterel.com.goldbuzz.adapters.StoresAdapter;
import velterel.com.goldbuzz.adapters.StoresNearbyAdapter;
import velterel.com.goldbuzz.common.DebugLog;
import velterel.com.goldbuzz.common.PermissionUtil;
import velterel.com.goldbuzz.models.Store;

/**
 * The client callbacks deliver connection results to this activity, and updateEmpty lets the
 * adapter show the empty-list message.
 */
public class CustomerStoresNearbyActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, CommonItemAdapter.updateEmpty {

    /**
     * Set in initialise and used by the toasts, the adapter and the click listener, so initialise
     * must run before any of them.
     */
    private Context mContext;
    /**
     * Serves both as the log tag and as the screen name sent to the analytics tracker.
     */
    private static final String LOG_TAG = CustomerStoresNearbyActivity.class.getSimpleName();

    private Toolbar mToolbar;
    /**
     * Built once in googleApiIntegration; onStart and onStop check for null before they touch it.
     */
    private GoogleApiClient mGoogleApiClient;

    private RelativeLayout mProgressBar;

    private ListView mStoresList;

    /**
     * Declared as the base StoresAdapter but created as a StoresNearbyAdapter. It exists only
     * after a location was found, and the refresh and click listeners are installed only after
     * that point.
     */
    private StoresAdapter mStoresAdapter;

    private ActionBar mActionBar;

    private Tracker mTracker;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mEmptyText;

    /**
     * Request code given to PermissionUtil and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 1;

    /**
     * Filled in onConnected and read again in onRequestPermissionsResult, so the result handler
     * depends on onConnected having run first.
     */
    private String[] permsList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id that initialise looks up, or those fields stay null.
        setContentView(R.layout.customer_home_content);

        //Initialise
        initialise();

        //Set action bar
        setActionBar();

        //GMS integration
        googleApiIntegration();

        // Obtain the shared Tracker instance.
        GoldBuzzApplication application = (GoldBuzzApplication) getApplication();
        // Shared tracker owned by the application object; one screen-view hit is sent each time
        // this activity is created.
        mTracker = application.getDefaultTracker();
        //Set tracker screen name
        mTracker.setScreenName(LOG_TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and is treated as a back press; the
        // call to super still runs afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Must run before setActionBar, which needs mToolbar, and before any callback that reads the
     * views.
     */
    private void initialise() {
        mContext = this;
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mProgressBar = (RelativeLayout) findViewById(R.id.progressBar);
        mStoresList = (ListView) findViewById(R.id.storesListView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        mEmptyText =  (TextView) findViewById(R.id.emptyText);

    }

    /**
     * Replaces the default action bar with the layout's toolbar and shows a back arrow with a
     * fixed title.
     */
    private void setActionBar() {
        setSupportActionBar(mToolbar);
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setHomeAsUpIndicator(R.drawable.arrow_back);
            mActionBar.setTitle("Stores Near By");
        }
    }

    private void googleApiIntegration() {
        // Guards against building a second client if this method is called again.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();

            onStart();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Rebuilt on every connect, including reconnects after onStop.
        permsList = new String[]{"internet", "location"};

        // When the check returns false, nothing loads here; loading resumes from
        // onRequestPermissionsResult.
        if (PermissionUtil.checkPermissionGrantedStatus(this, permsList, REQUEST_LOCATION)
                ) {
            initializeStores();
        }
    }

    private void initializeStores() {
        // Either fine or coarse location is enough for getLastLocation; with neither, the list
        // stays empty and no message is shown.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            loadStoresNearby();

        }

    }

    private void loadStoresNearby(){
        // Returns only the cached fix and requests no new update, so it can be null. For example,
        // right after GPS is switched on this gives null and the user sees a toast instead of a
        // list.
        Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (location != null) {// we get the lat and long
            DebugLog.log(String.valueOf(location.getLatitude()));

            // A new adapter is built on each call and replaces any earlier one. It receives the
            // progress bar and swipe layout so that it can show and hide them itself.
            mStoresAdapter = new StoresNearbyAdapter(mContext, mProgressBar, mSwipeRefreshLayout);
            mStoresAdapter.setLatitude(location.getLatitude());
            mStoresAdapter.setLongitude(location.getLongitude());
            mStoresAdapter.setSortBy("distance");
            mStoresAdapter.setMaxDistance(-1);
            mStoresAdapter.initialize();
            mStoresList.setAdapter(mStoresAdapter);

            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Hiding the message before the reset lets a new empty result show it again
                    // through updateEmptyText.
                    mEmptyText.setVisibility(View.GONE);
                    mStoresAdapter.reset(false);
                }
            });

            mStoresList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The list position indexes directly into the adapter's items, and each item
                    // is cast to Store.
                    Store store = (Store) mStoresAdapter.getItem(position);
                    Log.d(LOG_TAG, store.getId());
                    //Intent
                    Intent intent = new Intent(mContext, StoreDetailViewActivity.class);
                    // Only the store id goes to the detail screen, under the key storeId.
                    intent.putExtra("storeId", store.getId());
                    startActivity(intent);
                }
            });
        } else {
            final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Picks the toast text: GPS off gives "Turn on GPS", and GPS on with no cached fix
            // gives the generic failure message.
            final boolean statusOfGPS = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!statusOfGPS) {
                Toast.makeText(mContext, "Turn on GPS", Toast
                        .LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, "Unable to get current location", Toast
                        .LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_LOCATION) {
            if (PermissionUtil.verifyPermissions(grantResults, permsList, this)) {
                initializeStores();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        DebugLog.log("onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        DebugLog.log("onConnectionFailed");
        // Turns the error code into readable text; for example, NETWORK_ERROR becomes "network
        // error".
        Toast.makeText(mContext, getStatusString(connectionResult.getErrorCode()).replaceAll("_", " ").toLowerCase(),
                Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onStart() {
        // Connects on each start; the outcome arrives at onConnected or onConnectionFailed.
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Disconnects a connected client or one that is still connecting; onStart connects again.
        if (mGoogleApiClient != null)
            if (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())
                mGoogleApiClient.disconnect();
        super.onStop();
    }

    /**
     * Maps a ConnectionResult code to its constant name, with three literal codes handled by
     * value. Any other code falls to the default; for example, 1234 gives
     * "UNKNOWN_ERROR_CODE(1234)".
     */
    static String getStatusString(int statusCode) {
        String statusString;
        switch (statusCode) {
            case ConnectionResult.API_UNAVAILABLE: {
                statusString = "API_UNAVAILABLE";
                break;
            }
            case ConnectionResult.CANCELED: {
                statusString = "CANCELED";
                break;
            }
            case ConnectionResult.DEVELOPER_ERROR: {
                statusString = "DEVELOPER_ERROR";
                break;
            }
            case ConnectionResult.DRIVE_EXTERNAL_STORAGE_REQUIRED: {
                statusString = "DRIVE_EXTERNAL_STORAGE_REQUIRED";
                break;
            }
            case ConnectionResult.INTERNAL_ERROR: {
                statusString = "INTERNAL_ERROR";
                break;
            }
            case ConnectionResult.INTERRUPTED: {
                statusString = "INTERRUPTED";
                break;
            }
            case ConnectionResult.INVALID_ACCOUNT: {
                statusString = "INVALID_ACCOUNT";
                break;
            }
            case ConnectionResult.LICENSE_CHECK_FAILED: {
                statusString = "LICENSE_CHECK_FAILED";
                break;
            }
            case ConnectionResult.NETWORK_ERROR: {
                statusString = "NETWORK_ERROR";
                break;
            }
            case ConnectionResult.RESOLUTION_REQUIRED: {
                statusString = "RESOLUTION_REQUIRED";
                break;
            }
            case ConnectionResult.RESTRICTED_PROFILE: {
                statusString = "RESTRICTED_PROFILE";
                break;
            }
            case ConnectionResult.SERVICE_DISABLED: {
                statusString = "SERVICE_DISABLED";
                break;
            }
            case ConnectionResult.SERVICE_INVALID: {
                statusString = "SERVICE_INVALID";
                break;
            }
            case ConnectionResult.SERVICE_MISSING: {
                statusString = "SERVICE_MISSING";
                break;
            }
            case ConnectionResult.SERVICE_MISSING_PERMISSION: {
                statusString = "SERVICE_MISSING_PERMISSION";
                break;
            }
            case ConnectionResult.SERVICE_UPDATING: {
                statusString = "SERVICE_UPDATING";
                break;
            }
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED: {
                statusString = "SERVICE_VERSION_UPDATE_REQUIRED";
                break;
            }
            case ConnectionResult.SIGN_IN_FAILED: {
                statusString = "SIGN_IN_FAILED";
                break;
            }
            case ConnectionResult.SIGN_IN_REQUIRED: {
                statusString = "SIGN_IN_REQUIRED";
                break;
            }
            case ConnectionResult.SUCCESS: {
                statusString = "SUCCESS";
                break;
            }
            case ConnectionResult.TIMEOUT: {
                statusString = "TIMEOUT";
                break;
            }
            case 42: {
                statusString = "UPDATE_ANDROID_WEAR";
                break;
            }
            case ConnectionResult.API_VERSION_UPDATE_REQUIRED: {
                statusString = "API_VERSION_UPDATE_REQUIRED";
                break;
            }
            case -1: {
                statusString = "UNKNOWN";
                break;
            }
            case 99: {
                statusString = "UNFINISHED";
                break;
            }
            // Keeps the raw number in the text, so unmatched codes can still be told apart in the
            // toast.
            default: {
                statusString = "UNKNOWN_ERROR_CODE(" + statusCode + ")";
            }
        }
        return statusString;
    }

    @Override
    public void updateEmptyText() {
        // Only ever shows the message; the refresh listener is the one place that hides it again.
        mEmptyText.setVisibility(View.VISIBLE);
    }
}
