/*
 * Runs the home screen: it fetches promotions from a server with Volley and lists them with banner
 * slots at every fourth position. It also links to the editor, the gallery, the store rating page
 * and a Facebook page. onCreate starts the ad and Facebook SDKs, asks for storage read access,
 * loads a bottom banner and calls loadPromotions. The response handler fills items and saves the
 * first entry's url id in ThisApp for FrameActivity's asset reading. It then runs addAdSlots and
 * configureAds in that order, which starts the loadAd chain. A back press opens a rating dialog
 * instead of leaving.
 */
package com.welrevel.hijabkebayacouple;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welrevel.hijabkebayacouple.adapter.PromoAdapter;
import com.welrevel.hijabkebayacouple.util.PromoItem;
import com.welrevel.hijabkebayacouple.util.Storage;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Matches the permission request sent in onCreate to its answer in onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 100;
    ThisApp app;
    private AdView adView;
    private RecyclerView recyclerView;
    /**
     * Shared with PromoAdapter; holds PromoItems and, once addAdSlots has run, AdView slots at
     * multiples of 4.
     */
    private List<Object> items;
    private PromoAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * Server root comes from a system property, with a default; request paths are appended to it
     * directly, so it must end with a slash.
     */
    private String baseUrl = System.getProperty("promo.baseUrl", "https://promo-server.example/");
    private Storage storage;

    /**
     * Uses the same chain as the editor list: success or failure moves on to index + 4 until the
     * index passes the end. These slots are never hidden, so no visibility change happens on load.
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

    /**
     * POSTs to the promotion endpoint. Both listeners dismiss the progress dialog. Volley delivers
     * callbacks on the main thread, which lets them change items and the adapter directly.
     */
    private void loadPromotions() {
        showProgress();
        StringRequest jsonRequest = new StringRequest(Request.Method.POST,
                baseUrl + "api/photo%20studio/json/json_promote.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // Index 0 is not listed, because it only supplies the url id saved below; with
                    // 4 entries, entries 1 to 3 become PromoItems.
                    for (int i = 1; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        String thumbnails = jsonObject.getString("thumbnails");
                        String urlId = jsonObject.getString("urlid");
                        PromoItem promoItem = new PromoItem(thumbnails, urlId);
                        items.add(promoItem);
                        adapter.notifyDataSetChanged();
                    }
                    //save first url id for load assets file
                    JSONObject object = (JSONObject) jsonArray.get(0);
                    // A JSONException anywhere above ends parsing early: entries read before it
                    // stay in the list, and the url id may not be saved.
                    String firsturlid = object.getString("urlid");
                    app.setFirstUrlId(firsturlid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs even when parsing failed, so ad slots are still added; with an empty
                // list, one slot is inserted at 0.
                hideProgress();
                addAdSlots();
                configureAds();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error no ad slots are added, so the list stays empty.
                hideProgress();
                Toast.makeText(MainActivity.this, "Check your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("auth", "YOUR_AUTH_KEY");
                return headers;
            }
        };
        // Each call creates a new request queue.
        Volley.newRequestQueue(MainActivity.this).add(jsonRequest);
    }

    /**
     * Each insertion shifts later items, and the bound re-reads the size. With 6 promotions, slots
     * land at 0, 4 and 8: A p p p A p p p A.
     */
    private void addAdSlots() {
        for (int i = 0; i <= items.size(); i += 4) {
            final AdView adView = new AdView(MainActivity.this);
            items.add(i, adView);
        }
    }

    /**
     * Queued on the main thread. Each slot gets a standard banner size and the banner unit id,
     * which an AdView needs before its first request, and then loadAd(0) starts the chain.
     */
    private void configureAds() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i <= items.size(); i += 4) {
                    final AdView adView = (AdView) items.get(i);

                    adView.setAdSize(AdSize.BANNER);
                    adView.setAdUnitId(getString(R.string.banner_id));
                }

                loadAd(0);
            }
        });
    }

    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading . . .");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Opens the editor list right away, with no interstitial.
     */
    public void editorClick(View view) {
        startActivity(new Intent(this, FrameActivity.class));
    }

    /**
     * If the shared interstitial is ready, the gallery opens only once the ad is closed; otherwise
     * it opens at once. setAdListener replaces any earlier listener on that shared ad.
     */
    public void galleryClick(View view) {
        final InterstitialAd mInterstitialAd = app.getInterstitial();
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    startActivity(new Intent(MainActivity.this, GalleryActivity.class));
                }
            });
            mInterstitialAd.show();
        } else {
            startActivity(new Intent(this, GalleryActivity.class));
        }
    }

    /**
     * "Later" finishes the activity, which is how a back press ends up closing the home screen;
     * "Yes" opens the store page and leaves this activity open.
     */
    public void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setView(R.layout.dialog_rate);
        builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent rate = new Intent(Intent.ACTION_VIEW);
                rate.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(rate);
            }
        });
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        showRateDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        app = (ThisApp) getApplication();
        app.loadInterstitial();
        // The Mobile Ads SDK is initialized with the app id before the banner below is requested.
        MobileAds.initialize(this, getString(R.string.app_id));
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);
        storage = new Storage(this);
        // Asks only while read access is not granted; the answer arrives in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    permissionRequestCode);
        }
        // The bottom banner stays hidden until its first ad loads.
        adView = (AdView) findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
        items = new ArrayList<>();
        adapter = new PromoAdapter(items, this);
        this.recyclerView = (RecyclerView) findViewById(R.id.rvMain);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        // Has to come after the adapter and recyclerView are set, because the response handler
        // notifies the one and posts to the other.
        loadPromotions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Asks again while the permission is still denied, unless the user chose not to be asked
        // again, which would deny each request at once.
        switch (requestCode) {
            case permissionRequestCode:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
                        && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            permissionRequestCode);
                }
                break;
        }
    }

    public void rateClick(View view) {
        Intent rate = new Intent(Intent.ACTION_VIEW);
        rate.setData(Uri.parse("market://details?id=" + getPackageName()));
        startActivity(rate);
    }

    /**
     * Tries the facebook_id URI first; if starting it throws, for example when no app handles that
     * URI, it falls back to the web URL.
     */
    public void requestClick(View view) {
        Intent intent = null;
        try {
            Uri uri = Uri.parse(getString(R.string.facebook_id));
            intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            Uri uri = Uri.parse(getString(R.string.facebook_url));
            intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
}
