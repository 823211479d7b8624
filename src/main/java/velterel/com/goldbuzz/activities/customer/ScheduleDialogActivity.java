/*
 * Dialog-style activity that chooses a schedule date for the store passed in the "store" extra and
 * reports it back to the caller. The SHOW_ONLY_SCHEDULE type opens the date picker straight away.
 * Any other type first asks ScheduleDetails for the store's latest schedule: if there is none, a
 * prompt with schedule and later buttons is shown; if there is one, its date goes straight to
 * ScheduleSuccessDialogActivity. Picking a date POSTs it with the saved login token. On success,
 * the success dialog opens and RESULT_OK carries "schedule_date" back to the caller.
 */
package velterel.com.goldbuzz.activities.customer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import velterel.com.goldbuzz.R;
import velterel.com.goldbuzz.apicaller.ApiCaller;
import velterel.com.goldbuzz.common.Utils;
import velterel.com.goldbuzz.helpers.customer.ScheduleDetails;
import velterel.com.goldbuzz.models.Schedule;
import velterel.com.goldbuzz.models.Store;

/**
 * Activity for schedule dialog
 */
public class ScheduleDialogActivity extends AppCompatActivity {

    /**
     * Values of the type extra; only SHOW_ONLY_SCHEDULE is compared here, so any other value takes
     * the prompt or existing-schedule path.
     */
    public static final int SHOW_ONLY_SCHEDULE = 101;
    public static final int SHOW_ITEM_RESERVED = 102;

    private static final String LOG_TAG = ScheduleDialogActivity.class.getSimpleName();

    private Store mStore;
    private RelativeLayout mProgressBar;
    private RelativeLayout mScheduleDialog;
    private TextView mScheduleBtn;
    private TextView mLaterBtn;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_dialog);

        mContext = this;

        mScheduleDialog = (RelativeLayout) findViewById(R.id.scheduleDialog);
        mProgressBar = (RelativeLayout) findViewById(R.id.progressBar);

        // The key is "type " with a trailing space, so callers must use exactly that string; a
        // missing extra gives 0, which takes the else branch.
        int scheduleType = getIntent().getIntExtra("type ", 0);
        // Needed on every path: its id looks up the existing schedule and fills the request URL.
        mStore = (Store) getIntent().getSerializableExtra("store");

        if (scheduleType == SHOW_ONLY_SCHEDULE) {
            // The prompt is hidden so that only the picker is visible.
            mScheduleDialog.setVisibility(View.INVISIBLE);
            datePicker();
        } else {
            Schedule schedule = ScheduleDetails.getInstance().getStoreLatestSchedule(mStore.getId());
            if (schedule == null) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                int width = displayMetrics.widthPixels;
                // Makes the prompt 95% of the screen width; on a 1080 px wide screen that is 1026
                // px.
                getWindow().setLayout((int) (0.95 * width), ViewGroup.LayoutParams.WRAP_CONTENT);

                mScheduleBtn = (TextView) findViewById(R.id.scheduleBtn);
                mLaterBtn = (TextView) findViewById(R.id.laterBtn);

                mScheduleBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mScheduleDialog.setVisibility(View.INVISIBLE);
                        datePicker();
                    }
                });

                mLaterBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            } else {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM, yyyy", Locale.ENGLISH);
                // The existing date is passed to the success dialog and also returned as the
                // result, the same way as after a new booking.
                String scheduleDate = schedule.getFormattedScheduledDate();

                Intent intent = new Intent(mContext,ScheduleSuccessDialogActivity.class);
                intent.putExtra("schedule_date", scheduleDate);
                intent.putExtra("store", mStore);
                startActivity(intent);

                Intent returnIntent = new Intent();
                returnIntent.putExtra("schedule_date", scheduleDate);
                setResult(RESULT_OK, returnIntent);
                // Finishing after starting the success dialog removes this activity from the back
                // stack.
                finish();
            }
        }
    }

    /**
     * Builds and shows a picker limited to dates from now up to 200 years ahead. Schedule sends
     * the date to the server, and Cancel closes the activity.
     */
    public void datePicker(){
        Calendar cal = Calendar.getInstance();

        int startYear = cal.get(Calendar.YEAR);
        int endYear = startYear + 200;

        // Moves the calendar to the same month and day 200 years later; this becomes the upper
        // bound of the picker range.
        cal.set(endYear, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(R.style.DatePicker) {

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                mProgressBar.setVisibility(View.VISIBLE);
                DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
                final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM, yyyy", Locale.ENGLISH);
                // Gives a two-digit day, the full English month name, a comma and a four-digit
                // year. The same string goes to the server, the success dialog and the result.
                final String scheduleDate = dialog.getFormattedDate(dateFormat);
                // The store id is inserted into the endpoint path.
                String url = String.format("https://shop.example/customer/auth/store/%s/schedule", mStore.getId());
                ApiCaller apiCaller = new ApiCaller();
                apiCaller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
                    @Override
                    public void successResponse(String response, String url) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        ScheduleDetails scheduleDetails = ScheduleDetails.getInstance();
                        scheduleDetails.initialize(mContext);

                        Intent intent = new Intent(mContext, ScheduleSuccessDialogActivity.class);
                        intent.putExtra("schedule_date", scheduleDate);
                        intent.putExtra("store", mStore);
                        startActivity(intent);

                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("schedule_date", scheduleDate);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }

                    @Override
                    public void errorResponse(VolleyError error, String url) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        // On failure, only the progress overlay is hidden; no result is set and
                        // the activity stays open.
                        Utils.logErrorResponse(mContext, error, url);
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // The token comes from the "customerLoginDetails" preferences and is sent
                        // as a "token" header; it is an empty string when none has been stored.
                        SharedPreferences preferences = getSharedPreferences("customerLoginDetails", Context.MODE_PRIVATE);
                        String token = preferences.getString("token", "");

                        Map<String, String> params = new HashMap<>();
                        params.put("token", token);
                        return params;
                    }
                });

                apiCaller.makeJsonObjectRequest(mContext, Request.Method.POST, url, getParams(scheduleDate));

                // The parent handler runs after the request is queued, so the picker closes while
                // the progress overlay stays up until the response arrives.
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
                // Cancel ends the whole activity, since the prompt was hidden before the picker
                // opened.
                finish();
            }
        };

        // The lower bound is one second before now, so today can still be picked.
        builder.dateRange(System.currentTimeMillis() - 1000, cal.getTimeInMillis());
        builder.positiveAction("Schedule").negativeAction("Cancel");
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Wraps the date as {"scheduledDate": date}; if put throws, the trace is printed and the
     * object is returned without that field.
     */
    private JSONObject getParams(String date) {
        JSONObject params = new JSONObject();
        try {
            params.put("scheduledDate", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
