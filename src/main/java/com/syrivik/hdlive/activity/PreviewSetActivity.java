/*
 * Shows wallpapers as a horizontal pager, one item per swipe, starting at a position the caller
 * supplies. The list and the start index arrive in extras under PARAMS1 and PARAMS2. While the
 * screen is in the foreground, a broadcast receiver shows the loading dialog when a wallpaper
 * download starts. When the download finishes, the receiver hides the dialog and rebinds the item
 * that is fully visible.
 */
package com.syrivik.hdlive.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;
import android.view.View;

import com.syrivik.hdlive.R;
import com.syrivik.hdlive.adapter.WallpaperListAdapter;

import java.util.List;

public class PreviewSetActivity extends BaseActivity {
    WallpaperListAdapter adapter;
    LinearLayoutManager layoutManager;
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Broadcasts that arrive after onDestroy are ignored, so no dialog or adapter is
                // touched.
                if (destroyed) {
                    return;
                }
                switch (intent.getAction()) {
                    case "com.syrivik.hdlive.WALL_PAPER_FILE_DOWNLOAD_START_ACTION":
                        showLoading();
                        break;
                    case "com.syrivik.hdlive.WALL_PAPER_FILE_DOWNLOAD_FINISH_ACTION":
                        hideLoading();
                        // Only the page fully in view is rebound, so its item reflects the
                        // finished download.
                        adapter.notifyItemChanged(layoutManager.findFirstCompletelyVisibleItemPosition());
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_paper_preview);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter = new WallpaperListAdapter(context));
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Snaps each fling to a single item, so the horizontal list behaves like a pager.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        findViewById(R.id.previous).setOnClickListener(this);
        List list = (List) extras.getSerializable("PARAMS1");
        int position = extras.getInt("PARAMS2");
        // The layout manager keeps this as a pending position and applies it at the next layout,
        // which runs after the items below are added.
        layoutManager.scrollToPosition(position);
        adapter.addItems(list);
        adapter.notifyDataSetChanged();
        bannerAd = findViewById(R.id.smt_ad);
        bannerAd.loadAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter("com.syrivik.hdlive.WALL_PAPER_FILE_DOWNLOAD_START_ACTION");
        intentFilter.addAction("com.syrivik.hdlive.WALL_PAPER_FILE_DOWNLOAD_FINISH_ACTION");
        // Registered here and unregistered in onPause, so the pair stays balanced and updates
        // arrive only while the screen is visible.
        registerReceiver(downloadReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(downloadReceiver);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.previous) {
            finish();
        }
    }
}
