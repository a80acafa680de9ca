/*
 * Robolectric tests with native graphics drive EditorActivity end to end. openEditor stores a
 * frame bitmap in the application object, and pick feeds a generated image back through a fake
 * media provider. The tests then check the crop dialog, the effect of gestures on image matrices,
 * the cut faces and the capture that Next hands on. MediaProvider.path is static, so each pick
 * sets it before the provider is registered.
 */
package com.welrevel.hijabkebayacouple;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.welrevel.hijabkebayacouple.util.PhotoStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static com.welrevel.hijabkebayacouple.TestSupport.click;
import static com.welrevel.hijabkebayacouple.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {
    /** The device's media store, as far as the editor asks it: the DATA column of a picked image. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so the provider instance that Robolectric creates sees the path that pick sets;
         * the DATA column returns this path.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI, projection and selection are ignored: every query answers one row whose
            // DATA is the picked file's path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private EditorActivity openEditor() {
        // A transparent 300x300 frame with a single blue pixel at (5,5), so a capture shows the
        // frame there and whatever lies beneath it elsewhere.
        Bitmap frame = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.TRANSPARENT);
        frame.setPixel(5, 5, Color.BLUE);
        ((ThisApp) RuntimeEnvironment.getApplication()).setSourcePhoto(frame);
        return Robolectric.setupActivity(EditorActivity.class);
    }

    /** Picks a solid image of the given colour for the man or the woman; the crop dialog opens. */
    private void pick(EditorActivity editor, String button, int requestCode, int colour) throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        // The request code in the file name keeps the Man and Woman images in separate files.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked" + requestCode + ".png");
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        pick(editor, button, requestCode, file);
    }

    private void pick(EditorActivity editor, String button, int requestCode, File file) throws Exception {
        MediaProvider.path = file.getPath();
        // Registers the provider under the authority media.test, which the result URI below uses.
        Robolectric.setupContentProvider(MediaProvider.class, "media.test");

        click(editor, button);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(requestCode, pick.requestCode);
        // Answers the pick intent as a gallery would, with RESULT_OK and a content URI. Idling the
        // main looper then runs the work that the result posts, such as opening the crop dialog.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media.test/images/" + requestCode)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickAndCrop(EditorActivity editor, String button, int requestCode, int colour) throws Exception {
        pick(editor, button, requestCode, colour);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_crop).performClick();
    }

    private static Bitmap shown(EditorActivity editor, int id) {
        // Throws ClassCastException if the view's drawable is not a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void pickedFacesAreCutToTheOvalAndPutInTheirViews() throws Exception {
        EditorActivity editor = openEditor();
        // A picked file that is no image opens no crop dialog.
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        FileOutputStream out = new FileOutputStream(text);
        out.write("not an image".getBytes());
        out.close();
        pick(editor, "Man", 3, text);
        // No dialog has been shown yet in this test, so null proves that the text file was
        // rejected.
        assertNull(ShadowDialog.getLatestDialog());

        pickAndCrop(editor, "Man", 3, Color.RED);
        pickAndCrop(editor, "Woman", 4, Color.GREEN);
        Bitmap man = shown(editor, R.id.ivMan);
        Bitmap woman = shown(editor, R.id.ivWoman);
        // Each cropped face is 120x160 and its centre keeps the picked colour. The corners (2,2)
        // and (117,157) lie outside the template's opaque area, so they are transparent.
        assertEquals(120, man.getWidth());
        assertEquals(160, man.getHeight());
        assertEquals(Color.RED, man.getPixel(60, 80));
        assertEquals(Color.GREEN, woman.getPixel(60, 80));
        assertEquals(Color.TRANSPARENT, man.getPixel(2, 2));
        assertEquals(Color.TRANSPARENT, woman.getPixel(117, 157));
    }

    @Test
    public void cropGesturesMoveTheFaceUnderTheTemplate() throws Exception {
        EditorActivity editor = openEditor();
        pick(editor, "Man", 3, Color.RED);
        // The 400 px photo is decoded sampled down, not at full size.
        assertTrue(PhotoStore.getInstance().getManPhoto().getWidth() < 400);
        // The crop button is not pressed here, so the dialog stays open for the gesture checks.
        ImageView photo = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.cp_img);
        float[] shown = new float[9];
        float[] before = new float[9];
        float[] after = new float[9];
        photo.getImageMatrix().getValues(shown);
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        photo.getImageMatrix().getValues(before);
        // The first touch leaves the photo where the dialog showed it.
        assertEquals(shown[Matrix.MTRANS_X], before[Matrix.MTRANS_X], 0.01);
        assertEquals(shown[Matrix.MTRANS_Y], before[Matrix.MTRANS_Y], 0.01);
        touch(photo, MotionEvent.ACTION_MOVE, 150, 120);
        photo.getImageMatrix().getValues(after);
        // The single-finger move of (50,20) from the down point shifts the translation by exactly
        // that amount.
        assertEquals(50, after[Matrix.MTRANS_X] - before[Matrix.MTRANS_X], 0.01);
        assertEquals(20, after[Matrix.MTRANS_Y] - before[Matrix.MTRANS_Y], 0.01);

        // Two fingers turned from level to 45 degrees clockwise turn the photo with them.
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        touch(photo, MotionEvent.ACTION_MOVE, 100, 100, 200, 200);
        photo.getImageMatrix().getValues(after);
        // For a matrix scaled by s and rotated by t, MSCALE_X is s cos t and MSKEW_Y is s sin t.
        // atan2 therefore gives t whatever the scale, and whatever translation the focus adds by
        // moving from (150,100) to (150,150).
        assertEquals(45, Math.toDegrees(Math.atan2(after[Matrix.MSKEW_Y], after[Matrix.MSCALE_X])), 0.5);
    }

    @Test
    public void draggingOnTheFrameMovesTheLastPickedFace() throws Exception {
        EditorActivity editor = openEditor();
        pickAndCrop(editor, "Woman", 4, Color.GREEN);
        ImageView frame = (ImageView) editor.findViewById(R.id.ivFrame);
        touch(frame, MotionEvent.ACTION_DOWN, 50, 50);
        touch(frame, MotionEvent.ACTION_MOVE, 80, 90);
        // While the finger is down the frame is drawn at alpha 200; lifting the finger restores
        // 255.
        assertEquals(200, frame.getImageAlpha());
        float[] values = new float[9];
        ((ImageView) editor.findViewById(R.id.ivWoman)).getImageMatrix().getValues(values);
        // The asserted values equal the drag of (30,40), so the woman's matrix had no translation
        // before the drag.
        assertEquals(30, values[Matrix.MTRANS_X], 0.01);
        assertEquals(40, values[Matrix.MTRANS_Y], 0.01);
        touch(frame, MotionEvent.ACTION_UP, 80, 90);
        assertEquals(255, frame.getImageAlpha());
    }

    @Test
    public void nextCapturesTheFrameWithTheFacesAndOpensStickers() throws Exception {
        EditorActivity editor = openEditor();
        pickAndCrop(editor, "Man", 3, Color.RED);
        click(editor, "Next");
        assertEquals(StickerActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        Bitmap captured = ((ThisApp) editor.getApplication()).getEditorPhoto();
        // The captured picture keeps the frame's blue pixel at (5,5) and shows the red face at
        // (60,80), where the frame is transparent.
        assertEquals(Color.BLUE, captured.getPixel(5, 5));
        assertEquals(Color.RED, captured.getPixel(60, 80));

        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }
}
