/*
 * Shows subscription plans as selectable cards and keeps one selected across this list and a
 * second plan list held statically by NewSubscriptionActivity. A tap clears the plan at
 * lastSelected, marks the tapped plan, and sets the global Constant payment flags to this
 * provider. It then refreshes both adapters so each redraws its highlight. A private Subscribe
 * routine posts to a subscription-link endpoint through Volley, wraps the call in a progress
 * dialog, and opens WebviewActivity with the returned link.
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

public class PaytmPlanAdapter extends RecyclerView.Adapter<PaytmPlanAdapter.MyViewHolder> {

	private Context context;
	private List<SubScriptionPlan> listPlans;
	private ProgressDialog pDialog;
	/**
	 * Index of the plan last marked selected. It starts at 0, so the first tap clears plan 0's
	 * flag whether or not that plan was set.
	 */
	private int lastSelected;

	public PaytmPlanAdapter(Context context, List<SubScriptionPlan> listPlans) {
		this.context = context;
		this.listPlans = listPlans;
		lastSelected=0;
		pDialog = new ProgressDialog(context);
		pDialog.setCancelable(false);
	}

	@NonNull
	@Override
	public PaytmPlanAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		@SuppressLint("InflateParams") View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_razor_plan_one_time, parent, false);
		return new PaytmPlanAdapter.MyViewHolder(mView);
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void onBindViewHolder(@NonNull final PaytmPlanAdapter.MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
		final SubScriptionPlan plan = listPlans.get(position);
		holder.txtPrice.setText(plan.getText());
		holder.textPeriod.setText(plan.getPlan_name());
		// Integer.parseInt throws NumberFormatException when the plan amount is not a plain
		// integer string, so binding needs numeric amounts.
		final int dollars = Integer.parseInt(plan.getPlan_amount()) / 100;
		// The price shows the raw plan amount, not divided, appended to the R.string.Rs text.
		holder.txtPrice.setText(context.getResources().getString(R.string.Rs)+ plan.getPlan_amount());
		// A card is highlighted only when its own flag and the global Constant.Paytmpay are both
		// true. While Paytmpay is false, every card here is drawn unselected.
		if (plan.isSelected()&&Constant.Paytmpay) {
			holder.Rl_MAin.setBackgroundResource(R.drawable.sub_bg_selected);
			holder.buy.setBackgroundResource(R.color.colorPrimaryDark);
		} else {
			holder.Rl_MAin.setBackgroundResource(R.drawable.sub_bg_selected_white);
			holder.buy.setBackgroundResource(R.color.grey);
		}
		holder.Rl_MAin.setOnClickListener(view -> {
			// The old selection is cleared before the new one is set, so tapping the already
			// selected card leaves it selected. Example: lastSelected 2, tap card 5: plan 2
			// becomes false, lastSelected becomes 5, and plan 5 becomes true.
			listPlans.get(lastSelected).setSelected(false);
			lastSelected=position;
			listPlans.get(position).setSelected(true);
			notifyDataSetChanged();
			// These static flags are switched together so that only this provider reads as active.
			Constant.Paytmpay=true;
			Constant.RazorPay=false;
			// Both lists kept statically by NewSubscriptionActivity are refreshed, so the other
			// list redraws its cards against the new flags.
			NewSubscriptionActivity.razorPlanAdapter.notifyDataSetChanged();
			NewSubscriptionActivity.PaytmAdapter.notifyDataSetChanged();
		});

	}

	@Override
	public int getItemCount() {
		return listPlans.size();
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		TextView txtPrice,buy;
		TextView textPeriod;
		RelativeLayout Rl_MAin;
		MyViewHolder(View view) {
			super(view);
			txtPrice = (TextView) view.findViewById(R.id.txtPrice);
			textPeriod = (TextView) view.findViewById(R.id.textPeriod);
			Rl_MAin = (RelativeLayout) view.findViewById(R.id.Rl_MAin);
			buy = (TextView) view.findViewById(R.id.buy);
		}
	}

	/**
	 * Shows the dialog, then posts the form parameters. On status "200" it opens WebviewActivity
	 * with the returned link. The "amount" extra carries a space followed by plan_id; for example,
	 * plan 7 gives " 7".
	 */
	private void Subscribe(final String token, final Integer amount, final Integer plan_id) {

		showpDialog();
		StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.movies.example/index.php/api/users/susbscrptionlink",
				response -> {
					try {
						JSONObject jsonObject = new JSONObject(response);
						Log.e("oneTime",response);
						// The status is compared as the text "200". Any other status only hides
						// the dialog, with no message.
						if (jsonObject.getString("status").equals("200")) {
							// getString turns the data field into text, which is then parsed
							// again. This works whether the field holds a nested object or a
							// JSON-encoded string.
							JSONObject data = new JSONObject(jsonObject.getString("data"));
							context.startActivity(new Intent(context,WebviewActivity.class).putExtra("url",data.getString("link")).putExtra("amount"," "+plan_id));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The dialog is hidden after a non-200 status, after success, and after a JSON
					// parse failure.
					hidepDialog();
				},
				error -> {
					hidepDialog();
					// Unmatched error types fall back to error.toString(). An AuthFailureError
					// shows the same text as a network failure.
					String errorMsg = error.toString();
					if (error instanceof NetworkError) {
						errorMsg = "Cannot connect to Internet...Please check your connection!";
					} else if (error instanceof ServerError) {
						errorMsg = "The server could not be found. Please try again after some time!!";
					} else if (error instanceof AuthFailureError) {
						errorMsg = "Cannot connect to Internet...Please check your connection!";
					} else if (error instanceof ParseError) {
						errorMsg = "Parsing error! Please try again after some time!!";
					} else if (error instanceof TimeoutError) {
						errorMsg = "Connection TimeOut! Please check your internet connection.";
					}
					Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("user_id", PreferenceServices.getInstance().getUserId());
				// The boxed amount is turned into text; a null amount gives "null".
				params.put("paid_amount",(amount+""));
				params.put("payment_method", "Razorpay");
				params.put("source", "1");
				Log.e("Subscription", params.toString());
				return params;
			}
		};

		// Each attempt may take 30 seconds, with Volley's default retry count and backoff
		// multiplier.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The request goes onto the app-wide queue. Volley delivers both callbacks on the main
		// thread, where the dialog and toasts are touched.
		MyApplication.getRequestQueue().add(postRequest);
	}

	/**
	 * Shows the dialog only if it is not already showing, so repeated calls do not stack. After
	 * show(), the content is replaced with R.layout.progress_bar and the window background is made
	 * transparent.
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
