/*
 * Shows one image, whose path comes from the "imagePath" extra, in a screenshot-blocked window
 * with pinch zoom capped at 1.5x, and rate-limits zooming per image. Each zoom change compares the
 * current time with a timestamp read from SecurityDetails for that path. Within 20 seconds of it,
 * the zoom is forced back to 1.0 and a countdown text runs. Outside that window, the timestamp is
 * stored again, and a zoom of 1.4 or more is reset after 5 seconds. The scale listener, the
 * delayed reset and the timer thread all share lastTime, currentTime, timeDelay and isDelayed.
 */
package velterel.com.goldbuzz.activities.customer;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;

import velterel.com.goldbuzz.GoldBuzzApplication;
import velterel.com.goldbuzz.R;
import velterel.com.goldbuzz.helpers.customer.SecurityDetails;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Activity for item gallery
 */
public class ItemGalleryActivity extends AppCompatActivity {

	/**
	 * Used as the analytics screen name.
	 */
	private static final String LOG_TAG = ItemGalleryActivity.class.getSimpleName();

	private Toolbar mToolbar;
	private ActionBar mActionBar;

	private String mImagePath;
	private ImageView mPhoto;
	private PhotoViewAttacher photoViewAttacher;

	private GestureDetector GD;
	private ScaleGestureDetector SGD;
	RectF windowRect;
	Matrix matrix = new Matrix();
	Matrix oldMatrix = new Matrix();
	private float scale = 1.0f;
	private float oldScale = 1.0f;

	/**
	 * Start of the cooldown window in milliseconds, read for this image in onCreate before any
	 * zoom can happen.
	 */
	private long lastTime;
	private long currentTime;
	private long latestTime;
	private TextView zoomText;
	final Handler handler = new Handler();
	/**
	 * Cooldown length in seconds; every use multiplies it by 1000 to compare with millisecond
	 * timestamps.
	 */
	private long timeLimit = 20;
	/**
	 * Milliseconds left in the cooldown; a negative value means the window has passed. For
	 * example, lastTime 8000 ms ago gives 20000 - 8000 = 12000.
	 */
	private long timeDelay;
	/**
	 * Keeps at most one delayed zoom reset pending at a time.
	 */
	private boolean isDelayed = false;
	private Matrix defaultMatrix = new Matrix();

	private Tracker mTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before setContentView so the window is secure from its first frame, which blocks
		// screenshots of the image.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);

		mImagePath = getIntent().getStringExtra("imagePath");
		mPhoto = (ImageView) findViewById(R.id.photo);

		zoomText = (TextView) findViewById(R.id.zoomText);

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		lastTime = SecurityDetails.getInstance().getLastTimeVal(mImagePath);

		setSupportActionBar(mToolbar);
		mActionBar = getSupportActionBar();
		if (mActionBar != null) {
			mActionBar.setDisplayHomeAsUpEnabled(true);
			mActionBar.setHomeButtonEnabled(true);
			mActionBar.setHomeAsUpIndicator(R.drawable.arrow_back);

		}

		GoldBuzzApplication application = (GoldBuzzApplication) getApplication();
		mTracker = application.getDefaultTracker();
		mTracker.setScreenName(LOG_TAG);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		if (mImagePath != null) {
			// The attacher is created only after the drawable is set, so no zoom or cooldown logic
			// runs until the image has loaded, or at all if no path was passed.
			Glide.with(this).load(mImagePath).into(new SimpleTarget<GlideDrawable>() {
				@Override
				public void onResourceReady(final GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
					mPhoto.setImageDrawable(resource);


					photoViewAttacher = new PhotoViewAttacher(mPhoto);
					photoViewAttacher.setMediumScale(1.25f);
					// The 1.4 threshold in the listener lies between this maximum and the medium
					// scale of 1.25.
					photoViewAttacher.setMaximumScale(1.5f);
					photoViewAttacher
							.setOnScaleChangeListener(new PhotoViewAttacher.OnScaleChangeListener() {
								@Override
								public void onScaleChange(float scaleFactor, float focusX, float focusY) {
									Log.d("reached: ","scaleChange");
									currentTime =  Calendar.getInstance().getTimeInMillis();
									timeDelay = ((timeLimit * 1000) - (currentTime - lastTime)) ;
									Log.d("timedelay: ", timeDelay + "");
									if (timeDelay < 0) {
										Log.d("reached: ", "inside time delay");
										zoomText.setVisibility(View.INVISIBLE);

										float scale = photoViewAttacher.getScale();
										Log.d("reached: ", "scale: " + scale);
										// Saves this zoom time for the image, so a gallery opened
										// later reads it at onCreate and starts its cooldown from
										// here.
										SecurityDetails.getInstance().storeLastTime(mImagePath, currentTime);
										// Only a zoom near the 1.5 maximum schedules the 5000 ms
										// reset back to 1.0.
										if (scale >= 1.4f) {
											Log.d("reached: ", "inside scale control");
											if (!isDelayed) {
												isDelayed = true;
												// reset the zoom after a short while
												handler.postDelayed(new Runnable() {
													public void run() {
														Log.d("reached: ", "inside scale handler");

														photoViewAttacher.setScale(1.0f);
														isDelayed = false;
														SecurityDetails.getInstance().storeLastTime(mImagePath, currentTime);
														// The cooldown also holds for the rest of this visit.
														lastTime = currentTime;
													}
												}, 5000);
											}



										}
									} else {
										photoViewAttacher.setScale(1.0f);
										// Starts the countdown only while the text is hidden, so
										// repeated scale events inside the window do not start
										// more timer threads.
										if (zoomText.getVisibility() == View.INVISIBLE) {
											zoomText.setVisibility(View.VISIBLE);
											updateText();
										}
									}
								}
							});

				}
			});


		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// app icon in action bar clicked; go home
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs a background countdown that, once a second, recomputes timeDelay on the UI thread from
	 * the stored timestamp and shows the whole seconds left. It hides the text once fewer than
	 * 1000 ms remain, because integer division makes timeDelay / 1000 reach 0. For example, 7500
	 * ms displays "7 sec".
	 */
	private void updateText() {
		// This local value shadows the lastTime field and is read back from SecurityDetails for
		// the countdown.
		final long lastTime = SecurityDetails.getInstance().getLastTimeVal(mImagePath);

		zoomText.setVisibility(View.VISIBLE);
		Thread timerThread = new Thread() {
			public void run() {
				try {
					while (timeDelay / 1000 > 0) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								currentTime = Calendar.getInstance().getTimeInMillis();
								timeDelay = ((timeLimit * 1000) - (currentTime - lastTime));
								zoomText.setText("please try after " + timeDelay / 1000 + " sec");
							}
						});
						Thread.sleep(1000);
					}
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							zoomText.setVisibility(View.INVISIBLE);
						}
					});

				} catch (InterruptedException e) {
				}
			}
		};
		timerThread.start();

	}
}
