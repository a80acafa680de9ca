/*
 * Entries that are AdView instances get view type 1 and an empty full-width FrameLayout. Every
 * other entry gets type 0 and a row inflated from rowLayout, which the subclass fills in bindRow.
 * An ad is attached to its frame only at bind time, so one AdView can move between recycled
 * holders.
 */
package com.welrevel.hijabkebayacouple.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import java.util.List;

/** A list of rows with AdView items among them; each AdView is shown in a slot of its own. */
public abstract class AdSlotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_AD = 1;
    protected List<Object> items;
    protected Context context;
    private int rowLayout;

    AdSlotAdapter(List<Object> items, Context context, int rowLayout) {
        this.items = items;
        this.context = context;
        this.rowLayout = rowLayout;
    }

    /** Shows a non-ad item in a row inflated from rowLayout. */
    protected abstract void bindRow(View row, Object item);

    @Override
    public int getItemViewType(int position) {
        // 0 is the row type, and any class other than AdView falls to it, so bindRow must accept
        // every non-ad entry of the list.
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
            view = LayoutInflater.from(context).inflate(rowLayout, parent, false);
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
            // A recycled frame may still hold an earlier ad, and a View can have only one parent.
            // The ad is therefore first detached from wherever it is shown, since addView would
            // throw IllegalStateException otherwise.
            frame.removeAllViews();
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            frame.addView(adView);
        } else {
            bindRow(holder.itemView, item);
        }
    }
}
