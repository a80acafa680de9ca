/*
 * Stand-in for Google's mobile ads SDK, which is not served here: only the members the app calls.
 * No ad server is reached: every load reports a failed load, so no ad is ever shown.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
