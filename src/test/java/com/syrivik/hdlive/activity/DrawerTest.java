/*
 * Tests the list screen's side drawer against the base's server. openList starts the server,
 * builds WallpaperListActivity, taps the menu button and draws frames until the drawer is open, so
 * each test begins with the drawer shown. The tests cover clear cache, the about page and the
 * interstitial flag set for the return, and the rate item's market link.
 */
package com.syrivik.hdlive.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.TextView;

import com.syrivik.hdlive.AppTestBase;
import com.syrivik.hdlive.R;
import com.syrivik.hdlive.model.Wallpaper;
import com.syrivik.hdlive.model.WallpaperItem;
import com.syrivik.hdlive.util.SystemConfigDao;
import com.syrivik.hdlive.util.WallpaperUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends AppTestBase {
    ActivityController<WallpaperListActivity> controller;
    WallpaperListActivity activity;

    @Before
    public void openList() throws Exception {
        startServer();
        controller = Robolectric.buildActivity(WallpaperListActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.open_menus).performClick();
        // The drawer slides as its layout is drawn, which Robolectric does only when asked.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms give about one second of drawing and clock time, within which the
        // slide must finish.
        for (int frame = 0; frame < 60; frame++) {
            activity.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawerLayout)).isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void clearCacheKeepsOnlyTheStoredWallpapersLayers() throws Exception {
        Wallpaper stored = new WallpaperItem().parseJson(item("k", "Kept", "1.png", "2.png")).getData();
        ContentValues values = new ContentValues();
        // The stored wallpaper goes into the system config as JSON, and clear cache is expected to
        // keep that wallpaper's layers.
        values.put("imageInfo", stored.toJson());
        SystemConfigDao.updateSystemConfig(values);
        File first = WallpaperUtils.getWallpaperFile(activity, stored.getImageUrl("1.png"));
        File second = WallpaperUtils.getWallpaperFile(activity, stored.getImageUrl("2.png"));
        // A layer of another wallpaper, key x, is the file that clear cache should delete.
        File other = WallpaperUtils.getWallpaperFile(activity, DOMAIN + "/wallpapers/x/1.png");
        for (File file : new File[]{first, second, other}) {
            // createNewFile returns false for a file that already exists, so this also proves each
            // file was absent before.
            assertTrue(file.createNewFile());
        }

        activity.findViewById(R.id.clear_cache).performClick();

        assertTrue(first.exists() && second.exists());
        assertFalse(other.exists());
        assertEquals(activity.getString(R.string.cache_clear_finish), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheVersionAndClosesAndAnAdFollowsTheReturn() {
        activity.findViewById(R.id.about_app).performClick();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version_info)).getText().toString());
        about.findViewById(R.id.previous).performClick();
        assertTrue(about.isFinishing());

        // Returning from the about page sets the interstitial flag. Bringing the list back through
        // restart and resume clears the flag and leaves an ad object set.
        assertTrue(activity.pendingInterstitial);
        controller.pause().stop().restart().start().resume();
        assertFalse(activity.pendingInterstitial);
        assertTrue(activity.interstitialAd != null);
    }

    @Test
    public void rateOpensTheMarketPage() {
        activity.findViewById(R.id.rate_app).performClick();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.syrivik.hdlive", intent.getDataString());
        // Leaving for the store also sets the flag for an interstitial on return.
        assertTrue(activity.pendingInterstitial);
    }
}
