/*
 * Runs the store owner's home screen: a navigation drawer, a grid of the store's items fed by
 * CommonItemAdapter, and a button for adding an item. onCreate wires the views and listeners, then
 * asks the shared StoreDetails instance to initialize and writes the store name into the drawer
 * header when that succeeds. Drawer entries open sharing, support, about, profile and logout
 * screens. Logout and add-item are started for a result, and onActivityResult either clears the
 * saved token and restarts at the main screen or reloads the grid through mAdapter.reset().
 * Tapping a grid cell opens the detail screen for that item.
 */
package velterel.com.goldbuzz.activities.store;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import velterel.com.goldbuzz.GoldBuzzApplication;
import velterel.com.goldbuzz.R;
import velterel.com.goldbuzz.activities.MainActivity;
import velterel.com.goldbuzz.activities.common.ConfirmDialogActivity;
import velterel.com.goldbuzz.activities.common.StaticTextPageActivity;
import velterel.com.goldbuzz.activities.common.StoreDetailViewActivity;
import velterel.com.goldbuzz.activities.common.SupportMailActivity;
import velterel.com.goldbuzz.adapters.CommonItemAdapter;
import velterel.com.goldbuzz.common.DebugLog;
import velterel.com.goldbuzz.helpers.store.StoreDetails;
import velterel.com.goldbuzz.models.Item;
import velterel.com.goldbuzz.common.Constants;

/**
 * The activity is its own listener for drawer selections, for clicks on the header link and the
 * add button, and for taps on grid cells, so one instance handles all three kinds of input.
 */
public class StoreHomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private StoreDetails mStoreDetails;
    private static final String LOG_TAG = StoreHomeActivity.class.getSimpleName();
    private Context mContext;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private Tracker mTracker;
    private NavigationView mNavigationView;
    private ActionBar mActionBar;
    private TextView mStoreName;
    private TextView mConsumerView;
    private Toolbar mToolbar;
    private FloatingActionButton mAddItem;
    private GridView mItemsGrid;
    private CommonItemAdapter mAdapter;
    /**
     * Request code for the logout confirmation. It has to differ from Constants.ADD_ITEM, because
     * onActivityResult tests this value first and an equal code would never reach the add-item
     * branch.
     */
    private static final int LOGOUT_ACTION = 101;
    private RelativeLayout mProgressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_home_drawer);

        mContext = this;
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mNavigationView = (NavigationView) findViewById(R.id.nav_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // The header views come from header index 0 and are looked up only when the drawer view
        // exists.
        if (mNavigationView != null) {
            mStoreName = (TextView) mNavigationView.getHeaderView(0).findViewById(R.id.store_name);
            mConsumerView = (TextView) mNavigationView.getHeaderView(0).findViewById(R.id.consumer_view);
            mConsumerView.setOnClickListener(this);
        }
        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        mItemsGrid = (GridView) findViewById(R.id.itemsGrid);
        mProgressBar = (RelativeLayout) findViewById(R.id.progressBar);
        // The adapter is handed the progress overlay and the refresh layout. This activity only
        // triggers reloads through reset() and never shows or hides either view itself.
        mAdapter = new CommonItemAdapter(mContext, mProgressBar,mSwipeRefreshLayout);
        mItemsGrid.setAdapter(mAdapter);
        mItemsGrid.setOnItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the grid with the same reset() call used after a
                // successful add.
                mAdapter.reset();
            }
        });
        mAddItem = (FloatingActionButton) findViewById(R.id.addItem);
        mAddItem.setOnClickListener(this);
        // The toolbar has to be installed as the support action bar before getSupportActionBar()
        // is called, or that call returns null.
        setSupportActionBar(mToolbar);
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setHomeAsUpIndicator(R.drawable.action_bar_toggle);
        }
        // The toggle ties the drawer's open and closed state to the toolbar's home button. The two
        // strings are the accessibility descriptions for those states.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mNavigationView.setNavigationItemSelectedListener(this);
        mStoreDetails = StoreDetails.getInstance();
        // The callback is registered before initialize() so that a success reported during
        // initialization already has a handler. A failure leaves the header name as it is.
        mStoreDetails.setPostInitialize(new StoreDetails.PostInitialize() {
            @Override
            public void successAction() {
                mStoreName.setText(mStoreDetails.getStore().getName());
            }

            @Override
            public void failureAction() {

            }
        });
        mStoreDetails.initialize(mContext);

        GoldBuzzApplication application = (GoldBuzzApplication) getApplication();
        mTracker = application.getDefaultTracker();
        // The screen name sent with the screen-view hit is the simple class name,
        // "StoreHomeActivity".
        mTracker.setScreenName(LOG_TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning true marks the drawer item as handled. Unknown ids fall to default and return
        // false.
        int id = item.getItemId();
        switch (id) {
            case R.id.invite_friends:
                // The share text ends with a store listing link built from this app's package
                // name. ACTION_SEND with type text/plain lets the system offer any app that
                // accepts plain text.
                String playStoreLink = "https://play.google.com/store/apps/details?id="
                        + getApplicationContext().getPackageName();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey!\nYou should check out GoldBuzz ! You can check out all the latest jewelry trends and designs for Free. Below is the link for download. \n" + playStoreLink);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;
            case R.id.get_support:
                Intent intent = new Intent(mContext, SupportMailActivity.class);
                startActivity(intent);

                break;
            case R.id.about_us:
                // StaticTextPageActivity receives its heading and body through the "pageTitle" and
                // "pageContent" extras.
                Intent policyIntent = new Intent(this, StaticTextPageActivity.class);
                policyIntent.putExtra("pageTitle", "About us");
                policyIntent.putExtra("pageContent", "GoldBuzz is a one stop platform for all Your jewelry needs. It is a secure platform\n" + "\n" +
                        "which will aid jewelry store owners to increase their revenues and reputation. The\n" + "\n" +
                        " platform allows the Store Owners to display latest jewelry designs and provide\n" + "\n" +
                        "insight into critical customer analytics. The platform provides Users with\n" + "\n" +
                        "a convenient way to shop for latest jewelry design and discover jewelry stores in the\n" + "\n" +
                        "surrounding location(s).\n" + "\n" +
                        "Please visit www.jewelry-portal.example to learn more about our unique platform.");
                startActivity(policyIntent);

                break;
            case R.id.logout:
                Intent i = new Intent(mContext, ConfirmDialogActivity.class);
                i.putExtra("title1", "Logout?");
                i.putExtra("title2", "Are you sure you would like to logout?");
                // Logout does not happen here. The confirmation screen's answer comes back to
                // onActivityResult under LOGOUT_ACTION.
                startActivityForResult(i, LOGOUT_ACTION);
                break;
            case R.id.edit_profile:
                Intent intent2 = new Intent(mContext,StoreEditProfileActivity.class);
                startActivity(intent2);
                break;

            default:
                return false;

        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.consumer_view:
                Intent intent1 = new Intent(mContext, StoreDetailViewActivity.class);
                startActivity(intent1);
                break;
            case R.id.addItem:
                Intent intent = new Intent(mContext, StoreItemDetailActivity.class);
                // Type 101 opens the detail screen in add mode, while onItemClick sends 102 for an
                // existing item. The extra key includes its trailing space, so the receiving
                // screen must read exactly "type ".
                intent.putExtra("type ", 101);
                startActivityForResult(intent, Constants.ADD_ITEM);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation before leaving. "Yes" finishes the activity, and "No" has a
        // null listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this).setIcon(R.drawable.main_logo).setTitle("Goldbuzz").setMessage("Are you sure you want to quit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton("No", null).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LOGOUT_ACTION) {
            if (resultCode == RESULT_OK) {
                // Logout removes only the "token" entry from the "storeLoginDetails" preferences
                // and leaves any other stored values in place. apply() writes the change in the
                // background.
                SharedPreferences storeDetails = getSharedPreferences(
                        "storeLoginDetails", MODE_PRIVATE);
                SharedPreferences.Editor editor = storeDetails.edit();
                editor.remove("token");
                editor.apply();
                // The shared StoreDetails singleton is reset so that a later login does not show
                // the previous store's data.
                StoreDetails.getInstance().reset();
                // The main screen opens as a fresh task and clears the logged-in screens, so Back
                // cannot return to them.
                Intent intent1 = new Intent(mContext,
                        MainActivity.class);
                // Start the main screen as a fresh task, dropping the logged-in back stack
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);
                // finish() also ends this activity, which was cleared from the task above.
                finish();
            }
        }

        else if (requestCode == Constants.ADD_ITEM) {
            // Only a successful add reloads the grid. A cancelled add leaves the current contents
            // alone.
            if (resultCode == RESULT_OK) {
                mAdapter.reset();
            }
        }
        // super.onActivityResult runs after the activity's own handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The cast assumes every adapter entry is an Item. putExtra accepts it only because Item
        // is Serializable or Parcelable.
        Item item = (Item) mAdapter.getItem(position);
        Intent intent = new Intent(mContext, StoreItemDetailActivity.class);
        // The item travels under the key "Item " with its trailing space, alongside type 102 for
        // viewing an existing entry.
        intent.putExtra("Item ", item);
        intent.putExtra("type ", 102);
        startActivity(intent);
        // The tapped item's id is logged after the detail screen has been launched.
        DebugLog.log(item.getId());
    }
}
