/*
 * Stand-in for Google's mobile ads SDK, which is not served here: only the members the app calls.
 * No ad server is reached: every load reports a failed load, so no ad is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * In this stub, failure comes within this call. The SDK answers later.
     */
    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    /** Whether an ad is loaded: never, with no ad server. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the ad; with none loaded there is nothing to show. */
    public void show() {
    }
}
