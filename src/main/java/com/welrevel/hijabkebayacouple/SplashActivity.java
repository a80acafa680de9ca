/*
 * Runs the entry screen: a banner ad and a next button leading to MainActivity. onCreate starts
 * loading the shared interstitial so it may be ready by the time next is tapped. If it is,
 * MainActivity opens after the ad is closed; otherwise it opens at once. The splash finishes in
 * both cases, so going back from the home screen does not return here.
 */
package com.welrevel.hijabkebayacouple;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SplashActivity extends AppCompatActivity {
    private ThisApp app;
    private AdView adView;
    public void nextClick(View view) {
        final InterstitialAd mInterstitialAd = app.getInterstitial();
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Intent intent = new Intent(SplashActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            // finish runs in onAdClosed rather than here, so the splash stays underneath while the
            // ad is on screen.
            mInterstitialAd.show();
        } else {
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        app = (ThisApp) getApplication();
        app.loadInterstitial();
        adView = (AdView) findViewById(R.id.adView);
        // The banner stays hidden until its first ad loads.
        adView.setVisibility(View.GONE);
        AdRequest  adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
    }
}
