/*
 * Downloads the image files of a Wallpaper passed to a started service under the "PARAMS1" extra.
 * Each image name is turned into a URL and filtered by download(). The remaining URLs are fetched
 * on the shared TaskExecutors.executor, and each is tracked in the shared
 * PendingDownloads.pendingUrls set while it runs. A start broadcast goes out once every image has
 * been handed to download(). A finish broadcast follows any completed task that leaves the
 * wallpaper fully downloaded or the pending set empty.
 */
package com.syrivik.hdlive.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.rallatro.smtadlibrary.TaskExecutors;
import com.rallatro.smtadlibrary.http.FileDownloader;
import com.syrivik.hdlive.PendingDownloads;
import com.syrivik.hdlive.model.Wallpaper;
import com.syrivik.hdlive.util.WallpaperUtils;

import java.io.File;

public class WallPaperImgsLoadService extends Service {

	Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			try {
				final Wallpaper wallpaper = (Wallpaper) intent
						.getSerializableExtra("PARAMS1");
				if (wallpaper != null) {
					for (final String img : wallpaper.getImages()) {
						download(wallpaper, wallpaper.getImageUrl(img));
					}
					// Sent after the tasks are queued, not after they finish, and sent even when
					// every image was skipped.
					sendBroadcast(new Intent("com.syrivik.hdlive.WALL_PAPER_FILE_DOWNLOAD_START_ACTION"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Skips empty URLs, pending downloads and images already decodable; others download on the
	 * shared executor.
	 */
	private final void download(final Wallpaper wallpaper, final String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (WallpaperUtils.isDownloadPending(url)) {
			return;
		}
		if (WallpaperUtils.isImageDecodable(context, url)) {
			return;
		}
		TaskExecutors.executor.execute(new Runnable() {
			@Override
			public void run() {
				// The URL counts as pending only once the task is running, not while it waits in
				// the executor queue.
				PendingDownloads.pendingUrls.add(url);
				File wallpaperFile = WallpaperUtils.getWallpaperFile(context, url);
				try {
					FileDownloader.download(wallpaperFile, url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Cleared whether or not the download threw, because the exception is caught
				// above.
				PendingDownloads.pendingUrls.remove(url);
				// Example: with images A and B, finishing A while B is still pending and the
				// wallpaper is incomplete sends nothing, and finishing B empties the set and sends
				// the broadcast. Because the set is shared, URLs from other requests can keep it
				// non-empty.
				if (WallpaperUtils.isWallpaperDownloaded(context, wallpaper)
						|| PendingDownloads.pendingUrls.isEmpty()) {
					sendBroadcast(new Intent(
							"com.syrivik.hdlive.WALL_PAPER_FILE_DOWNLOAD_FINISH_ACTION"));
				}
			}
		});
	}

}
