package velterel.com.goldbuzz.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import velterel.com.goldbuzz.R;
import velterel.com.goldbuzz.apicaller.ApiCaller;
import velterel.com.goldbuzz.common.Utils;
import velterel.com.goldbuzz.models.Item;

/**
 * The logged-in store's items for a grid: each cell shows the item's first photo and its name.
 * The list loads when the adapter is made and again on reset().
 */
public class CommonItemAdapter extends BaseAdapter {

    private Context mContext;
    private RelativeLayout mProgressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ArrayList<Item> mItems = new ArrayList<>();

    public CommonItemAdapter(Context context, RelativeLayout progressBar, SwipeRefreshLayout swipeRefreshLayout) {
        mContext = context;
        mProgressBar = progressBar;
        mSwipeRefreshLayout = swipeRefreshLayout;
        loadItems();
    }

    /** Loads the list again; the shown items are replaced when the answer comes. */
    public void reset() {
        loadItems();
    }

    private void loadItems() {
        mProgressBar.setVisibility(View.VISIBLE);
        ApiCaller apiCaller = new ApiCaller();
        apiCaller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
            @Override
            public void successResponse(String response, String url) {
                mProgressBar.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                try {
                    CustomerItemAdapter.readItemsFromJson(response, mItems);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notifyDataSetChanged();
                if (mItems.isEmpty() && mContext instanceof updateEmpty) {
                    ((updateEmpty) mContext).updateEmptyText();
                }
            }

            @Override
            public void errorResponse(VolleyError error, String url) {
                mProgressBar.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                Utils.logErrorResponse(mContext, error, url);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("storeLoginDetails", Context.MODE_PRIVATE);
                headers.put("token", sharedPreferences.getString("token", ""));
                return headers;
            }
        });
        apiCaller.makeJsonObjectRequest(mContext, Request.Method.GET, "https://api.example/store/auth/items", null);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemCell(mContext, mItems.get(position), convertView, parent);
    }

    /** A grid cell of an item, for this adapter and CustomerItemAdapter. */
    static View getItemCell(Context context, Item item, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.common_item_cell, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.itemName)).setText(item.getName());
        // An item without photos has an empty list of thumbs: its cell shows the error image.
        String thumb = item.getThumbs().isEmpty() ? "" : item.getThumbs().get(0);
        Utils.setImageLoader(context, (ImageView) convertView.findViewById(R.id.itemImage),
                "https://shop.example/" + thumb, ImageView.ScaleType.CENTER_CROP);
        return convertView;
    }

    /** Told when a load finds no items; the adapter's context is told if it implements this. */
    public interface updateEmpty {
        void updateEmptyText();
    }
}
