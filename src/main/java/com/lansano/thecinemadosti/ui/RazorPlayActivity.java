/*
 * Opens a Razorpay checkout for a plan passed in through the intent and, on a successful payment,
 * reports the purchase to the server. onCreate reads the plan extras and starts payment at once;
 * Razorpay then calls onPaymentSuccess or onPaymentError. Success stores the payment id and posts
 * it with a computed validity period, and a "200" reply moves to the main screen.
 */
package com.lansano.thecinemadosti.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lansano.thecinemadosti.MyApplication;
import com.lansano.thecinemadosti.PreferenceServices;
import com.lansano.thecinemadosti.R;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RazorPlayActivity extends Activity implements PaymentResultListener {
    private static final String TAG = "RazorPlayActivity";
    Button btn_yes, btn_no;
    LinearLayout ll_back;
    private ProgressDialog pDialog;
    Context context = RazorPlayActivity.this;
    /**
     * Whole-unit amount reported to the server, derived from plan_amount by integer division by
     * 100.
     */
    int FinalAmount;
    /**
     * Razorpay payment id from onPaymentSuccess, sent as payment_details; null until a payment
     * succeeds.
     */
    String plan_id, period, plan_amount, OrderID;
    private FirebaseAnalytics mfirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_razor_play);
        PreferenceServices.init(RazorPlayActivity.this);
        mfirebaseAnalytics = FirebaseAnalytics.getInstance(RazorPlayActivity.this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, PreferenceServices.getInstance().getUserId());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, PreferenceServices.getInstance().getUserEmail());
        mfirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        Log.e("bundle", bundle.toString());
        mfirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mfirebaseAnalytics.setMinimumSessionDuration(20000);
        mfirebaseAnalytics.setSessionTimeoutDuration(500);
        mfirebaseAnalytics.setUserId(String.valueOf(PreferenceServices.getInstance().getUserId()));
        mfirebaseAnalytics.setUserProperty("user_email", PreferenceServices.getInstance().getUserEmail());
        mfirebaseAnalytics.setCurrentScreen(this, "RazorPlayActivity", null);
        // Warms up the Razorpay checkout ahead of the first open() call.
        Checkout.preload(getApplicationContext());
        PreferenceServices.init(context);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        btn_yes = findViewById(R.id.btn_yes);
        btn_no = findViewById(R.id.btn_no);
        ll_back = findViewById(R.id.ll_back);

        // plan_amount must be a numeric string; a missing or non-numeric extra makes parseInt
        // throw and ends onCreate.
        if (getIntent() != null) {
            plan_amount = getIntent().getStringExtra("plan_amount");
            // Integer division truncates: "49900" gives 499 and "49950" also gives 499.
            FinalAmount = Integer.parseInt(plan_amount) / 100;
            plan_id = getIntent().getStringExtra("plan_id");
            period = getIntent().getStringExtra("period");

            Log.e("FinalAmount", String.valueOf(FinalAmount));
            Log.e("plan_amount", String.valueOf(plan_amount));
            Log.e("period", String.valueOf(period));
            Log.e("plan_id", String.valueOf(plan_id));
            // Checkout opens as soon as the screen is created, before the button listeners below
            // are set.
            startPayment();
        }

        // Yes only closes the screen, No reopens checkout, and back closes the screen.
        btn_yes.setOnClickListener(v -> finish());
        btn_no.setOnClickListener(v -> startPayment());
        ll_back.setOnClickListener(v -> finish());

    }

    /**
     * Builds the Checkout options and opens the payment sheet; results arrive through the
     * PaymentResultListener methods of this activity.
     */
    public void startPayment() {
        final Activity activity = this;
        Checkout co = new Checkout();

        try {
            JSONObject options = new JSONObject();
            options.put("name", "Razorpay");
            options.put("description", "One Time Payment");
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("currency", "INR");
            // Passes the raw extra unchanged; Razorpay reads amount in the smallest currency unit,
            // which is why FinalAmount divides it by 100.
            options.put("amount", "" + plan_amount);

            JSONObject preFill = new JSONObject();
            preFill.put("email", PreferenceServices.getInstance().getUserEmail());
            // Only the stored email is prefilled; contact is sent empty.
            preFill.put("contact", "");

            options.put("prefill", preFill);

            co.open(activity, options);
        } catch (Exception e) {
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();
        }
    }

    /**
     * Keeps the payment id before sending, because getParams reads OrderID when Volley builds the
     * body.
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            OrderID = razorpayPaymentID;
            sendPurchasedData();
        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentSuccess", e);
        }
    }

    /**
     * Shows Razorpay's error code and response text; nothing is sent to the server.
     */
    @Override
    public void onPaymentError(int code, String response) {
        try {

            Toast.makeText(this, "Payment failed: " + code + " " + response, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentError", e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reports a completed payment; only a "200" reply navigates away, while other statuses, parse
     * errors and network errors just hide the dialog.
     */
    private void sendPurchasedData() {
        showpDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.movieclub.example/index.php/api/users/plan_activate",
                response -> {
                    try {
                        JSONObject paydetails = new JSONObject(response);
                        Log.e("paymentResponse", response);
                        String status = paydetails.getString("status").toString();
                        // Toast, then start the main screen, then finish, so this screen leaves
                        // the back stack.
                        if (status.equals("200")) {
                            Toast.makeText(RazorPlayActivity.this, "Payment successful.", Toast.LENGTH_LONG).show();
                            startActivity(new Intent(RazorPlayActivity.this, NavigationMainActivity.class));
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    hidepDialog();
                }, error -> {
            hidepDialog();
        }) {
            // Today is formatted as yyyy-MM-dd for timestamp_from; the calendar is then moved
            // forward by the plan's length minus one day for timestamp_to.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                String startDate = "";
                String formattedDate = "";
                String planIDs = "";
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c = Calendar.getInstance();

                formattedDate = sdf.format(c.getTime());

                DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                Date myDate = null;
                try {
                    myDate = df.parse(formattedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Log.e("Today is ", String.valueOf(myDate.getTime()));
                // The first id gives 3 months, the second 6 months, the third 1 year, each minus
                // one day: for a 3-month plan, day 15 becomes day 14 three months later.
                if (plan_id.equalsIgnoreCase("plan_CtwN8RhtbuLZ18")){
                    c.add(Calendar.MONTH, 3);
                    c.add(Calendar.DATE, -1);
                    startDate = sdf.format(c.getTime());
                    planIDs = "plan_CtwN8RhtbuLZ18";
                }else if (plan_id.equalsIgnoreCase("plan_CtwMQvaZllhalB")){
                    c.add(Calendar.MONTH, 6);
                    c.add(Calendar.DATE, -1);
                    startDate = sdf.format(c.getTime());
                    planIDs = "plan_CtwMQvaZllhalB";
                }else if (plan_id.equalsIgnoreCase("plan_CtwL2I77OyhXpT")){
                    c.add(Calendar.YEAR, 1);
                    c.add(Calendar.DATE, -1);
                    startDate = sdf.format(c.getTime());
                    planIDs = "plan_CtwL2I77OyhXpT";
                }else if (plan_id.equalsIgnoreCase("plan_one_month") || plan_id.equalsIgnoreCase("plan_three_month")){
                    c.add(Calendar.MONTH, plan_id.equalsIgnoreCase("plan_one_month") ? 1 : 3);
                    c.add(Calendar.DATE, -1);
                    startDate = sdf.format(c.getTime());
                    planIDs = plan_id;
                }

                // Although named startDate, that value is the end of the period and goes out as
                // timestamp_to.
                params.put("user_id", PreferenceServices.getInstance().getUserId());
                params.put("plan_id", planIDs);
                params.put("payment_method", "Razorpay");
                params.put("paid_amount", FinalAmount + "");
                params.put("timestamp_to", startDate);
                params.put("timestamp_from", formattedDate);
                params.put("source", "1");
                params.put("payment_details", OrderID);
                params.put("payment_status", "One Time payment");
                Log.e("params", params.toString());
                return params;
            }
        };

        // 30-second initial timeout, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * Same guard and ordering as the profile screen, but with the progress_bar layout.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
