package velterel.com.goldbuzz.activities.common;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import velterel.com.goldbuzz.GoldBuzzApplication;
import velterel.com.goldbuzz.R;

/**
 * Shows "pageTitle" on the toolbar and "pageContent" below it. The terms and privacy pages come as
 * HTML and are shown formatted; plain text such as About us keeps its line breaks.
 */
public class StaticTextPageActivity extends AppCompatActivity {

    private static final String LOG_TAG = StaticTextPageActivity.class.getSimpleName();

    private Toolbar mToolbar;
    private ActionBar mActionBar;
    private TextView mPageContent;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.static_text_page);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mPageContent = (TextView) findViewById(R.id.pageContent);

        setSupportActionBar(mToolbar);
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setTitle(getIntent().getStringExtra("pageTitle"));
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setHomeAsUpIndicator(R.drawable.arrow_back);
        }

        String content = getIntent().getStringExtra("pageContent");
        if (content != null && content.trim().startsWith("<")) {
            mPageContent.setText(Html.fromHtml(content));
        } else {
            mPageContent.setText(content);
        }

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
}
