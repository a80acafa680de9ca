/*
 * Robolectric tests of StickerActivity, with native graphics so the pixel reads are real.
 * openStickers stores a plain white 300×300 picture in the application as the editor photo, then
 * creates the activity. addSticker opens the sticker grid, checks that it swaps with the bottom
 * bar, and taps one cell. The tests then check the stickers on the StickerBtn and the final photo
 * that Next stores in the application.
 */
package com.welrevel.hijabkebayacouple;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.welrevel.hijabkebayacouple.sticker.StickerBtn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static com.welrevel.hijabkebayacouple.TestSupport.click;
import static com.welrevel.hijabkebayacouple.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerActivityTest {
    private StickerActivity openStickers() {
        // An all-white picture makes any pixel a sticker draws over it easy to tell apart.
        Bitmap edited = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        edited.eraseColor(Color.WHITE);
        ((ThisApp) RuntimeEnvironment.getApplication()).setEditorPhoto(edited);
        return Robolectric.setupActivity(StickerActivity.class);
    }

    private static void addSticker(StickerActivity activity, int index) {
        click(activity, "Sticker");
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_bottom).getVisibility());
        // The grid is expected to list 51 stickers.
        assertEquals(51, grid.getAdapter().getCount());
        // Taps the cell view that the adapter builds for this index, with no recycled view, rather
        // than going through the GridView's own item click.
        grid.getAdapter().getView(index, null, grid).performClick();
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_bottom).getVisibility());
    }

    @Test
    public void tappedStickerIsAddedOverThePicture() {
        StickerActivity activity = openStickers();
        addSticker(activity, 7);
        StickerBtn stickers = (StickerBtn) activity.findViewById(R.id.sticker_view);
        assertEquals(View.VISIBLE, stickers.getVisibility());
        assertEquals(1, stickers.getTotalSize());
        // No ad is loaded, so the stored count keeps its default and every pick is added at once.
        assertEquals(1, ((ThisApp) activity.getApplication()).getStickerCount());
        addSticker(activity, 8);
        assertEquals(2, stickers.getTotalSize());
        // A second tap on the button hides the grid again.
        click(activity, "Sticker");
        click(activity, "Sticker");
        assertEquals(View.GONE, activity.findViewById(R.id.gridView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_bottom).getVisibility());
    }

    @Test
    public void nextDrawsTheDraggedStickersOnTheFinalPicture() {
        StickerActivity plain = openStickers();
        click(plain, "Next");
        Bitmap copy = ((ThisApp) plain.getApplication()).getFinalPhoto();
        // With no stickers, the centre of the final photo is still the white of the source
        // picture.
        assertEquals(Color.WHITE, copy.getPixel(150, 150));

        StickerActivity activity = openStickers();
        addSticker(activity, 5);
        StickerBtn stickers = (StickerBtn) activity.findViewById(R.id.sticker_view);
        // The drag moves the sticker by −50 on each axis, from (150, 150) to (100, 100). The test
        // then expects the sticker's own pixel at (32, 32) at (100, 100), and the old spot back to
        // white.
        touch(stickers, MotionEvent.ACTION_DOWN, 150, 150);
        touch(stickers, MotionEvent.ACTION_MOVE, 100, 100);
        touch(stickers, MotionEvent.ACTION_UP, 100, 100);
        click(activity, "Next");
        assertEquals(FinalActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Bitmap result = ((ThisApp) activity.getApplication()).getFinalPhoto();
        int colour = StickerActivity.loadAssetBitmap(activity, "sticker/sticker5.png").getPixel(32, 32);
        assertEquals(colour, result.getPixel(100, 100));
        assertEquals(Color.WHITE, result.getPixel(150, 150));

        // Back finishes the activity straight away; no dialog is shown here.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
