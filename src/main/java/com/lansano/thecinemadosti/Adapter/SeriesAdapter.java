/*
 * Shows series as title-and-thumbnail rows in a RecyclerView and opens SeriesDetailsActivity for
 * the tapped one. The series id goes under the "Seriesid" extra. Rows are inflated from row_series
 * and bound from the Series at each position of the list passed to the constructor.
 */
package com.lansano.thecinemadosti.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansano.thecinemadosti.Activity.SeriesDetailsActivity;
import com.lansano.thecinemadosti.Model.Series;
import com.lansano.thecinemadosti.PicassoManager;
import com.lansano.thecinemadosti.R;

import java.util.List;

public class SeriesAdapter extends RecyclerView.Adapter<SeriesAdapter.MyViewHolder> {

    private Context context;
    private List<Series> seriesList;

    public SeriesAdapter(Context context, List<Series> seriesList) {
        this.context = context;
        this.seriesList = seriesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_series, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        holder.tvTitle.setText(seriesList.get(position).getTitle());
        // fit() defers the load until the ImageView is measured, then scales the image to that
        // size.
        PicassoManager.getPicassoInstance().load(seriesList.get(position).getSeries_thumb()).fit().into(holder.ivThumbnail);

        // The listener looks up the series at the position given at bind time.
        // FLAG_ACTIVITY_NEW_TASK allows starting the activity from a context that is not an
        // Activity.
        holder.itemView.setOnClickListener(v -> context.startActivity(new Intent(context, SeriesDetailsActivity.class)
                .putExtra("Seriesid", seriesList.get(position).getSeries_id())
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
    }

    @Override
    public int getItemCount() {
        return seriesList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivThumbnail;

        MyViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            ivThumbnail = itemView.findViewById(R.id.ivThumbnail);
        }
    }
}
