/*
 * Shows a two-column grid of images whose paths come from GalleryLoader, reusing the frame
 * layout's RecyclerView. The paths are loaded once in onCreate and passed to GalleryAdapter, and
 * the cells are spaced 10 dp apart.
 */
package com.welrevel.hijabkebayacouple;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;

import com.welrevel.hijabkebayacouple.adapter.GalleryAdapter;
import com.welrevel.hijabkebayacouple.util.GalleryLoader;
import com.welrevel.hijabkebayacouple.util.GridSpacingItemDecoration;

import java.util.List;

public class GalleryActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private GalleryAdapter adapter;
    private GalleryLoader loader;
    private List<String> paths;
    /**
     * Converts dp to pixels using the display density and rounds the result; at density 2.0, 10 dp
     * gives 20 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        this.recyclerView = (RecyclerView) findViewById(R.id.rvFrame);

        loader = new GalleryLoader(this);
        paths = loader.getImagePaths();
        adapter = new GalleryAdapter(this, paths);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        // The decoration is given the same column count, 2, as the GridLayoutManager above, so
        // both must change together.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(10), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }
}
