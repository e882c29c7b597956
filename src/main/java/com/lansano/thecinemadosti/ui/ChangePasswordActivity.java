/*
 * Lets a signed-in user set a new password. The click handler checks the three fields in turn, and
 * changePassword then posts them with the stored user id. A blocking progress dialog covers the
 * request. The reply's message is toasted, and the screen closes only on status "200". Network
 * failures are mapped to fixed messages by error type.
 */
package com.lansano.thecinemadosti.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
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
 * Changes the signed-in user's password. Shares activity_change_password with
 * SetNewPassWordActivity, but shows the old password row, which the server checks.
 */
public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText edt_OldPassWord, edt_password, edt_CNFPassWord;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        PreferenceServices.init(this);

        pDialog = new ProgressDialog(this);
        // The dialog is not cancelable, so the user cannot press back to dismiss the spinner while
        // the request is running.
        pDialog.setCancelable(false);
        edt_OldPassWord = findViewById(R.id.edt_OldPassWord);
        edt_password = findViewById(R.id.edt_password);
        edt_CNFPassWord = findViewById(R.id.edt_CNFPassWord);
        TextView txtHeader = findViewById(R.id.txtHeader);
        LinearLayout ll_Change_PassWord = findViewById(R.id.ll_Change_PassWord);

        ll_Change_PassWord.setVisibility(View.VISIBLE);
        txtHeader.setText(R.string.change_password);
        findViewById(R.id.txtSend).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.txtSend:
                // The checks run in order and stop at the first empty field, which gets focus; an
                // empty old password is reported even when the other fields are also blank.
                if (edt_OldPassWord.getText().toString().isEmpty()) {
                    Toast.makeText(this, "Enter The Old Password ", Toast.LENGTH_SHORT).show();
                    edt_OldPassWord.requestFocus();
                } else if (edt_password.getText().toString().isEmpty()) {
                    Toast.makeText(this, "Enter The Password ", Toast.LENGTH_SHORT).show();
                    edt_password.requestFocus();
                } else if (edt_CNFPassWord.getText().toString().isEmpty()) {
                    Toast.makeText(this, "Enter The Confirm Password ", Toast.LENGTH_SHORT).show();
                    edt_CNFPassWord.requestFocus();
                } else if (edt_password.getText().toString().equals(edt_CNFPassWord.getText().toString())) {
                    changePassword();
                } else {
                    Toast.makeText(this, "Passwords not matching. Please try again and Enter the valid password", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void changePassword() {
        showpDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.changePassword,
                response -> {
                    hidepDialog();
                    Log.e("changepasswordResponse", response);
                    try {
                        // A reply that is not JSON, or that lacks "message" or "status", throws
                        // JSONException; the exception text is toasted instead, and the screen
                        // stays open.
                        JSONObject jsonObject = new JSONObject(response);
                        // A wrong old password comes back with the server's own message.
                        Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        // Any other status, such as a rejected old password, leaves the fields as
                        // typed so the user can correct them.
                        if (jsonObject.getString("status").equals("200")) {
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                },
                error -> {
                    hidepDialog();
                    // Starts from the error's own text, which is kept for any error type not
                    // listed below, so every failure shows something.
                    String message = error.toString();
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
                params.put("user_id", PreferenceServices.getInstance().getUserId());
                params.put("old_password", edt_OldPassWord.getText().toString());
                params.put("new_password", edt_password.getText().toString());
                params.put("confirm_password", edt_CNFPassWord.getText().toString());
                return params;
            }
        };
        // A 30-second timeout with zero retries means a slow server produces one TimeoutError
        // after 30 s rather than a second password change; with no retries, the backoff multiplier
        // has no effect.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(stringRequest);
    }

    private void showpDialog() {
        // The isShowing check makes the content view and background setup run only once per
        // showing.
        if (!pDialog.isShowing()) {
            pDialog.show();
            // The content view is replaced after show(), because the dialog builds its own layout
            // the first time it is shown and would overwrite a view set earlier. The transparent
            // window background leaves only progress_bar visible.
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
        // Dismissing here keeps the dialog's window from leaking when the screen closes while a
        // request is still pending.
        hidepDialog();
        super.onDestroy();
    }
}
