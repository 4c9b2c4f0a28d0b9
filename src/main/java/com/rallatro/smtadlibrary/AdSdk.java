package com.rallatro.smtadlibrary;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rallatro.smtadlibrary.model.AdConfig;

import java.util.List;

/**
 * Entry point of the library. init keeps the application context and sets up the image loader that
 * the lists and the ad page display their images with.
 */
public class AdSdk {
    public static Context context;
    static List<AdConfig> adConfigs;

    public static void init(Context context, String appKey, Class splashActivity) {
        AdSdk.context = context.getApplicationContext();
        try {
            // The loader is set up once per process; a second init keeps the first configuration.
            if (!ImageLoader.getInstance().isInited()) {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .build();
                ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(AdSdk.context)
                        .defaultDisplayImageOptions(options)
                        .build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the ad sources that the ad views choose from.
     */
    public static void setAdConfigs(List<AdConfig> configs) {
        adConfigs = configs;
    }
}
