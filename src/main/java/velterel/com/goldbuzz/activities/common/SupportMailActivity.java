package velterel.com.goldbuzz.activities.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import velterel.com.goldbuzz.GoldBuzzApplication;
import velterel.com.goldbuzz.R;

/**
 * Support message form. Send hands the message to the device's mail app, addressed to the
 * customer care address of the privacy policy.
 */
public class SupportMailActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    private static final String LOG_TAG = SupportMailActivity.class.getSimpleName();

    private Context mContext;
    private Toolbar mToolbar;
    private ActionBar mActionBar;
    private EditText mMessage;
    private Button mSendBtn;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support_mail);

        mContext = this;
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mMessage = (EditText) findViewById(R.id.message);
        mSendBtn = (Button) findViewById(R.id.sendBtn);

        setSupportActionBar(mToolbar);
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setHomeAsUpIndicator(R.drawable.arrow_back);
        }

        mSendBtn.setOnClickListener(this);
        mMessage.addTextChangedListener(this);

        GoldBuzzApplication application = (GoldBuzzApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName(LOG_TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendBtn:
                Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:customercare@company.example"));
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, "GoldBuzz support");
                mailIntent.putExtra(Intent.EXTRA_TEXT, mMessage.getText().toString());
                startActivity(mailIntent);
                finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        mSendBtn.setEnabled(mMessage.getText().toString().trim().length() != 0);
    }
}
