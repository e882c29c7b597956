/*
 * Loads the signed-in user's profile into editable fields, checks the user's edits and posts them
 * back. It also opens the change-password screen. onCreate binds views, wires the gender radio
 * group to genderSelection and calls fetchUser. That request fills the fields and caches name,
 * email, mobile and subscription status in PreferenceServices. Tapping update runs the checks in a
 * fixed order and, only when all pass, calls updateUserDetails, whose getParams reads the fields
 * at send time. Both requests share one non-cancelable progress dialog through showProgressDialog
 * and hideProgressDialog.
 */
package com.lansano.thecinemadosti.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.lansano.thecinemadosti.Constant;
import com.lansano.thecinemadosti.MyApplication;
import com.lansano.thecinemadosti.PreferenceServices;
import com.lansano.thecinemadosti.R;
import com.lansano.thecinemadosti.ui.ChangePasswordActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProfileActivity extends AppCompatActivity implements View.OnClickListener {

    private ProgressDialog progressDialog;
    private EditText etName, etAge, etMobileNumber, etEmail;
    /**
     * radioButtonGender holds whichever button the group last reported as checked; rbMale and
     * rbFemale are set directly when the profile loads.
     */
    private RadioButton radioButtonGender, rbMale, rbFemale;
    /**
     * 0 means no gender chosen yet, 1 male and 2 any other choice; the value is sent as its
     * decimal string.
     */
    private int genderSelection = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        PreferenceServices.init(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        ImageView ivBack = findViewById(R.id.ivBack);
        etName = findViewById(R.id.etName);
        etAge = findViewById(R.id.etAge);
        etMobileNumber = findViewById(R.id.etMobileNumber);
        etEmail = findViewById(R.id.etEmail);
        TextView btnUpdateProfile = findViewById(R.id.tvUpdateProfile);
        LinearLayout llChangePassword = findViewById(R.id.llChangePassword);

        rbMale = findViewById(R.id.rbMale);
        rbFemale = findViewById(R.id.rbFemale);
        RadioGroup radioGroup = findViewById(R.id.radioGroupGender);

        // Fires both on user taps and when fetchUser calls setChecked, so a loaded profile also
        // sets genderSelection.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // find which radio button is selected
                radioButtonGender = findViewById(checkedId);
                // Decides by the button's label text: "Male" (case and surrounding spaces ignored)
                // gives 1, and any other label gives 2.
                if (radioButtonGender.getText().toString().trim().equalsIgnoreCase("Male")) {
                    genderSelection = 1;
                } else
                    genderSelection = 2;
            }
        });

        ivBack.setOnClickListener(this);
        btnUpdateProfile.setOnClickListener(this);
        llChangePassword.setOnClickListener(this);

        // Runs after the listeners are attached, so checking the loaded gender's button goes
        // through the listener above.
        fetchUser();

    }

    private void fetchUser() {
        showProgressDialog();
        StringRequest strRequest = new StringRequest(Request.Method.POST, "https://www.filmfriends.example/index.php/api/users/fetchuser",
                response -> {
                    // The dialog is closed before parsing, so the parse paths below do not depend
                    // on it.
                    hideProgressDialog();
                    try {
                        JSONObject jsonObjectNewPost = new JSONObject(response);
                        String strStatus = jsonObjectNewPost.getString("status");
                        switch (strStatus) {
                            case "200":
                                // "data" is read as text and parsed again, which accepts either a
                                // nested object or a JSON-encoded string.
                                JSONObject jsonObjectNotification = new JSONObject(jsonObjectNewPost.getString("data"));
                                etName.setText(jsonObjectNotification.getString("full_name"));
                                etEmail.setText(jsonObjectNotification.getString("email"));
                                etAge.setText(jsonObjectNotification.getString("age"));
                                etMobileNumber.setText(jsonObjectNotification.getString("mobile"));
                                // Only "2" checks female; any other value, including a
                                // missing-but-empty one, checks male.
                                if (jsonObjectNotification.getString("gender").equalsIgnoreCase("2")) {
                                    rbFemale.setChecked(true);
                                } else
                                    rbMale.setChecked(true);
                                // The cached values come from the server response, not from the
                                // user's later edits.
                                PreferenceServices.getInstance().setUserName(jsonObjectNotification.getString("full_name"));
                                PreferenceServices.getInstance().setUserEmail(jsonObjectNotification.getString("email"));
                                PreferenceServices.getInstance().setUserNumber(jsonObjectNotification.getString("mobile"));
                                // Stored as the raw string from the response.
                                PreferenceServices.getInstance().setIsSubscribed(jsonObjectNotification.getString("subscriptionstatus"));
                                break;
                            case "404":
                                // Statuses other than "200" and "404" are ignored silently.
                                Toast.makeText(UpdateProfileActivity.this, "" + jsonObjectNewPost.getString("message"), Toast.LENGTH_LONG).show();
                                break;
                        }
                    } catch (JSONException e) {
                        hideProgressDialog();
                        // Shows the exception text itself, e.g. the name of a missing key.
                        Toast.makeText(UpdateProfileActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                }, error -> {
            hideProgressDialog();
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
            Toast.makeText(UpdateProfileActivity.this, msg, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // This endpoint takes the user id under "id", while the update endpoint uses
                // "user_id".
                params.put("id", PreferenceServices.getInstance().getUserId());
                return params;
            }
        };
        // Each attempt waits up to 30 000 ms, with Volley's default retry count and backoff.
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strRequest.setRetryPolicy(policy);
        MyApplication.getRequestQueue().add(strRequest);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvUpdateProfile:
                // The checks run top to bottom, and the first failure focuses its field, shows a
                // toast and sends nothing. For example, with a name filled and age empty, age gets
                // focus, "Enter Age" appears and no request is made.
                if (etName.getText().toString().trim().isEmpty()) {
                    requestFocus(etName);
                    Toast.makeText(this, "Enter Name", Toast.LENGTH_SHORT).show();
                } else if (etAge.getText().toString().trim().isEmpty()) {
                    requestFocus(etAge);
                    Toast.makeText(this, "Enter Age", Toast.LENGTH_SHORT).show();
                } else if (etMobileNumber.getText().toString().trim().isEmpty()) {
                    requestFocus(etMobileNumber);
                    Toast.makeText(this, "Enter Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (etMobileNumber.getText().toString().trim().length() < 10) {
                    requestFocus(etMobileNumber);
                    Toast.makeText(this, "Enter Valid Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (etEmail.getText().toString().trim().isEmpty()) {
                    requestFocus(etEmail);
                    Toast.makeText(this, "Enter E-Mail Id", Toast.LENGTH_SHORT).show();
                } else if (!Constant.isValidEmail(etEmail.getText().toString().trim())) {
                    requestFocus(etEmail);
                    Toast.makeText(this, "Enter Valid E-Mail Id", Toast.LENGTH_SHORT).show();
                } else if (genderSelection == 0) {
                    Toast.makeText(this, "Select Your Gender", Toast.LENGTH_SHORT).show();
                } else {
                    updateUserDetails();
                }


                break;
            case R.id.llChangePassword:
                Intent intentChangePassword = new Intent(this, ChangePasswordActivity.class);
                // Opens on top of this screen, which stays in the back stack.
                startActivity(intentChangePassword);
                break;
        }
    }

    private void updateUserDetails() {
        showProgressDialog();
        StringRequest strRequest = new StringRequest(Request.Method.POST, "https://www.filmfriends.example/index.php/api/users/updateuserdetails",
                response -> {
                    hideProgressDialog();
                    try {
                        JSONObject jsonObjectNewPost = new JSONObject(response);
                        String strStatus = jsonObjectNewPost.getString("status");
                        // Both known statuses echo the server's message; other statuses show
                        // nothing.
                        switch (strStatus) {
                            case "200":
                                Toast.makeText(this, "" + jsonObjectNewPost.getString("message"), Toast.LENGTH_LONG).show();
                                break;
                            case "404":
                                Toast.makeText(this, "" + jsonObjectNewPost.getString("message"), Toast.LENGTH_LONG).show();
                                break;
                        }
                    } catch (JSONException e) {
                        hideProgressDialog();
                        Toast.makeText(UpdateProfileActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                }, error -> {
            hideProgressDialog();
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
            Toast.makeText(UpdateProfileActivity.this, msg, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", PreferenceServices.getInstance().getUserId());
                // Values are read when Volley calls getParams and sent untrimmed, even though the
                // checks above trimmed them.
                params.put("name", etName.getText().toString());
                params.put("age", etAge.getText().toString());
                params.put("email", etEmail.getText().toString());
                params.put("mobile", etMobileNumber.getText().toString());
                params.put("gender", String.valueOf(genderSelection));
                return params;
            }
        };
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strRequest.setRetryPolicy(policy);
        MyApplication.getRequestQueue().add(strRequest);
    }


    private void showProgressDialog() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.setContentView(R.layout.item_progress);
            // requireNonNull throws a NullPointerException if the dialog has no window instead of
            // failing later.
            Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void hideProgressDialog() {
        // Safe to call more than once because it only dismisses a dialog that is showing.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void requestFocus(View view) {
        // The keyboard is requested only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
