package velterel.com.goldbuzz.activities.common;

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

/**
 * Yes/No dialog showing the "title1" and "title2" extras. Yes returns RESULT_OK; No and Back
 * leave RESULT_CANCELED.
 */
public class ConfirmDialogActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String LOG_TAG = ConfirmDialogActivity.class.getSimpleName();

    private TextView mTitle1;
    private TextView mTitle2;
    private TextView mYesBtn;
    private TextView mNoBtn;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_dialog);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        getWindow().setLayout((int) (0.95 * displayMetrics.widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT);

        mTitle1 = (TextView) findViewById(R.id.title1);
        mTitle2 = (TextView) findViewById(R.id.title2);
        mYesBtn = (TextView) findViewById(R.id.yesBtn);
        mNoBtn = (TextView) findViewById(R.id.noBtn);

        mTitle1.setText(getIntent().getStringExtra("title1"));
        mTitle2.setText(getIntent().getStringExtra("title2"));

        mYesBtn.setOnClickListener(this);
        mNoBtn.setOnClickListener(this);

        GoldBuzzApplication application = (GoldBuzzApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName(LOG_TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yesBtn:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.noBtn:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
