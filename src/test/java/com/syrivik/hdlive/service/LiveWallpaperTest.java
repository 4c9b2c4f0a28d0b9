package com.syrivik.hdlive.service;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.syrivik.hdlive.AppTestBase;
import com.syrivik.hdlive.model.Wallpaper;
import com.syrivik.hdlive.model.WallpaperItem;
import com.syrivik.hdlive.util.SystemConfigDao;
import com.syrivik.hdlive.util.WallpaperUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LiveWallpaperTest extends AppTestBase {
    final Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
    int frames;
    boolean failNextLock;

    /** The engine's surface: a bitmap that counts the frames posted to it; a lock can fail once. */
    final SurfaceHolder holder = new SurfaceHolder() {
        public Canvas lockCanvas() {
            if (failNextLock) {
                failNextLock = false;
                throw new IllegalStateException("surface busy");
            }
            return new Canvas(screen);
        }
        public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        public void unlockCanvasAndPost(Canvas canvas) { frames++; }
        public void addCallback(Callback callback) { }
        public void removeCallback(Callback callback) { }
        public boolean isCreating() { return false; }
        public void setType(int type) { }
        public void setFixedSize(int width, int height) { }
        public void setSizeFromLayout() { }
        public void setFormat(int format) { }
        public void setKeepScreenOn(boolean screenOn) { }
        public Rect getSurfaceFrame() { return new Rect(0, 0, 320, 470); }
        public Surface getSurface() { return null; }
    };

    private void tilt(ShadowSensorManager sensors, Sensor sensor, float x) throws InterruptedException {
        Thread.sleep(120);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{x, 0, 0, (float) Math.sqrt(1 - x * x), 0}).build());
    }

    @Test
    public void engineDrawsTheStoredLayersOnTiltAndStopsWhenHidden() throws Exception {
        Wallpaper wallpaper = new WallpaperItem().parseJson(item("k", "Kept", "back.png", "front.png")).getData();
        int[] colors = {Color.RED, Color.BLUE};
        for (int i = 0; i < 2; i++) {
            try (FileOutputStream out = new FileOutputStream(WallpaperUtils.getWallpaperFile(app(), wallpaper.getImageUrl(wallpaper.getImages().get(i))))) {
                out.write(png(colors[i]));
            }
        }
        ContentValues values = new ContentValues();
        values.put("imageInfo", wallpaper.toJson());
        SystemConfigDao.updateSystemConfig(values);
        ShadowSensorManager sensors = shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE));
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        sensors.addSensor(rotation);

        VisionWallpaperSupportService service = Robolectric.setupService(VisionWallpaperSupportService.class);
        VisionWallpaperSupportService.WallpaperEngine engine = (VisionWallpaperSupportService.WallpaperEngine) service.onCreateEngine();
        engine.onCreate(holder);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1499));
        assertTrue(sensors.getListeners().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, sensors.getListeners().size());

        tilt(sensors, rotation, 0f);
        tilt(sensors, rotation, 0.3f);
        assertEquals(1, frames);
        // The front layer covers the screen but for the strip that the tilt shifted it off.
        assertEquals(Color.BLUE, screen.getPixel(160, 235));
        assertEquals(Color.RED, screen.getPixel(160, 2));

        // A lock that fails once does not stop the frames after it.
        failNextLock = true;
        tilt(sensors, rotation, 0.4f);
        tilt(sensors, rotation, 0.4f);
        assertEquals(2, frames);

        engine.onVisibilityChanged(false);
        assertTrue(sensors.getListeners().isEmpty());
        tilt(sensors, rotation, 0.5f);
        assertEquals(2, frames);

        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, sensors.getListeners().size());
        engine.onSurfaceDestroyed(holder);
        assertTrue(sensors.getListeners().isEmpty());
    }
}
