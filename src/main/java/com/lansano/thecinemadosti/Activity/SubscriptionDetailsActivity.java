/*
 * Fetches the signed-in user's subscription from the server, shows its plan, amount, dates, status
 * and payment type, and lets the user cancel a recurring subscription. onCreate binds the layout
 * and calls Initialize, which finds the views and fires getSubscriptionData. The response handler
 * switches between the details block (llSubscription) and the empty-state text (tvNoSubscription).
 * It also stores the subscription id that the cancel request in onClick sends. Both requests share
 * one non-cancelable progress dialog, opened by showpDialog and closed by hideProgressDialog.
 */
package com.lansano.thecinemadosti.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lansano.thecinemadosti.MyApplication;
import com.lansano.thecinemadosti.PreferenceServices;
import com.lansano.thecinemadosti.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private ProgressDialog progressDialog;
    private TextView tvPlanName, tvPlanAmount, tvStatus, tvStartDate, tvEndDate, tvPaymentDate, tvPaymentType, tvCancelSubscription, tvNoSubscription;
    private LinearLayout llSubscription;
    /**
     * Stays empty until a "200" response sets it. The cancel button is made visible only in that
     * same branch, so a cancel started after a successful load carries the loaded id.
     */
    private String strSubscriptionId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_details);
        // Must run before Initialize, because the request built there reads the user id through
        // PreferenceServices.getInstance().
        PreferenceServices.init(this);
        Initialize();
    }

    private void Initialize() {
        progressDialog = new ProgressDialog(this);
        // The user cannot dismiss the spinner by tapping outside or pressing back while a request
        // runs; only hideProgressDialog closes it.
        progressDialog.setCancelable(false);
        ImageView ivBack = findViewById(R.id.ivBack);
        tvPlanName = findViewById(R.id.tvPlanName);
        tvPlanAmount = findViewById(R.id.tvPlanAmount);
        tvStatus = findViewById(R.id.tvStatus);
        tvStartDate = findViewById(R.id.tvStartDate);
        tvEndDate = findViewById(R.id.tvEndDate);
        tvPaymentDate = findViewById(R.id.tvPaymentDate);
        tvPaymentType = findViewById(R.id.tvPaymentType);
        tvCancelSubscription = findViewById(R.id.tvCancelSubscription);
        tvNoSubscription = findViewById(R.id.tvNoSubscription);
        llSubscription = findViewById(R.id.llSubscription);

        // Called after every view field is assigned, because the response handler writes straight
        // into those fields.
        getSubscriptionData();

        ivBack.setOnClickListener(this);
        tvCancelSubscription.setOnClickListener(this);

    }


    private void getSubscriptionData() {
        showpDialog();
        StringRequest strRequest = new StringRequest(Request.Method.POST, "https://www.filmfriends.example/index.php/api/users/subscriptiondetails",
                response -> {
                    try {
                        JSONObject jsonObjectNewPost = new JSONObject(response);
                        String strStatus = jsonObjectNewPost.getString("status");
                        // The status is compared as a string. Any value other than "200", "404" or
                        // "false" changes no views; the dialog is still hidden below.
                        switch (strStatus) {
                            case "200":
                                llSubscription.setVisibility(View.VISIBLE);
                                tvNoSubscription.setVisibility(View.GONE);
                                // "data" is read as a string and parsed again. This works whether
                                // the server sends a nested object or a JSON-encoded string, since
                                // getString returns the object's text in both cases.
                                JSONObject jsonObjectNotification = new JSONObject(jsonObjectNewPost.getString("data"));
                                // Only these two plan ids are mapped to labels; any other id
                                // leaves tvPlanName with whatever text it already had.
                                if (jsonObjectNotification.getString("plan_id").equalsIgnoreCase("plan_one_month")) {
                                    tvPlanName.setText("1 Month");
                                } else if (jsonObjectNotification.getString("plan_id").equalsIgnoreCase("plan_three_month")) {
                                    tvPlanName.setText("3 Months");
                                }
                                // The amount is the currency string resource with the raw value
                                // appended, e.g. paid_amount "199" shows as that symbol followed
                                // by 199.
                                tvPlanAmount.setText(getResources().getString(R.string.Rs) + jsonObjectNotification.getString("paid_amount"));
                                tvStartDate.setText(jsonObjectNotification.getString("timestamp_from"));
                                tvEndDate.setText(jsonObjectNotification.getString("timestamp_to"));
                                tvPaymentDate.setText(jsonObjectNotification.getString("payment_timestamp"));
                                strSubscriptionId = jsonObjectNotification.getString("subscription_id");
                                // Only a status of exactly "1" (case ignored) counts as active;
                                // every other value shows inactive.
                                if (jsonObjectNotification.getString("status").equalsIgnoreCase("1"))
                                    tvStatus.setText(R.string.active);
                                else
                                    tvStatus.setText(R.string.inactive);
                                // Only recurring payments get the cancel action; a one-time
                                // payment hides it.
                                if (jsonObjectNotification.getString("payment_status").equalsIgnoreCase("Subscription")) {
                                    tvPaymentType.setText(R.string.sub);
                                    tvCancelSubscription.setVisibility(View.VISIBLE);
                                } else {
                                    tvPaymentType.setText(R.string.ot);
                                    tvCancelSubscription.setVisibility(View.GONE);
                                }
                                break;
                            case "404":
                                llSubscription.setVisibility(View.GONE);
                                tvNoSubscription.setVisibility(View.VISIBLE);
                                Toast.makeText(SubscriptionDetailsActivity.this, "" + jsonObjectNewPost.getString("message"), Toast.LENGTH_LONG).show();
                                break;
                            case "false":
                                llSubscription.setVisibility(View.GONE);
                                tvNoSubscription.setVisibility(View.VISIBLE);
                                Toast.makeText(SubscriptionDetailsActivity.this, "" + jsonObjectNewPost.getString("message"), Toast.LENGTH_LONG).show();
                                break;
                        }
                    } catch (JSONException e) {
                        // Reached on malformed JSON or a missing key. If a key is missing partway
                        // through, some fields may already be filled while the block is hidden.
                        hideProgressDialog();
                        llSubscription.setVisibility(View.GONE);
                        tvNoSubscription.setVisibility(View.VISIBLE);
                    }
                    // Runs on every path, including after the catch; the isShowing guard makes the
                    // repeated call harmless.
                    hideProgressDialog();
                }, error -> {
            hideProgressDialog();
            String msg = null;
            // Maps the Volley error subclass to a user-facing message, checked in this order.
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
            Toast.makeText(SubscriptionDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Read when Volley builds the request body, not when this request object is
                // created.
                params.put("user_id", PreferenceServices.getInstance().getUserId());
                return params;
            }
        };
        // Each attempt waits up to 30 000 ms; the retry count and backoff multiplier are Volley's
        // defaults.
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strRequest.setRetryPolicy(policy);
        // Queued on the app-wide request queue held by MyApplication.
        MyApplication.getRequestQueue().add(strRequest);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancelSubscription:
                showpDialog();
                // Only a "200" status produces a toast; other statuses and parse failures just
                // close the dialog. The details shown on screen are not reloaded.
                StringRequest strRequest = new StringRequest(Request.Method.POST, "https://www.filmfriends.example/index.php/api/users/cancelationsubscription", response -> {
                    hideProgressDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String strStatus = jsonObject.getString("status");
                        if (strStatus.equals("200")) {
                            Toast.makeText(this, "Subscription Cancelled successfully", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        hideProgressDialog();
                    }
                }, error -> hideProgressDialog()) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        // Sends the id stored by getSubscriptionData.
                        params.put("id", strSubscriptionId);
                        return params;
                    }
                };
                int socketTimeout = 30000;//30 seconds
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                strRequest.setRetryPolicy(policy);
                MyApplication.getRequestQueue().add(strRequest);
                break;
            case R.id.ivBack:
                finish();
                break;
        }
    }

    private void showpDialog() {
        // The guard keeps a second request from re-showing a dialog that is already up.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            // Called after show() because ProgressDialog sets its own content when it is first
            // created; setting it here replaces that with the custom layout.
            progressDialog.setContentView(R.layout.item_progress);
            // A transparent window background leaves only the custom layout visible.
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void hideProgressDialog() {
        // Dismisses only if showing, so the response paths can call this more than once.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

}
