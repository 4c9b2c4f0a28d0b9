/*
 * Shows one ad full screen and reports when it closes. start stores the AdSlot in a static map
 * under a fresh key and puts only that key in the intent extra PARAMS1, because the slot object is
 * not placed in the intent. onCreate reads the key back, and bindAd looks up the slot and fills
 * the layout. The close button, openLink and the early exit for an unknown key all end in finish,
 * which calls the slot's onAdClosed and removes the map entry.
 */
package com.rallatro.smtadlibrary.zw.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallatro.smtadlibrary.R;
import com.rallatro.smtadlibrary.util.AppUtils;
import com.rallatro.smtadlibrary.promo.ad.AdInfo;
import com.rallatro.smtadlibrary.promo.ad.AdSlot;
import com.rallatro.smtadlibrary.zw.callback.AdCallback;

public class GCActivity extends AppCompatActivity {

    /**
     * Static, so entries outlive any single activity instance. An entry stays until finish removes
     * it; if startActivity throws after the put, the entry remains.
     */
    private static final ArrayMap<String, AdSlot> pendingAds = new ArrayMap<>();
    String adKey;
    Context activity;
    AdSlot adSlot;

    public static final void start(Context context, AdSlot adSlot) {
        try {
            String key = AppUtils.newKey();
            pendingAds.put(key, adSlot);
            context.startActivity(new Intent(context, GCActivity.class).putExtra("PARAMS1", key));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        Bundle bundle = getIntent().getExtras();
        // A missing extras bundle is replaced with an empty one, so adKey becomes null and bindAd
        // closes the screen instead of throwing.
        bundle = bundle != null ? bundle : new Bundle();
        adKey = bundle.getString("PARAMS1");
        setContentView(R.layout.activity_gc);
        bindAd();
    }

    private final void bindAd() {
        try {
            // An unknown or already removed key leaves nothing to show, so the screen closes at
            // once. adSlot is still null at that point, so finish fires no callback.
            if (TextUtils.isEmpty(adKey) || !pendingAds.containsKey(adKey)) {
                finish();
                return;
            }
            adSlot = pendingAds.get(adKey);
            final AdInfo info = adSlot.getAdInfo();
            ImageView image = findViewById(R.id.image);
            ImageView icon = findViewById(R.id.icon);
            TextView name = findViewById(R.id.name);
            TextView intro = findViewById(R.id.intro);
            Button install = findViewById(R.id.install);

            ImageLoader.getInstance().displayImage(info.getUrl(), image);
            ImageLoader.getInstance().displayImage(info.getIcon(), icon);
            name.setText(info.getName());
            intro.setText(info.getAdText());
            install.setText(info.getBtnText());
            install.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLink(info);
                }
            });
            findViewById(R.id.ad_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // type 3 opens the link right away
            if (info.getType() == 3) {
                // openLink ends by calling finish, so the ad screen closes right after the link is
                // launched.
                openLink(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the tracking link in a Custom Tab and then closes the screen. Because finish sits
     * outside the try block, the screen closes whether or not the launch succeeded.
     */
    private final void openLink(AdInfo info) {
        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            //设置工具栏颜色
            builder.setToolbarColor(Color.parseColor("#00ccee"));
            //设置显示标题
            builder.setShowTitle(true);
            CustomTabsIntent customTabsIntent = builder.build();
            //启动
            customTabsIntent.launchUrl(activity, Uri.parse(info.getTrackingLink()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void finish() {
        // The cleanup runs after super.finish. onAdClosed fires whenever a slot was bound, and
        // removing the key means a second start with the same key would find nothing.
        super.finish();
        try {
            if (adSlot != null) {
                AdCallback callback = adSlot.getCallback();
                if (callback != null) {
                    callback.onAdClosed();
                }
            }
            if (!TextUtils.isEmpty(adKey)) {
                pendingAds.remove(adKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The empty body means the back key does not close this screen; it closes only through the
     * close button or the link.
     */
    @Override
    public void onBackPressed() {
    }
}
