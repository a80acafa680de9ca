package com.welrevel.hijabkebayacouple;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers the tests share: tapping a button by its word, touching with fingers at x, y pairs, and waiting for other threads' results. */
class TestSupport {
    /**
     * findViewsWithText matches any view whose text contains the word, ignoring case. The first
     * match in tree order is clicked. performClick returns false when the view has no listener,
     * which fails the test.
     */
    static void click(Activity activity, String word) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, word, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no button " + word, views.size() > 0);
        assertTrue(views.get(0).performClick());
    }

    /** Idles the main looper, where Volley and Glide deliver, until the condition holds or 10 s pass. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // This uses a wall-clock deadline because Volley and Glide work in real time on their own
        // threads. The sleep gives them that time.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void touch(View view, int action, float... xy) {
        // The coordinates are read in (x, y) pairs. An odd trailing value is ignored, and no pairs
        // gives an event with no pointers.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The action is passed as given, so a pointer action for a second finger must already
        // carry its pointer index.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
