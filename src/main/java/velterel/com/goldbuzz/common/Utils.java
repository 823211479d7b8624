/*
 * Static helpers shared across the app: input validation, date and JSON conversion, pixel sizing,
 * Glide image loading with a placeholder, and checks and navigation for customer sign-up. Login
 * state is read from two SharedPreferences files, "customerLoginDetails" and "storeLoginDetails",
 * each holding a "token" string. updateFcmRegisterId reads one of those tokens and posts the
 * current Firebase token through ApiCaller, sending the stored login token as a "token" header.
 */
package velterel.com.goldbuzz.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.iid.FirebaseInstanceId;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import velterel.com.goldbuzz.R;
import velterel.com.goldbuzz.activities.common.ConfirmDialogActivity;
import velterel.com.goldbuzz.activities.customer.CustomerSignupActivity;
import velterel.com.goldbuzz.apicaller.ApiCaller;

public class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    /**
     * Null and empty input both give false before the platform email pattern is tried.
     */
    public final static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public final static boolean isValidMobileNumber(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.PHONE.matcher(target).matches();
    }

    /**
     * Shows a toast only when the Volley error message is itself JSON with a "message" key. Any
     * other message makes the JSON parsing throw, so nothing is shown or logged beyond the stack
     * trace.
     */
    public final static void logErrorResponse(Context context, VolleyError error, String url) {
        if (error != null && error.getMessage() != null) {
            try {
                JSONObject errorObject = new JSONObject(error.getMessage());
                Toast.makeText(context, errorObject.getString("message"), Toast.LENGTH_SHORT).show();
                Log.d("ERROR_LOG_URL", url);
                Log.d("ERROR_LOG_MESSAGE", errorObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The 'Z' in the pattern is a quoted literal, so the text is read as Asia/Calcutta local time,
     * not UTC. If parsing fails, the calendar keeps the time it was created with, so the current
     * moment is returned.
     */
    public static Date TZtoDate(String dateString) {
        TimeZone tz = TimeZone.getTimeZone("Asia/Calcutta");
        Calendar cal = Calendar.getInstance(tz);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        // Binding the calendar makes the formatter use its time zone when interpreting the fields.
        sdf.setCalendar(cal);
        try {
            cal.setTime(sdf.parse(dateString));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cal.getTime();
    }

    /**
     * Each element is turned into its string form, so numbers and nested objects appear as their
     * text. Empty strings and elements that throw on read are skipped, and a null array gives an
     * empty list.
     */
    public static ArrayList<String> JsonArrayToArrayList(JSONArray jArray) {
        ArrayList<String> listdata = new ArrayList<String>();
        if (jArray != null) {
            for (int i = 0; i < jArray.length(); i++) {
                try {
                    String text = jArray.get(i).toString();
                    if (text != null && text.length() != 0) {
                        listdata.add(text);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return listdata;
    }

    /**
     * Returns the position of the first element equal to label, or -1 when there is none; label
     * must not be null.
     */
    public static final int findIndexInArray(ArrayList<String> timeSlotLabelList, String label) {
        int index = -1;
        for (int i = 0; i < timeSlotLabelList.size(); i++) {
            if (label.equals(timeSlotLabelList.get(i))) {
                index = i;
                break;
            }
        }
        return index;
    }

    public static int dpToPx(int dp, Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values: 10 dp at
        // density 1.5 gives 15.5, which becomes 15.
        return (int) (dp * displayMetrics.density + 0.5);
    }

    public static void setImageLoader(final Context context, final ImageView imageView, String imageUrl, final ImageView.ScaleType scaleType) {
        // CENTER is used while the placeholder drawable shows; the caller's scale type is applied
        // only once the real image has loaded.
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        Glide.with(context)
                .load(imageUrl)
                .placeholder(R.drawable.image_progress)
                .error(R.drawable.main_logo)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on and display the main_logo error
                        // drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        imageView.setVisibility(View.INVISIBLE);
                        imageView.setScaleType(scaleType);
                        imageView.setVisibility(View.VISIBLE);
                        // Returning false leaves Glide to set the loaded drawable on the view
                        // itself.
                        return false;
                    }
                })
                .into(imageView);
    }

    public static boolean checkCustomerToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("customerLoginDetails", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        // A missing token falls back to "", so true means a non-empty token is stored.
        return !(token.equals(""));
    }

    public static void moveToCustomerSignup(Activity activity) {
        Intent intent = new Intent(activity, CustomerSignupActivity.class);
        activity.startActivity(intent);
    }

    public static void signUpDialog(Activity activity) {
        Intent confirmIntent = new Intent(activity, ConfirmDialogActivity.class);
        confirmIntent.putExtra("title1", "Sign Up");
        // These extras carry the two title lines the confirm dialog screen is given.
        confirmIntent.putExtra("title2", "Please sign up for all features");
        // The caller gets the outcome in onActivityResult under request code SIGNUP_DIALOG.
        activity.startActivityForResult(confirmIntent, Constants.SIGNUP_DIALOG);
    }

    public static void updateFcmRegisterId(final Context context, String typeOfUser) {
        JSONObject requestData = new JSONObject();
        final String token;
        String api = "";
        try {
            // The Firebase token is read at call time; a JSON failure only skips it, and the
            // request is still sent.
            requestData.put("gcmToken", FirebaseInstanceId.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only "customer" and "store" select a preference file and endpoint; any other value
        // leaves both token and api empty.
        if (typeOfUser.equals("customer")) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("customerLoginDetails", Context.MODE_PRIVATE);
            token = sharedPreferences.getString("token", "");
            api = "https://app.example/customer/auth/registergcm";
        } else if (typeOfUser.equals("store")) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("storeLoginDetails", Context.MODE_PRIVATE);
            token = sharedPreferences.getString("token", "");
            api = "https://app.example/store/auth/registergcm";
        } else{
            token = "";
        }
        ApiCaller apiCaller = new ApiCaller();
        apiCaller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
            @Override
            public void successResponse(String response, String url) {
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.getBoolean("success")) {
                        Log.d(TAG, "GCM token sent successfully");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored here, so a failed registration leaves no trace.
            @Override
            public void errorResponse(VolleyError error, String url) {

            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                return params;
            }
        });
        apiCaller.makeJsonObjectRequest(context, Request.Method.POST, api, requestData);
    }

}
