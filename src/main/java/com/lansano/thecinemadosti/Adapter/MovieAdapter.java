/*
 * Binds a list of TodaysMovieModel items to RecyclerView rows. Each row shows the title and a
 * Glide-loaded poster, and tapping a row opens MovieDetailsActivity with that item's movie id. The
 * adapter keeps the caller's list reference, so row count and contents follow whatever that list
 * holds when RecyclerView asks.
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
import com.lansano.thecinemadosti.model.TodaysMovieModel;
import com.lansano.thecinemadosti.Activity.MovieDetailsActivity;

import java.util.ArrayList;

public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<TodaysMovieModel> todaysMovieModels;

    public MovieAdapter(Context context, ArrayList<TodaysMovieModel> todaysMovieModels) {
        this.context = context;
        this.todaysMovieModels = todaysMovieModels;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent with attachToRoot false, so the parent only
        // supplies layout params and RecyclerView adds the view itself.
        @SuppressLint("InflateParams") View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_todays_movie, parent, false);
        return new MyViewHolder(mView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
       holder.txt_Title.setText(todaysMovieModels.get(position).getTitle());
        // Glide loads the poster URL asynchronously into the thumbnail, tied to the adapter's
        // stored context rather than the row view.
        Glide
                .with(context)
                .load(todaysMovieModels.get(position).getMovie_post())
                .into(holder.ImgVideoThumbnail);

        // The listener reads the list at the position captured when the row was bound.
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the stored context is not an
        // Activity.
        holder.main.setOnClickListener(view -> context.startActivity(new Intent(context, MovieDetailsActivity.class).putExtra("MovieId",todaysMovieModels.get(position).getMovie_id()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));

    }

    @Override
    public int getItemCount() {
        // The row count is the live size of the shared list.
        return todaysMovieModels.size();
    }

    /**
     * Caches the view lookups once per inflated row, so rebinding a recycled row does not call
     * findViewById again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_Title, txt_MovieType,txt_MovieDuration;
        String Id="";
        LinearLayout main;
        ImageView ImgVideoThumbnail;

        MyViewHolder(View view) {
            super(view);
            txt_Title=view.findViewById(R.id.txt_Title);
            txt_MovieType=view.findViewById(R.id.txt_MovieType);
            txt_MovieDuration=view.findViewById(R.id.txt_MovieDuration);
            main=view.findViewById(R.id.main);
            ImgVideoThumbnail=view.findViewById(R.id.ImgVideoThumbnail);

        }
    }
}
