package velterel.com.goldbuzz.activities.store;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import velterel.com.goldbuzz.GoldBuzzApplication;
import velterel.com.goldbuzz.R;
import velterel.com.goldbuzz.apicaller.ApiCaller;
import velterel.com.goldbuzz.common.Utils;

/**
 * Last sign-up step of a store: the typed street, area and city are sent with the coordinates
 * that the geocoder finds for them (none when it finds nothing), then the store home opens.
 */
public class SetStoreAddressManuallyActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    private static final String LOG_TAG = SetStoreAddressManuallyActivity.class.getSimpleName();
    private Context mContext;
    private EditText mStreet, mArea, mCity;
    private Button mNextBtn;
    private RelativeLayout mProgressBar;
    private Tracker mTracker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_store_address_manually);
        mContext = this;
        mStreet = (EditText) findViewById(R.id.street);
        mArea = (EditText) findViewById(R.id.area);
        mCity = (EditText) findViewById(R.id.city);
        mNextBtn = (Button) findViewById(R.id.nextBtn);
        mProgressBar = (RelativeLayout) findViewById(R.id.progressBar);
        mNextBtn.setOnClickListener(this);

        mStreet.addTextChangedListener(this);
        mArea.addTextChangedListener(this);
        mCity.addTextChangedListener(this);

        GoldBuzzApplication application = (GoldBuzzApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName(LOG_TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextBtn:
                mProgressBar.setVisibility(View.VISIBLE);
                setAddress();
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
        if (mStreet.getText().length() != 0 && mArea.getText().length() != 0
                && mCity.getText().length() != 0) {
            mNextBtn.setEnabled(true);
        } else {
            mNextBtn.setEnabled(false);
        }
    }

    private void setAddress() {
        String street = mStreet.getText().toString();
        String area = mArea.getText().toString();
        String city = mCity.getText().toString();

        JSONObject params = new JSONObject();
        try {
            params.put("street", street);
            params.put("area", area);
            params.put("city", city);
            // The first geocoder match gives the coordinates. Without one the address goes alone.
            if (Geocoder.isPresent()) {
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                List<Address> addressList = geocoder.getFromLocationName(street + ", " + area + ", " + city, 1);
                if (addressList != null && addressList.size() > 0) {
                    params.put("latitude", addressList.get(0).getLatitude());
                    params.put("longitude", addressList.get(0).getLongitude());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ApiCaller apiCaller = new ApiCaller();
        apiCaller.setAfterApiCallResponse(new ApiCaller.AfterApiCallResponse() {
            @Override
            public void successResponse(String response, String url) {
                mProgressBar.setVisibility(View.GONE);
                try {
                    JSONObject responseJson = new JSONObject(response);
                    if (responseJson.getBoolean("success")) {
                        Utils.updateFcmRegisterId(mContext, "store");
                        Intent intent = new Intent(mContext, StoreHomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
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
                Map<String, String> headers = new HashMap<>();
                headers.put("token", getSharedPreferences("storeLoginDetails", Context.MODE_PRIVATE).getString("token", ""));
                return headers;
            }
        });
        apiCaller.makeJsonObjectRequest(mContext, Request.Method.POST, "https://api.example/store/auth/setaddress", params);
    }
}
