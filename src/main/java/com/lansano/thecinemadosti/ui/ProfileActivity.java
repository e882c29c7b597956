/*
 * Loads the signed-in user's profile from the server into an editable form, checks the fields, and
 * posts the edited values back. On create it logs an analytics event, wires the form, and fires
 * the fetch request; the response fills the fields and checks a gender radio button, which in turn
 * fires the text watchers and the radio listener. Name, age and email are re-checked on each edit.
 * Submitting re-checks every field in a fixed order and, only if all pass, sends the update. Both
 * requests share one progress dialog and the gender state that the radio listener keeps.
 */
package com.lansano.thecinemadosti.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lansano.thecinemadosti.Constant;
import com.lansano.thecinemadosti.MyApplication;
import com.lansano.thecinemadosti.PreferenceServices;
import com.lansano.thecinemadosti.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends Activity implements View.OnClickListener {

    EditText editFirstName, editEmail, editAge, editNumber;
    TextView txt_signUp, chanePassword;
    private TextInputLayout textInputFirstName, textInputAge, textInputEmail, textInputNumber;
    ProgressDialog dialog;
    LinearLayout ll_back;
    public RadioButton radioButton;
    public RadioButton rdoMale;
    public RadioButton rdoFemale;
    public RadioGroup radioGroup;
    /**
     * Stays empty until the radio group reports a check; any check sets it to "11", and the code
     * only ever tests whether it is empty, so it acts as a "gender chosen" flag.
     */
    String RadioButtonSelection = "";
    /**
     * 1 for a button whose text is "Male" (any case), 2 for any other checked button, and 0 if
     * nothing was ever checked; sent as the "gender" parameter.
     */
    private int genderSelection;
    private FirebaseAnalytics mfirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Must run before any PreferenceServices.getInstance() call below, since every analytics
        // value and request parameter reads from that instance.
        PreferenceServices.init(ProfileActivity.this);
        mfirebaseAnalytics = FirebaseAnalytics.getInstance(ProfileActivity.this);

        // Logs a select-content event keyed by the stored user id and email and tags the session
        // with the same user id and email property.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, PreferenceServices.getInstance().getUserId());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, PreferenceServices.getInstance().getUserEmail());
        mfirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        Log.e("bundle", bundle.toString());
        mfirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Both durations are in milliseconds: 20 seconds of activity before a session counts, and
        // 0.5 seconds of inactivity before it ends.
        mfirebaseAnalytics.setMinimumSessionDuration(20000);
        mfirebaseAnalytics.setSessionTimeoutDuration(500);
        mfirebaseAnalytics.setUserId(String.valueOf(PreferenceServices.getInstance().getUserId()));
        mfirebaseAnalytics.setUserProperty("user_email", PreferenceServices.getInstance().getUserEmail());
        mfirebaseAnalytics.setCurrentScreen(this, "ProfileActivity", null);

        // Not cancelable, so the user cannot dismiss it while a request runs; showDialog and
        // hideDialog are its only show and dismiss points.
        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);

        editFirstName = (EditText) findViewById(R.id.editName);
        editEmail = (EditText) findViewById(R.id.editEmail);
        editAge = (EditText) findViewById(R.id.editAge);
        editNumber = (EditText) findViewById(R.id.editNumber);

        textInputFirstName = (TextInputLayout) findViewById(R.id.textInputName);
        textInputAge = (TextInputLayout) findViewById(R.id.textInputAge);
        textInputNumber = (TextInputLayout) findViewById(R.id.textInputNumber);
        textInputEmail = (TextInputLayout) findViewById(R.id.textInputEmail);

        rdoFemale = (RadioButton) findViewById(R.id.rdoFemale);

        rdoMale = (RadioButton) findViewById(R.id.rdoMale);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

        ll_back = findViewById(R.id.ll_back);

        findViewById(R.id.txt_signUp).setOnClickListener(this);

        findViewById(R.id.chanePassword).setOnClickListener(this);


        ll_back.setOnClickListener(this);

        // Each watcher is keyed by the view it receives, and afterTextChanged switches on that
        // view's id; the mobile field has no case there, so edits to it set or clear no error.
        editFirstName.addTextChangedListener(new ProfileActivity.MyTextWatcher(editFirstName));

        editAge.addTextChangedListener(new ProfileActivity.MyTextWatcher(editAge));

        editNumber.addTextChangedListener(new ProfileActivity.MyTextWatcher(editNumber));

        editEmail.addTextChangedListener(new ProfileActivity.MyTextWatcher(editEmail));

        // Fires both on user taps and on setChecked from the fetch response, so a profile loaded
        // with a gender already counts as a selection for the submit check.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButtonSelection = "11";

            radioButton = (RadioButton) findViewById(checkedId);

            // Only the button label decides the code: a button labelled "male" or "MALE" gives 1,
            // every other button gives 2.
            if (radioButton.getText().toString().equalsIgnoreCase("Male")) {
                genderSelection = 1;
            } else {
                genderSelection = 2;
            }

        });

        // Runs last, after every view, watcher and listener is set up, because the response writes
        // into those fields and relies on the listeners to update the error state and gender.
        ProfileGetData();

    }

    /**
     * Submit checks name, age, mobile emptiness, mobile length, email and gender in that order and
     * stops at the first failure, so only one error shows at a time.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_signUp:
                if (editFirstName.getText().toString().trim().isEmpty()) {
                    textInputFirstName.setError(getString(R.string.errorfirstname));
                    requestFocus(editFirstName);
                } else if (editAge.getText().toString().trim().isEmpty()) {
                    textInputAge.setError(getString(R.string.errorage));
                    requestFocus(editAge);
                } else if (editNumber.getText().toString().trim().isEmpty()) {
                    textInputNumber.setError(getString(R.string.errornumber));
                    requestFocus(editNumber);
                } else if (editNumber.getText().toString().trim().length() < 10) {
                    Toast.makeText(this, "Enetr Valid Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (!Constant.isValidEmail(editEmail.getText().toString().trim())) {
                    textInputEmail.setError(getString(R.string.erroremail));
                    requestFocus(editEmail);
                } else if (RadioButtonSelection.equalsIgnoreCase("")) {
                    Toast.makeText(this, "Please select your gender...", Toast.LENGTH_SHORT).show();
                } else {
                    updateuserdetails();
                }
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.chanePassword:
                startActivity(new Intent(ProfileActivity.this, ChangePasswordActivity.class));
                Toast.makeText(this, "Change Password", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Forces the soft keyboard visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Same rule as the submit check, but also clears the error when the value passes; validateAge
     * and validateFirstName follow the same pattern with an emptiness test.
     */
    private boolean validateEmail() {
        if (!Constant.isValidEmail(editEmail.getText().toString().trim())) {
            textInputEmail.setError(getString(R.string.erroremail));
            requestFocus(editEmail);
            return false;
        } else {
            textInputEmail.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateAge() {
        if (editAge.getText().toString().trim().isEmpty()) {
            textInputAge.setError(getString(R.string.errorage));
            requestFocus(editAge);
            return false;
        } else {
            textInputAge.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateFirstName() {
        if (editFirstName.getText().toString().trim().isEmpty()) {
            textInputFirstName.setError(getString(R.string.errorfirstname));
            requestFocus(editFirstName);
            return false;
        } else {
            textInputFirstName.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Routes text changes of one field to that field's validator, so errors appear or clear as the
     * user types.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Also runs when setText fills the form from the server, so an empty value in the response
         * shows its error and takes focus right away.
         */
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.editName:
                    validateFirstName();
                    break;
                case R.id.editAge:
                    validateAge();
                    break;
                case R.id.editEmail:
                    validateEmail();
                    break;
            }
        }
    }

    /**
     * Posts the stored user id and fills the form from the reply; the dialog is shown before
     * sending and hidden on every outcome.
     */
    private void ProfileGetData() {
        showDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.movieclub.example/index.php/api/users/fetchuser",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("fetchuser resp", response);
                            // getString coerces the value, so a numeric 200 in the reply still
                            // matches the "200" case; any other status only hides the dialog.
                            String status = jsonObject.getString("status");

                            switch (status) {
                                case "200":
                                    // getString returns the text of "data" whether it is a nested
                                    // object or a JSON string, and that text is then parsed as an
                                    // object.
                                    JSONObject data = new JSONObject(jsonObject.getString("data"));

                                    editFirstName.setText(data.getString("full_name"));
                                    editEmail.setText(data.getString("email"));
                                    // Keeps the stored email in step with the server, since
                                    // analytics and the payment screen read it from preferences.
                                    PreferenceServices.getInstance().setUserEmail(data.getString("email"));
                                    editAge.setText(data.getString("age"));
                                    editNumber.setText(data.getString("mobile"));
                                    // Only the value "2" selects female; any other value,
                                    // including empty, selects male.
                                    if (data.getString("gender").equalsIgnoreCase("2")) {
                                        rdoFemale.setChecked(true);
                                    } else {
                                        rdoMale.setChecked(true);
                                    }

                                    break;
                                case "404":
                                    Toast.makeText(ProfileActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                    break;
                            }
                        } catch (JSONException e) {
                            // A missing key or malformed reply ends here and shows the exception
                            // text; fields set before the failing key keep their new values.
                            e.printStackTrace();
                            Toast.makeText(ProfileActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                        }
                        // Reached after every status and after a parse error, so the dialog never
                        // stays open on a received response.
                        hideDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                String msg = null;
                if (error instanceof NetworkError) {
                    msg = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    msg = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    msg = "Authentication Failure Error.";
                } else if (error instanceof ParseError) {
                    msg = "Parsing error! Please try again after some time!!";
                } else if (error instanceof TimeoutError) {
                    msg = "Connection TimeOut! Please check your internet connection.";
                }
                Toast.makeText(ProfileActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", PreferenceServices.getInstance().getUserId());
                return params;
            }
        };
        // 30-second initial timeout, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * Sends the form to the server; called only after every submit check passes.
     */
    private void updateuserdetails() {
        showDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.movieclub.example/index.php/api/users/updateuserdetails",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Stays empty for a status other than "200" or "404", so the final toast
                        // then shows no text.
                        String validation = "";
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");

                            switch (status) {
                                case "200":

                                    validation = jsonObject.getString("message");
                                    // Marks the user as logged in only on a successful update.
                                    PreferenceServices.getInstance().setLoginStatus(true);
                                    break;
                                case "404":
                                    validation = jsonObject.getString("message");
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            validation = e.toString();
                        }

                        hideDialog();
                        // Dialog is hidden before the toast, so the result appears once loading
                        // ends.
                        Toast.makeText(ProfileActivity.this, validation, Toast.LENGTH_LONG).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                String msg = null;
                if (error instanceof NetworkError) {
                    msg = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    msg = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    msg = "Authentication Failure Error.";
                } else if (error instanceof ParseError) {
                    msg = "Parsing error! Please try again after some time!!";
                } else if (error instanceof TimeoutError) {
                    msg = "Connection TimeOut! Please check your internet connection.";
                }
                Toast.makeText(ProfileActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Values are sent as typed, not trimmed, although the checks trimmed them.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", PreferenceServices.getInstance().getUserId());
                params.put("name", editFirstName.getText().toString());
                params.put("age", editAge.getText().toString());
                params.put("email", editEmail.getText().toString());
                params.put("mobile", editNumber.getText().toString());
                // The submit gate means a check has happened, so this is 1 or 2 by then.
                params.put("gender", String.valueOf(genderSelection));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * The isShowing guard keeps a second request from re-showing the dialog; the custom layout is
     * set after show() because ProgressDialog builds its own content when first shown.
     */
    private void showDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
            dialog.setContentView(R.layout.item_progress);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Safe to call more than once per request, since it dismisses only a dialog that is showing.
     */
    private void hideDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

}
