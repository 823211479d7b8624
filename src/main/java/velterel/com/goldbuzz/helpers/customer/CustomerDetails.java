/*
 * Keeps one shared copy of the signed-in customer's profile, fetched from the server with the
 * token saved in shared preferences. Callers register a PostInitialize listener, call initialize,
 * and read getCustomer once successAction or failureAction runs. The listener field is read only
 * when the answer arrives, so it can be set before or after initialize as long as that happens
 * before the response. The success handler builds a fresh Customer and fills it through
 * readCustomerJson. reset drops the profile, so getCustomer returns null until the next fetch
 * succeeds.
 */
package velterel.com.goldbuzz.helpers.customer;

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
import velterel.com.goldbuzz.models.Customer;

/**
 * Helper class to manage customer details in application data
 */

public class CustomerDetails {

    /**
     * Outcome callback for initialize: success runs when the server answers, failure when the
     * request reports an error.
     */
    public interface PostInitialize {
        void successAction();
        void failureAction();
    }

    private static CustomerDetails mInstance = null;
    private Context mContext;
    private PostInitialize mPostInitialize;

    /**
     * Null until the first successful response, and null again after reset.
     */
    private Customer mCustomer;

    private CustomerDetails() {}

    /**
     * Creates the instance on first call; later calls return the same object, so the profile
     * outlives any one screen.
     */
    public static CustomerDetails getInstance()     {
        if (mInstance == null)
            mInstance = new CustomerDetails();
        return mInstance;
    }

    public void setPostInitialize(PostInitialize postInitialize) {
        mPostInitialize = postInitialize;
    }

    public void initialize(Context context) {
        // Stores the application context, so the singleton does not hold on to the caller's
        // screen.
        mContext = context.getApplicationContext();
        SharedPreferences mPrefs = mContext.getSharedPreferences("customerLoginDetails", mContext.MODE_PRIVATE);
        // A missing token is read as the empty string, and that empty value is still sent.
        final String token = mPrefs.getString("token","");
        if (token != null) {
            ApiCaller caller = new ApiCaller();
            caller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
                @Override
                public void successResponse(String response, String url) {
                    Log.d("Customer Details", response);
                    try {
                        // The old customer is replaced before parsing. A response without a
                        // customer object leaves an empty Customer rather than the previous one,
                        // and successAction still runs.
                        mCustomer = new Customer();
                        JSONObject jsonCustomer = new JSONObject(response).getJSONObject("customer");
                        readCustomerJson(mCustomer, jsonCustomer);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (null != mPostInitialize)
                        mPostInitialize.successAction();
                }

                @Override
                public void errorResponse(VolleyError error, String url) {
                    Utils.logErrorResponse(mContext, error, url);
                    if (null != mPostInitialize)
                        mPostInitialize.failureAction();
                }

                @Override
                public Map<String,String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<String, String>();
                    // The saved token is sent as a header named token.
                    params.put("token", token);
                    return params;
                }
            });
            String url = "https://shop-api.example/customer/auth/self";
            caller.makeJsonObjectRequest(mContext, Request.Method.GET, url, null);
        }
    }

    /**
     * Optional fields are copied only when present, but details, local and likes must exist. If
     * one is missing, getJSONObject or getJSONArray throws, the error is printed, and the fields
     * set up to that point stay. For example, a body with _id and details but no local gives a
     * customer with an id and a name, but no mobile, no email and no likes.
     */
    private void readCustomerJson(Customer customer, JSONObject jsonCustomer) {
        try {
            if (jsonCustomer.has("_id"))     customer.setId(jsonCustomer.getString("_id"));

            JSONObject jsonCustomerDetails = jsonCustomer.getJSONObject("details");
            if (jsonCustomerDetails.has("name"))     customer.setName(jsonCustomerDetails.getString("name"));
            if (jsonCustomerDetails.has("age"))     customer.setAge(jsonCustomerDetails.getString("age"));
            if (jsonCustomerDetails.has("gender"))     customer.setGender(jsonCustomerDetails.getString("gender"));

            JSONObject jsonCustomerLocal = jsonCustomer.getJSONObject("local");
            if (jsonCustomerLocal.has("mobile"))     customer.setMobile(jsonCustomerLocal.getString("mobile"));
            if (jsonCustomerLocal.has("email"))     customer.setEmail(jsonCustomerLocal.getString("email"));

            JSONArray jsonCustomerLikes = jsonCustomer.getJSONArray("likes");
            for (int i = 0; i < jsonCustomerLikes.length(); i++) {
                JSONObject jsonCurrentLike = jsonCustomerLikes.getJSONObject(i);
                // Each like entry adds only its itemId string.
                customer.addLike(jsonCurrentLike.getString("itemId"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Customer getCustomer() {
        return mCustomer;
    }

    public void reset() {
        // Clears only the cached profile and makes no new request, unlike reset in the reservation
        // and schedule helpers.
        mCustomer = null;
    }

}
