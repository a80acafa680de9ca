package com.welrevel.hijabkebayacouple.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.welrevel.hijabkebayacouple.R;
import com.welrevel.hijabkebayacouple.util.PromoItem;

import java.util.List;

public class PromoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_AD = 1;
    private List<Object> items;
    private Context context;

    public PromoAdapter(List<Object> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof AdView ? TYPE_AD : 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_AD) {
            view = new FrameLayout(context);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_promo, parent, false);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof AdView) {
            ViewGroup frame = (ViewGroup) holder.itemView;
            AdView adView = (AdView) item;
            frame.removeAllViews();
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            frame.addView(adView);
            return;
        }
        final PromoItem promo = (PromoItem) item;
        ImageView image = (ImageView) holder.itemView.findViewById(R.id.ivPromo);
        Glide.with(context).load(promo.getThumbnails()).into(image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + promo.getUrlId())));
            }
        });
    }
}
