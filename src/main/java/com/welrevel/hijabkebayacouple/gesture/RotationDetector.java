/*
 * Measures the turn of the line from pointer 0 to pointer 1. A second finger going down sets the
 * reference angle. Each move with at least two pointers computes the change, calls the listener,
 * then takes the new angle as the reference.
 */
package com.welrevel.hijabkebayacouple.gesture;

import android.content.Context;
import android.view.MotionEvent;

/** Two-finger rotation, in degrees. */
public class RotationDetector {
    private RotationListener listener;
    private float previousAngle;
    private float rotationDelta;

    public RotationDetector(Context context, RotationListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                previousAngle = getAngle(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float angle = getAngle(event);
                    // Angles come from atan2 in screen coordinates with y pointing down, so a
                    // clockwise turn raises the angle, and going from level to 45 degrees
                    // clockwise gives a delta of -45. The wrapping keeps the delta within -180 to
                    // 180: going from 170 to -170 gives 340, which becomes -20.
                    rotationDelta = previousAngle - angle;
                    if (rotationDelta > 180) {
                        rotationDelta -= 360;
                    } else if (rotationDelta < -180) {
                        rotationDelta += 360;
                    }
                    listener.onRotate(this);
                    previousAngle = angle;
                }
                break;
        }
        return true;
    }

    public float getRotationDelta() {
        return rotationDelta;
    }

    private float getAngle(MotionEvent event) {
        double dx = event.getX(1) - event.getX(0);
        double dy = event.getY(1) - event.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    public abstract static class RotationListener {
        public abstract boolean onRotate(RotationDetector detector);
    }
}
