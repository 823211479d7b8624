/*
 * Collects a store's business name, email, password and store type, enabling Next only when the
 * name is non-empty, the email passes Utils.isValidEmail, the password has at least six
 * characters, and a real store type is selected. Edits to the text fields and spinner selections
 * both re-run that check. Next saves the name, email and type in the "storeLoginDetails"
 * preferences and opens the phone-number screen on the "storeSignup" path, passing the password as
 * an extra.
 */
package velterel.com.goldbuzz.activities.store;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import velterel.com.goldbuzz.GoldBuzzApplication;
import velterel.com.goldbuzz.R;
import velterel.com.goldbuzz.activities.PhoneNumberActivity;
import velterel.com.goldbuzz.common.Utils;

public class StoreSignUpActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemSelectedListener {

    private static final String LOG_TAG = StoreSignUpActivity.class.getSimpleName();
    private Context mContext;
    private EditText mBusinessName, mEmail, mPassword;
    private Button mNextBtn;
    private Spinner mStoreType;
    private Tracker mTracker;
    /**
     * The first entry is a placeholder prompt; validateForm rejects it by its position 0.
     */
    private final ArrayList<String> STORE_TYPES = new ArrayList<String>(){
        {
            add("Select store type");
            add("Showroom");
            add("Custom");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_signup);
        mContext = this;
        mBusinessName = (EditText) findViewById(R.id.businessName);
        mEmail = (EditText) findViewById(R.id.email);
        mPassword = (EditText) findViewById(R.id.password);
        mStoreType = (Spinner) findViewById(R.id.storeType);
        mNextBtn = (Button) findViewById(R.id.nextBtn);
        mNextBtn.setOnClickListener(this);

        mEmail.addTextChangedListener(this);
        mBusinessName.addTextChangedListener(this);
        mPassword.addTextChangedListener(this);

        // Spinner changes do not reach the TextWatcher, so they need their own listener to re-run
        // validation.
        mStoreType.setOnItemSelectedListener(this);

        // An ArrayAdapter uses the item position as its id, which is what the zero check in
        // validateForm relies on.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, STORE_TYPES);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mStoreType.setAdapter(dataAdapter);

        GoldBuzzApplication application = (GoldBuzzApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName(LOG_TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.nextBtn:
                // Uses the same preferences file as the login screen, so the later sign-up steps
                // can read these values.
                SharedPreferences sharedPreferences = getSharedPreferences("storeLoginDetails", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("storeBusinessName", mBusinessName.getText().toString());
                editor.putString("storeEmail", mEmail.getText().toString());
                editor.putString("storeType", mStoreType.getSelectedItem().toString());
                editor.apply();

                Intent intent = new Intent(this, PhoneNumberActivity.class);
                intent.putExtra("path", "storeSignup");
                // The password is passed on as an extra rather than saved with the other fields.
                intent.putExtra("storePassword", mPassword.getText().toString());
                startActivity(intent);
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
        // Any of the three text fields can trigger this, so the whole form is re-checked each
        // time.
        if (validateForm()) {
            mNextBtn.setEnabled(true);
        } else {
            mNextBtn.setEnabled(false);
        }
    }

    /**
     * Each check is reached only if the previous one passed, and any failure returns false.
     */
    private boolean validateForm () {

        String businessName = mBusinessName.getText().toString();

        if (businessName.length() != 0) {

            String email = mEmail.getText().toString();

            if (email.length() != 0 &&  Utils.isValidEmail(email)) {
                String password = mPassword.getText().toString();

                // An id of 0 means the placeholder entry is still selected.
                if (password.length() >= 6 && mStoreType.getSelectedItemId() != 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Also runs for the spinner's first selection, so the button state matches the form from
        // the start.
        if (validateForm()) {
            mNextBtn.setEnabled(true);
        } else {
            mNextBtn.setEnabled(false);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
