/*
 * Stand-in for Google's mobile ads SDK, which is not served here: only the members the app calls.
 * No ad server is reached: every load reports a failed load, so no ad is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** Initialises the SDK with the app id; the stand-in has nothing to set up. */
    public static void initialize(Context context, String appId) {
    }
}
