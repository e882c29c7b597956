/*
 * Shows subscription plans in a list, and on a tap marks that plan as selected and posts a
 * Razorpay subscription request for it. onBindViewHolder fills each row and colours it from the
 * plan's selected flag and the shared Constant.RazorPay flag. A row's click listener moves the
 * selection, calls Subscribe, switches the shared payment flags and refreshes both adapters held
 * by NewSubscriptionActivity. Subscribe shows a non-cancelable progress dialog and sends the user,
 * plan and amount through the app's request queue. On a "200" status it opens WebviewActivity with
 * the returned link, and the dialog is hidden in both the success and error callbacks.
 */
package com.lansano.thecinemadosti.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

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
import com.lansano.thecinemadosti.model.SubScriptionPlan;
import com.lansano.thecinemadosti.ui.NewSubscriptionActivity;
import com.lansano.thecinemadosti.ui.WebviewActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RazorPlanAdapter extends RecyclerView.Adapter<RazorPlanAdapter.MyViewHolder> {

    private Context context;
    private List<SubScriptionPlan> listPlans;
    /**
     * Index of the plan last marked selected. It starts at 0, so the first tap clears the flag on
     * item 0 even if that flag was never set.
     */
    private int lastSelected;
    private ProgressDialog pDialog;

    public RazorPlanAdapter(Context context,  List<SubScriptionPlan> listPlans) {
        this.context = context;
        this.listPlans = listPlans;
        lastSelected = 0;
        // One dialog per adapter, reused by every request. setCancelable(false) keeps the user
        // from dismissing it while a request is pending.
        this.pDialog = new ProgressDialog(context);
        this.pDialog.setCancelable(false);

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_razor_plan, parent, false);
        return new MyViewHolder(view);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {

        final SubScriptionPlan subScriptionPlan = listPlans.get(position);
        holder.txtPrice.setText(subScriptionPlan.getText());
        holder.textPeriod.setText(subScriptionPlan.getPlan_name());
        // plan_amount must parse as an integer or parseInt throws. The raw value is sent to the
        // server unchanged, while the row shows it divided by 100 with integer division, so 49900
        // gives 499 and 49950 also gives 499.
        Integer Amt = Integer.parseInt(subScriptionPlan.getPlan_amount());
        final Integer finalAmt = Amt / 100;
        holder.txtPrice.setText(context.getResources().getString(R.string.Rs) + finalAmt);
        // A row is highlighted only when its plan is selected and the Razorpay flag is on.
        // Otherwise it gets the same white background and grey button as an unselected row.
        if (subScriptionPlan.isSelected()) {
            if (Constant.RazorPay) {
                holder.Rl_MAin.setBackgroundResource(R.drawable.sub_bg_selected);
                holder.buy.setBackgroundResource(R.color.colorPrimaryDark);
            } else {
                holder.Rl_MAin.setBackgroundResource(R.drawable.sub_bg_selected_white);
                holder.buy.setBackgroundResource(R.color.grey);
            }
        } else {
            holder.Rl_MAin.setBackgroundResource(R.drawable.sub_bg_selected_white);
            holder.buy.setBackgroundResource(R.color.grey);
        }

        // The lambda keeps the position from this bind. It clears the flag at the old index before
        // setting the new one, and calling notifyDataSetChanged on both adapters rebinds every row
        // with the updated flags.
        holder.Rl_MAin.setOnClickListener(view -> {
            listPlans.get(lastSelected).setSelected(false);
            lastSelected = position;
            listPlans.get(position).setSelected(true);
            Subscribe(subScriptionPlan.getPlan_id(), Amt, finalAmt);
            Constant.RazorPay = true;
            Constant.Paytmpay = false;
            NewSubscriptionActivity.PaytmAdapter.notifyDataSetChanged();
            NewSubscriptionActivity.razorPlanAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return listPlans.size();

    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtPrice;
        TextView textPeriod;
        RelativeLayout Rl_MAin;
        TextView buy;


        MyViewHolder(View itemView) {
            super(itemView);

            txtPrice = itemView.findViewById(R.id.txtPrice);
            textPeriod = itemView.findViewById(R.id.textPeriod);
            Rl_MAin = itemView.findViewById(R.id.Rl_MAin);
            buy = itemView.findViewById(R.id.buy);
        }
    }

    /**
     * Amt is posted as paid_amount, while finalAmt is only handed to the web view as its display
     * amount, prefixed with a space.
     */
    private void Subscribe(String planid, Integer Amt, Integer finalAmt) {

        showpDialog();
        StringRequest jsonStr1 = new StringRequest(Request.Method.POST,  "https://api.example/index.php/api/users/susbscrptionlink", response -> {

            try {
                JSONObject jsonObject = new JSONObject(response);
                Log.e("susbscrplinkResponse", response);

                // Only status "200" opens the web view, and any other status just hides the
                // dialog. The data field is read as a string and then parsed again as its own
                // object.
                if (jsonObject.getString("status").equals("200")) {
                    JSONObject dataAry = new JSONObject(jsonObject.getString("data"));
                    Log.d("link", dataAry.getString("link"));
                    Intent intent = new Intent(context, WebviewActivity.class).putExtra("url", dataAry.getString("link")).putExtra("amount", " " + finalAmt);
                    context.startActivity(intent);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This runs after the try, so the dialog closes whether parsing succeeded or threw.
            hidepDialog();

        }, error -> {

            hidepDialog();
            // The message defaults to the error's own text. Known Volley error types are replaced
            // with friendlier messages, and auth failures share the network message.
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
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("user_id", PreferenceServices.getInstance().getUserId());
                hashMap.put("plan_id", planid);
                hashMap.put("paid_amount", "" + String.valueOf(Amt));
                hashMap.put("payment_method", "Razorpay");
                hashMap.put("payment_type", "Subscription");
                hashMap.put("source", "1");
                Log.e("Subscription", hashMap.toString());
                return hashMap;
            }
        };
        // Each attempt gets a 30 second timeout, with Volley's default retry count and backoff
        // multiplier.
        jsonStr1.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The app's one request queue.
        MyApplication.getRequestQueue().add(jsonStr1);
    }

    /**
     * The isShowing check stops a second show while a dialog is already up. setContentView runs
     * after show, swapping in the custom progress layout on a transparent window.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
            pDialog.setContentView(R.layout.progress_bar);
            pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
