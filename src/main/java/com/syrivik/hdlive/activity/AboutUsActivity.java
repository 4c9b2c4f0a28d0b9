/*
 * Shows an about screen: it fills a text view with the app's version name through a format string,
 * loads a banner ad into the bannerAd field shared with BaseActivity, and closes when the back
 * control is tapped.
 */
package com.syrivik.hdlive.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rallatro.smtadlibrary.util.AppUtils;
import com.syrivik.hdlive.R;

public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);
        findViewById(R.id.previous).setOnClickListener(this);
        showVersionInfo();
        bannerAd = findViewById(R.id.smt_ad);
        bannerAd.loadAd();
    }

    /**
     * Any failure while finding the view or reading the version is printed, and the text stays as
     * the layout set it.
     */
    private final void showVersionInfo() {
        try {
            TextView versionState = findViewById(R.id.version_info);
            versionState.setText(getString(R.string.version_format, AppUtils.getVersionName(context, getPackageName())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.previous) {
            finish();
        }
    }
}
