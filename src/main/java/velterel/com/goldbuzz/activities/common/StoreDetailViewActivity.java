package velterel.com.goldbuzz.activities.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import velterel.com.goldbuzz.GoldBuzzApplication;
import velterel.com.goldbuzz.R;
import velterel.com.goldbuzz.activities.customer.CustomerItemDetailActivity;
import velterel.com.goldbuzz.activities.customer.ScheduleDialogActivity;
import velterel.com.goldbuzz.adapters.CustomerItemAdapter;
import velterel.com.goldbuzz.apicaller.ApiCaller;
import velterel.com.goldbuzz.common.Utils;
import velterel.com.goldbuzz.helpers.store.StoreDetails;
import velterel.com.goldbuzz.models.Item;
import velterel.com.goldbuzz.models.Store;

/**
 * A store as customers see it. With "storeId" the store is loaded; without it (the store owner's
 * consumer view) the store of StoreDetails is shown.
 */
public class StoreDetailViewActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private static final String LOG_TAG = StoreDetailViewActivity.class.getSimpleName();
    private Context mContext;
    private Tracker mTracker;
    private Toolbar mToolbar;
    private RelativeLayout mProgressBar;
    private ImageView mCoverPhoto;
    private TextView mName, mStreet, mArea, mCity;
    private Button mScheduleBtn;
    private GridView mItemsGrid;
    private CustomerItemAdapter mAdapter;
    private Store mStore;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_detail_view);
        mContext = this;
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mProgressBar = (RelativeLayout) findViewById(R.id.progressBar);
        mCoverPhoto = (ImageView) findViewById(R.id.coverPhoto);
        mName = (TextView) findViewById(R.id.storeName);
        mStreet = (TextView) findViewById(R.id.street);
        mArea = (TextView) findViewById(R.id.area);
        mCity = (TextView) findViewById(R.id.city);
        mScheduleBtn = (Button) findViewById(R.id.scheduleBtn);
        mItemsGrid = (GridView) findViewById(R.id.itemsGrid);
        mScheduleBtn.setOnClickListener(this);
        mItemsGrid.setOnItemClickListener(this);

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.arrow_back);
        }

        String storeId = getIntent().getStringExtra("storeId");
        if (storeId != null) {
            loadStore(storeId);
        } else {
            showStore(StoreDetails.getInstance().getStore());
        }

        GoldBuzzApplication application = (GoldBuzzApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName(LOG_TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void loadStore(String storeId) {
        mProgressBar.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences = getSharedPreferences("customerLoginDetails", Context.MODE_PRIVATE);
        final String token = sharedPreferences.getString("token", "");

        ApiCaller apiCaller = new ApiCaller();
        apiCaller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
            @Override
            public void successResponse(String response, String url) {
                mProgressBar.setVisibility(View.GONE);
                try {
                    Store store = new Store();
                    StoreDetails.readStoreJson(store, new JSONObject(response).getJSONObject("store"));
                    showStore(store);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errorResponse(VolleyError error, String url) {
                mProgressBar.setVisibility(View.GONE);
                Utils.logErrorResponse(mContext, error, url);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("token", token);
                return headers;
            }
        });
        apiCaller.makeJsonObjectRequest(mContext, Request.Method.GET,
                String.format("https://shop.example/customer/auth/store/%s", storeId), null);
    }

    private void showStore(Store store) {
        mStore = store;
        mName.setText(store.getName());
        mStreet.setText(store.getStreet());
        mArea.setText(store.getArea());
        mCity.setText(store.getCity());
        if (store.getCoverPhoto() != null) {
            Utils.setImageLoader(mContext, mCoverPhoto, "https://shop.example/" + store.getCoverPhoto(), ImageView.ScaleType.CENTER_CROP);
        }
        // Only a signed-in customer can schedule a visit.
        if (Utils.checkCustomerToken(mContext)) {
            mScheduleBtn.setVisibility(View.VISIBLE);
        }
        mAdapter = new CustomerItemAdapter(mContext, mProgressBar, store.getId());
        mItemsGrid.setAdapter(mAdapter);
        mAdapter.initialize();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scheduleBtn:
                Intent intent = new Intent(mContext, ScheduleDialogActivity.class);
                intent.putExtra("store", mStore);
                intent.putExtra("type ", ScheduleDialogActivity.SHOW_ONLY_SCHEDULE);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Item item = (Item) mAdapter.getItem(position);
        // An item that came with only its store's id gets the store shown here.
        if (item.getStore() == null) {
            item.setStore(mStore);
        }
        Intent intent = new Intent(mContext, CustomerItemDetailActivity.class);
        intent.putExtra("Item ", item);
        intent.putExtra("source", LOG_TAG);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
