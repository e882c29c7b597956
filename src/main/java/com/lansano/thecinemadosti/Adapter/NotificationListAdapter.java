/*
 * Shows notifications in a RecyclerView: onCreateViewHolder inflates one row layout, MyViewHolder
 * looks up its four views once, and onBindViewHolder fills them from the Notification at the given
 * position. The list is kept as passed in, so getItemCount and binding both read the caller's
 * list.
 */
package com.lansano.thecinemadosti.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansano.thecinemadosti.Model.Notification;
import com.lansano.thecinemadosti.PicassoManager;
import com.lansano.thecinemadosti.R;

import java.util.List;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.MyViewHolder> {

    private Context context;
    private List<Notification> notificationList;

    public NotificationListAdapter(Context context, List<Notification> notificationList) {
        this.context = context;
        this.notificationList = notificationList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing attachToRoot false takes layout params from the parent but leaves adding the row
        // to the RecyclerView itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_notification_list, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        holder.tvTitle.setText(notificationList.get(position).getComment());
        holder.tvDate.setText(notificationList.get(position).getDate());
        // A type id of "1", in any letter case, is labelled Movie; every other value is labelled
        // Series.
        if(notificationList.get(position).getType_id().equalsIgnoreCase("1")){
            holder.tvType.setText("Movie");
        }else {
            holder.tvType.setText("Series");
        }
        // fit() waits until the ImageView is laid out and scales the thumbnail to its size.
        PicassoManager.getPicassoInstance().load(notificationList.get(position).getMedia_thumb()).fit().into(holder.ivNotification);
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvType, tvDate;
        ImageView ivNotification;

        /**
         * Views are found once per holder, so rebinding a recycled row skips the lookups.
         */
        MyViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvType = itemView.findViewById(R.id.tvType);
            tvDate = itemView.findViewById(R.id.tvDate);
            ivNotification = itemView.findViewById(R.id.ivNotification);
        }
    }
}
