/*
 * Renders notification entries, each a map of string keys, into RecyclerView rows.
 * onBindViewHolder reads the keys id, comment, date, type_id and media_thumb for each position. It
 * fills the text fields, turns type_id into a Movie or Series label, and loads the thumbnail
 * through Glide with a fallback drawable.
 */
package com.lansano.thecinemadosti.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lansano.thecinemadosti.R;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<HashMap<String, String>> mItems;
    private ProgressDialog pDialog;

    public NotificationAdapter(Context context, ArrayList<HashMap<String, String>> mItems) {

        this.context = context;
        this.mItems = mItems;
        // The dialog is built up front and made non-cancelable, so once shown the back button
        // cannot dismiss it.
        pDialog = new ProgressDialog(context);
        pDialog.setCancelable(false);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notofication_list, parent, false);
        return new MyViewHolder(mView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Each row reads the map at its position; HashMap.get returns null for any missing key.
        final HashMap<String, String> map = mItems.get(position);
        // The row's id is kept on the holder so it stays attached to the recycled view along with
        // its text.
        holder.id = map.get("id");
        holder.txt_Title.setText(map.get("comment"));
        holder.txt_Date.setText(map.get("date"));
        // A type_id of "1" in any letter case shows Movie, and every other value shows Series. A
        // missing type_id key makes map.get return null, and calling equalsIgnoreCase on it throws
        // NullPointerException.
        if (map.get("type_id").equalsIgnoreCase("1")) {
            holder.txt_Type.setText("Movie");
        } else {
            holder.txt_Type.setText("Series");
        }
        // Placeholder and error use the same drawable, so a failed or null thumbnail URL looks the
        // same as one still loading. The options are applied as defaults on the RequestManager
        // returned for this context.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.image_bg);
        requestOptions.error(R.drawable.image_bg);
        Glide.with(context)
                .setDefaultRequestOptions(requestOptions)
                .load(map.get("media_thumb"))
                .into(holder.ImgVideoThumbnail);
    }
    @Override
    public int getItemCount() {
        return mItems.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        String id;
        TextView txt_Title, txt_Date, txt_Type;
        LinearLayout main;
        ImageView ImgVideoThumbnail;

        MyViewHolder(View view) {
            super(view);
            txt_Title = view.findViewById(R.id.txt_Title);
            txt_Type = view.findViewById(R.id.txt_Type);
            ImgVideoThumbnail = view.findViewById(R.id.ImgVideoThumbnail);
            main = view.findViewById(R.id.main);
            txt_Date = view.findViewById(R.id.txt_Date);
        }
    }
}
