package com.welrevel.hijabkebayacouple;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers the tests share: tapping a button by its word, and waiting for other threads' results. */
class TestSupport {
    static void click(Activity activity, String word) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, word, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no button " + word, views.size() > 0);
        assertTrue(views.get(0).performClick());
    }

    /** Idles the main looper, where Volley and Glide deliver, until the condition holds or 10 s pass. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
