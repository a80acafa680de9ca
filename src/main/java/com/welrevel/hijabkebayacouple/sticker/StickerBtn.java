/*
 * Keeps stickers as bitmaps, each placed by its own matrix, and draws them in insertion order so
 * later ones cover earlier ones. A finger moves the topmost sticker under it along with the
 * finger. The stickers can also be rendered onto a copy of a photo at the photo's scale.
 */
package com.welrevel.hijabkebayacouple.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Stickers drawn over the photo, dragged with a finger. */
public class StickerBtn extends View {
    // Sticker i is bitmaps.get(i) drawn with matrices.get(i).
    private List<Bitmap> bitmaps = new ArrayList<>();
    private List<Matrix> matrices = new ArrayList<>();
    private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Shares its object with the matrices list, so translating it moves that sticker; it is null
     * while no sticker is held.
     */
    private Matrix held;
    private float lastX;
    private float lastY;

    public StickerBtn(Context context) {
        super(context);
    }

    public StickerBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // position is the sticker's centre; null centres it in the view.
    public void addSticker(Bitmap bitmap, PointF position) {
        // Before layout the view size is 0, so a null position centres the sticker on the top-left
        // corner.
        float x = position != null ? position.x : getWidth() / 2f;
        float y = position != null ? position.y : getHeight() / 2f;
        Matrix matrix = new Matrix();
        matrix.setTranslate(x - bitmap.getWidth() / 2f, y - bitmap.getHeight() / 2f);
        bitmaps.add(bitmap);
        matrices.add(matrix);
        invalidate();
    }

    public int getTotalSize() {
        return bitmaps.size();
    }

    public Bitmap createBitmap(Bitmap base) {
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        if (getWidth() > 0) {
            // The width ratio is used on both axes: a 1080 px wide photo under a 360 px view
            // scales by 3, so a sticker at x 100 lands at x 300.
            float scale = base.getWidth() / (float) getWidth();
            canvas.scale(scale, scale);
        }
        onDraw(canvas);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < bitmaps.size(); i++) {
            canvas.drawBitmap(bitmaps.get(i), matrices.get(i), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                held = null;
                // Topmost first.
                for (int i = bitmaps.size() - 1; i >= 0 && held == null; i--) {
                    RectF bounds = new RectF(0, 0, bitmaps.get(i).getWidth(), bitmaps.get(i).getHeight());
                    // The hit area is the axis-aligned box around the transformed bitmap.
                    matrices.get(i).mapRect(bounds);
                    if (bounds.contains(x, y)) {
                        held = matrices.get(i);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (held != null) {
                    held.postTranslate(x - lastX, y - lastY);
                    invalidate();
                }
                break;
        }
        // Stored on every event, down included, so the first move is measured from the touch-down
        // point.
        lastX = x;
        lastY = y;
        return held != null;
    }
}
