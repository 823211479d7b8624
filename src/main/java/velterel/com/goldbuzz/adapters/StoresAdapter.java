/*
 * Loads a list of stores for customers and shows each as a row with its name, area and city, plus
 * its distance when known. The setters keep filter values that loadStores reads on each request,
 * so they take effect on the next initialize() or reset(). loadStores builds a parameter object,
 * which ApiCaller turns into a query string for this GET. Its success callback rebuilds mStores,
 * refreshes the list and, when nothing came back, tells a context that implements
 * CommonItemAdapter.updateEmpty. Both callbacks stop the overlay and the pull-to-refresh spinner
 * through hideProgress.
 */
package velterel.com.goldbuzz.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import velterel.com.goldbuzz.R;
import velterel.com.goldbuzz.apicaller.ApiCaller;
import velterel.com.goldbuzz.common.Utils;
import velterel.com.goldbuzz.helpers.store.StoreDetails;
import velterel.com.goldbuzz.models.Store;

/**
 * List of stores from GET /customer/auth/stores, filtered and sorted by the values set before
 * initialize(). A location is sent only when one was set.
 */
public class StoresAdapter extends BaseAdapter {

    private Context mContext;
    private RelativeLayout mProgressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private List<Store> mStores = new ArrayList<>();

    /**
     * Boxed so that null means "not set". Latitude and longitude are sent only when both are
     * non-null.
     */
    private Double mLatitude, mLongitude;
    private String mSortBy;
    private String mStoreType;
    /**
     * -1 is sent when setMaxDistance was never called; the value goes out as is.
     */
    private int mMaxDistance = -1;

    public StoresAdapter(Context context, RelativeLayout progressBar, SwipeRefreshLayout swipeRefreshLayout) {
        mContext = context;
        mProgressBar = progressBar;
        mSwipeRefreshLayout = swipeRefreshLayout;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public void setSortBy(String sortBy) {
        mSortBy = sortBy;
    }

    public void setMaxDistance(int maxDistance) {
        mMaxDistance = maxDistance;
    }

    /**
     * Null lists every store type.
     */
    public void setStoreType(String storeType) {
        mStoreType = storeType;
    }

    /**
     * Shows the overlay and sends the first request, since the constructor sends none.
     */
    public void initialize() {
        mProgressBar.setVisibility(View.VISIBLE);
        loadStores();
    }

    /**
     * Reloads the list. The progress overlay shows only when asked for; a pull to refresh has its
     * own spinner.
     */
    public void reset(boolean showProgress) {
        // Clearing and notifying before the request empties the visible list at once, so old
        // stores are not shown while the new ones load.
        mStores.clear();
        notifyDataSetChanged();
        if (showProgress) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        loadStores();
    }

    private void loadStores() {
        JSONObject params = new JSONObject();
        try {
            if (mLatitude != null && mLongitude != null) {
                params.put("latitude", mLatitude);
                params.put("longitude", mLongitude);
            }
            // JSONObject.put with a null value removes the key, so a null sort order or store type
            // is left out of the query. maxDistance is an int and is always sent.
            params.put("sortBy", mSortBy);
            params.put("maxDistance", mMaxDistance);
            params.put("storeType", mStoreType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Read on every load, so a token saved after a login is used by the next reset().
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("customerLoginDetails", Context.MODE_PRIVATE);
        final String token = sharedPreferences.getString("token", "");

        ApiCaller apiCaller = new ApiCaller();
        apiCaller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
            @Override
            public void successResponse(String response, String url) {
                hideProgress();
                // Cleared again here because the list may have been filled since reset() cleared
                // it, for example when two loads overlap. Without this, their answers would be
                // appended together.
                mStores.clear();
                try {
                    // Expects {stores: {docs: [...]}}. A parse error is only printed, leaving the
                    // stores read before it, and the list is still refreshed.
                    JSONArray docs = new JSONObject(response).getJSONObject("stores").getJSONArray("docs");
                    for (int i = 0; i < docs.length(); i++) {
                        JSONObject storeJson = docs.getJSONObject(i);
                        Store store = new Store();
                        StoreDetails.readStoreJson(store, storeJson);
                        // -1 marks a store without a distance in the answer.
                        store.setDistance(storeJson.has("distance") ? storeJson.getDouble("distance") : -1);
                        mStores.add(store);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notifyDataSetChanged();
                // Also fires after a parse failure that left no stores, so the screen shows its
                // empty text.
                if (mStores.isEmpty() && mContext instanceof CommonItemAdapter.updateEmpty) {
                    ((CommonItemAdapter.updateEmpty) mContext).updateEmptyText();
                }
            }

            @Override
            public void errorResponse(VolleyError error, String url) {
                hideProgress();
                Utils.logErrorResponse(mContext, error, url);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("token", token);
                return headers;
            }
        });
        apiCaller.makeJsonObjectRequest(mContext, Request.Method.GET, "https://shop.example/customer/auth/stores", params);
    }

    /**
     * Shared by both callbacks, so the overlay and the refresh spinner stop whether the load
     * succeeds or fails.
     */
    private void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public int getCount() {
        return mStores.size();
    }

    @Override
    public Object getItem(int position) {
        return mStores.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position stands in as the id, so ids change when the list reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.stores_list_row, parent, false);
        }
        Store store = mStores.get(position);
        ((TextView) convertView.findViewById(R.id.storeName)).setText(store.getName());
        ((TextView) convertView.findViewById(R.id.storeAddress)).setText(store.getArea() + ", " + store.getCity());
        TextView distance = (TextView) convertView.findViewById(R.id.storeDistance);
        // Stores marked -1 hide the distance field. A distance of 12.47 shows as "12.5 km".
        if (store.getDistance() >= 0) {
            // Locale.ENGLISH keeps a dot as the decimal sign whatever the device language is.
            distance.setText(String.format(Locale.ENGLISH, "%.1f km", store.getDistance()));
            distance.setVisibility(View.VISIBLE);
        } else {
            distance.setVisibility(View.GONE);
        }
        return convertView;
    }
}
