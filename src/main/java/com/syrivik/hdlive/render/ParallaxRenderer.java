/*
 * Draws a layered live-wallpaper frame. Each image of a wallpaper is decoded from local storage,
 * scaled to cover the screen and shifted by device tilt; higher-index layers shift more, and layer
 * 0 does not shift. setWallpaperJson reloads the bitmaps when the JSON changes, and the owned
 * TiltSensorController feeds tilt to onOffsetChanged. drawFrame then paints every layer onto the
 * SurfaceHolder's canvas, so setSurfaceHolder is needed before anything shows. resume and pause
 * start and stop the sensor, and release also frees the bitmaps.
 */
package com.syrivik.hdlive.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.rallatro.smtadlibrary.AdSdk;
import com.rallatro.smtadlibrary.util.AppUtils;
import com.syrivik.hdlive.model.Wallpaper;
import com.syrivik.hdlive.util.WallpaperUtils;

import java.util.List;
import java.util.Vector;

/**
 * @Describe: 进行渲染
 */

public class ParallaxRenderer {

    /**
     * Shift per layer step: 20 dp converted to pixels once, when the class loads, through
     * AdSdk.context, so that context must be set first.
     */
    private static final float maxOffset = AppUtils.dpToPx(AdSdk.context, 20f);// max parallax offset px
    Context context;//  context
    String wallpaperJson;// wallpaper json
    Vector<Bitmap> bitmaps;//  layer bitmaps
    /**
     * volatile so the thread that calls drawFrame sees the flag as soon as it is set; while it is
     * true, frames are skipped.
     */
    volatile boolean loading;//  whether loading is in process
    Paint paint;// draw bitmap use this paint
    Interpolator interpolator;//  use this interpolator to provide speed change for parallax
    SurfaceHolder surfaceHolder;// draw canvas from surfaceHolder

    TiltSensorController sensorController;// tilt sensor controller

    int screenHeight = 0;// screen height
    int screenWidth = 0;// screen width
    float progress;// change progress
    long lastDrawTime;// last draw time
    Matrix matrix;// transform matrix

    /**
     * construct method
     */
    public ParallaxRenderer(Context context) {
        paint = new Paint();
        bitmaps = new Vector<>();
        interpolator = new DecelerateInterpolator();
        progress = -1;
        matrix = new Matrix();

        this.context = context;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // sensorController
        sensorController = new TiltSensorController(context, this);

        onOffsetChanged(new float[]{0, 0});
    }

    /**
     * set wallpaper json
     *
     * @param wallpaperJson wallpaper json
     */
    public void setWallpaperJson(String wallpaperJson) {

        // Null or empty JSON is ignored, and JSON equal to the current one skips the reload, so
        // the decoded bitmaps are kept.
        if (TextUtils.isEmpty(wallpaperJson)) {
            return;
        }

        if (!wallpaperJson.equals(this.wallpaperJson)) {
            this.wallpaperJson = wallpaperJson;

            progress = -1;

            // Loading runs on the calling thread and decodes every layer from disk before this
            // returns.
            loadBitmaps();
        }

    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }


    /**
     * Returns early on a null canvas, an index outside the current list or a null bitmap from a
     * failed decode, then draws with a freshly reset paint.
     */
    private final void drawLayer(Canvas canvas, int index, float[] sensorOffset) {

        try {
            if (canvas == null) {
                return;
            }

            if (index < 0 || index >= bitmaps.size()) {
                return;
            }

            Bitmap bitmap = bitmaps.get(index);

            if (bitmap == null) {
                return;
            }

            // computeMatrix returns the shared matrix field, so the result is valid only until the
            // next layer is computed.
            Matrix m = computeMatrix(index, bitmap, sensorOffset);

            paint.reset();

            canvas.drawBitmap(bitmap, m, paint);


        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * compute matrix for bitmap layer
     */
    private final Matrix computeMatrix(int index, Bitmap bitmap, float[] sensorOffset) {

        // 根据宽高 进行 缩放  +    x  y 的位置 移动
        float scale = 1;

        // translate x, y value
        float translateX = 0;
        float translateY = 0;

        float srcWidth = bitmap.getWidth();
        float srcHeight = bitmap.getHeight();

        // Scales to cover the screen. If the screen is relatively taller than the bitmap, the
        // height fits and the width overflows. Example: screen 1080x1920, bitmap 1000x1000;
        // 1920*1000 > 1080*1000, so scale is 1.92 and translateX = (1080-1920)/2 = -420, which
        // centers the overflow.
        if (screenHeight * srcWidth > screenWidth * srcHeight) {
            scale = screenHeight / srcHeight;
            translateX = (screenWidth - srcWidth * scale) * 0.5f;
        } else {
            scale = screenWidth / srcWidth;
            translateY = (screenHeight - srcHeight * scale) * 0.5f;
        }


        // matrix
        matrix.reset();
        matrix.setScale(scale, scale);

        float[] offset = computeOffset(index, scale, sensorOffset);

        // The tilt offset is added to the centering shift, and the sum is rounded to whole pixels.
        matrix.postTranslate(Math.round(translateX + offset[0]), Math.round(translateY + offset[1]));

        return matrix;
    }

    /**
     * 接收 陀螺仪的移动
     *
     * @param sensorOffset float of two
     */
    public void onOffsetChanged(float[] sensorOffset) {
        // Receives tilt values that the sensor controller has clamped to -1..1; exceptions from
        // drawing are printed and dropped.
        try {
            drawFrame(sensorOffset);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * compute offset
     *
     * @param index        index
     * @param scale        scale
     * @param sensorOffset float of two
     */
    private float[] computeOffset(int index, float scale, float[] sensorOffset) {

        // Sign and magnitude are split so the decelerate curve runs on 0..1 and the direction is
        // put back afterwards. Zero counts as negative, but its magnitude gives no offset.
        int leftRight = sensorOffset[0] > 0 ? 1 : -1;

        int topBottom = sensorOffset[1] > 0 ? 1 : -1;

        // Example: layer 2, tilt 0.5, scale 1.92. DecelerateInterpolator gives 1-(1-0.5)^2 = 0.75,
        // so the offset is maxOffset*2*0.75*1.92, about 2.88 times maxOffset.
        float offsetX = leftRight * maxOffset * index * interpolator.getInterpolation(Math.abs(sensorOffset[0])) * scale;

        float offsetY = topBottom * maxOffset * index * interpolator.getInterpolation(Math.abs(sensorOffset[1])) * scale;

        return new float[]{offsetX, offsetY};


    }

    /**
     * draw on surface
     */
    private final void drawFrame(float[] sensorOffsets) {

        //距上次绘制不超过100ms时跳过
        if (System.currentTimeMillis() - lastDrawTime <= 100) {
            return;
        }

        // Frames are skipped while bitmaps load.
        if (loading) {
            return;
        }

        // With no surface holder there is nowhere to draw, so setSurfaceHolder must come first.
        if (surfaceHolder == null) {
            return;
        }

        if (bitmaps == null || bitmaps.isEmpty()) {
            return;
        }

        Canvas canvas = null;

        try {

            // lockCanvas can return null when the surface is not ready. Nothing is drawn and
            // lastDrawTime is unchanged, so the next event can try again at once.
            canvas = surfaceHolder.lockCanvas();


            if (canvas != null) {

                lastDrawTime = System.currentTimeMillis();

                // Black fills any area the layers leave uncovered. Layers draw in list order, so
                // index 0 ends up at the back.
                canvas.drawColor(Color.BLACK);

                for (int index = 0, n = bitmaps.size(); index < n; index++) {
                    drawLayer(canvas, index, sensorOffsets);
                }

            } else {
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // Posting in finally hands the canvas back even when a layer throws; a canvas left
            // locked would make the next lockCanvas fail.
            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }

    }


    /**
     * load bitmaps from wallpaper json
     */
    private final void loadBitmaps() {
        //认为正在加载图片  加载完就 false
        loading = true;

        // Old bitmaps are recycled first, so during a reload the list is emptied and drawing stops
        // until decoding ends.
        try {
            recycleBitmaps();

            Wallpaper entity = new Wallpaper().parseJson(wallpaperJson);

            List<String> images = entity.getImages();

            for (int index = 0, n = images.size(); index < n; index++) {
                String imgUrl = entity.getImageUrl(images.get(index));
                // Each layer is decoded from the local file named after its URL, subsampled toward
                // screen width. A missing file decodes to null, which is added to the list and
                // later skipped by drawLayer.
                bitmaps.add(WallpaperUtils.decodeSampledBitmap(WallpaperUtils.getWallpaperFile(context, imgUrl).getAbsolutePath(), screenWidth));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Also reached after a failure, since the catch swallows it, so drawing resumes with
        // whatever layers were decoded.
        loading = false;
    }

    /**
     * do recycle
     */
    private final void recycleBitmaps() {
        try {
            // Takes entries from the front until the list is empty and recycles each one; null or
            // already-recycled entries are just dropped.
            while (bitmaps != null && !bitmaps.isEmpty()) {
                Bitmap bmp = bitmaps.remove(0);
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * when release
     */
    public final void release() {
        try {
            // Pausing first unregisters the sensor, so no new tilt events start a draw while the
            // bitmaps are freed.
            pause();
            recycleBitmaps();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * when resume
     */
    public final void resume() {
        sensorController.start();
    }

    /**
     * when pause
     */
    public final void pause() {
        sensorController.stop();
    }
}
