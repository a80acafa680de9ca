/*
 * Runs the sticker step: it shows the editor photo held by ThisApp and lets the user pick stickers
 * from a grid of 51 assets. Picked stickers are placed on a StickerBtn view, and the result
 * becomes the final photo for FinalActivity. stickerClick switches between the sticker grid and
 * the bottom bar. A grid tap adds the chosen sticker; an odd value of a counter in ThisApp's
 * preferences makes the interstitial come first. nextClick captures the frame container's drawing
 * cache, passes it to StickerBtn when stickers exist, and stores the result in ThisApp.
 */
package com.welrevel.hijabkebayacouple;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welrevel.hijabkebayacouple.sticker.StickerBtn;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.io.InputStream;

public class StickerActivity extends AppCompatActivity {
    private GridView gridView;
    private FrameLayout frameContainer;
    private StickerAdapter stickerAdapter;
    /**
     * Static, so it is shared across instances and replaced each time onCreate runs.
     */
    public static StickerBtn stickerView;
    private ThisApp app;
    private ImageView editorImage;
    private RelativeLayout bottomLayout;
    /**
     * True while the sticker grid is shown in place of the bottom bar.
     */
    private boolean stickerListVisible;
    /**
     * Returns null when the asset cannot be opened, because the IOException is caught and ignored;
     * callers pass the result straight to addSticker.
     */
    public static Bitmap loadAssetBitmap(Context ctx, String file) {
        AssetManager assetManager = ctx.getAssets();
        Bitmap bitmap = null;
        try {
            InputStream in = assetManager.open(file);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
        }
        return bitmap;
    }
    private void initAd(){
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
    public void backClick(View view) {onBackPressed();}
    /**
     * The drawing cache is enabled before it is read and disabled only after the photo is stored
     * and FinalActivity is started. When stickerView holds stickers, the cache goes through
     * stickerView.createBitmap; otherwise Bitmap.createBitmap is applied to it.
     */
    public void nextClick(View view){
        frameContainer.setDrawingCacheEnabled(true);
        Bitmap bitmap;
        if (stickerView.getTotalSize() > 0) {
            bitmap = stickerView.createBitmap(frameContainer.getDrawingCache());
        } else {
            bitmap = Bitmap.createBitmap(frameContainer.getDrawingCache());
        }
        app.setFinalPhoto(bitmap);
        // Requests a new interstitial only if none is ready, since loadInterstitial keeps a loaded
        // one.
        app.loadInterstitial();
        Intent intent = new Intent(StickerActivity.this, FinalActivity.class);
        startActivity(intent);
        frameContainer.setDrawingCacheEnabled(false);
        // Applied after startActivity for the forward move; onBackPressed uses the right-in and
        // right-out pair for the reverse.
        overridePendingTransition(R.anim.in,R.anim.out);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        app.loadInterstitial();
        overridePendingTransition(R.anim.rightin,R.anim.rightout);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_stickers);
        app = (ThisApp) getApplication();
        stickerView = (StickerBtn) findViewById(R.id.sticker_view);
        gridView = (GridView) findViewById(R.id.gridView);
        bottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);
        frameContainer = (FrameLayout) findViewById(R.id.frameContainer);
        editorImage = (ImageView)findViewById(R.id.ivEditor);
        // Shows the photo an earlier screen stored in ThisApp.
        editorImage.setImageBitmap(app.getEditorPhoto());
        initAd();
    }
    /**
     * An even counter triggers an interstitial preload. Each press flips between the grid and the
     * bottom bar, and opening the grid builds a new adapter each time.
     */
    public void stickerClick(View view){
        int count = app.getStickerCount();
        if (count % 2 != 1){
            app.loadInterstitial();
        }
        if (stickerListVisible){
            stickerListVisible = false;
            gridView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }else {
            stickerListVisible = true;
            gridView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            // Positions 0 to 50 map to sticker/sticker0.png through sticker/sticker50.png.
            stickerAdapter = new StickerAdapter(this, 51, "sticker");
            gridView.setAdapter(stickerAdapter);
        }
    }
    private class StickerAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        String folder;
        int selectedIndex;
        int count;
        StickerAdapter(Context context, int count, String folder) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.count = count;
            this.folder = folder;
        }
        @Override
        public int getCount() {
            return count;
        }
        @Override
        public Object getItem(int position) {
            return count;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ItemHolder itemHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_sticker, parent, false);
                itemHolder = new ItemHolder();
                itemHolder.image = (ImageView) convertView.findViewById(R.id.imgSticker);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }
            Glide.with(StickerActivity.this).load("file:///android_asset/"+folder+"/sticker" + position + ".png").into(itemHolder.image);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gridView.setVisibility(View.GONE);
                    stickerListVisible = false;
                    selectedIndex = position;
                    bottomLayout.setVisibility(View.VISIBLE);
                    // With an odd counter the sticker is added after the interstitial closes, or
                    // at once with a reload request when no ad is ready. With an even counter it
                    // is added at once and the counter is raised to odd. Example: counter 2 means
                    // the sticker is added and 3 is saved, so the next pick goes through the ad
                    // branch.
                    int count = app.getStickerCount();
                    if (count % 2 == 1){
                        final InterstitialAd mInterstitialAd = app.getInterstitial();
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    stickerView.setVisibility(View.VISIBLE);
                                    // Added inside onAdClosed, so the sticker appears only once
                                    // the ad is dismissed.
                                    Bitmap sticker = loadAssetBitmap(StickerActivity.this, folder + "/sticker" + position + ".png");
                                    stickerView.addSticker(sticker, null);
                                }
                            });
                            mInterstitialAd.show();
                        } else {
                            app.loadInterstitial();
                            stickerView.setVisibility(View.VISIBLE);
                            Bitmap sticker = loadAssetBitmap(StickerActivity.this, folder + "/sticker" + position + ".png");
                            stickerView.addSticker(sticker, null);
                        }
                    }else {
                        count++;
                        app.setStickerCount(count);
                        stickerView.setVisibility(View.VISIBLE);
                        Bitmap sticker = loadAssetBitmap(StickerActivity.this, folder + "/sticker" + position + ".png");
                        stickerView.addSticker(sticker, null);
                    }
                }
            });
            return convertView;
        }

        private class ItemHolder {
            ImageView image;
        }
    }
}
