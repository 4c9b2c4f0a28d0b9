package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its methods, and the
 * SDK 35 framework lacks it, so WallpaperManager can't load without it. Nothing here uses it.
 */
public final class WallpaperDescription {
}
