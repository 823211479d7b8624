/*
 * Fetches the signed-in customer's reservations and caches them both as an ordered list and as a
 * map keyed by item id. initialize empties both collections and sends a GET with the stored token
 * and a perPage of 1000. The success handler rebuilds both collections from the reservations docs
 * array, turning each embedded item into an Item through CustomerItemAdapter. The PostInitialize
 * listener is then told success or failure, and reset repeats the whole fetch.
 */
package velterel.com.goldbuzz.helpers.customer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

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

import velterel.com.goldbuzz.adapters.CustomerItemAdapter;
import velterel.com.goldbuzz.apicaller.ApiCaller;
import velterel.com.goldbuzz.common.Utils;
import velterel.com.goldbuzz.models.Item;
import velterel.com.goldbuzz.models.Reservation;

/**
 * Helper class to manage the customer's reservations in application data
 */

public class ReservationDetails {
    private static final String LOG_TAG = ReservationDetails.class.getSimpleName();

    public interface PostInitialize {
        void successAction();
        void failureAction();
    }

    private static ReservationDetails mInstance = null;
    private Context mContext;
    private PostInitialize mPostInitialize;

    /**
     * Keeps server order and every entry, including several for the same item.
     */
    private List<Reservation> mReservations = new ArrayList<>();
    /**
     * One entry per item id. When two reservations share an item, the later one in the response
     * wins here while both stay in the list: reservations A then B for item X give a list of two
     * and a map holding only B.
     */
    private HashMap<String, Reservation> mReservationHashMap = new HashMap<>();

    private ReservationDetails() {}

    public static ReservationDetails getInstance()     {
        if (mInstance == null)
            mInstance = new ReservationDetails();
        return mInstance;
    }

    public void setPostInitialize(PostInitialize postInitialize) {
        mPostInitialize = postInitialize;
    }

    public void initialize(Context context) {
        mContext = context.getApplicationContext();
        // Cleared at once, so readers see empty collections rather than old ones while the request
        // is in flight.
        mReservationHashMap.clear();
        mReservations.clear();
        SharedPreferences mPrefs = mContext.getSharedPreferences("customerLoginDetails", mContext.MODE_PRIVATE);
        final String token = mPrefs.getString("token","");
        ApiCaller caller = new ApiCaller();

        // Body sent with the request; the catch is there only to satisfy the checked exception.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("perPage", 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        caller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
            @Override
            public void successResponse(String response, String url) {
                Log.d(ReservationDetails.LOG_TAG, response);
                try {
                    JSONArray allReservations = new JSONObject(response).getJSONObject("reservations").getJSONArray("docs");
                    // An earlier request's answer may have filled the collections since initialize.
                    mReservationHashMap.clear();
                    mReservations.clear();
                    for (int i = 0; i < allReservations.length(); i++) {
                        JSONObject jsonReservation = allReservations.getJSONObject(i);
                        // The itemId field holds the whole item object, not just an id. The map
                        // key is taken from the parsed Item.
                        JSONObject jsonItem = jsonReservation.getJSONObject("itemId");
                        Item item = new Item();
                        CustomerItemAdapter.readItemFromJson(jsonItem, item);
                        String itemId = item.getId();

                        Reservation reservation = new Reservation();
                        reservation.setId(jsonReservation.getString("_id"));
                        reservation.setCustomerId(jsonReservation.getString("customerId"));
                        reservation.setItem(item);
                        reservation.setItemId(itemId);

                        mReservationHashMap.put(itemId, reservation);
                        mReservations.add(reservation);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Entries parsed before the error remain, and the failure is reported.
                    if (null != mPostInitialize)     mPostInitialize.failureAction();
                    return;
                }
                // Reached only when every entry in the array parsed.
                if (null != mPostInitialize)     mPostInitialize.successAction();
            }

            @Override
            public void errorResponse(VolleyError error, String url) {
                Utils.logErrorResponse(mContext, error, url);
                if (null != mPostInitialize)     mPostInitialize.failureAction();
            }

            @Override
            public Map<String,String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                // The token read at initialize time is sent as a header named token.
                params.put("token", token);
                return params;
            }
        });

        String url = "https://shop-api.example/customer/auth/reservations";
        caller.makeJsonObjectRequest(mContext, Request.Method.GET, url, jsonObject);
    }

    public Reservation getReservation(String itemId) {
        // Returns null for an item the customer has not reserved, and for every item before the
        // first response arrives.
        return (mReservationHashMap.containsKey(itemId)) ? mReservationHashMap.get(itemId) : null;
    }

    public List<Reservation> getReservations() {
        // Returns the live list rather than a copy, so a later initialize or reset empties and
        // refills what the caller holds.
        return mReservations;
    }

    /**
     * Needs an earlier initialize, since the new request reuses the stored context. The clears
     * here repeat what initialize also does.
     */
    public void reset() {
        mReservations.clear();
        mReservationHashMap.clear();
        initialize(mContext);
    }

}
