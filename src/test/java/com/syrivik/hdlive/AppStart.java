/*
 * Runs the app from launch in Robolectric. It builds the splash activity from a launcher intent,
 * lets a second of main-looper time pass, and then builds the wallpaper list from the activity the
 * splash started. It waits for the grid to fill, prints each visible wallpaper name and saves a
 * screenshot of the window as target/app-start.png. No server is started here, so requests go
 * wherever the JVM's proxy settings send them, and nothing is asserted.
 */
package com.syrivik.hdlive;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syrivik.hdlive.activity.InitActivity;
import com.syrivik.hdlive.activity.WallpaperListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: runs the app in Robolectric as the launcher would, against the wallpaper
 * server that the proxy setting points at. Surefire's default run leaves it out (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        InitActivity splash = Robolectric.buildActivity(InitActivity.class, launcher).setup().get();
        // idleFor moves the fake clock ahead by a second and runs the tasks that fall due, so a
        // delayed start from the splash can happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        WallpaperListActivity list = Robolectric.buildActivity(WallpaperListActivity.class, next).setup().get();
        RecyclerView grid = list.findViewById(R.id.recyclerView);
        // The page and then the thumbnails arrive from background threads.
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() == 0; i++) {
            // This loop runs up to 100 rounds of 100 ms, about 10 s, for the first page: the sleep
            // gives worker threads time, and idle runs what they posted.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The test then waits three more seconds regardless, so thumbnails that arrive after the
        // page can be drawn before the capture.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the rows laid out on screen are children of the grid, so this prints what is
        // visible, not every loaded item.
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("Wallpaper: " + ((TextView) grid.getChildAt(i).findViewById(R.id.item_name)).getText());
        }
        View screen = list.getWindow().getDecorView();
        // The bitmap takes the laid-out decor view's size, and NATIVE graphics mode makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
