/*
 * Fetches the signed-in store's profile and keeps it in one process-wide instance. initialize
 * reads a saved token from the storeLoginDetails preferences and sends it as a token header on a
 * GET to the store self endpoint. On an answer it fills a new Store through readStoreJson. The
 * listener from setPostInitialize is told of the outcome, so it must be set before initialize for
 * that first result to reach it. getStore returns what was parsed, or null before any answer,
 * after a parse failure, or after reset.
 */
package velterel.com.goldbuzz.helpers.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import velterel.com.goldbuzz.apicaller.ApiCaller;
import velterel.com.goldbuzz.common.Utils;
import velterel.com.goldbuzz.models.Store;

public class StoreDetails {
    /**
     * Created lazily by getInstance, so every caller shares the one store, context and listener
     * held here.
     */
    private static StoreDetails mInstance = null;
    private Context mContext;
    private Store mStore;
    private PostInitialize mPostInitialize;


    private StoreDetails() {}


    public static StoreDetails getInstance() {
        if (mInstance == null) {
            mInstance = new StoreDetails();
        }

        return mInstance;
    }

    public void setPostInitialize(PostInitialize postInitialize) {
        mPostInitialize = postInitialize;
    }

    public void initialize(Context context) {
        // The application context is kept rather than the caller's, since this object outlives any
        // one screen.
        mContext = context.getApplicationContext();

        SharedPreferences sharedPreferences = mContext.getSharedPreferences("storeLoginDetails", Context.MODE_PRIVATE);

        // Read once here and captured by getHeaders, so a token saved after this call is not sent
        // until initialize runs again.
        final String token = sharedPreferences.getString("token", "");

        ApiCaller apiCaller = new ApiCaller();

        apiCaller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
            @Override
            public void successResponse(String response, String url) {
                Log.d("Store Details", response);
                try {
                    // mStore is replaced before parsing begins. An answer without a store object
                    // leaves it null and runs failureAction.
                    mStore = new Store();
                    JSONObject responseJson = new JSONObject(response).getJSONObject("store");

                    // readStoreJson catches its own JSON errors, so a store object without details
                    // or local still ends in successAction, keeping only the fields read before
                    // the missing one.
                    readStoreJson(mStore, responseJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mStore = null;
                    if(mPostInitialize != null) {
                        mPostInitialize.failureAction();
                    }
                    return;
                }

                if(mPostInitialize != null) {
                    mPostInitialize.successAction();
                }
            }

            @Override
            public void errorResponse(VolleyError error, String url) {
                // A transport or HTTP error leaves mStore as it was, unlike the parse-failure
                // path, which clears it.
                Utils.logErrorResponse(mContext, error, url);

                if(mPostInitialize != null) {
                    mPostInitialize.failureAction();
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("token", token);

                return headers;
            }
        });

        apiCaller.makeJsonObjectRequest(this.mContext, Request.Method.GET, "https://api.example/store/auth/self", null);
    }

    /**
     * Copies fields from a store JSON object into an existing Store, and is static so it can be
     * used without the singleton. Each optional key is set only when present, so a missing key
     * leaves the Store's prior value. The details and local objects are required: a missing one
     * throws, is logged, and stops the copy at that point.
     */
    public static void readStoreJson(Store store, JSONObject storeJson) {
        try {
            if(storeJson.has("_id")) {
                store.setId(storeJson.getString("_id"));
            }

            JSONObject storeDetailsJsonObject = storeJson.getJSONObject("details");

            //Store Details.
            if(storeDetailsJsonObject.has("name")) {
                store.setName(storeDetailsJsonObject.getString("name"));
            }
            if(storeDetailsJsonObject.has("street")) {
                store.setStreet(storeDetailsJsonObject.getString("street"));
            }
            if(storeDetailsJsonObject.has("area")) {
                store.setArea(storeDetailsJsonObject.getString("area"));
            }
            if(storeDetailsJsonObject.has("city")) {
                store.setCity(storeDetailsJsonObject.getString("city"));
            }
            if(storeDetailsJsonObject.has("location")) {
                JSONArray locationJsonArray = storeDetailsJsonObject.getJSONArray("location");

                // Only a two-number array is used, and its order is swapped: [a, b] becomes
                // setLocation(b, a). Any other length leaves the location unset.
                if(locationJsonArray.length() == 2) {
                    store.setLocation(locationJsonArray.getDouble(1), locationJsonArray.getDouble(0));
                }
            }
            if(storeDetailsJsonObject.has("storeType")) {
                store.setStoreType(storeDetailsJsonObject.getString("storeType"));
            }
            if(storeDetailsJsonObject.has("coverphoto")) {
                store.setCoverPhoto(storeDetailsJsonObject.getString("coverphoto"));
            }

            // Local Details
            JSONObject localDetailsJsonObject = storeJson.getJSONObject("local");

            if(localDetailsJsonObject.has("mobile")) {
                store.setMobile(localDetailsJsonObject.getString("mobile"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public Store getStore() {
        return mStore;
    }

    /**
     * Clears only the parsed store; the context and listener stay, so a later initialize reports
     * to the same listener.
     */
    public void reset() {
        mStore = null;
    }

    /**
     * One of the two is called for each answer to initialize, and neither is called if no listener
     * was set.
     */
    public interface PostInitialize {
        void successAction();
        void failureAction();
    }

}
