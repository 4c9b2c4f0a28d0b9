/*
 * Sets up the application at launch. It stores the instance in a static field, registers an
 * activity lifecycle helper, and initializes the ad SDK with an app key and a start activity. It
 * then passes the SDK a list of ad network configurations. It also creates one shared
 * DatabaseHelper lazily, on the first request for it.
 */
package com.syrivik.hdlive;

import android.app.Application;

import com.aitangba.swipeback.ActivityLifecycleHelper;
import com.rallatro.smtadlibrary.AdSdk;
import com.rallatro.smtadlibrary.model.AdConfig;
import com.syrivik.hdlive.activity.InitActivity;
import com.syrivik.hdlive.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class App extends Application {
    static DatabaseHelper wallpaperStore;
    static final Object lock = new Object();

    /**
     * Set in onCreate, and getWallpaperStore passes it to DatabaseHelper, so that getter must not
     * run before the Application is created.
     */
    public static App instance;
    @Override
    public void onCreate() {
        super.onCreate();
        instance=this;
        registerActivityLifecycleCallbacks(ActivityLifecycleHelper.build());
        AdSdk.init(this, "YOUR_APP_KEY", InitActivity.class);
        setupAdSources();
    }

    /**
     * Builds one config per platform, each with a weight and unit IDs stored as JSON array
     * strings. The admob config sets no second or extra unit list. If anything throws, the trace
     * is printed and setAdConfigs is skipped.
     */
    private final void setupAdSources() {
        try {
            List<AdConfig> configs = new ArrayList<>();
            AdConfig config;

            config=new AdConfig();
            config.setAppId("YOUR_FB_APP_ID");
            config.setPlatform("fb");
            config.setWeight(15);
            config.setFirstUnitIds(new JSONArray().put("YOUR_FB_PLACEMENT_ID_1").put("YOUR_FB_PLACEMENT_ID_2").put("YOUR_FB_PLACEMENT_ID_3").toString());
            config.setSecondUnitIds(new JSONArray().put("YOUR_FB_PLACEMENT_ID_4").put("YOUR_FB_PLACEMENT_ID_5").put("YOUR_FB_PLACEMENT_ID_6").toString());
            config.setThirdUnitIds(new JSONArray().put("YOUR_FB_PLACEMENT_ID_7").put("YOUR_FB_PLACEMENT_ID_8").put("YOUR_FB_PLACEMENT_ID_9").toString());
            config.setExtraUnitIds(new JSONArray().put("YOUR_FB_PLACEMENT_ID_10").put("YOUR_FB_PLACEMENT_ID_11").toString());
            configs.add(config);

            config=new AdConfig();
            config.setAppId("YOUR_ADMOB_APP_ID");
            config.setPlatform("admob");
            config.setWeight(10);
            config.setFirstUnitIds(new JSONArray().put("YOUR_ADMOB_UNIT_ID_1").put("YOUR_ADMOB_UNIT_ID_2").put("YOUR_ADMOB_UNIT_ID_3").toString());
            config.setThirdUnitIds(new JSONArray().put("YOUR_ADMOB_UNIT_ID_4").put("YOUR_ADMOB_UNIT_ID_5").put("YOUR_ADMOB_UNIT_ID_6").toString());
            configs.add(config);

            AdSdk.setAdConfigs(configs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static DatabaseHelper getWallpaperStore() {
        // The null check and the creation run under one lock, so concurrent first calls still
        // produce a single helper.
        synchronized (lock) {
            if(wallpaperStore == null) {
                wallpaperStore = new DatabaseHelper(instance);
            }
            return wallpaperStore;
        }
    }
}
