/*
 * Helpers for wallpaper storage and display. They map an image URL to its file in app-private
 * storage, check whether a wallpaper's images are all stored and decodable or still pending, and
 * decode bitmaps subsampled toward a target width. They also delete stored files that the saved
 * wallpaper does not use, format sizes, open the store page and test whether this app's live
 * wallpaper is active. URLs from Wallpaper.getImageUrl are the shared key for file names and the
 * pending-download set.
 */
package com.syrivik.hdlive.util;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.rallatro.smtadlibrary.util.AppUtils;
import com.syrivik.hdlive.PendingDownloads;
import com.syrivik.hdlive.model.Wallpaper;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * wallpaper tool class
 */

public class WallpaperUtils {

    /**
     * 打开应用市场中本应用的详情页
     */
    public static final void openMarketPage(Context mContext) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + mContext.getPackageName()));//当前Apk的包名packageName
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get wallpaper file (file of domain/wallpapers/key/image)
     *
     * @param url wallpaper image url
     */
    public static final File getWallpaperFile(Context context, String url) {
        try {

            if (context == null || TextUtils.isEmpty(url)) {
                return null;
            }

            File dir = context.getFilesDir();

            // Files sit directly in the app files directory, each named by AppUtils.toFileName of
            // its full URL.
            return new File(dir, AppUtils.toFileName(url));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * check whether image (file of domain/wallpapers/key/image)
     * is available
     *
     * @param url wallpaper image url
     */
    public static final boolean isImageDecodable(Context context, String url) {
        try {
            File file = getWallpaperFile(context, url);
            if (file != null && file.exists()) {
                try (FileInputStream in = new FileInputStream(file)) {
                    // Decodes the whole image only to test it; a partial or corrupt file gives
                    // null and counts as unavailable.
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    return bitmap != null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * check whether all images of the wallpaper are downloaded and decodable
     *
     * @param wallpaper wallpaper model
     */
    public static final boolean isWallpaperDownloaded(Context context, Wallpaper wallpaper) {
        try {
            if (context == null || wallpaper == null) {
                return false;
            }

            List<String> images = wallpaper.getImages();

            // A null image list throws here and is caught, so the method returns false; an empty
            // list returns true.
            for (String image : images) {
                if (!WallpaperUtils.isImageDecodable(context, wallpaper.getImageUrl(image))) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * check whether wallpaper image (domain/wallpapers/key/image) is still downloading
     *
     * @param url wallpaper image url
     */
    public static final boolean isDownloadPending(String url) {
        // Exact string match against PendingDownloads.pendingUrls, so the URL must be built the
        // same way as the entries stored there.
        return PendingDownloads.pendingUrls.contains(url);
    }

    /**
     * check whether wallpaper has an image (domain/wallpapers/key/image) still downloading
     *
     * @param wallpaper wallpaper model
     */
    public static final boolean hasPendingImage(Wallpaper wallpaper) {

        if (wallpaper == null) {
            return false;
        }

        List<String> images = wallpaper.getImages();

        if (images == null || images.isEmpty()) {
            return false;
        }

        for (String image : images) {
            if (isDownloadPending(wallpaper.getImageUrl(image))) {
                return true;
            }
        }

        return false;
    }

    /**
     * format file size
     *
     * @param size file size
     */
    public static final String formatFileSize(long size) {

        // Units step by 1024. Example: 1536 bytes is 1536/1024 = 1.5, giving 1.5KB, and 5,000,000
        // bytes gives 4.8M.
        if (size < 1024) {
            return formatNumber(size) + "B";
        }

        if (size < 1024 * 1024) {
            return formatNumber(size / 1024f) + "KB";
        }

        // 1024*1024*1024 still fits in an int; sizes from that value up fall through to G.
        if (size < 1024 * 1024 * 1024) {
            return formatNumber(size / (1024f * 1024)) + "M";
        }

        return formatNumber(size / (1024f * 1024 * 1024)) + "G";

    }

    /**
     * format float number
     *
     * @param num float number
     */
    public static final String formatNumber(float num) {
        // The pattern always shows one decimal, so 2 becomes 2.0; DecimalFormat uses half-even
        // rounding and the default locale's decimal separator.
        DecimalFormat format = new DecimalFormat("0.0");
        return format.format(num);
    }

    /**
     * check whether Live wallpaper is set
     */
    public static final boolean isLiveWallpaperSet(Context context) {

        WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(context).getWallpaperInfo();

        if (wallpaperInfo != null) {
            // True only when the active live wallpaper belongs to this package; a static wallpaper
            // has no WallpaperInfo, which gives false.
            return wallpaperInfo.getPackageName().equals(context.getPackageName());
        } else {
            return false;
        }

    }

    /**
     * 降低生成图的分辨率
     *
     * @param pixels 屏幕的宽度
     * @param path   图片地址
     */
    public static final Bitmap decodeSampledBitmap(String path, float pixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size; the sample size is then set and the file
        // decoded in full.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        // 缩放比例
        float scale = Math.round(options.outWidth / pixels + 0.5);
        if (scale <= 0) {
            scale = 1;
        }
        options.inSampleSize = (int) scale;

        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 清除无效图片(未被当前壁纸用到的图片文件)
     */
    public static final void clearUnusedFiles(Context context) {

        try {
            if (context == null) {
                return;
            }
            //获取存放图片的目录
            File[] files = context.getFilesDir().listFiles();

            if (files == null || files.length == 0) {
                return;
            }

            // Paths of the saved wallpaper's images; every other file in the directory gets
            // deleted.
            List<String> keptPaths = new ArrayList<>();

            //获取上一次的成功返回的图片数据

            String storedWallpaperJson = SystemConfigDao.getSystemConfig().getImageInfo();

            // With no saved wallpaper JSON, the kept list stays empty and every file in the files
            // directory is removed.
            if (!TextUtils.isEmpty(storedWallpaperJson)) {

                Wallpaper wallpaper = new Wallpaper().parseJson(storedWallpaperJson);

                if (wallpaper != null && wallpaper.getImages() != null) {

                    List<String> images = wallpaper.getImages();

                    for (String img :
                            images) {
                        String path = WallpaperUtils.getWallpaperFile(context, wallpaper.getImageUrl(img)).getAbsolutePath();

                        if (!TextUtils.isEmpty(path)) {
                            keptPaths.add(path);
                        }
                    }
                }
            }


            // listFiles is not recursive, so a subdirectory is matched only by its own path, and
            // delete fails on one that is not empty.
            for (File file : files) {
                if (!keptPaths.contains(file.getAbsolutePath())) {
                    file.delete();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
