/*
 * Stand-in for Google's mobile ads SDK, which is not served here: only the members the app calls.
 * No ad server is reached: every load reports a failed load, so no ad is ever shown.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Called when an ad has loaded. */
    public void onAdLoaded() {
    }

    /** Called when an interstitial has been closed. */
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
