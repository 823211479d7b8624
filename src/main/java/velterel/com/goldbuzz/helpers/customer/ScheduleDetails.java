/*
 * Fetches the signed-in customer's schedules and caches them as a flat list and grouped by store
 * id. initialize empties both and sends a GET with the stored token and a perPage of 1000. The
 * success handler parses each docs entry: it builds the Store through StoreDetails.readStoreJson,
 * converts the date with Utils.TZtoDate, and appends the schedule to both collections. The
 * PostInitialize listener is then told success or failure, and reset repeats the whole fetch.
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

import velterel.com.goldbuzz.apicaller.ApiCaller;
import velterel.com.goldbuzz.common.Utils;
import velterel.com.goldbuzz.helpers.store.StoreDetails;
import velterel.com.goldbuzz.models.Schedule;
import velterel.com.goldbuzz.models.Store;

public class ScheduleDetails {
    private static final String LOG_TAG = ScheduleDetails.class.getSimpleName();

    public interface PostInitialize {
        void successAction();
        void failureAction();
    }

    private static ScheduleDetails mInstance = null;
    private Context mContext;
    private PostInitialize mPostInitialize;

    /**
     * Every schedule, in response order.
     */
    private List<Schedule> mSchedules = new ArrayList<>();
    /**
     * Each store id maps to that store's schedules in response order. For example, docs for stores
     * S1, S2, S1 give S1 the first and third schedules and S2 the second.
     */
    private HashMap<String, ArrayList<Schedule>> mStoreWiseSchedules = new HashMap<>();

    private ScheduleDetails() {}

    public static ScheduleDetails getInstance()     {
        if (mInstance == null)
            mInstance = new ScheduleDetails();
        return mInstance;
    }

    public void setPostInitialize(PostInitialize postInitialize) {
        mPostInitialize = postInitialize;
    }

    public void initialize(Context context) {
        mContext = context.getApplicationContext();
        mSchedules.clear();
        // Emptied before the request, so readers never see old and new entries mixed.
        mStoreWiseSchedules.clear();
        SharedPreferences mPrefs = mContext.getSharedPreferences("customerLoginDetails", mContext.MODE_PRIVATE);
        final String token = mPrefs.getString("token","");
        ApiCaller caller = new ApiCaller();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("perPage", 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        caller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
            @Override
            public void successResponse(String response, String url) {
                Log.d(ScheduleDetails.LOG_TAG, response);
                try {
                    JSONArray allSchedules = new JSONObject(response).getJSONObject("schedules").getJSONArray("docs");
                    // An earlier request's answer may have filled the lists since initialize.
                    mSchedules.clear();
                    mStoreWiseSchedules.clear();
                    for (int i = 0; i < allSchedules.length(); i++) {
                        JSONObject jsonSchedule = allSchedules.getJSONObject(i);
                        // The storeId field holds the whole store object. The grouping key is
                        // taken from the parsed Store.
                        JSONObject jsonStore = jsonSchedule.getJSONObject("storeId");
                        Store store = new Store();
                        StoreDetails.readStoreJson(store, jsonStore);
                        String storeId = store.getId();

                        Schedule schedule = new Schedule();
                        schedule.setId(jsonSchedule.getString("_id"));
                        schedule.setCustomerId(jsonSchedule.getString("customerId"));
                        schedule.setStoreId(storeId);
                        schedule.setStore(store);
                        // scheduledDate arrives as a timestamp string and is converted by
                        // Utils.TZtoDate; a parse failure there is not caught by this handler.
                        schedule.setScheduledDate(Utils.TZtoDate(jsonSchedule.getString("scheduledDate")));

                        mSchedules.add(schedule);
                        // The first schedule for a store creates its list, and later ones append
                        // to that same list. The put that follows only stores the same reference
                        // again.
                        if (!mStoreWiseSchedules.containsKey(storeId))
                            mStoreWiseSchedules.put(storeId, new ArrayList<Schedule>());
                        ArrayList<Schedule> tempList = mStoreWiseSchedules.get(storeId);
                        tempList.add(schedule);
                        mStoreWiseSchedules.put(storeId, tempList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Schedules parsed before the error remain, and the failure is reported.
                    if (null != mPostInitialize)     mPostInitialize.failureAction();
                    return;
                }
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
                params.put("token", token);
                return params;
            }
        });

        String url = "https://shop-api.example/customer/auth/schedules";
        caller.makeJsonObjectRequest(mContext, Request.Method.GET, url, jsonObject);
    }

    public Schedule getStoreLatestSchedule(String storeId) {
        // Returns the first schedule stored for the store, which is the earliest in response
        // order, or null when the store has none. A stored list is never empty, since each one is
        // created just before an add.
        return (mStoreWiseSchedules.containsKey(storeId)) ? mStoreWiseSchedules.get(storeId).get(0) : null;
    }

    public List<Schedule> getSchedules() {
        // Returns the live list, so it is emptied and refilled by later initialize or reset calls.
        return mSchedules;
    }

    /**
     * Needs an earlier initialize, since the new request reuses the stored context.
     */
    public void reset() {
        mSchedules.clear();
        mStoreWiseSchedules.clear();
        initialize(mContext);
    }
}
