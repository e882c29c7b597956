/*
 * Lists GenreListDataModel items with title, rating, description, duration and thumbnail, and
 * labels each by its type code. A tap opens a details screen, chosen first by the coming-soon flag
 * and then by type. The media id is passed under a different extra key for each screen.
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
import com.lansano.thecinemadosti.model.GenreListDataModel;
import com.lansano.thecinemadosti.Activity.MovieDetailsActivity;
import com.lansano.thecinemadosti.Activity.MusicDetailsActivity;
import com.lansano.thecinemadosti.Activity.SeriesDetailsActivity;

import java.util.List;

public class SeasonsAdapter extends RecyclerView.Adapter<SeasonsAdapter.MyViewHolder> {

    private Context context;
    private List<GenreListDataModel> mItems;

    public SeasonsAdapter(Context context, List<GenreListDataModel> mArrayList) {
        this.context = context;
        this.mItems = mArrayList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows use the row_genre_list layout, which must contain every id MyViewHolder looks up.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_genre_list, parent, false);
        return new MyViewHolder(view);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Brings the rating view above overlapping siblings in the row, so the thumbnail drawn
        // beside it cannot cover it.
        holder.txt_Rating.bringToFront();
        holder.txt_Title.setText(mItems.get(position).getTitle());
        holder.txt_Rating.setText(mItems.get(position).getRating());
        holder.txt_Description.setText(mItems.get(position).getDescription());
        // getType must not be null. Type "1" is labelled Movie and "2" Series. Every other value
        // is labelled Music, including codes the click handler ignores.
        if(mItems.get(position).getType().equalsIgnoreCase("1")){
            holder.txt_Type.setText("Movie");
        }else if(mItems.get(position).getType().equalsIgnoreCase("2")){
            holder.txt_Type.setText("Series");
        }else{
            holder.txt_Type.setText("Music");
        }
        holder.txt_Duration.setText(mItems.get(position).getDura());
        Glide.with(context).load(mItems.get(position).getMedia_thumb())
                .into(holder.ImgVideoThumbnail);

        holder.main.setOnClickListener(view -> {
            // A coming-soon flag of "1" wins over the type, so even a movie or series opens
            // MusicDetailsActivity along with the flag. Otherwise types "1", "2" and "3" pick the
            // movie, series and music screens, and any other type makes the tap do nothing.
            // getComingSoon must not be null.
            if(mItems.get(position).getComingSoon().equalsIgnoreCase("1")) {
                context.startActivity(new Intent(context, MusicDetailsActivity.class)
                        .putExtra("comingSoon", mItems.get(position).getComingSoon())
                        .putExtra("Musicid", mItems.get(position).getMedia_id())
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }else if(mItems.get(position).getType().equalsIgnoreCase("1")){
                // FLAG_ACTIVITY_NEW_TASK lets each details screen start from a context that need
                // not be an activity.
                context.startActivity(new Intent(context, MovieDetailsActivity.class)
                        .putExtra("MovieId", mItems.get(position).getMedia_id())
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else if(mItems.get(position).getType().equalsIgnoreCase("2")){
                context.startActivity(new Intent(context, SeriesDetailsActivity.class)
                        .putExtra("Seriesid", mItems.get(position).getMedia_id())
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else if(mItems.get(position).getType().equalsIgnoreCase("3")){
                context.startActivity(new Intent(context, MusicDetailsActivity.class)
                        .putExtra("comingSoon", mItems.get(position).getComingSoon())
                        .putExtra("Musicid", mItems.get(position).getMedia_id())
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
        TextView txt_Type;
        TextView txt_Duration;
        TextView txt_Description;
        TextView txt_Rating;
        ImageView ImgVideoThumbnail;
        LinearLayout main;

        MyViewHolder(View itemView) {
            super(itemView);

            txt_Title= itemView.findViewById(R.id.txt_Title);
            txt_Type= itemView.findViewById(R.id.txt_Type);
            txt_Duration= itemView.findViewById(R.id.txt_Duration);
            txt_Description= itemView.findViewById(R.id.txt_Description);
            txt_Rating= itemView.findViewById(R.id.txt_Rating);
            ImgVideoThumbnail = itemView.findViewById(R.id.ImgVideoThumbnail);
            main = itemView.findViewById(R.id.main);
        }
    }
}
