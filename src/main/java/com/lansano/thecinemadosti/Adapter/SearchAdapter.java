/*
 * Lists search results, each a map of string fields, in a RecyclerView and opens the matching
 * details screen on tap. Binding reads the keys "title", "rating", "description", "Type", "dura",
 * "media_thumb" and "id" from the row's map. "Type" decides both the label and which activity a
 * tap starts. Rows reuse the row_genre_list layout, so MyViewHolder expects the ids looked up
 * there.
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

import com.lansano.thecinemadosti.Activity.MovieDetailsActivity;
import com.lansano.thecinemadosti.Activity.SeriesDetailsActivity;
import com.lansano.thecinemadosti.PicassoManager;
import com.lansano.thecinemadosti.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<HashMap<String, String>> mItems;

    public SearchAdapter(Context context, ArrayList<HashMap<String, String>> mList) {
        this.context = context;
        mItems = mList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_genre_list, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The map is final so the click listener below can capture this row's data.
        final HashMap<String, String> mData = mItems.get(position);

        // Raises the rating view above its siblings in the row so the thumbnail does not cover it.
        holder.tvRating.bringToFront();
        holder.tvTitle.setText(mData.get("title"));
        holder.tvRating.setText(mData.get("rating"));
        holder.tvDescription.setText(mData.get("description"));
        // Type "1" in any case is shown as Movie; any other value is shown as Series.
        if(mData.get("Type").equalsIgnoreCase("1")){
            holder.tvType.setText("Movie");
        }else {
            holder.tvType.setText("Series");
        }
        holder.tvDuration.setText(mData.get("dura"));
        PicassoManager.getPicassoInstance().load(mData.get("media_thumb")).fit().into(holder.ivThumbnail);

        // A listener is set on every bind, replacing the one left by the row's previous item.
        holder.itemView.setOnClickListener(v -> {
            // requireNonNull throws a NullPointerException if the map has no "Type" value.
            if(Objects.requireNonNull(mData.get("Type")).equalsIgnoreCase("1")){
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context is not an
                // Activity. The two screens take the id under different extra keys, "MovieId" here
                // and "Seriesid" below.
                context.startActivity(new Intent(context, MovieDetailsActivity.class)
                        .putExtra("MovieId", mData.get("id"))
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }else {
                context.startActivity(new Intent(context, SeriesDetailsActivity.class)
                        .putExtra("Seriesid", mData.get("id"))
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvType, tvDuration, tvDescription, tvRating;
        ImageView ivThumbnail;

        MyViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvType = itemView.findViewById(R.id.tvType);
            tvDuration = itemView.findViewById(R.id.tvDuration);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tvRating = itemView.findViewById(R.id.tvRating);
            ivThumbnail = itemView.findViewById(R.id.ivThumbnail);
        }
    }
}
