/*
 * Serves as the process-wide state shared by the activities. It keeps the editor, source and final
 * photos in memory between screens and owns the one interstitial ad. It also stores the sticker
 * counter and the first url id in SharedPreferences. loadInterstitial and getInterstitial are
 * synchronized on the app, so a reload and a read never interleave.
 */
package com.welrevel.hijabkebayacouple;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ThisApp extends Application {
    private Bitmap editorPhoto;
    private Bitmap finalPhoto;
    private Bitmap sourcePhoto;
    private InterstitialAd mInterstitialAd;
    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * A new ad replaces the current one only when none exists or it is not loaded. A ready ad is
     * kept for its next show, but a call made while a request is still pending starts over with a
     * new ad.
     */
    public synchronized void loadInterstitial() {
        if (mInterstitialAd == null || !mInterstitialAd.isLoaded()) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));

            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    public void setStickerCount(int count){
        SharedPreferences.Editor editor = getSharedPreferences("adshowsticker", MODE_PRIVATE).edit();
        editor.putInt("adshowsticker", count);
        // commit writes to disk before returning, so the saved count survives a restart right
        // away.
        editor.commit(); // apply changes
    }

    public void setSourcePhoto(Bitmap sourcePhoto) {
        this.sourcePhoto = sourcePhoto;
    }

    public void setFirstUrlId(String urlId){
        SharedPreferences.Editor prefs = getSharedPreferences("urlidfirst", MODE_PRIVATE).edit();
        prefs.putString("urlidfirst", urlId);
        prefs.commit();
    }

    /**
     * Can return an ad that has not finished loading; callers check isLoaded() before showing.
     */
    public synchronized InterstitialAd getInterstitial() {
        if (mInterstitialAd == null) {
            loadInterstitial();
        }
        return mInterstitialAd;
    }

    public void setEditorPhoto(Bitmap editorPhoto) {
        this.editorPhoto = editorPhoto;
    }

    public Bitmap getSourcePhoto() {
        return sourcePhoto;
    }

    public void setFinalPhoto(Bitmap finalPhoto) {
        this.finalPhoto = finalPhoto;
    }

    public Bitmap getEditorPhoto() {
        return editorPhoto;
    }

    public Bitmap getFinalPhoto() {
        return finalPhoto;
    }

    public int getStickerCount(){
        SharedPreferences prefs = getSharedPreferences("adshowsticker", MODE_PRIVATE);
        // Defaults to 1, an odd value, when nothing was saved, so StickerActivity's first pick
        // goes through the interstitial branch.
        return prefs.getInt("adshowsticker", 1);
    }
    public String getFirstUrlId(){
        SharedPreferences prefs = getSharedPreferences("urlidfirst", MODE_PRIVATE);
        // Returns "a" until MainActivity has saved an id from a promotion response.
        return prefs.getString("urlidfirst", "a");
    }
}
