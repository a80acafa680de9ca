/*
 * Shows one gallery image full screen, chosen by the position extra, with a banner that stays
 * hidden until an ad loads. The path list is rebuilt through a new GalleryLoader rather than
 * passed in. The position therefore picks the right image only when the loader returns paths in
 * the same order it did for the grid.
 */
package com.welrevel.hijabkebayacouple;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welrevel.hijabkebayacouple.util.GalleryLoader;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class GalleryFullscreenActivity extends AppCompatActivity {
    private int position;
    private GalleryLoader loader;
    private List<String> paths;

    /**
     * The listener is attached after loadAd is called, and it makes the view visible when an ad
     * arrives.
     */
    private void setupAd() {
        final AdView adView = (AdView) findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gallery_fullscreen);
        ImageView imageView = (ImageView) findViewById(R.id.ivFullScreen);
        Bundle extras = getIntent().getExtras();
        // Falls back to the first image when the extras lack a position.
        position = extras.getInt("position", 0);
        loader = new GalleryLoader(getApplicationContext());
        paths = loader.getImagePaths();
        Glide.with(getApplicationContext()).load(paths.get(position)).into(imageView);
        setupAd();
    }
}
