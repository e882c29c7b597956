/*
 * Shows series as rows with a title and thumbnail. A tap opens the music details screen when the
 * item is flagged coming soon, and the series details screen otherwise, passing the series id in
 * both cases.
 */
package com.lansano.thecinemadosti.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lansano.thecinemadosti.R;
import com.lansano.thecinemadosti.model.TodaysSeriesModel;
import com.lansano.thecinemadosti.Activity.MusicDetailsActivity;
import com.lansano.thecinemadosti.Activity.SeriesDetailsActivity;

import java.util.ArrayList;

public class SeriesDetailsAdapter extends RecyclerView.Adapter<SeriesDetailsAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<TodaysSeriesModel> mItems;

    public SeriesDetailsAdapter(Context context, ArrayList<TodaysSeriesModel> mArrayList) {
        this.context = context;
        this.mItems = mArrayList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows use the row_top_trening layout, which must contain every id MyViewHolder looks up.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_top_trening, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.txt_Title.setText(mItems.get(position).getTitle());
        Glide.with(context).load(mItems.get(position).getSeries_thumb())
                .into(holder.ImgVideoThumbnail);
        holder.main.setOnClickListener(view -> {
            // Coming-soon items reuse MusicDetailsActivity, sending the series id under the
            // "Musicid" key together with the flag. getComingSoon must not be null.
            // FLAG_ACTIVITY_NEW_TASK allows starting from a context that need not be an activity.
            if(mItems.get(position).getComingSoon().equalsIgnoreCase("1")){
            context.startActivity(new Intent(context, MusicDetailsActivity.class)
                    .putExtra("comingSoon", mItems.get(position).getComingSoon())
                    .putExtra("Musicid", mItems.get(position).getSeries_id())
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }else {
            // Any flag value other than "1", compared without regard to case, lands here and opens
            // the series screen with the id under "Seriesid".
            context.startActivity(new Intent(context, SeriesDetailsActivity.class)
                    .putExtra("Seriesid", mItems.get(position).getSeries_id())
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        });

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_Title;
        LinearLayout main;
        TextView txt_SeriesType;
        ImageView ImgVideoThumbnail;
        MyViewHolder(View itemView) {
            super(itemView);

        txt_Title = itemView.findViewById(R.id.txt_Title);
            main = itemView.findViewById(R.id.main);
            txt_SeriesType = itemView.findViewById(R.id.txt_SeriesType);
            ImgVideoThumbnail = itemView.findViewById(R.id.ImgVideoThumbnail);



        }
    }
}
