/*
 * Lists notifications in a single-column RecyclerView. onCreate sends one GET for all
 * notifications, and the response builds a Notification for each data item. A status of "200" that
 * parses completely installs a new NotificationListAdapter and clears tvError; any other outcome
 * removes the adapter and shows "No Notification". The back icon finishes the activity.
 */
package com.lansano.thecinemadosti.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.lansano.thecinemadosti.Adapter.NotificationListAdapter;
import com.lansano.thecinemadosti.Model.Notification;
import com.lansano.thecinemadosti.MyApplication;
import com.lansano.thecinemadosti.PreferenceServices;
import com.lansano.thecinemadosti.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationListActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private NotificationListAdapter notificationListAdapter;
    private TextView tvError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);

        PreferenceServices.init(NotificationListActivity.this);

        tvError = findViewById(R.id.tvError);

        ImageView ivBack = findViewById(R.id.ivBack);

        recyclerView=findViewById(R.id.recyclerView);
        // A grid with one span lays the items out as a plain vertical list.
        RecyclerView.LayoutManager mlayoutmanager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mlayoutmanager);
        // setHasFixedSize tells RecyclerView that adapter changes do not alter its own size.
        // Nested scrolling is turned off so that an enclosing scroll container handles the
        // scrolling.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // No progress dialog is shown, so the list stays empty until the response arrives.
        getAllNotification();

        ivBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.ivBack:

                finish();

                break;
        }
    }

    private void getAllNotification() {

        List<Notification> notificationList=new ArrayList<>();

        // A GET with no parameters, sent once on each create.
        StringRequest stringRequest=new StringRequest(Request.Method.GET, "https://www.moviestream.example/index.php/api/users/Allnotification",
                response -> {

                    // Becomes true only when the status is "200" and every item has all six keys;
                    // one missing key discards the whole list.
                    boolean isOK=false;

                    try {
                        JSONObject jsonObject=new JSONObject(response);


                        if (jsonObject.getString("status").equals("200")){

                            // A "200" with an empty array still sets isOK, which gives an empty
                            // list and a blank tvError.
                            JSONArray array = new JSONArray(jsonObject.getString("data"));

                            for (int j = 0; j < array.length(); j++){

                                JSONObject jsonobject = array.getJSONObject(j);

                                Notification notification=new Notification();
                                notification.setMedia_id(jsonobject.getString("media_id"));
                                notification.setMedia_thumb(jsonobject.getString("media_thumb"));
                                notification.setComment(jsonobject.getString("comment"));
                                notification.setType(jsonobject.getString("type"));
                                notification.setType_id(jsonobject.getString("type_id"));
                                notification.setDate(jsonobject.getString("date"));

                                notificationList.add(notification);

                            }

                            isOK=true;
                        }
                    } catch (JSONException e) {
                        // The stack trace is printed and isOK stays false, so the screen falls
                        // back to the empty message.
                        e.printStackTrace();
                    }

                    if (isOK){
                        notificationListAdapter=new NotificationListAdapter(NotificationListActivity.this,notificationList);
                        recyclerView.setAdapter(notificationListAdapter);
                        tvError.setText("");
                    }else {
                        recyclerView.setAdapter(null);
                        tvError.setText("No Notification");
                    }

                },
                error -> {
                    // Network failures leave the list and tvError unchanged and tell the user why.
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
                    Toast.makeText(NotificationListActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
        );

        // Allows 30 seconds per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue= MyApplication.getRequestQueue();
        requestQueue.add(stringRequest);

    }
}
