/*
 * Builds a scrolling list of images read from numbered .cpl assets, with ad slots placed among
 * them. onCreate attaches FrameAdapter to the shared items list and then calls loadImages.
 * loadImages reads each file through AssetReader, keyed by the first url id stored in ThisApp, and
 * decodes it into a Bitmap. It then calls addAdSlots to insert hidden AdView slots at every fourth
 * position, and configureAds to start the ad loading chain. A back press closes the screen and
 * shows the shared interstitial only if it has already loaded.
 */
package com.welrevel.hijabkebayacouple;

import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.welrevel.hijabkebayacouple.adapter.FrameAdapter;
import com.welrevel.hijabkebayacouple.util.AssetReader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FrameActivity extends AppCompatActivity{
    private RecyclerView recyclerView;
    private FrameAdapter adapter;
    /**
     * Holds Bitmaps and AdViews together and is shared with FrameAdapter; once addAdSlots has run,
     * positions 0, 4, 8 ... hold ads.
     */
    private List<Object> items;
    private ThisApp app;
    private ProgressDialog progressDialog;
    String[] imageNames;

    /**
     * Loads ads one slot at a time. Whether a slot succeeds or fails, its listener moves on to
     * index + 4, so the chain visits 0, 4, 8 ... and stops once the index passes the list end. It
     * throws if that position holds anything but an AdView.
     */
    private void loadAd(final int index) {
        if (index >= items.size()) return;
        Object item = items.get(index);
        if (!(item instanceof AdView))
            throw new ClassCastException("Expected item at index " + index + " to be a Native Express ad.");
        final AdView adView = (AdView) item;
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                loadAd(index + 4);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("MainActivity", "The previous Native Express ad failed to"
                        + " load. Attempting to"
                        + " load the next Native Express ad"
                        + " in the items list.");

                loadAd(index + 4);
            }
        });

        adView.loadAd(new AdRequest.Builder().build());
    }

    private void loadImages(){
        showProgress();
        Bitmap bitmap;
        AssetManager assetManager = getAssets();
        try {
            imageNames = assetManager.list("imgassets");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Numbering starts at 1, so with 3 entries under imgassets the loop reads
        // hijabkebayacouple1.cpl through hijabkebayacouple3.cpl; only the count of the listing is
        // used.
        for (int i=1; i<imageNames.length+1;i++){
            try {
                File tempFile = File.createTempFile("temp", "jpg", getCacheDir());
                tempFile.deleteOnExit();

                FileOutputStream out = new FileOutputStream(tempFile);
                // The key is the url id that MainActivity saved from the promotion response, or
                // ThisApp's default when none was saved.
                AssetReader imgLoader = new AssetReader(this, app.getFirstUrlId());
                byte[] fileBytes = imgLoader.read("hijabkebayacouple"+i+".cpl");

                out.write(fileBytes);

                FileInputStream in = new FileInputStream(tempFile);
                bitmap =  BitmapFactory.decodeStream(in);
                in.close();
                out.close();
                // Each image is appended and the adapter is refreshed one by one; an IOException
                // skips only that image.
                items.add(bitmap);
                adapter.notifyDataSetChanged();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        hideProgress();
        addAdSlots();
        configureAds();
    }

    /**
     * The loop bound re-reads the growing size, so a slot can be appended at the end. With 3
     * images: the slot at 0 gives size 4, and i = 4 <= 4 adds another, giving A b b b A.
     */
    private void addAdSlots() {
        for (int i = 0; i <= items.size(); i += 4) {
            final AdView adView = new AdView(FrameActivity.this);
            adView.setVisibility(View.GONE);
            items.add(i, adView);
        }
    }

    /**
     * Queued on the main thread, so it runs after onCreate returns. Every slot gets a medium
     * rectangle size and the banner unit id before loadAd(0) sends the first request.
     */
    private void configureAds() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i <= items.size(); i += 4) {
                    final AdView adView = (AdView) items.get(i);
                    adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                    adView.setAdUnitId(getString(R.string.banner_id));
                }
                loadAd(0);
            }
        });
    }

    private void showProgress(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading . . .");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void hideProgress(){
        if (progressDialog != null){
            progressDialog.dismiss();
        }
    }
    /**
     * super finishes the activity first; with no loaded interstitial, the back press just closes
     * the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        InterstitialAd mInterstitialAd = app.getInterstitial();
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        app = (ThisApp) getApplication();
        app.loadInterstitial();
        items = new ArrayList<>();
        adapter = new FrameAdapter(items, this);
        this.recyclerView = (RecyclerView) findViewById(R.id.rvFrame);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        loadImages();
    }
}
