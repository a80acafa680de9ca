/*
 * Cuts an image to the shape of a template mask at a fixed output size.
 */
package com.welrevel.hijabkebayacouple.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class FrameComposer {

    // The w x h centre of image where template is opaque; transparent elsewhere.
    public static Bitmap cropWithTemplate(Bitmap image, Bitmap template, int w, int h) {
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Template and image share this offset, which centres both on the result: a 300 px
        // template with w 120 gives -90. SRC_IN then keeps image pixels only where the template
        // painted, scaled by the template's alpha.
        float left = -((template.getWidth() - w) / 2);
        float top = -((template.getHeight() - h) / 2);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(template, left, top, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(image, left, top, paint);
        return result;
    }
}
