/*
 * Shows ComingSoon items as a title and a thumbnail in row_coming_soon rows; the view-all activity
 * uses it for the coming-soon grid. Every tap opens MusicDetailsActivity with comingSoon set to
 * "1" and the item's soon_id as Musicid. These are the same extras AllGenreAdapter sends for an
 * item flagged as coming soon.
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

import com.lansano.thecinemadosti.Activity.MusicDetailsActivity;
import com.lansano.thecinemadosti.Model.ComingSoon;
import com.lansano.thecinemadosti.PicassoManager;
import com.lansano.thecinemadosti.R;

import java.util.List;

public class ComingSoonAdapter extends RecyclerView.Adapter<ComingSoonAdapter.MyViewHolder> {
    private Context context;
    private List<ComingSoon>comingSoonList;

    public ComingSoonAdapter(Context context, List<ComingSoon> comingSoonList) {
        this.context = context;
        this.comingSoonList = comingSoonList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.row_coming_soon,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.tvTitle.setText(comingSoonList.get(position).getTitle());

        // fit() scales the image to the thumbnail view's measured size.
        PicassoManager.getPicassoInstance()
                .load(comingSoonList.get(position).getComing_soon_thumb())
                .fit()
                .into(holder.ivThumbnail);

        // Uses the position captured at bind time. FLAG_ACTIVITY_NEW_TASK lets the start work from
        // a Context that is not an Activity.
        holder.itemView.setOnClickListener(v -> {

                context.startActivity(new Intent(context, MusicDetailsActivity.class)
                        .putExtra("comingSoon","1")
                        .putExtra("Musicid",comingSoonList.get(position).getSoon_id())
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        });

    }

    @Override
    public int getItemCount() {
        // The activity replaces the whole adapter for new data rather than changing this list.
        return comingSoonList.size();
    }


    class  MyViewHolder extends RecyclerView.ViewHolder{
        TextView tvTitle;
        ImageView ivThumbnail;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = (TextView)itemView.findViewById(R.id.tvTitle);
            ivThumbnail = (ImageView)itemView.findViewById(R.id.ivThumbnail);
        }
    }
}
