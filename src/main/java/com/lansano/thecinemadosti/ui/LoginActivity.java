/*
 * Handles sign-in and the forgot-password step against the server with Volley requests sent
 * through the app-wide queue. A tap is checked field by field and then posted. A success reply's
 * user fields are written to PreferenceServices before the home screen opens in a fresh task. The
 * forgot-password reply's mobile number is passed on to SetNewPassWordActivity. One non-cancelable
 * progress dialog is shown while either request is in flight. It is dismissed in the response or
 * error callback, and again on destroy.
 */
package com.lansano.thecinemadosti.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.lansano.thecinemadosti.Constant;
import com.lansano.thecinemadosti.MyApplication;
import com.lansano.thecinemadosti.PreferenceServices;
import com.lansano.thecinemadosti.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher screen. Signs in with email and password and stores the user the way the other
 * screens read it; a user already signed in goes straight on to the home screen.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText edt_Email, edt_Password;
    /**
     * Stays null when onCreate returns early for a signed-in user, which is why onDestroy checks
     * it.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any getInstance call, including the signed-in check just below.
        PreferenceServices.init(this);
        // Sign out clears the stored id, so a stored id means a signed-in user.
        if (!PreferenceServices.getInstance().getUserId().isEmpty()) {
            // Returning before setContentView means no views or dialog are created for a signed-in
            // user.
            openHome();
            return;
        }
        setContentView(R.layout.activity_login);

        pDialog = new ProgressDialog(this);
        // Back cannot dismiss the dialog, so the user cannot tap again while a request runs.
        pDialog.setCancelable(false);
        edt_Email = findViewById(R.id.edt_Email);
        edt_Password = findViewById(R.id.edt_Password);
        findViewById(R.id.txtLogin).setOnClickListener(this);
        findViewById(R.id.txtForgotPassword).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtLogin) {
            String email = edt_Email.getText().toString().trim();
            // The password is sent as typed, without trimming. An all-blank password is still
            // rejected by the trimmed check below.
            String password = edt_Password.getText().toString();
            // Checks run in order and stop at the first failure. For example, an empty email shows
            // only "Enter E-Mail Id", even when the password is also blank.
            if (email.isEmpty()) {
                Toast.makeText(this, "Enter E-Mail Id", Toast.LENGTH_SHORT).show();
                edt_Email.requestFocus();
            } else if (!Constant.isValidEmail(email)) {
                Toast.makeText(this, "Enter Valid E-Mail Id", Toast.LENGTH_SHORT).show();
                edt_Email.requestFocus();
            } else if (password.trim().isEmpty()) {
                Toast.makeText(this, "Enter The Password", Toast.LENGTH_SHORT).show();
                edt_Password.requestFocus();
            } else {
                login(email, password);
            }
        } else if (v.getId() == R.id.txtForgotPassword) {
            String email = edt_Email.getText().toString().trim();
            if (!Constant.isValidEmail(email)) {
                Toast.makeText(this, "Enter Valid E-Mail Id", Toast.LENGTH_SHORT).show();
                edt_Email.requestFocus();
            } else {
                forgetPassword(email);
            }
        }
    }

    /**
     * The server finds the user of this email; SetNewPassWordActivity then sets a new password
     * for that user's mobile.
     */
    private void forgetPassword(final String email) {
        showpDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.forgetPassword,
                response -> {
                    hidepDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The server's message is shown whatever the status, and then the status
                        // decides whether to move on.
                        Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        if (jsonObject.getString("status").equals("200")) {
                            // "data" is read as text and parsed again into its own object, and the
                            // mobile number is taken from that.
                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            startActivity(new Intent(this, SetNewPassWordActivity.class).putExtra("mobile", data.getString("mobile")));
                        }
                    } catch (JSONException e) {
                        Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                },
                error -> {
                    hidepDialog();
                    Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                return params;
            }
        };
        // The request waits 30 s and is never retried, so a timeout ends in a single error toast.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(stringRequest);
    }

    private void login(final String email, final String password) {
        showpDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.login,
                response -> {
                    hidepDialog();
                    Log.e("loginResponse", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only the text "200" counts as success. Every other status falls through
                        // to the server's message.
                        if (jsonObject.getString("status").equals("200")) {
                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            // Each getString throws JSONException if its key is absent. The catch
                            // below then shows the error, and the home screen is not opened.
                            PreferenceServices.getInstance().setUserId(data.getString("id"));
                            PreferenceServices.getInstance().setUserName(data.getString("full_name"));
                            PreferenceServices.getInstance().setUserEmail(data.getString("email"));
                            PreferenceServices.getInstance().setUserNumber(data.getString("mobile"));
                            PreferenceServices.getInstance().setIsSubscribed(data.getString("subscriptionstatus"));
                            openHome();
                        } else {
                            // A wrong password or an unknown email: the server says which.
                            Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                },
                error -> {
                    hidepDialog();
                    // Errors that match none of the types below show their own toString.
                    String message = error.toString();
                    // Volley's NoConnectionError is a subclass of NetworkError, so a missing
                    // connection gets this message too.
                    if (error instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    } else if (error instanceof AuthFailureError) {
                        message = "Authentication Failure Error.";
                    } else if (error instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    }
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("password", password);
                return params;
            }
        };
        // Unlike forgetPassword, login is retried DEFAULT_MAX_RETRIES times. With the default
        // backoff multiplier of 1, the first 30 s timeout doubles to 60 s for the retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(stringRequest);
    }

    private void openHome() {
        // The task is emptied, so back from the home screen does not return here.
        startActivity(new Intent(this, NavigationMainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // Closing this screen as well means it is no longer open once home is shown.
        finish();
    }

    private void showpDialog() {
        // The guard keeps a second tap from showing the dialog again while it is already up.
        if (!pDialog.isShowing()) {
            pDialog.show();
            // The custom layout is set after show so it replaces the dialog's default content. The
            // transparent background leaves only the progress_bar layout visible.
            pDialog.setContentView(R.layout.progress_bar);
            pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog from outliving the activity's window. The null check
        // covers the early return in onCreate.
        if (pDialog != null) {
            hidepDialog();
        }
        super.onDestroy();
    }
}
