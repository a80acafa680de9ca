/*
 * Robolectric tests of the last screen. openFinal puts a red 300x300 picture in the application
 * object as the final photo. The tests save that picture and find it through GalleryActivity and
 * its full-screen view, and they check the intents that Set as and Share offer through a chooser.
 */
package com.welrevel.hijabkebayacouple;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.welrevel.hijabkebayacouple.TestSupport.click;
import static com.welrevel.hijabkebayacouple.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinalActivityTest {
    private FinalActivity openFinal() {
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ((ThisApp) RuntimeEnvironment.getApplication()).setFinalPhoto(picture);
        return Robolectric.setupActivity(FinalActivity.class);
    }

    /** The intent that a chooser started by the activity offers, with its file written. */
    private static Intent chosen(FinalActivity activity, String action) {
        // The activity wraps its real intent in an ACTION_CHOOSER, and the wrapped intent sits in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent offered = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, offered.getAction());
        return offered;
    }

    @Test
    public void savedPictureIsListedByTheGalleryAndOpensFullScreen() throws Exception {
        RecyclerView empty = (RecyclerView) Robolectric.setupActivity(GalleryActivity.class).findViewById(R.id.rvFrame);
        assertEquals(0, empty.getAdapter().getItemCount());

        FinalActivity activity = openFinal();
        File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
        // A file where the folder should be makes the save fail, and the user is told so.
        assertTrue(folder.delete() && folder.createNewFile());
        click(activity, "Save");
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        // With the blocking file removed, the next save succeeds and its file appears in the
        // folder.
        assertTrue(folder.delete());

        click(activity, "Save");
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        // listFiles()[0] relies on the folder holding only this one save.
        File saved = folder.listFiles()[0];
        // Names are Photo_, then eight digits, an underscore and six digits, with a .jpg
        // extension.
        assertTrue(saved.getName().matches("Photo_\\d{8}_\\d{6}\\.jpg"));
        // The saved path is also passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));

        GalleryActivity gallery = Robolectric.setupActivity(GalleryActivity.class);
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.rvFrame);
        assertEquals(1, grid.getAdapter().getItemCount());
        // Measuring and laying out creates the view holders that findViewHolderForAdapterPosition
        // needs; it returns null for positions that are not laid out.
        grid.measure(320, 470);
        grid.layout(0, 0, 320, 470);
        // Even 10 dp spacing, outer edges included.
        assertEquals(10, grid.findViewHolderForAdapterPosition(0).itemView.getLeft());
        assertEquals(10, grid.findViewHolderForAdapterPosition(0).itemView.getTop());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(gallery).getNextStartedActivity();
        assertEquals(GalleryFullscreenActivity.class.getName(), open.getComponent().getClassName());
        // The position extra is the index of the tapped cell, 0 for the only saved photo.
        assertEquals(0, open.getIntExtra("position", -1));
        final ImageView full = (ImageView) Robolectric.buildActivity(GalleryFullscreenActivity.class, open)
                .setup().get().findViewById(R.id.ivFullScreen);
        // The full-screen image loads asynchronously, so the test idles until a drawable arrives.
        idleUntil(() -> full.getDrawable() != null);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setAsAndShareHandTheWrittenPictureOn() {
        FinalActivity activity = openFinal();
        click(activity, "Set as");
        Uri target = chosen(activity, Intent.ACTION_ATTACH_DATA).getData();
        // Both the Set as target and the shared URI must point to files with content, so the
        // picture is written out before either chooser starts.
        assertTrue(new File(target.getPath()).length() > 0);

        click(activity, "Share");
        Uri shared = chosen(activity, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM);
        // Share passes a file-scheme URI in EXTRA_STREAM.
        assertEquals("file", shared.getScheme());
        assertTrue(new File(shared.getPath()).length() > 0);
    }
}
