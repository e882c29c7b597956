/*
 * Lists watch-history rows. Each row shows "title(type name)", a thumbnail, and a progress bar for
 * how much has been watched. onBindViewHolder turns the watched and total time strings into
 * seconds and sets the bar to the watched percentage. A tap opens VideoPlayActivity with the media
 * id, URL, type, and the watched time in milliseconds as the "time" extra.
 */
package com.lansano.thecinemadosti.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lansano.thecinemadosti.Activity.VideoPlayActivity;
import com.lansano.thecinemadosti.Model.History;
import com.lansano.thecinemadosti.PicassoManager;
import com.lansano.thecinemadosti.R;

import java.util.List;
import java.util.Objects;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {
    private Context context;
    private List<History>historyList;

    public HistoryAdapter(Context context, List<History> historyList) {
        this.context = context;
        this.historyList = historyList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_history,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // No space is added before the bracket; a title "Title" with type name "Movie" shows
        // "Title(Movie)".
        holder.tvTitle.setText(historyList.get(position).getTitle()+ "(" + historyList.get(position).getType_name() + ")");

        PicassoManager.getPicassoInstance()
                .load(historyList.get(position).getMedia_thumb())
                .fit()
                .into(holder.ivThumbnail);

        // Watched time is "mm:ss" or "hh:mm:ss"; converted to seconds
        String[] time = Objects.requireNonNull(historyList.get(position).getTime()).split(":");
        int progressTime_secs, progressTime_hrs = 0, progressTime_mins = 0,  progressTime_hrs_mins_secs;


        // Only a string of exactly 5 characters takes the two-part path: "07:30" gives 7 × 60 + 30
        // = 450 s. Any other length is split into three parts: "1:05:30" gives 3600 + 300 + 30 =
        // 3930 s. A null time throws NullPointerException from requireNonNull.
        if (Objects.requireNonNull(historyList.get(position).getTime()).length() == 5) {
            progressTime_mins = Integer.parseInt(time[0]);
            progressTime_secs = Integer.parseInt(time[1]);
            progressTime_hrs_mins_secs = progressTime_mins * 60 + progressTime_secs;
        } else {
            progressTime_hrs = Integer.parseInt(time[0]);
            progressTime_mins = Integer.parseInt(time[1]);
            progressTime_secs = Integer.parseInt(time[2]);
            progressTime_hrs_mins_secs = progressTime_hrs * 3600 + progressTime_mins * 60 + progressTime_secs;
        }

        // For example, 3930 s becomes 3930000 ms, passed to the player as a string.
        int progressTime_millis = progressTime_hrs_mins_secs * 1000;

        String[] totalTime = Objects.requireNonNull(historyList.get(position).getTotaltime()).split(":");
        int totalTime_secs, totalTime_mins, totalTime_hrs, totalTime_hrs_mins, totalTime_hrs_mins_secs;
        // Total time follows the same length rule. Both branches leave the total in seconds in
        // totalTime_hrs_mins, which is the divisor below.
        if (Objects.requireNonNull(historyList.get(position).getTotaltime()).length() == 5) {
            totalTime_mins = Integer.parseInt(totalTime[0]);
            totalTime_secs = Integer.parseInt(totalTime[1]);
            totalTime_hrs_mins = totalTime_mins * 60 + totalTime_secs;
        } else {
            totalTime_hrs = Integer.parseInt(totalTime[0]);

            totalTime_mins = Integer.parseInt(totalTime[1]);

            totalTime_secs = Integer.parseInt(totalTime[2]);

            totalTime_hrs_mins_secs = totalTime_hrs * 3600 + totalTime_mins * 60 + totalTime_secs;
            totalTime_hrs_mins = totalTime_hrs_mins_secs;
        }

        // A zero total would divide by zero, so the bar is set to 1 instead.
        if (totalTime_hrs_mins == 0) {
            holder.progressBar.setProgress(1);
        } else {
            // Integer division rounds down before the double conversion: 450 s watched of 3600 s
            // gives 45000 / 3600 = 12. The float rounding after that leaves 12.
            holder.ProgressRatingBar = Double.parseDouble(String.valueOf(progressTime_hrs_mins_secs*100/totalTime_hrs_mins));
            holder.FinalPro = Integer.parseInt(String.valueOf(Math.round(Float.parseFloat(String.valueOf(holder.ProgressRatingBar)))));
            holder.progressBar.setProgress(holder.FinalPro);
        }

        // The listener uses the progressTime_millis computed in this bind, so the player gets the
        // value shown on the bar.
        holder.itemView.setOnClickListener(v -> context.startActivity(new Intent(context, VideoPlayActivity.class)
                .putExtra("Id",historyList .get(position).getMedia_id())
                .putExtra("Url",historyList .get(position).getMovie_url())
                .putExtra("type",historyList.get(position).getType())
                .putExtra("time",String.valueOf(progressTime_millis))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        /**
         * Temporary values for the percentage just computed. Each bind with a non-zero total
         * overwrites them, and they are read only inside onBindViewHolder.
         */
        Double ProgressRatingBar = 0.0;
        Integer FinalPro = 0;
        TextView tvTitle;
        ImageView ivThumbnail;
        ProgressBar progressBar;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = (TextView)itemView.findViewById(R.id.tvTitle);
            ivThumbnail = (ImageView)itemView.findViewById(R.id.ivThumbnail);
            progressBar = (ProgressBar)itemView.findViewById(R.id.progressBar);
        }
    }
}
