package velterel.com.goldbuzz.activities.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import velterel.com.goldbuzz.GoldBuzzApplication;
import velterel.com.goldbuzz.R;
import velterel.com.goldbuzz.apicaller.ApiCaller;
import velterel.com.goldbuzz.common.Utils;
import velterel.com.goldbuzz.models.Item;
import velterel.com.goldbuzz.common.Constants;

/**
 * "type " 101: a form for a new item, with photos from the system picker sent as base64.
 * "type " 102: the "Item " extra's fields and photos, shown without editing.
 */
public class StoreItemDetailActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    private static final String LOG_TAG = StoreItemDetailActivity.class.getSimpleName();
    private Context mContext;
    private Tracker mTracker;
    private Toolbar mToolbar;
    private ActionBar mActionBar;
    private LinearLayout mPhotos;
    private Button mAddPhoto, mSaveBtn;
    private EditText mItemName, mShortDescription, mGoldKarat, mWeight, mStoneWeight, mStoneClarity, mPrice;
    private CheckBox mAvailable;
    private RelativeLayout mProgressBar;
    /** Base64 of each chosen photo, in the order chosen. */
    private JSONArray mImages = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_item_detail);
        mContext = this;

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mPhotos = (LinearLayout) findViewById(R.id.photos);
        mAddPhoto = (Button) findViewById(R.id.addPhoto);
        mItemName = (EditText) findViewById(R.id.itemName);
        mShortDescription = (EditText) findViewById(R.id.shortDescription);
        mGoldKarat = (EditText) findViewById(R.id.goldKarat);
        mWeight = (EditText) findViewById(R.id.weight);
        mStoneWeight = (EditText) findViewById(R.id.stoneWeight);
        mStoneClarity = (EditText) findViewById(R.id.stoneClarity);
        mPrice = (EditText) findViewById(R.id.price);
        mAvailable = (CheckBox) findViewById(R.id.available);
        mSaveBtn = (Button) findViewById(R.id.saveBtn);
        mProgressBar = (RelativeLayout) findViewById(R.id.progressBar);

        setSupportActionBar(mToolbar);
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setHomeAsUpIndicator(R.drawable.arrow_back);
        }

        if (getIntent().getIntExtra("type ", 101) == 102) {
            showItem((Item) getIntent().getSerializableExtra("Item "));
        } else {
            mAddPhoto.setOnClickListener(this);
            mSaveBtn.setOnClickListener(this);
            mItemName.addTextChangedListener(this);
        }

        GoldBuzzApplication application = (GoldBuzzApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName(LOG_TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void showItem(Item item) {
        mItemName.setText(item.getName());
        mShortDescription.setText(item.getShortDescription());
        mGoldKarat.setText(item.getSpecifications().getGoldKarat());
        mWeight.setText(item.getSpecifications().getWeight());
        mStoneWeight.setText(item.getSpecifications().getStoneWeight());
        mStoneClarity.setText(item.getSpecifications().getStoneClarity());
        mPrice.setText(item.getSpecifications().getPrice());
        mAvailable.setChecked(item.getAvailability());
        for (View view : new View[]{mItemName, mShortDescription, mGoldKarat, mWeight, mStoneWeight,
                mStoneClarity, mPrice, mAvailable}) {
            view.setEnabled(false);
        }
        mAddPhoto.setVisibility(View.GONE);
        mSaveBtn.setVisibility(View.GONE);
        for (String image : item.getImages()) {
            Utils.setImageLoader(mContext, addPhotoView(), "https://shop.example/" + image, ImageView.ScaleType.CENTER_CROP);
        }
    }

    private ImageView addPhotoView() {
        ImageView imageView = new ImageView(mContext);
        int size = Utils.dpToPx(100, mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        layoutParams.setMargins(0, 0, Utils.dpToPx(8, mContext), 0);
        mPhotos.addView(imageView, layoutParams);
        return imageView;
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
            case R.id.addPhoto:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, Constants.DEFAULT_IMAGES);
                break;
            case R.id.saveBtn:
                addItem();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constants.DEFAULT_IMAGES && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                InputStream inputStream = getContentResolver().openInputStream(data.getData());
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
                inputStream.close();
                byte[] photo = bytes.toByteArray();
                mImages.put(Base64.encodeToString(photo, Base64.NO_WRAP));
                addPhotoView().setImageBitmap(BitmapFactory.decodeByteArray(photo, 0, photo.length));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void addItem() {
        JSONObject params = new JSONObject();
        JSONObject specifications = new JSONObject();
        try {
            params.put("name", mItemName.getText().toString());
            params.put("shortDescription", mShortDescription.getText().toString());
            params.put("availability", mAvailable.isChecked());
            specifications.put("goldKarat", mGoldKarat.getText().toString());
            specifications.put("weight", mWeight.getText().toString());
            specifications.put("stoneWeight", mStoneWeight.getText().toString());
            specifications.put("stoneClarity", mStoneClarity.getText().toString());
            specifications.put("price", mPrice.getText().toString());
            params.put("specifications", specifications);
            params.put("images", mImages);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        ApiCaller apiCaller = new ApiCaller();
        apiCaller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
            @Override
            public void successResponse(String response, String url) {
                mProgressBar.setVisibility(View.GONE);
                try {
                    if (new JSONObject(response).getBoolean("success")) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errorResponse(VolleyError error, String url) {
                mProgressBar.setVisibility(View.GONE);
                Utils.logErrorResponse(mContext, error, url);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("token", getSharedPreferences("storeLoginDetails", Context.MODE_PRIVATE).getString("token", ""));
                return headers;
            }
        });
        apiCaller.makeJsonObjectRequest(mContext, Request.Method.POST, "https://api.example/store/auth/item", params);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        mSaveBtn.setEnabled(mItemName.getText().length() != 0);
    }
}
