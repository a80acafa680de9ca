/*
 * Fills item_frame rows with frame bitmaps. On a tap it puts the tapped bitmap in the application
 * object as the source photo before starting EditorActivity, so the editor receives it that way
 * and not through the intent.
 */
package com.welrevel.hijabkebayacouple.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.welrevel.hijabkebayacouple.EditorActivity;
import com.welrevel.hijabkebayacouple.R;
import com.welrevel.hijabkebayacouple.ThisApp;

import java.util.List;

/** Frame rows among ad slots: a tap hands the frame to the editor and opens it. */
public class FrameAdapter extends AdSlotAdapter {
    public FrameAdapter(List<Object> items, Context context) {
        super(items, context, R.layout.item_frame);
    }

    @Override
    protected void bindRow(View row, Object item) {
        // Every non-ad entry of the list must be a Bitmap, or this cast throws ClassCastException.
        final Bitmap bitmap = (Bitmap) item;
        ((ImageView) row.findViewById(R.id.ivFrameItem)).setImageBitmap(bitmap);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ThisApp) context.getApplicationContext()).setSourcePhoto(bitmap);
                context.startActivity(new Intent(context, EditorActivity.class));
            }
        });
    }
}
