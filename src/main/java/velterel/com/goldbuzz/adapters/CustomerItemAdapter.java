/*
 * Loads one store's items for customers and feeds them to a grid, drawing each cell with
 * CommonItemAdapter.getItemCell. Nothing is fetched until initialize() is called. initialize()
 * sends an authorised GET through ApiCaller, and its success callback rebuilds mItems through
 * readItemsFromJson, then notifies the grid. readItemsFromJson and readItemFromJson are static so
 * other code can parse the same item shape; CommonItemAdapter uses the former for its own list.
 */
package velterel.com.goldbuzz.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import velterel.com.goldbuzz.apicaller.ApiCaller;
import velterel.com.goldbuzz.common.Utils;
import velterel.com.goldbuzz.helpers.store.StoreDetails;
import velterel.com.goldbuzz.models.Item;
import velterel.com.goldbuzz.models.Store;

/**
 * Grid of one store's items as customers see them (GET /customer/auth/store/:id/items).
 */
public class CustomerItemAdapter extends BaseAdapter {

    private Context mContext;
    private RelativeLayout mProgressBar;
    private String mStoreId;
    /**
     * Filled only by readItemsFromJson in the success callback, so the grid has no cells until the
     * first answer arrives.
     */
    private List<Item> mItems = new ArrayList<>();

    public CustomerItemAdapter(Context context, RelativeLayout progressBar, String storeId) {
        mContext = context;
        mProgressBar = progressBar;
        mStoreId = storeId;
    }

    /**
     * Must be called after construction, because the constructor starts no load. Each call sends a
     * new request. The token is read from the customer login preferences once per call, and a
     * missing token is sent as an empty string.
     */
    public void initialize() {
        mProgressBar.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("customerLoginDetails", Context.MODE_PRIVATE);
        final String token = sharedPreferences.getString("token", "");

        ApiCaller apiCaller = new ApiCaller();
        apiCaller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
            @Override
            public void successResponse(String response, String url) {
                mProgressBar.setVisibility(View.GONE);
                // readItemsFromJson clears the list first. If it fails to parse, mItems holds only
                // the items read before the throw, or none if the outer structure is bad, and the
                // grid is still refreshed below.
                try {
                    readItemsFromJson(response, mItems);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notifyDataSetChanged();
            }

            @Override
            public void errorResponse(VolleyError error, String url) {
                // Only the overlay is hidden, and the items from an earlier load stay shown.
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
                String.format("https://shop.example/customer/auth/store/%s/items", mStoreId), null);
    }

    /** Replaces the items with those of the answer's "items" list. */
    static void readItemsFromJson(String response, List<Item> items) throws JSONException {
        // Clearing first makes this a replacement rather than an append, so an empty docs array
        // leaves the list empty.
        items.clear();
        // The answer must have the shape {items: {docs: [...]}}. A missing items object or docs
        // array throws JSONException out of this method.
        JSONArray docs = new JSONObject(response).getJSONObject("items").getJSONArray("docs");
        for (int i = 0; i < docs.length(); i++) {
            Item item = new Item();
            readItemFromJson(docs.getJSONObject(i), item);
            items.add(item);
        }
    }

    /**
     * storeId is either the whole store, which then becomes the item's store too, or a plain id.
     */
    public static void readItemFromJson(JSONObject json, Item item) throws JSONException {
        // _id is the only required field: getString throws if it is absent, which stops this item
        // and, through readItemsFromJson, the rest of the list. The fields below use opt reads,
        // which give an empty string, 0 or false for missing keys.
        item.setId(json.getString("_id"));
        // opt gives null when the key is absent, and then neither the store nor the store id is
        // set.
        Object storeJson = json.opt("storeId");
        if (storeJson instanceof JSONObject) {
            Store store = new Store();
            StoreDetails.readStoreJson(store, (JSONObject) storeJson);
            item.setStore(store);
            item.setStoreId(store.getId());
        } else if (storeJson != null) {
            // A plain id is kept as its text, so "abc" stays "abc" and a number 12 becomes "12".
            item.setStoreId(storeJson.toString());
        }
        item.setItemCategory(json.optString("itemCategory"));
        item.setGenderCategory(json.optString("genderCategory"));
        item.setName(json.optString("name"));
        item.setShortDescription(json.optString("shortDescription"));
        item.setShortId(json.optString("shortId"));
        item.setDaysToMake(json.optInt("daysToMake"));
        item.setImages(Utils.JsonArrayToArrayList(json.optJSONArray("images")));
        item.setThumbs(Utils.JsonArrayToArrayList(json.optJSONArray("thumbs")));
        item.setAvailableNumber(json.optInt("availableNumber"));
        item.setAvailability(json.optBoolean("availability"));
        item.setLikes(json.optInt("likesCount"));

        // A missing specifications object leaves the item's specifications as they were. When it
        // is present, each of its six fields that is missing reads as an empty string.
        JSONObject specifications = json.optJSONObject("specifications");
        if (specifications != null) {
            Item.Specifications itemSpecifications = item.getSpecifications();
            itemSpecifications.setGoldKarat(specifications.optString("goldKarat"));
            itemSpecifications.setWeight(specifications.optString("weight"));
            itemSpecifications.setStoneWeight(specifications.optString("stoneWeight"));
            itemSpecifications.setStoneClarity(specifications.optString("stoneClarity"));
            itemSpecifications.setPrice(specifications.optString("price"));
            itemSpecifications.setProductType(specifications.optString("productType"));
        }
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
        // The position stands in as the id, so ids are not stable across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return CommonItemAdapter.getItemCell(mContext, mItems.get(position), convertView, parent);
    }
}
