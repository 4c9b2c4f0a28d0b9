/*
 * Runs a live wallpaper whose engine draws through a ParallaxRenderer bound to the engine's
 * surface. The engine creates the renderer in onCreate and posts refreshTask on the service's
 * shared handler 1500 ms later. Each visibility change first cancels any pending refresh, then
 * either schedules a new delayed refresh or pauses the renderer. Destroying the surface cancels
 * the refresh and releases the renderer.
 */
package com.syrivik.hdlive.service;

import android.content.Context;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.syrivik.hdlive.util.SystemConfigDao;
import com.syrivik.hdlive.render.ParallaxRenderer;

public class VisionWallpaperSupportService extends WallpaperService {

	/**
	 * Holds the engine from the latest onCreateEngine call; each call replaces the previous
	 * reference.
	 */
	WallpaperEngine engine;
	Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		// Kept so the inner engine can hand the service context to the renderer it creates.
		context = this;
	}

	@Override
	public WallpaperService.Engine onCreateEngine() {
		engine = new WallpaperEngine();
		return engine;
	}

	class WallpaperEngine extends WallpaperService.Engine {
		ParallaxRenderer renderer;

		/**
		 * Sets the configured wallpaper JSON, then pauses and resumes the renderer. Does nothing
		 * without a renderer or wallpaper JSON.
		 */
		Runnable refreshTask = new Runnable() {
			@Override
			public void run() {
				try {
					if (renderer == null) {
						return;
					}
					String wallpaperJson = SystemConfigDao.getSystemConfig().getImageInfo();
					if (TextUtils.isEmpty(wallpaperJson))
						return;
					renderer.setWallpaperJson(wallpaperJson);
					renderer.pause();
					renderer.resume();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			// Cancelling first keeps at most one refresh queued, so quick show/hide toggles
			// restart the 1500 ms delay instead of stacking refreshes.
			handler.removeCallbacks(refreshTask);
			if (visible) {
				handler.postDelayed(refreshTask, 1500);
			} else {
				renderer.pause();
			}
		}

		@Override
		public void onCreate(final SurfaceHolder holder) {
			super.onCreate(holder);
			// An existing renderer is reused and only rebound to the new holder.
			if(renderer == null) {
				renderer = new ParallaxRenderer(context);
			}
			renderer.setSurfaceHolder(holder);
			handler.removeCallbacks(refreshTask);
			handler.postDelayed(refreshTask, 1500);
		}

		@Override
		public void onSurfaceDestroyed(final SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Cancelled before release so a queued refresh cannot resume a released renderer.
			handler.removeCallbacks(refreshTask);
			if(renderer != null)
				renderer.release();
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the service, so
	 * every refreshTask run happens on that thread.
	 */
	private final Handler handler = new Handler();

}
