/*
 * Shows a splash layout for one second, then closes itself and opens the wallpaper list. The delay
 * is posted on callbackHelper and removed in onDestroy, so it never fires after the screen is
 * gone.
 */
package com.syrivik.hdlive.activity;

import android.content.Intent;
import android.os.Bundle;

import com.syrivik.hdlive.R;

public class InitActivity extends BaseActivity {

    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                finish();
                startActivity(new Intent(context, WallpaperListActivity.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_init);
        callbackHelper.postDelayed(finishRunnable, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        callbackHelper.removeCallbacks(finishRunnable);
    }
}
