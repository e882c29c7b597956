/*
 * Sets a new password for the account identified by the mobile number passed in the launching
 * intent. onClick checks the two password fields, then SetNewPassWord posts new_password,
 * confirm_password and mobile to the users endpoint while a progress dialog is shown. An
 * api_status of "200" toasts the server message and restarts at LoginActivity on a cleared task,
 * while other replies only close the dialog. onCreate also records the screen and the stored user
 * in Firebase Analytics.
 */
package com.lansano.thecinemadosti.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lansano.thecinemadosti.MyApplication;
import com.lansano.thecinemadosti.PreferenceServices;
import com.lansano.thecinemadosti.R;
import com.lansano.thecinemadosti.marshmallowpermissions.ActivityManagePermission;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetNewPassWordActivity extends ActivityManagePermission implements View.OnClickListener {
    private EditText edt_password, edt_CNFPassWord;
    LinearLayout ll_back, ll_Change_PassWord, ll_CNFPassword;

    private TextView txtSend, txtHeader;
    private FirebaseAnalytics mfirebaseAnalytics;
    private ImageView img_Image;

    private ProgressDialog pDialog;
    /**
     * Mobile number from the "mobile" intent extra, sent to the server to identify the account
     * whose password is reset.
     */
    String MobileNumber="";

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dialog is only built here; showpDialog and hidepDialog control its display around
        // the request.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // Must run before the PreferenceServices.getInstance calls that fill the analytics bundle.
        PreferenceServices.init(this);

// Obtain the FirebaseAnalytics instance.
        mfirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, PreferenceServices.getInstance().getUserId());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, PreferenceServices.getInstance().getUserEmail());

        mfirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        Log.e("bundle", bundle.toString());

        mfirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Milliseconds: a 20 s minimum session length and a 0.5 s session timeout.
        mfirebaseAnalytics.setMinimumSessionDuration(20000);
        mfirebaseAnalytics.setSessionTimeoutDuration(500);
        mfirebaseAnalytics.setUserId(String.valueOf(PreferenceServices.getInstance().getUserId()));
        mfirebaseAnalytics.setUserProperty("user_email", PreferenceServices.getInstance().getUserEmail());

        mfirebaseAnalytics.setCurrentScreen(this, SetNewPassWordActivity.class.getSimpleName(), null /* class override */);

        edt_password = (EditText) findViewById(R.id.edt_password);
        txtSend = (TextView) findViewById(R.id.txtSend);
        txtHeader = (TextView) findViewById(R.id.txtHeader);
        img_Image = (ImageView) findViewById(R.id.img_Image);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_Change_PassWord = (LinearLayout) findViewById(R.id.ll_Change_PassWord);
        ll_CNFPassword = (LinearLayout) findViewById(R.id.ll_CNFPassword);
        edt_CNFPassWord = (EditText) findViewById(R.id.edt_CNFPassWord);

        txtSend.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        // Hides the ll_Change_PassWord group of the layout, leaving the new and confirm password
        // fields.
        ll_Change_PassWord.setVisibility(View.GONE);
        txtHeader.setText("Set New PassWord ");
        if (getIntent() != null) {
            // getStringExtra yields null when no "mobile" extra was supplied, which replaces the
            // empty default.
            MobileNumber = getIntent().getStringExtra("mobile");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
            break;
            case R.id.txtSend:

                // Checks run in order: empty password, empty confirmation, then an exact,
                // case-sensitive match with no trimming, so "abc " and "abc" are treated as
                // different.
                if (edt_password.getText().toString().isEmpty()) {
                    Toast.makeText(this, "Enter The Password ", Toast.LENGTH_SHORT).show();
                    edt_password.requestFocus();
                } else if (edt_CNFPassWord.getText().toString().isEmpty()) {
                    Toast.makeText(this, "Enter The Confirm Password ", Toast.LENGTH_SHORT).show();
                    edt_CNFPassWord.requestFocus();
                } else if (edt_password.getText().toString().equals(edt_CNFPassWord.getText().toString())) {
                    // Only a non-empty, matching pair reaches the network call.
                    SetNewPassWord();
                } else {
                    Toast.makeText(this, "Passwords not matching. Please try again and Enter the valid password", Toast.LENGTH_SHORT).show();
                }
            break;

        }

    }
    private void SetNewPassWord() {
        showpDialog();
        String url = "https://api.example/index.php/api/users/";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,

                response -> {
                    JSONObject jsonObject;
                    Log.e("response", response);
                    try {
                        jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("api_status").toString();
                        // Any status other than "200" shows nothing and leaves the user on this
                        // screen once the dialog closes.
                        if (status.equals("200")) {
                            Toast.makeText(this, jsonObject.getString("message").toString(), Toast.LENGTH_SHORT).show();
                            // NEW_TASK together with CLEAR_TASK removes every activity in the
                            // task, so Back cannot return to this screen.
                            startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Placed after the try so the dialog closes even when the reply is not valid
                    // JSON.
                    hidepDialog();
                },
                error -> {
                    // Closed first so the dialog never stays up after a failed request.
                    hidepDialog();
                    String errorMessage = null;
                    if (error instanceof NetworkError) {
                        errorMessage = "Cannot connect to Internet...Please check your connection!";

                    } else if (error instanceof ServerError) {
                        errorMessage = "The server could not be found. Please try again after some time!!";

                    } else if (error instanceof AuthFailureError) {
                        errorMessage = "Cannot connect to Internet...Please check your connection!";

                    } else if (error instanceof ParseError) {
                        errorMessage = "Parsing error! Please try again after some time!!";

                    } else if (error instanceof TimeoutError) {
                        errorMessage = "Connection TimeOut! Please check your internet connection.";

                    }

                    Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("new_password", edt_password.getText().toString());
                params.put("confirm_password", edt_CNFPassWord.getText().toString());
                params.put("mobile", MobileNumber);
                return params;
            }
        };
        // Sets a 30 s timeout with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(stringRequest);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void showpDialog() {
        // The isShowing guard avoids showing the dialog a second time on repeated taps.
        if (!pDialog.isShowing()) {
            pDialog.show();
            // The custom progress_bar layout is set after show, replacing the default progress
            // content. The transparent window background leaves only that layout visible.
            pDialog.setContentView(R.layout.progress_bar);
            pDialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
        }
    }

    private void hidepDialog() {
        // Dismisses only a visible dialog, so calling it twice is harmless.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


}
