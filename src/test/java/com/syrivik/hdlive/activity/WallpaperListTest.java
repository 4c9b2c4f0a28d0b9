package com.syrivik.hdlive.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.syrivik.hdlive.AppTestBase;
import com.syrivik.hdlive.R;
import com.syrivik.hdlive.adapter.ImageListAdapter;
import com.syrivik.hdlive.model.WallpaperItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WallpaperListTest extends AppTestBase {
    WallpaperListActivity activity;
    RecyclerView grid;
    SwipeRefreshLayout refreshLayout;

    @Before
    public void openList() throws Exception {
        pages = offset -> offset == 0 ? page(0, item("a", "Alpha", "1.png"), item("b", "Beta", "1.png", "2.png"))
                : page(offset, item("c", "Gamma", "1.png"));
        startServer();
        activity = Robolectric.buildActivity(WallpaperListActivity.class).setup().get();
        grid = activity.findViewById(R.id.recyclerView);
        refreshLayout = activity.findViewById(R.id.swipeRefreshLayout);
        waitFor(() -> !refreshLayout.isRefreshing());
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        ImageListAdapter adapter = (ImageListAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.add(((WallpaperItem) adapter.getItem(i)).getData().getName());
        }
        return names;
    }

    private void refresh() throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refreshLayout)).onRefresh();
    }

    @Test
    public void gridShowsTheFirstPage() {
        assertEquals(Arrays.asList("offset=0&limit=20"), pageQueries);
        assertEquals(Arrays.asList("Alpha", "Beta"), names());
        assertEquals("Beta", ((TextView) grid.getChildAt(1).findViewById(R.id.item_name)).getText().toString());
    }

    @Test
    public void bottomAppendsTheNextOffsetAndRefreshReplaces() throws Exception {
        grid.smoothScrollBy(0, 5000);
        waitFor(() -> names().size() == 3);
        assertEquals("offset=2&limit=20", pageQueries.get(1));
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), names());

        refresh();
        waitFor(() -> names().size() == 2);
        assertEquals("offset=0&limit=20", pageQueries.get(2));
        assertEquals(Arrays.asList("Alpha", "Beta"), names());
    }

    @Test
    public void failedRefreshKeepsTheListAndStopsTheSpinner() throws Exception {
        pages = offset -> null;
        refreshLayout.setRefreshing(true);
        refresh();
        waitFor(() -> !refreshLayout.isRefreshing());
        assertEquals(2, pageQueries.size());
        assertEquals(Arrays.asList("Alpha", "Beta"), names());
    }

    @Test
    public void secondBackPressWithinTheWindowExits() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(activity.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startAsksForPermissionsAndAShortcut() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertEquals(activity.getString(R.string.app_name),
                app().getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getShortLabel());
    }

    @Test
    public void tapOpensThePreviewAtThatIndex() {
        grid.getChildAt(1).performClick();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(PreviewSetActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("PARAMS2", -1));
        assertEquals(2, ((List<?>) intent.getSerializableExtra("PARAMS1")).size());
        assertTrue(activity.pendingInterstitial);
    }
}
