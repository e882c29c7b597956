/*
 * Fetches all notifications from the server and lists them in a single-column RecyclerView.
 * onCreate logs analytics, looks up the views, sets the back button and then calls
 * getNotificationListingData. Its GET response becomes one string map per notification, which is
 * handed to NotificationAdapter; a non-200 status or bad JSON clears the list and shows "No
 * Notification" in txtError.
 */
package com.lansano.thecinemadosti.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.lansano.thecinemadosti.adapter.NotificationAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationListingActivity extends Activity implements View.OnClickListener {
    RecyclerView recyclerView;
    TextView txtHeader, txtError;
    LinearLayout ll_back;
    /**
     * Total holds, as a string, the entry count of the last response whose status was 200; it
     * starts as an empty string.
     */
    String url, Total = "";
    NotificationAdapter notificationAdapter;
    private ProgressDialog pDialog;
    private FirebaseAnalytics mfirebaseAnalytics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

         pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        setContentView(R.layout.activity_notification_listing);
        // init runs before the PreferenceServices.getInstance() calls that read the user id and
        // email for analytics.
        PreferenceServices.init(this);
        mfirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, PreferenceServices.getInstance().getUserId());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, PreferenceServices.getInstance().getUserEmail());
        mfirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        Log.e("bundle",bundle.toString());
        mfirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // The minimum session is 20000 ms and the session timeout 500 ms.
        mfirebaseAnalytics.setMinimumSessionDuration(20000);
        mfirebaseAnalytics.setSessionTimeoutDuration(500);
        mfirebaseAnalytics.setUserId(String.valueOf(PreferenceServices.getInstance().getUserId()));
        mfirebaseAnalytics.setUserProperty("user_email",PreferenceServices.getInstance().getUserEmail());
        mfirebaseAnalytics.setCurrentScreen(NotificationListingActivity.this, "NotificationListingActivity",
                null /* class override */);


        txtError = (TextView) findViewById(R.id.txtError);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        txtHeader = (TextView) findViewById(R.id.txtHeader);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // A span count of 1 lays the rows out as one vertical column.
        GridLayoutManager RecyclerViewLayoutManager = new GridLayoutManager(NotificationListingActivity.this, 1);
        recyclerView.setLayoutManager(RecyclerViewLayoutManager);
        // Tells the RecyclerView that adapter changes do not change its own size, so it can skip
        // re-measuring itself.
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off, so the list does not pass scroll events to an enclosing
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);

        ll_back.setOnClickListener(this);
        // The fetch runs last, since its callbacks use recyclerView and txtError, which must
        // already be looked up.
        getNotificationListingData();

    }

    @Override
    public void onClick(View v) {
        // Only the back view is handled; it finishes the activity.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * notificationList is created fresh for each call and captured by the response listener, which
     * hands it to the adapter.
     */
    private void getNotificationListingData() {
        ArrayList<HashMap<String, String>> notificationList = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.video-service.example/index.php/api/users/Allnotification",
                response -> {
                    boolean success = false;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("response",response);
                        if (jsonObject.getString("status").equals("200")) {
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                            // Total is set before the loop, so it counts every entry even if a
                            // later entry fails to parse.
                            Total = String.valueOf(jsonArray.length());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // Two map keys differ from the JSON names: media_id is stored as
                                // "id" and type as "Type". Code that reads these maps must use the
                                // map keys.
                                HashMap<String, String> notificationMap = new HashMap<>();
                                notificationMap.put("id", object.getString("media_id"));
                                notificationMap.put("media_thumb", object.getString("media_thumb"));
                                notificationMap.put("comment",object.getString("comment"));
                                notificationMap.put("Type",object.getString("type"));
                                notificationMap.put("type_id",object.getString("type_id"));
                                notificationMap.put("date",object.getString("date"));
                                notificationList.add(notificationMap);
                            }
                            // A missing key in any entry throws before this line, so success stays
                            // false and the whole list is dropped.
                            success = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (success) {
                        notificationAdapter = new NotificationAdapter(NotificationListingActivity.this, notificationList);
                        recyclerView.setAdapter(notificationAdapter);

                        // An empty error text hides the earlier "No Notification" message once
                        // data arrives.
                        txtError.setText("");

                    } else {
                                // The adapter is removed and the message shown both for a non-200
                                // status and for a JSON error.
                                recyclerView.setAdapter(null);
                                txtError.setText("No Notification");

                    }

                }, error -> {
            // NetworkError and AuthFailureError share the connection message. The error path
            // leaves txtError and the adapter unchanged.
            String message = null;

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

            Toast.makeText(NotificationListingActivity.this,
                    message, Toast.LENGTH_SHORT).show();
        });

        // Adding our request to the queue.

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Each attempt gets a 30000 ms initial timeout, with Volley's default retry count and
        // backoff multiplier.
        MyApplication.getRequestQueue().add(stringRequest);
    }

}
