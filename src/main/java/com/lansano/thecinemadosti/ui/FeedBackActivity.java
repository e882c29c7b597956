/*
 * Sends a contact message. onCreate pre-fills the name and email from the stored user, and the
 * click handler checks the fields. sendFeedBack then posts them with the user id while a blocking
 * progress dialog shows. The server's message is toasted, and the screen closes only when the
 * status is "200". Network failures are mapped to fixed messages by error type.
 */
package com.lansano.thecinemadosti.ui;

import android.app.ProgressDialog;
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
 * Sends the user's message to contactus. Name and email start from the stored user.
 */
public class FeedBackActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText edt_Name, edt_Email, edt_Message;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        PreferenceServices.init(this);

        pDialog = new ProgressDialog(this);
        // The dialog is not cancelable, so pressing back does not hide the spinner mid-request.
        pDialog.setCancelable(false);
        edt_Name = findViewById(R.id.edt_Name);
        edt_Email = findViewById(R.id.edt_Email);
        edt_Message = findViewById(R.id.edt_Message);
        // The pre-filled values can still be edited; whatever is in the fields at send time is
        // what goes out.
        edt_Name.setText(PreferenceServices.getInstance().getUserName());
        edt_Email.setText(PreferenceServices.getInstance().getUserEmail());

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
                // Each check trims first, so a field holding only spaces counts as empty. The
                // first failing field gets focus, and the remaining checks do not run.
                if (edt_Name.getText().toString().trim().isEmpty()) {
                    Toast.makeText(this, "Enter Name", Toast.LENGTH_SHORT).show();
                    edt_Name.requestFocus();
                } else if (edt_Email.getText().toString().trim().isEmpty()) {
                    Toast.makeText(this, "Enter E-Mail Id", Toast.LENGTH_SHORT).show();
                    edt_Email.requestFocus();
                } else if (!Constant.isValidEmail(edt_Email.getText().toString().trim())) {
                    Toast.makeText(this, "Enter Valid E-Mail Id", Toast.LENGTH_SHORT).show();
                    edt_Email.requestFocus();
                } else if (edt_Message.getText().toString().trim().isEmpty()) {
                    Toast.makeText(this, "Enter Your Message", Toast.LENGTH_SHORT).show();
                    edt_Message.requestFocus();
                } else {
                    sendFeedBack();
                }
                break;
        }
    }

    private void sendFeedBack() {
        showpDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.contactUs,
                response -> {
                    hidepDialog();
                    Log.e("contactusResponse", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The message is toasted whatever the status, so a server rejection is
                        // shown in the server's own words.
                        Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        // Any status other than "200" keeps the screen and its text so the user
                        // can send again.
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
                    // matched below.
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
                params.put("name", edt_Name.getText().toString().trim());
                params.put("email", edt_Email.getText().toString().trim());
                params.put("message", edt_Message.getText().toString().trim());
                return params;
            }
        };
        // Not retried: a retry after a slow answer could send the message twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes on the shared application queue. Volley delivers its callbacks on the
        // main thread, which is why they can update the dialog and show toasts directly.
        MyApplication.getRequestQueue().add(stringRequest);
    }

    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            // setContentView comes after show(), because the dialog builds its own layout when it
            // is first shown. The transparent background leaves only progress_bar visible.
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
        // The dialog is dismissed here so its window does not leak if the screen closes during a
        // request.
        hidepDialog();
        super.onDestroy();
    }
}
