/*
 * Reports how far the average position of the fingers moved between events. A finger going down or
 * up resets the stored focus. Each move writes the difference into focusDelta, calls the listener,
 * then stores the new focus.
 */
package com.welrevel.hijabkebayacouple.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/** Movement of the average point of the fingers. */
public class TranslateDetector {
    private TranslateListener listener;
    private PointF focus = new PointF();
    private PointF focusDelta = new PointF();

    public TranslateDetector(Context context, TranslateListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Leave out the pointer going up.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0;
        float y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        // count is never zero, because only ACTION_POINTER_UP skips a pointer and it comes with
        // two or more. Example: with fingers at (0,0) and (100,0) and the second lifting, the
        // focus becomes (0,0), so a move to (10,0) reports (10,0), not (-40,0).
        x /= count;
        y /= count;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                focus.set(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                focusDelta.set(x - focus.x, y - focus.y);
                listener.onTranslate(this);
                focus.set(x, y);
                break;
        }
        return true;
    }

    /**
     * The same PointF is overwritten on every move, so read or copy it inside onTranslate.
     */
    public PointF getFocusDelta() {
        return focusDelta;
    }

    public abstract static class TranslateListener {
        public abstract boolean onTranslate(TranslateDetector detector);
    }
}
