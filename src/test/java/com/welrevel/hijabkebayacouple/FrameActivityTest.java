/*
 * Robolectric test that opens the frame list, checks its ad and frame rows, and taps a frame. It
 * then confirms that the editor started from that tap shows the very same Bitmap instance, which
 * travels through the application object rather than the intent.
 */
package com.welrevel.hijabkebayacouple;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FrameActivityTest {
    @Test
    public void listsFramesAndOpensTheTappedOneInTheEditor() {
        FrameActivity frames = Robolectric.setupActivity(FrameActivity.class);
        RecyclerView list = (RecyclerView) frames.findViewById(R.id.rvFrame);
        // Three frame files, ad slots at 0 and 4.
        assertEquals(5, list.getAdapter().getItemCount());
        // Laying out at 320 by 2000 gives room for all five rows, so each one has a view holder.
        list.measure(320, 2000);
        list.layout(0, 0, 320, 2000);
        // The ad slot at 4 is the FrameLayout that AdSlotAdapter creates, not an ImageView row.
        assertTrue(list.findViewHolderForAdapterPosition(4).itemView.getClass() != ImageView.class);
        // Position 2 is a frame row, and the root of item_frame is the ImageView itself.
        ImageView row = (ImageView) list.findViewHolderForAdapterPosition(2).itemView;
        Bitmap frame = ((BitmapDrawable) row.getDrawable()).getBitmap();
        assertEquals(300, frame.getWidth());
        row.performClick();

        Intent next = shadowOf(frames).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, next).setup().get();
        ImageView frameView = (ImageView) editor.findViewById(R.id.ivFrame);
        assertSame(frame, ((BitmapDrawable) frameView.getDrawable()).getBitmap());
    }
}
