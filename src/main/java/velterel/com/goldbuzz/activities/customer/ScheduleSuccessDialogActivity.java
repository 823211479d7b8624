package velterel.com.goldbuzz.activities.customer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import velterel.com.goldbuzz.GoldBuzzApplication;
import velterel.com.goldbuzz.R;
import velterel.com.goldbuzz.models.Store;

/**
 * Tells the customer that the visit to the "store" extra is scheduled on "schedule_date". OK
 * closes it.
 */
public class ScheduleSuccessDialogActivity extends AppCompatActivity {

    private static final String LOG_TAG = ScheduleSuccessDialogActivity.class.getSimpleName();

    private TextView mScheduleMessage;
    private TextView mOkBtn;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_success_dialog);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        getWindow().setLayout((int) (0.95 * displayMetrics.widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT);

        mScheduleMessage = (TextView) findViewById(R.id.scheduleMessage);
        mOkBtn = (TextView) findViewById(R.id.okBtn);

        Store store = (Store) getIntent().getSerializableExtra("store");
        String scheduleDate = getIntent().getStringExtra("schedule_date");
        mScheduleMessage.setText("Your visit to " + store.getName() + " is scheduled on " + scheduleDate);

        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        GoldBuzzApplication application = (GoldBuzzApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName(LOG_TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
