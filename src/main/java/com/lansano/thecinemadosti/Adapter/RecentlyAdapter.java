/*
 * Lists recently watched items, each a string map, with a title, a poster and a progress bar
 * showing how far playback got. onBindViewHolder parses the watched and total time strings into
 * seconds and turns them into a whole percentage for the bar. It also keeps the watched time in
 * milliseconds for the click listener. Tapping a row starts VideoPlayActivity with the media id,
 * URL, type and that resume position.
 */
package com.lansano.thecinemadosti.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lansano.thecinemadosti.R;
import com.lansano.thecinemadosti.ui.VideoPlayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class RecentlyAdapter extends RecyclerView.Adapter<RecentlyAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<HashMap<String, String>> mItems;
    private ProgressDialog pDialog;

    public RecentlyAdapter(Context context, ArrayList<HashMap<String, String>> mArrayList) {
        this.context = context;
        this.mItems = mArrayList;
        this.pDialog = new ProgressDialog(context);
        this.pDialog.setCancelable(false);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_recently_movie, parent, false);
        return new MyViewHolder(view);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        HashMap<String, String> item = mItems.get(position);
        holder.txt_Title.setText(item.get("title") + "(" + item.get("type_name") + ")");

        Glide.with(context).load(item.get("media_poster")).into(holder.ImgVideoThumbnail);

        int times = 0;
        // "time" must be present or requireNonNull throws. A five-character value is read as
        // mm:ss, so "01:30" gives 90 seconds. Any other length must have three colon-separated
        // parts read as hh:mm:ss, so "01:02:03" gives 3723.
        String[] Gettime = Objects.requireNonNull(item.get("time")).split(":");
        if(Objects.requireNonNull(item.get("time")).length() == 5){
            int minutes = Integer.parseInt(Gettime[0]);
            int seconds = Integer.parseInt(Gettime[1]);
            times = (minutes * 60) + seconds;
        }else{
            int hours = Integer.parseInt(Gettime[0]);
            int minutes = Integer.parseInt(Gettime[1]);
            int seconds = Integer.parseInt(Gettime[2]);
            times = (hours * 3600) + (minutes * 60) + seconds;
        }

        // Seconds become milliseconds for the "time" extra, so 90 seconds becomes 90000.
        final int finalTimes = times * 1000;
        // "totaltime" follows the same two formats and the same non-null rule as "time".
        String[] GettotalTime = Objects.requireNonNull(item.get("totaltime")).split(":");
        int totalTimes = 0;
        if(Objects.requireNonNull(item.get("totaltime")).length() == 5){
            int minutes = Integer.parseInt(GettotalTime[0]);
            int seconds = Integer.parseInt(GettotalTime[1]);
            totalTimes = (minutes * 60) + seconds;
        }else{
            int hours = Integer.parseInt(GettotalTime[0]);
            int minutes = Integer.parseInt(GettotalTime[1]);
            int seconds = Integer.parseInt(GettotalTime[2]);
            totalTimes = (hours * 3600) + (minutes * 60) + seconds;
        }
        // A zero total would divide by zero, so the bar is set to 1 instead.
        if(totalTimes == 0){
            holder.Pb_ProgressBarMeter.setProgress(1);
        }else{
            // Integer division gives a whole percentage before any conversion: 90 of 3723 seconds
            // gives 9000 / 3723 = 2. The round trip through Double and Float then keeps that
            // value.
            holder.ProgressRatingBar = Double.parseDouble(String.valueOf(times * 100 / totalTimes));
            holder.FinalPro = Integer.parseInt(String.valueOf(Math.round(Float.parseFloat(String.valueOf(holder.ProgressRatingBar)))));
            holder.Pb_ProgressBarMeter.setProgress(holder.FinalPro);
        }

        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that need not be an
        // activity.
        holder.main.setOnClickListener(view -> context.startActivity(new Intent(context, VideoPlayActivity.class)
                .putExtra("Id", item.get("Media_id"))
                .putExtra("Url", item.get("movie_url"))
                .putExtra("type", item.get("type"))
                .putExtra("time", String.valueOf(finalTimes))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        String Id = "";
        Double ProgressRatingBar = 0.0;
        Integer FinalPro = 0;
        TextView txt_Title;
        TextView txt_MovieType;
        TextView txt_MovieDuration;
        LinearLayout main;
        ImageView ImgVideoThumbnail;
        ProgressBar Pb_ProgressBarMeter;

        MyViewHolder(View itemView) {
            super(itemView);
            txt_Title = itemView.findViewById(R.id.txt_Title);
            txt_MovieType = itemView.findViewById(R.id.txt_MovieType);
            txt_MovieDuration = itemView.findViewById(R.id.txt_MovieDuration);
            main = itemView.findViewById(R.id.main);
            ImgVideoThumbnail = itemView.findViewById(R.id.ImgVideoThumbnail);
            Pb_ProgressBarMeter = itemView.findViewById(R.id.Pb_ProgressBarMeter);

        }

    }
}
