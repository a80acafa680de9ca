/*
 * Stand-in for Google's mobile ads SDK, which is not served here: only the members the app calls.
 * No ad server is reached: every load reports a failed load, so no ad is ever shown.
 */
package com.google.android.gms.ads;

public class AdRequest {
    /** Error code passed to onAdFailedToLoad when no ad is there to serve. */
    static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
