/*
 * Shows each saved photo path as a grid cell that Glide loads from the file. A tap opens
 * GalleryFullscreenActivity and passes the cell's index in the path list as the position extra.
 */
package com.welrevel.hijabkebayacouple.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welrevel.hijabkebayacouple.GalleryFullscreenActivity;
import com.welrevel.hijabkebayacouple.R;

import java.io.File;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<String> paths;

    public GalleryAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_gallery, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ImageView image = (ImageView) holder.itemView.findViewById(R.id.ivGallery);
        // Glide decodes off the main thread, and a load into a recycled ImageView replaces any
        // earlier request on that view.
        Glide.with(context).load(new File(paths.get(position))).into(image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GalleryFullscreenActivity.class);
                // The position is read at tap time rather than captured at bind, so it follows
                // later shifts. It is RecyclerView.NO_POSITION (-1) if the holder no longer has an
                // adapter position.
                intent.putExtra("position", holder.getAdapterPosition());
                context.startActivity(intent);
            }
        });
    }
}
