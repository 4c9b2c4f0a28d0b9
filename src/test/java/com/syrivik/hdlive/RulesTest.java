/*
 * Checks the app's rules, with the base's server and reset. The tests cover reading pages,
 * wallpapers and ads from bad and partial JSON, file-size text, the single system config row, and
 * when a wallpaper counts as downloaded. The last test checks that a list screen destroyed before
 * its page arrives ignores the answer.
 */
package com.syrivik.hdlive;

import android.content.ContentValues;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.rallatro.smtadlibrary.promo.ad.AdInfo;
import com.syrivik.hdlive.activity.WallpaperListActivity;
import com.syrivik.hdlive.model.PageResponse;
import com.syrivik.hdlive.model.Wallpaper;
import com.syrivik.hdlive.model.WallpaperItem;
import com.syrivik.hdlive.util.SystemConfigDao;
import com.syrivik.hdlive.util.WallpaperUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RulesTest extends AppTestBase {

    @Test
    public void modelsReadBadAndPartialJson() {
        assertNull(new PageResponse().parseJson(null));
        assertNull(new PageResponse().parseJson("not json"));
        // A JSON array is not a page; only an object parses, and a page without response has null
        // items rather than an empty list.
        assertNull(new PageResponse().parseJson("[1]"));
        assertNull(new PageResponse().parseJson("{\"offset\":0}").getItems());

        PageResponse page = new PageResponse().parseJson("{\"response\":[\"x\",{\"data\":\"x\"}," + item("k", "N", "1.png") + "]}");
        // Entries are read one by one: the string "x" gives a null item, an object whose data is
        // no object gives an item with null data, and the good entry still parses.
        assertNull(page.getItems().get(0));
        assertNull(page.getItems().get(1).getData());
        assertEquals("N", page.getItems().get(2).getData().getName());

        Wallpaper empty = new Wallpaper().parseJson("{}");
        assertEquals("", empty.getName());
        assertEquals(0, empty.getSize());
        assertNull(empty.getImages());

        Wallpaper full = new WallpaperItem().parseJson(item("k", "N", "1.png", "2.png")).getData();
        // Output from toJson reads back to the same fields, and an image URL is DOMAIN +
        // /wallpapers/ + key + / + file name.
        Wallpaper copy = new Wallpaper().parseJson(full.toJson());
        assertEquals("Ann", copy.getAuthor());
        assertEquals(Arrays.asList("1.png", "2.png"), copy.getImages());
        assertEquals(DOMAIN + "/wallpapers/k/2.png", copy.getImageUrl("2.png"));
    }

    @Test
    public void adInfoReadsLowercaseKeys() {
        // Only the lowercase adtxt is read. The camel-case trackingLink is ignored, so the link
        // falls back to an empty string and the missing type to 0.
        AdInfo info = (AdInfo) new AdInfo().fromJson("{\"adText\":\"camel\",\"adtxt\":\"lower\",\"trackingLink\":\"camel\"}");
        assertEquals("lower", info.getAdText());
        assertEquals("", info.getTrackingLink());
        assertEquals(0, info.getType());
        assertNull(new AdInfo().fromJson("{"));
    }

    @Test
    public void fileSizeStepsBy1024() {
        // Each unit is 1024 times the last, with one decimal kept: 1536 / 1024 = 1.5 KB, 3145728 /
        // 1024² = 3.0 M, and 2 << 30 = 2 × 1024³ = 2.0 G. Values below 1024 stay in bytes.
        assertEquals("1023.0B", WallpaperUtils.formatFileSize(1023));
        assertEquals("1.5KB", WallpaperUtils.formatFileSize(1536));
        assertEquals("3.0M", WallpaperUtils.formatFileSize(3145728));
        assertEquals("2.0G", WallpaperUtils.formatFileSize(2L << 30));
    }

    @Test
    public void systemConfigMakesOneRowOnAnEmptyTable() {
        ContentValues values = new ContentValues();
        values.put("imageInfo", "{\"key\":\"k\"}");
        // An update on an empty table creates a row with a new id, and the repeated read shows
        // later reads get that same row.
        SystemConfigDao.updateSystemConfig(values);
        String id = SystemConfigDao.getSystemConfig().getId();
        assertNotNull(id);
        assertEquals(id, SystemConfigDao.getSystemConfig().getId());
        assertEquals("{\"key\":\"k\"}", SystemConfigDao.getSystemConfig().getImageInfo());
    }

    @Test
    public void wallpaperIsDownloadedOnlyWhenEveryLayerDecodes() throws Exception {
        Wallpaper wallpaper = new WallpaperItem().parseJson(item("k", "N", "1.png", "2.png")).getData();
        try (FileOutputStream out = new FileOutputStream(WallpaperUtils.getWallpaperFile(app(), wallpaper.getImageUrl("1.png")))) {
            out.write(png(Color.GREEN));
        }
        assertFalse(WallpaperUtils.isWallpaperDownloaded(app(), wallpaper));
        try (FileOutputStream out = new FileOutputStream(WallpaperUtils.getWallpaperFile(app(), wallpaper.getImageUrl("2.png")))) {
            out.write("not an image".getBytes());
        }
        // A layer file that exists but does not decode as an image fails the check just as a
        // missing one does.
        assertFalse(WallpaperUtils.isWallpaperDownloaded(app(), wallpaper));
        try (FileOutputStream out = new FileOutputStream(WallpaperUtils.getWallpaperFile(app(), wallpaper.getImageUrl("2.png")))) {
            out.write(png(Color.GREEN));
        }
        assertTrue(WallpaperUtils.isWallpaperDownloaded(app(), wallpaper));
        // The check leaves no file open.
        String layer = WallpaperUtils.getWallpaperFile(app(), wallpaper.getImageUrl("2.png")).getCanonicalPath();
        // /proc/self/fd lists the process's open descriptors as links to their files; none may
        // resolve to the layer.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(layer, fd.getCanonicalPath());
        }
        wallpaper.setImages(null);
        assertFalse(WallpaperUtils.isWallpaperDownloaded(app(), wallpaper));
    }

    @Test
    public void destroyedScreenHearsNoAnswer() throws Exception {
        CountDownLatch destroyed = new CountDownLatch(1);
        // The server holds the page answer until the screen is destroyed, so the answer can only
        // arrive afterwards.
        pages = offset -> {
            try {
                destroyed.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            return page(0, item("a", "Alpha", "1.png"));
        };
        startServer();
        ActivityController<WallpaperListActivity> controller = Robolectric.buildActivity(WallpaperListActivity.class).setup();
        RecyclerView grid = controller.get().findViewById(R.id.recyclerView);
        controller.pause().stop().destroy();
        destroyed.countDown();
        // The test waits for the request to reach the server, then gives the answer half a second
        // to come back and runs what it posted; the grid must still be empty.
        waitFor(() -> pageQueries.size() == 1);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, grid.getAdapter().getItemCount());
    }
}
