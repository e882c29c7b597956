/*
 * Fetches two lists of subscription plans from the server, shows each in a horizontal
 * RecyclerView, and starts a TracknPay payment when a plan in the one-time list is tapped.
 * onCreate logs analytics and calls initalize, which wires the lists; it then fires the two GET
 * requests, whose callbacks fill listPlansRazor and listPlansOneTime and attach adapters. A tap
 * copies the plan's id, amount and period into shared fields. The payment result comes back
 * through onActivityResult, which on success calls sendPurchasedData to post the activation using
 * those same fields. The progress dialog is shared: getRazorPlans opens it, and only the callbacks
 * of getTracknPayData and sendPurchasedData dismiss it.
 */
package com.lansano.thecinemadosti.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lansano.thecinemadosti.MyApplication;
import com.lansano.thecinemadosti.PreferenceServices;
import com.lansano.thecinemadosti.R;
import com.lansano.thecinemadosti.TranckNPay.SampleAppConstants;
import com.lansano.thecinemadosti.adapter.PaytmPlanAdapter;
import com.lansano.thecinemadosti.adapter.RazorAdapter;
import com.lansano.thecinemadosti.adapter.RazorPlanAdapter;
import com.lansano.thecinemadosti.customView.RecyclerTouchListener;
import com.lansano.thecinemadosti.model.SubScriptionPlan;
import com.test.pg.secure.pgsdkv4.PGConstants;
import com.test.pg.secure.pgsdkv4.PaymentGatewayPaymentInitializer;
import com.test.pg.secure.pgsdkv4.PaymentParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is also the click handler for the back view; the chosen plan is kept in instance
 * fields between the tap and the payment result.
 */
public class NewSubscriptionActivity extends Activity implements View.OnClickListener {
    private RecyclerView recyclerViewOneTime, tracknPayRecyclerView;
    private ProgressDialog pDialog;
    private LinearLayout ll_back;
    /**
     * Values of the last tapped plan, written by either list's tap listener and read later when
     * building the payment and the activation request; they stay null until a plan is tapped.
     */
    private String plan_id,plan_amount,plan_currency,period;
    /**
     * Plans from plandetails; it is replaced by a new list at the start of every getRazorPlans
     * call.
     */
    private List<SubScriptionPlan> listPlansRazor;
    /**
     * Plans from onetime_plan; it is replaced by a new list at the start of every getTracknPayData
     * call.
     */
    private List<SubScriptionPlan> listPlansOneTime;
    /**
     * Static, so each successful fetch replaces the adapter held in the class field, not one owned
     * by this instance.
     */
    public static RazorPlanAdapter razorPlanAdapter;
    public static PaytmPlanAdapter PaytmAdapter;
    private RazorAdapter razorAdapter;
    private String selectedOption = "";
    private FirebaseAnalytics mfirebaseAnalytics;
    String PG_ORDER_ID ="";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_subscription);
        // init runs before any PreferenceServices.getInstance() call below, which read the stored
        // user id and email.
        PreferenceServices.init(this);

        mfirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, PreferenceServices.getInstance().getUserId());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, PreferenceServices.getInstance().getUserEmail());
        // Logs a SELECT_CONTENT event carrying the user id as item id and the email as item name.
        mfirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        Log.e("bundle",bundle.toString());
        mfirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // The minimum session is 20000 ms and the session timeout 500 ms.
        mfirebaseAnalytics.setMinimumSessionDuration(20000);
        mfirebaseAnalytics.setSessionTimeoutDuration(500);
        mfirebaseAnalytics.setUserId(String.valueOf(PreferenceServices.getInstance().getUserId()));
        mfirebaseAnalytics.setUserProperty("user_email",PreferenceServices.getInstance().getUserEmail());
        mfirebaseAnalytics.setCurrentScreen(NewSubscriptionActivity.this, "NewSubscriptionActivity",
                null /* class override */);
        // initalize must run before the two fetches, because their callbacks set adapters on the
        // RecyclerViews it looks up.
        initalize();
        getRazorPlans();
        getTracknPayData();

    }


    /**
     * Looks up the views, gives both RecyclerViews horizontal LinearLayoutManagers and installs
     * the tap listeners; adapters stay unset until the fetches return.
     */
    private void initalize() {
        PreferenceServices.init(this);
        pDialog = new ProgressDialog(this);
        // Not cancelable, so the back button cannot close the dialog while a request is pending.
        pDialog.setCancelable(false);

        tracknPayRecyclerView = (RecyclerView) findViewById(R.id.tracknPayRecyclerView);
        recyclerViewOneTime = (RecyclerView) findViewById(R.id.recyclerViewOneTime);

        ll_back = (LinearLayout) findViewById(R.id.ll_back);

        LinearLayoutManager RecyclerViewLayoutManager = new LinearLayoutManager(NewSubscriptionActivity.this, LinearLayoutManager.HORIZONTAL, false);
        tracknPayRecyclerView.setLayoutManager(RecyclerViewLayoutManager);

        LinearLayoutManager RecyclerLayout = new LinearLayoutManager(NewSubscriptionActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewOneTime.setLayoutManager(RecyclerLayout);


        // Taps on this list only record the plan in the shared fields; no payment is started from
        // here.
        recyclerViewOneTime.addOnItemTouchListener(new RecyclerTouchListener(NewSubscriptionActivity.this, recyclerViewOneTime, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // position indexes listPlansRazor directly, which matches the rows because
                // razorPlanAdapter is built on that same list.
                SubScriptionPlan subScriptionPlan = listPlansRazor.get(position);
                plan_amount=subScriptionPlan.getPlan_amount();
                plan_id=subScriptionPlan.getPlan_id();
                period=subScriptionPlan.getPeriod();

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        tracknPayRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(NewSubscriptionActivity.this, tracknPayRecyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // position indexes listPlansOneTime, the list that PaytmAdapter is built on.
                SubScriptionPlan album = listPlansOneTime.get(position);
                plan_amount=album.getPlan_amount();
                plan_id=album.getPlan_id();
                period=album.getPeriod();

                Log.e("period",period);
                Log.e("plan_id",plan_id);
                Log.e("plan_amount",plan_amount);

                // nextInt(900000) returns 0 to 899999, so adding 100000 gives a six-digit number
                // from 100000 to 999999.
                SampleAppConstants.PG_ORDER_ID = Integer.toString(new Random().nextInt(900000) + 100000);

                Log.e("PG_ORDER_ID",SampleAppConstants.PG_ORDER_ID+""+ TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
                // The amount comes from the tapped plan and the contact details from stored
                // preferences; udf1 carries the plan id and udf2 the user id with the payment.
                PaymentParams params = new PaymentParams();
                params.setAPiKey("YOUR_TRACKNPAY_API_KEY"); // API KEY FROM TRACKNPAY (INTEGRATION DETAILS)
                params.setAmount(plan_amount); //AMOUNT TO CHARGE THE USER
                params.setEmail(PreferenceServices.getInstance().getUserEmail()); // USER EMAIL ADDRESS
                params.setName(PreferenceServices.getInstance().getUserName());  // USER NAME
                // If the stored number is an empty string, a fixed phone value is sent instead, so
                // the phone field is never left empty.
                if (PreferenceServices.getInstance().getUserNumber().equalsIgnoreCase("")) {
                    params.setPhone("1234567890");
                } else {
                    params.setPhone(PreferenceServices.getInstance().getUserNumber());// USER CONTACT
                }
                // The order id is the random six digits followed by the current epoch seconds,
                // e.g. 123456 and 1000 seconds give "1234561000".
                params.setOrderId(SampleAppConstants.PG_ORDER_ID + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())); // UNIQUE ORDER ID
                params.setCurrency("INR");//CURRENCY TYPE
                params.setDescription("hv;hghkjgg");// DESCRIPTION
                params.setCity("Mumbai"); // CITY
                params.setState("Maharastra"); // STATE
                params.setAddressLine1("dsfg");
                params.setAddressLine2("xzdvdf");
                params.setZipCode("400104"); // ZIP CODE
                params.setCountry("IND"); // COUNTRY
                params.setReturnUrl("http://www.video-service.example/callback.html"); // RETURN URL
                params.setMode("LIVE");// MODE TYPE
                params.setUdf1(plan_id); // PLAN ID
                params.setUdf2(PreferenceServices.getInstance().getUserId()); // USER ID
                params.setUdf3("");
                params.setUdf4("");
                params.setUdf5("");
                params.setEnableAutoRefund("n"); // REFUND KEY
                params.setOfferCode("testcoupon"); // COUPON CODE

                // The SDK takes over from this point; onActivityResult reads its result, filtering
                // on PGConstants.REQUEST_CODE.
                PaymentGatewayPaymentInitializer initializer = new PaymentGatewayPaymentInitializer(params,
                        NewSubscriptionActivity.this);

                initializer.initiatePaymentProcess();


            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));



        // Clicks on the back view go to onClick, which finishes the activity.
        ll_back.setOnClickListener(this);
    }

    /**
     * Fetches plans from plandetails into a new listPlansRazor and shows them in
     * recyclerViewOneTime. It opens the progress dialog, but neither callback here closes it; the
     * dialog is dismissed by the getTracknPayData callbacks.
     */
    private void getRazorPlans() {

        listPlansRazor = new ArrayList<>();
        showpDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.video-service.example/index.php/api/users/plandetails",
                response -> {
                    boolean success = false;
                    Log.e("GetPlans", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString turns a numeric status 200 into "200", so a number or a string
                        // both count as success. data is read as a string and parsed again, which
                        // accepts either a JSON array or a string that holds one.
                        if (jsonObject.getString("status").equals("200")) {
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));

                            // A missing key in any entry throws JSONException. That ends the loop
                            // and leaves success false, so no adapter is set, even though earlier
                            // entries stay in listPlansRazor.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                SubScriptionPlan subScriptionPlan = new SubScriptionPlan();
                                subScriptionPlan.setPlan_id(object.getString("plan_id"));
                                subScriptionPlan.setPlan_name(object.getString("plan_name"));
                                subScriptionPlan.setPlan_amount(object.getString("plan_amount"));
                                subScriptionPlan.setInterval(object.getString("interval"));
                                subScriptionPlan.setPeriod(object.getString("period"));
                                subScriptionPlan.setText(object.getString("text"));
                                subScriptionPlan.setPlan_currency(object.getString("plan_currency"));
                                subScriptionPlan.setSelected(false);


                                listPlansRazor.add(subScriptionPlan);
                            }
                            success = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (success) {
                        // The adapter is built on the same listPlansRazor, so tap positions map
                        // one-to-one onto it.
                        razorPlanAdapter = new RazorPlanAdapter(NewSubscriptionActivity.this, listPlansRazor);
                        recyclerViewOneTime.setAdapter(razorPlanAdapter);
                    }
                }, error -> {
            // NetworkError and AuthFailureError share the connection message; any other error type
            // keeps error.toString() as the toast text.
            String message = error.toString();

            if (error instanceof NetworkError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ServerError) {
                message = "The server could not be found. Please try again after some time!!";
            } else if (error instanceof AuthFailureError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ParseError) {
                message = "Parsing error! Please try again after some time!!";
            } else if (error instanceof TimeoutError) {
                message = "Connection TimeOut! Please check your internet connection.";
            }

            Toast.makeText(NewSubscriptionActivity.this,
                    message, Toast.LENGTH_SHORT).show();
        });

        // Adding our request to the queue.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The retry policy gives each attempt a 30000 ms initial timeout, with Volley's default
        // retry count and backoff multiplier, before the error listener runs.
        MyApplication.getRequestQueue().add(stringRequest);

    }

    /**
     * Fetches one-time plans into a new listPlansOneTime for tracknPayRecyclerView. Unlike
     * getRazorPlans, it clears the adapter on failure and dismisses the progress dialog in both
     * callbacks.
     */
    private void getTracknPayData() {
        listPlansOneTime = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.video-service.example/index.php/api/users/onetime_plan",
                response -> {
                    boolean success = false;
                    Log.e("GetPlans", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equals("200")) {
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                SubScriptionPlan subScriptionPlan = new SubScriptionPlan();
                                subScriptionPlan.setPlan_id(object.getString("plan_id"));
                                subScriptionPlan.setPlan_name(object.getString("plan_name"));
                                subScriptionPlan.setPlan_amount(object.getString("plan_amount"));
                                subScriptionPlan.setInterval(object.getString("interval"));
                                subScriptionPlan.setPeriod(object.getString("period"));
                                subScriptionPlan.setText(object.getString("text"));
                                subScriptionPlan.setPlan_currency(object.getString("plan_currency"));
                                subScriptionPlan.setSelected(false);


                                listPlansOneTime.add(subScriptionPlan);
                            }
                            success = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (success) {
                        PaytmAdapter = new PaytmPlanAdapter(NewSubscriptionActivity.this, listPlansOneTime);
                        tracknPayRecyclerView.setAdapter(PaytmAdapter);
                    } else {
                        // On a non-200 status or a JSON error, detaching the adapter leaves the
                        // list empty. No tap can then index the just-replaced listPlansOneTime
                        // through rows left over from an older list.
                        tracknPayRecyclerView.setAdapter(null);


                    }

                    // This closes the shared dialog whether or not the getRazorPlans response has
                    // arrived yet.
                    hidepDialog();
                }, error -> {
            // The dialog is closed on a network error too, before the toast is shown.
            hidepDialog();
            String message = error.toString();

            if (error instanceof NetworkError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ServerError) {
                message = "The server could not be found. Please try again after some time!!";
            } else if (error instanceof AuthFailureError) {
                message = "Cannot connect to Internet...Please check your connection!";
            } else if (error instanceof ParseError) {
                message = "Parsing error! Please try again after some time!!";
            } else if (error instanceof TimeoutError) {
                message = "Connection TimeOut! Please check your internet connection.";
            }

            Toast.makeText(NewSubscriptionActivity.this,
                    message, Toast.LENGTH_SHORT).show();
        });

        // Adding our request to the queue.

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * Posts the activation of the tapped plan to plan_activate, with the payment's transaction id.
     * On status 200 it shows a toast, opens NavigationMainActivity and finishes this screen; any
     * other status, a JSON error or a network error only closes the dialog.
     */
    private void sendPurchasedData(String transactionId) {

        showpDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.video-service.example/index.php/api/users/plan_activate",
                new com.android.volley.Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    Log.e("paymentResponse",response);

                                    if (jsonObject.getString("status").equals("200")) {

                                        Toast.makeText(NewSubscriptionActivity.this, "Payment successful.", Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(NewSubscriptionActivity.this, NavigationMainActivity.class);
                                        startActivity(intent);
                                        finish();

                                    }
                                }catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Placed after the try/catch, so the dialog is also dismissed for
                                // non-200 replies and unparsable JSON.
                                hidepDialog();
                            }
                        },  error -> hidepDialog()
       )
        {
            // Volley calls this while building the POST body, so the dates and the plan fields are
            // read when the request is sent, not when it is created.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                // The start date is today in yyyy-MM-dd form, taken from the same Calendar that is
                // later moved forward for the end date.
                String activeFrom = simpleDateFormat.format(calendar.getTime());

                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd-MM-yyyy");

                Date ourDate = null;
                try {
                    ourDate = simpleDateFormat1.parse(activeFrom);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Log.e("Today is ", String.valueOf(ourDate.getTime()));
                String activeTo = "",plans_id  = "";

                // Only these two plan ids are recognised; for any other id both plans_id and
                // activeTo are sent as empty strings. The end date is the start plus the plan's
                // months, minus one day. Example: from the 31st of a month that is followed by a
                // 30-day month, adding one month clamps to the 30th, and subtracting a day gives
                // the 29th.
                if(plan_id.equalsIgnoreCase("plan_one_month")){
                    //add for one month
                    plans_id="plan_one_month";
                    calendar.add(Calendar.MONTH, 1); //minus number would decrement the days
                    calendar.add(Calendar.DATE, -1);
                    activeTo = simpleDateFormat.format(calendar.getTime());
                }
                else if(plan_id.equalsIgnoreCase("plan_three_month")) {
                    //add for 3 months
                    plans_id="plan_three_month";
                    calendar.add(Calendar.MONTH, 3); //minus number would decrement the days
                    calendar.add(Calendar.DATE, -1);
                    activeTo = simpleDateFormat.format(calendar.getTime());
                }

                // paid_amount is the tapped plan's amount string, and payment_details is the
                // transaction id passed in from onActivityResult.
                params.put("user_id",PreferenceServices.getInstance().getUserId());
                params.put("plan_id",plans_id);
                params.put("payment_method","TracknPay");
                params.put("paid_amount",plan_amount+"");
                params.put("timestamp_to",activeTo);
                params.put("timestamp_from",activeFrom);
                params.put("source","1");
                params.put("payment_details",transactionId);
                params.put("payment_status","One Time payment");
                Log.e("params",params.toString());

                return params;
            }
        };


        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = MyApplication.getRequestQueue();
        requestQueue.add(stringRequest);
    }


    /**
     * The isShowing guard keeps repeated calls from showing the dialog twice. The custom
     * progress_bar layout and the transparent window background are applied once the dialog is
     * showing.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * The guard makes a call with no effect when the dialog is already closed, so several
     * callbacks may each call this.
     */
    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_back:
                finish();
                break;


        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == PGConstants.REQUEST_CODE && resultCode == RESULT_OK) {
            try {
                String paymentResponse = intent.getStringExtra(PGConstants.PAYMENT_RESPONSE);
                System.out.println("paymentResponse: "+paymentResponse);
                // A response equal to the string "null" is treated as a transaction error: it is
                // only logged, and nothing is sent to the server.
                if(paymentResponse.equals("null")){
                    System.out.println("Transaction Error!");
                    Log.e("Transaction ID: ", "Transaction ID: " + "NIL");
                    Log.e("Transaction Status: ", "Transaction Status: Transaction Error!");

                }else{
                    JSONObject jsonObject = new JSONObject(paymentResponse);
                    Log.e("Transaction ID: ", jsonObject.getString("transaction_id"));
                    Log.e("Transaction Status: ", jsonObject.getString("response_message"));

                    // Matching uses the response_message text, ignoring case. "Transaction
                    // successful" posts the activation, "Transaction failed" shows the message,
                    // and any other text does nothing.
                    if(jsonObject.getString("response_message").equalsIgnoreCase("Transaction successful")){
                        sendPurchasedData(jsonObject.getString("transaction_id"));
                    }else if(jsonObject.getString("response_message").equalsIgnoreCase("Transaction failed")){
                        Toast.makeText(NewSubscriptionActivity.this,""+jsonObject.getString("response_message"),Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (JSONException e) {
                // A response that is not valid JSON, or that lacks transaction_id or
                // response_message, ends up here without any message to the user.
                e.printStackTrace();
            }
        }
    }
}
