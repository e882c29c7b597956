/*
 * Binds AllGenres items into row_genre_list rows and turns a tap into a details screen. The type
 * code drives both the label and the target: "1" is Movie, "2" is Series, and anything else is
 * labelled Music. A tap checks the coming-soon flag before the type, so a flagged item opens
 * MusicDetailsActivity whatever its type. Otherwise types "1", "2" and "3" open the movie, series
 * and music screens, and any other type opens nothing.
 */
package com.lansano.thecinemadosti.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lansano.thecinemadosti.Activity.MovieDetailsActivity;
import com.lansano.thecinemadosti.Activity.MusicDetailsActivity;
import com.lansano.thecinemadosti.Activity.SeriesDetailsActivity;
import com.lansano.thecinemadosti.Model.AllGenres;
import com.lansano.thecinemadosti.PicassoManager;
import com.lansano.thecinemadosti.R;

import java.util.List;

public class AllGenreAdapter extends RecyclerView.Adapter<AllGenreAdapter.MyViewHolder> {
    private Context context;
    /**
     * The adapter keeps the caller's list by reference, and getItemCount reports its current size.
     */
    private List<AllGenres>allGenresList;

    public AllGenreAdapter(Context context, List<AllGenres> allGenresList) {
        this.context = context;
        this.allGenresList = allGenresList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_genre_list,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Raises the rating view above its siblings in the row, so it draws over any view that
        // overlaps it.
        holder.tvRating.bringToFront();
        holder.tvTitle.setText(allGenresList.get(position).getTitle());
        holder.tvRating.setText(allGenresList.get(position).getRating());
        holder.tvDescription.setText(allGenresList.get(position).getDescription());


        // getType and getComingSoon are called with equalsIgnoreCase on the returned value, so a
        // null value throws NullPointerException here or on tap.
        if (allGenresList.get(position).getType().equalsIgnoreCase("1")) {
            holder.tvType.setText("Movie");
        } else if (allGenresList.get(position).getType().equalsIgnoreCase("2")) {
            holder.tvType.setText("Series");
        }else {
            holder.tvType.setText("Music");
        }

        holder.tvDuration.setText(allGenresList.get(position).getDura());

        // fit() scales the image to the ImageView's measured size and waits for layout if the view
        // has not been measured yet.
        PicassoManager.getPicassoInstance()
                .load(allGenresList.get(position).getMedia_thumb())
                .fit()
                .into(holder.ivThumbnail);

        // The click reads the list at the position captured when this row was bound.
        holder.itemView.setOnClickListener(view -> {
            if (allGenresList.get(position).getComingSoon().equalsIgnoreCase("1")) {
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the Context given to the
                // constructor is not an Activity. The comingSoon extra sent here is always "1",
                // because this branch requires it.
                context.startActivity(new Intent(context, MusicDetailsActivity.class).putExtra("comingSoon", allGenresList.get(position).getComingSoon())
                        .putExtra("Musicid",allGenresList.get(position).getMedia_id())
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            } else if (allGenresList.get(position).getType().equalsIgnoreCase("1")) {
                context.startActivity(new Intent(context, MovieDetailsActivity.class).putExtra("MovieId", allGenresList.get(position).getMedia_id())
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else if (allGenresList.get(position).getType().equalsIgnoreCase("2")) {
                context.startActivity(new Intent(context, SeriesDetailsActivity.class).putExtra("Seriesid", allGenresList.get(position).getMedia_id())
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }else if (allGenresList.get(position).getType().equalsIgnoreCase("3")) {
                // Type "3" sends the item's own coming-soon value, which reaches this branch only
                // when it is not "1".
                context.startActivity(new Intent(context, MusicDetailsActivity.class).putExtra("comingSoon", allGenresList.get(position).getComingSoon())
                        .putExtra("Musicid",allGenresList.get(position).getMedia_id())
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

        });
    }

    @Override
    public int getItemCount() {

        return allGenresList.size();
    }

    class  MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle,tvType,tvDuration,tvDescription,tvRating;
        ImageView ivThumbnail;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = (TextView)itemView.findViewById(R.id.tvTitle);
            tvType = (TextView)itemView.findViewById(R.id.tvType);
            tvDuration = (TextView)itemView.findViewById(R.id.tvDuration);
            tvDescription = (TextView)itemView.findViewById(R.id.tvDescription);
            tvRating = (TextView)itemView.findViewById(R.id.tvRating);
            ivThumbnail = (ImageView)itemView.findViewById(R.id.ivThumbnail);
        }
    }
}
