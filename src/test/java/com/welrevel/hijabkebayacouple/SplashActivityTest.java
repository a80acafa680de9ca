/*
 * Checks that tapping Next on the splash screen starts MainActivity and finishes the splash
 * screen. It also checks that the banner view is left gone, since with the ads stub every ad load
 * fails.
 */
package com.welrevel.hijabkebayacouple;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void nextOpensHomeScreen() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        TestSupport.click(splash, "Next");
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(View.GONE, splash.findViewById(R.id.adView).getVisibility());
    }
}
