/*
 * Fetches the one-time plans with a GET request when the screen opens and shows them in a
 * two-column grid. The success listener parses each entry of data into a Subscriptions object and
 * attaches an adapter only when the status is "200" and parsing finished; otherwise it clears the
 * grid. The progress dialog is shown before the request and hidden first in either listener, and
 * the back arrow finishes the activity through onClick.
 */
package com.lansano.thecinemadosti.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.lansano.thecinemadosti.Model.Subscriptions;
import com.lansano.thecinemadosti.MyApplication;
import com.lansano.thecinemadosti.PreferenceServices;
import com.lansano.thecinemadosti.R;
import com.lansano.thecinemadosti.ui.RazorPlayActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists one-time plans in a grid. Tapping a plan passes its amount and id to
 * RazorPlayActivity.
 */
public class SubscriptionActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView recyclerViewPlans;
    private List<Subscriptions> subscriptionsList;
    /**
     * Public and static, so it is held at class level and points at the adapter from the latest
     * successful fetch; a failed fetch leaves it unchanged.
     */
    public static SubscriptionAdapter subscriptionAdapter;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        PreferenceServices.init(SubscriptionActivity.this);
        progressDialog=new ProgressDialog(this);
        progressDialog.setCancelable(false);
        Initialize();
        getSubscriptionPlans();
    }

    private void Initialize(){
        ImageView ivBackButton=(ImageView)findViewById(R.id.ivBack);
        recyclerViewPlans=(RecyclerView)findViewById(R.id.recyclerViewPlans);
        // Two columns, so five plans fill three rows and the last row holds one cell.
        recyclerViewPlans.setLayoutManager(new GridLayoutManager(this, 2));
        ivBackButton.setOnClickListener(this);
    }

    private void getSubscriptionPlans() {
        showProgressDialog();
         // A fresh list per call, created before the request, so the new adapter never sees
         // entries from an earlier fetch.
         subscriptionsList = new ArrayList<Subscriptions>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.video-portal.example/index.php/api/users/onetime_plan",
                response -> {
                    hideProgressDialog();
                    // Turns true only after the whole data array is parsed; a JSONException
                    // partway through leaves it false even though some plans were already added.
                    boolean status = false;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Compared with equals, so the status must be exactly "200"; anything else
                        // falls through to the null adapter below.
                        if (jsonObject.getString("status").equals("200")) {
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                Subscriptions subscriptions = new Subscriptions();
                                subscriptions.setPlan_id(jsonObject1.getString("plan_id"));
                                subscriptions.setInterval(jsonObject1.getString("interval"));
                                subscriptions.setPeriod(jsonObject1.getString("period"));
                                subscriptions.setText(jsonObject1.getString("text"));
                                subscriptions.setPlan_name(jsonObject1.getString("plan_name"));
                                subscriptions.setPlan_amount(jsonObject1.getString("plan_amount"));
                                subscriptions.setPlan_currency(jsonObject1.getString("plan_currency"));

                                subscriptionsList.add(subscriptions);
                            }
                            status = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (status) {
                        // Inside the lambda, this is the activity, because lambdas do not rebind
                        // this.
                        subscriptionAdapter = new SubscriptionAdapter(this, subscriptionsList);
                        recyclerViewPlans.setAdapter(subscriptionAdapter);
                    } else {
                        // A null adapter leaves the grid showing no plans.
                        recyclerViewPlans.setAdapter(null);
                    }
                },
                error -> {
                    // Failures close the dialog and tell the user why; the list stays empty.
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
                    Toast.makeText(SubscriptionActivity.this, msg, Toast.LENGTH_SHORT).show();

                });


        // 30 second timeout with one retry
        int socketTimeout = 30000;
        // With a backoff multiplier of 1, Volley raises the timeout for the retry to 30000 + 30000
        // × 1 = 60000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        requestQueue.add(stringRequest);
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow registers this listener, so ivBack is the only id handled.
        switch (view.getId())
        {
            case R.id.ivBack:
                finish();
                break;
        }
    }


    private void showProgressDialog() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            // setContentView after show() swaps in the item_progress layout, and the transparent
            // background leaves only that layout visible.
            progressDialog.setContentView(R.layout.item_progress);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

    }

    private void hideProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * An inner class, so each instance is tied to the enclosing activity; it keeps the list it is
     * given, which is the same object the activity fills.
     */
    public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.MyViewHolder> {
        private Context context;
        private List<Subscriptions> subscriptionsList;

        public SubscriptionAdapter(Context context, List<Subscriptions> subscriptionsList) {
            this.context = context;
            this.subscriptionsList = subscriptionsList;
        }

        @Override
        public SubscriptionAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_subscription, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final Subscriptions plans = subscriptionsList.get(position);
            // This text is replaced two lines down, so the cell ends showing the R.string.Rs
            // prefix joined to plan_amount; e.g. an amount of "99" shows that prefix followed by
            // "99".
            holder.tvPlanAmount.setText(plans.getText());
            holder.tvPlanName.setText(plans.getPlan_name());
            holder.tvPlanAmount.setText(context.getResources().getString(R.string.Rs) + plans.getPlan_amount());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // plans is the final local from this bind, so the tap sends the amount and id
                    // of the plan bound to this cell.
                    context.startActivity(new Intent(context, RazorPlayActivity.class).putExtra("plan_amount",plans.getPlan_amount()).putExtra("plan_id",plans.getPlan_id()));
                }
            });
        }

        @Override
        public int getItemCount() {
            // An empty list shows no cells.
            return subscriptionsList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvPlanName, tvPlanAmount, tvPayNow;


            MyViewHolder(View view) {
                super(view);
                // tvPayNow is looked up but given no text or listener here; the tap is taken by
                // the whole itemView.
                tvPlanAmount=view.findViewById(R.id.tvPlanAmount);
                tvPlanName=view.findViewById(R.id.tvPlanName);
                tvPayNow=view.findViewById(R.id.tvPayNow);
            }
        }
    }
}
