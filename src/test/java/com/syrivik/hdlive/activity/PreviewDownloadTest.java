package com.syrivik.hdlive.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rallatro.smtadlibrary.dialog.LoadingDialog;
import com.syrivik.hdlive.AppTestBase;
import com.syrivik.hdlive.PendingDownloads;
import com.syrivik.hdlive.R;
import com.syrivik.hdlive.model.Wallpaper;
import com.syrivik.hdlive.model.WallpaperItem;
import com.syrivik.hdlive.service.VisionWallpaperSupportService;
import com.syrivik.hdlive.service.WallPaperImgsLoadService;
import com.syrivik.hdlive.util.SystemConfigDao;
import com.syrivik.hdlive.util.WallpaperUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PreviewDownloadTest extends AppTestBase {
    PreviewSetActivity activity;
    Wallpaper wallpaper;
    View page;

    @Before
    public void openPreview() throws Exception {
        startServer();
        ArrayList<WallpaperItem> items = new ArrayList<>();
        items.add(new WallpaperItem().parseJson(item("a", "Alpha", "1.png")));
        items.add(new WallpaperItem().parseJson(item("b", "Beta", "1.png", "2.png")));
        wallpaper = items.get(1).getData();
        Intent intent = new Intent(app(), PreviewSetActivity.class).putExtra("PARAMS1", items).putExtra("PARAMS2", 1);
        activity = Robolectric.buildActivity(PreviewSetActivity.class, intent).setup().get();
        page = ((RecyclerView) activity.findViewById(R.id.recyclerView)).getLayoutManager().findViewByPosition(1);
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private List<String> broadcastActions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    private void startDownload() {
        page.findViewById(R.id.item_download).performClick();
        Intent service = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(WallPaperImgsLoadService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void pageShowsTheChosenWallpaper() {
        assertEquals("Beta", text(R.id.item_name));
        assertEquals("Ann", text(R.id.item_author));
        assertEquals("2 layers", text(R.id.item_layers));
        assertEquals("3.0M", text(R.id.item_size));
        assertEquals("7", text(R.id.item_downloaded));
        assertEquals(View.VISIBLE, page.findViewById(R.id.item_download).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.item_set_menus).getVisibility());
    }

    @Test
    public void downloadWritesEveryLayerThenShowsTheSetButtons() throws Exception {
        files.put("/wallpapers/b/1.png", png(Color.RED));
        files.put("/wallpapers/b/2.png", png(Color.BLUE));
        startDownload();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);

        waitFor(() -> broadcastActions().contains("com.syrivik.hdlive.WALL_PAPER_FILE_DOWNLOAD_FINISH_ACTION") && !loading.isShowing());
        assertEquals("com.syrivik.hdlive.WALL_PAPER_FILE_DOWNLOAD_START_ACTION", broadcastActions().get(0));
        for (String image : wallpaper.getImages()) {
            File file = WallpaperUtils.getWallpaperFile(app(), wallpaper.getImageUrl(image));
            assertTrue(file.length() > 0);
        }
        page = ((RecyclerView) activity.findViewById(R.id.recyclerView)).getLayoutManager().findViewByPosition(1);
        assertEquals(View.GONE, page.findViewById(R.id.item_download).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.item_set_menus).getVisibility());
    }

    @Test
    public void failedDownloadWritesNothingAndStillFinishes() throws Exception {
        files.put("/wallpapers/b/1.png", png(Color.RED));
        startDownload();
        waitFor(() -> broadcastActions().contains("com.syrivik.hdlive.WALL_PAPER_FILE_DOWNLOAD_FINISH_ACTION") && PendingDownloads.pendingUrls.isEmpty());
        assertFalse(WallpaperUtils.getWallpaperFile(app(), wallpaper.getImageUrl("2.png")).exists());
        assertFalse(WallpaperUtils.isWallpaperDownloaded(app(), wallpaper));
        assertEquals(View.VISIBLE, page.findViewById(R.id.item_download).getVisibility());
    }

    @Test
    public void setStoresTheWallpaperAndOpensTheChooserOrToastsWhenActive() throws Exception {
        page.findViewById(R.id.item_set_as_wall_paper).performClick();
        assertEquals(wallpaper.toJson(), SystemConfigDao.getSystemConfig().getImageInfo());
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        ComponentName service = new ComponentName(app(), VisionWallpaperSupportService.class);
        assertEquals(service, chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        shadowOf(app()).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT);
        WallpaperManager.getInstance(app()).setWallpaperComponent(service);
        page.findViewById(R.id.item_preview).performClick();
        assertEquals(activity.getString(R.string.success_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }
}
