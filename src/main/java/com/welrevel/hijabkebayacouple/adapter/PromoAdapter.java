package com.welrevel.hijabkebayacouple.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welrevel.hijabkebayacouple.R;
import com.welrevel.hijabkebayacouple.util.PromoItem;

import java.util.List;

/** Promotion rows among ad slots: a row shows its thumbnail, and a tap opens its store page. */
public class PromoAdapter extends AdSlotAdapter {
    public PromoAdapter(List<Object> items, Context context) {
        super(items, context, R.layout.item_promo);
    }

    @Override
    protected void bindRow(View row, Object item) {
        final PromoItem promo = (PromoItem) item;
        // The thumbnail string is handed to Glide as it is.
        Glide.with(context).load(promo.getThumbnails()).into((ImageView) row.findViewById(R.id.ivPromo));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // urlId becomes the id in the market: link for the store page.
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + promo.getUrlId())));
            }
        });
    }
}
