/*
 * Runs the main grid of wallpapers, with paged loading from a web endpoint, a side drawer of
 * actions, a banner ad and an exit interstitial. Pull-to-refresh and reaching the bottom both call
 * loadWallpaperPage, which uses reloadFromStart to pick offset zero or the current item count.
 * onSuccess reads the same flag to either replace the list or append to it. Leaving for the market
 * page or the about screen sets pendingInterstitial, so BaseActivity shows an interstitial on
 * return. Back must be pressed twice within 1.5 seconds to exit.
 */
package com.syrivik.hdlive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.rallatro.smtadlibrary.http.HttpManager;
import com.rallatro.smtadlibrary.http.HttpResponse;
import com.rallatro.smtadlibrary.listener.AdListener;
import com.rallatro.smtadlibrary.util.AppUtils;
import com.rallatro.smtadlibrary.view.SmtInterstitialAd;
import com.syrivik.hdlive.Endpoints;
import com.syrivik.hdlive.R;
import com.syrivik.hdlive.adapter.ImageListAdapter;
import com.syrivik.hdlive.listener.EdgeScrollListener;
import com.syrivik.hdlive.model.PageResponse;
import com.syrivik.hdlive.util.WallpaperUtils;

public class WallpaperListActivity extends BaseActivity {
    DrawerLayout drawerLayout;
    RecyclerView recyclerView;
    ImageListAdapter wallpaperAdapter;
    SwipeRefreshLayout refreshLayout;
    SmtInterstitialAd exitInterstitialAd;
    /**
     * Time in milliseconds of the last back press that showed the exit tip; it starts at 0, so the
     * first press always just shows the tip.
     */
    long lastBackPressTime;
    /**
     * True for the first load and for pull-to-refresh, false for paging at the bottom of the list;
     * it is set before each request and read again when that request's answer arrives.
     */
    boolean reloadFromStart = true;
    private final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            reloadFromStart = true;
            loadWallpaperPage();
        }
    };
    private final EdgeScrollListener scrollListener = new EdgeScrollListener() {
        @Override
        public void onReachBottom() {
            super.onReachBottom();
            // While a refresh is due, its answer must still replace the list.
            if (refreshLayout.isRefreshing()) {
                return;
            }
            reloadFromStart = false;
            loadWallpaperPage();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawerLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(wallpaperAdapter = new ImageListAdapter(context));
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.addOnScrollListener(scrollListener);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);
        findViewById(R.id.open_menus).setOnClickListener(this);
        findViewById(R.id.clear_cache).setOnClickListener(this);
        findViewById(R.id.rate_app).setOnClickListener(this);
        findViewById(R.id.about_app).setOnClickListener(this);
        // Shows the refresh spinner for the first load, which also makes onReachBottom skip paging
        // until that load finishes.
        refreshLayout.setRefreshing(true);
        loadWallpaperPage();
        bannerAd = findViewById(R.id.smt_ad);
        bannerAd.loadAd();
        exitInterstitialAd = new SmtInterstitialAd(context, false);
        exitInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the exit interstitial is what ends the activity after a confirmed back
                // press.
                finish();
            }
        });
        exitInterstitialAd.load();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.open_menus:
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.clear_cache:
                WallpaperUtils.clearUnusedFiles(context);
                drawerLayout.closeDrawers();
                AppUtils.showToast(getString(R.string.cache_clear_finish));
                break;
            case R.id.rate_app:
                // Marks that an interstitial should appear when this screen restarts after the
                // user comes back from the market page.
                pendingInterstitial = true;
                WallpaperUtils.openMarketPage(context);
                drawerLayout.closeDrawers();
                break;
            case R.id.about_app:
                pendingInterstitial = true;
                drawerLayout.closeDrawers();
                startActivity(new Intent(context, AboutUsActivity.class));
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so permissions are asked for again while any are still missing, and
        // the shortcut call repeats.
        requestRequiredPermissions();
        AppUtils.createShortcut(context, getString(R.string.app_name), R.mipmap.ic_launcher);
    }

    private final void loadWallpaperPage() {
        try {
            // With 40 items loaded and paging, the offset is 40; on refresh it is 0 whatever the
            // list size.
            String url = String.format(Endpoints.url, reloadFromStart ? 0 : wallpaperAdapter.getItemCount());
            HttpManager.getInstance().get(url, callbackHelper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish(HttpResponse event) {
        super.onFinish(event);
        // Stops the spinner once the request has finished, which also lets bottom paging run
        // again.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onSuccess(HttpResponse event) {
        super.onSuccess(event);
        try {
            PageResponse pageResponse = new PageResponse().parseJson(event.getBody());
            if (reloadFromStart) {
                wallpaperAdapter.clear();
            }
            // Count taken after any clear and before adding: with 40 items and 20 new ones, rows
            // 40 through 59 are reported as inserted.
            int itemCount = wallpaperAdapter.getItemCount();
            wallpaperAdapter.addItems(pageResponse.getItems());
            if (reloadFromStart) {
                wallpaperAdapter.notifyDataSetChanged();
            } else {
                wallpaperAdapter.notifyItemRangeInserted(itemCount, wallpaperAdapter.getItemCount() - itemCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Auto-repeats from a held key are ignored, so only separate presses count.
            if (event.getRepeatCount() == 0) {
                // Example: the tip showed at 10000 ms, so a press at 11200 ms is 1200 apart and
                // exits, while a press at 12000 ms is 2000 apart and shows the tip again.
                if ((System.currentTimeMillis() - lastBackPressTime) < 1500) {
                    if (exitInterstitialAd.isLoaded()) {
                        exitInterstitialAd.show();
                    } else {
                        finish();
                    }
                    // Consumed, so default back handling doesn't close the activity behind the
                    // interstitial, whose closing finishes it.
                    return true;
                } else {
                    lastBackPressTime = System.currentTimeMillis();
                    AppUtils.showToast(getString(R.string.exit_tip));
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The exit ad is released here; it was created in onCreate, so it is set by this point.
        exitInterstitialAd.destroy();
    }
}
