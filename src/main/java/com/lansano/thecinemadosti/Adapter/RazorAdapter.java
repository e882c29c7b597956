package com.lansano.thecinemadosti.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lansano.thecinemadosti.R;
import com.lansano.thecinemadosti.CustomViews.SFProDisplaySemiboldTextView;
import com.lansano.thecinemadosti.CustomViews.SFProDisplayRegularTextView;
import com.lansano.thecinemadosti.model.SubScriptionPlan;

import java.util.List;

/**
 * A ListView-style adapter that lists subscription plans. Each row shows the plan name and a price
 * built from the currency and the amount divided by 100. Rows are recycled through convertView,
 * with a holder stored in the view's tag.
 */
public class RazorAdapter extends BaseAdapter {

	private Context context;
	private List<SubScriptionPlan> listPlans;

	public RazorAdapter(Context context, List<SubScriptionPlan> listPlans) {
		this.context = context;
		this.listPlans = listPlans;
	}

	@Override
	public int getCount() {
		return listPlans.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns null for every position; row data comes only from listPlans in getView.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its holder stored as the tag only once. Recycled rows fetch
		// that holder back instead of repeating findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_razor_plan, parent, false);

			holder = new ViewHolder();
			holder.txtPrice = (SFProDisplaySemiboldTextView) convertView.findViewById(R.id.txtPrice);
			holder.textPeriod = (SFProDisplayRegularTextView) convertView.findViewById(R.id.textPeriod);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SubScriptionPlan plan = listPlans.get(position);
		holder.txtPrice.setText(plan.getText());
		holder.textPeriod.setText(plan.getPlan_name());
		// Integer division truncates: "49900" gives 499 and "150" gives 1. A non-integer amount
		// throws NumberFormatException.
		final int dollars = Integer.parseInt(plan.getPlan_amount()) / 100;
		// This overwrites the text set from getText above. The shown price is the currency, a
		// space, then the whole-unit value, for example the currency followed by " 499".
		holder.txtPrice.setText(plan.getPlan_currency() + " " + dollars);
		return convertView;
	}

	private class ViewHolder {
		private SFProDisplayRegularTextView textPeriod;
		private SFProDisplaySemiboldTextView txtPrice;
	}
}
