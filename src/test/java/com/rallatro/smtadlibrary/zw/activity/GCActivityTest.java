/*
 * Tests the ad page GCActivity. open builds an AdInfo from JSON and lets GCActivity.start send its
 * intent, then builds the page from that intent, with a callback that counts each close in closed.
 * The tests check that back is ignored, that the install button and type 3 open the tracking link
 * and finish, that the close button finishes without opening anything, and that an unknown key
 * finishes without a callback.
 */
package com.rallatro.smtadlibrary.zw.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.rallatro.smtadlibrary.R;
import com.rallatro.smtadlibrary.promo.ad.AdInfo;
import com.rallatro.smtadlibrary.promo.ad.AdSlot;
import com.syrivik.hdlive.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GCActivityTest extends AppTestBase {
    int closed;

    private GCActivity open(int type) {
        AdInfo info = (AdInfo) new AdInfo().fromJson("{\"name\":\"Game\",\"adtxt\":\"Play now\",\"btntxt\":\"Install\","
                + "\"trackinglink\":\"https://ads.test/t?id=1\",\"icon\":\"\",\"url\":\"\",\"type\":" + type + "}");
        // start runs on a plain set-up Activity only so that its intent can be read back from the
        // application's queue of started activities.
        GCActivity.start(Robolectric.setupActivity(Activity.class), new AdSlot(info, () -> closed++));
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return Robolectric.buildActivity(GCActivity.class, intent).setup().get();
    }

    private void assertLinkOpened() {
        Intent link = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://ads.test/t?id=1", link.getDataString());
    }

    @Test
    public void installOpensTheTrackingLinkAndCloses() {
        GCActivity activity = open(1);
        assertEquals("Game", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("Play now", ((TextView) activity.findViewById(R.id.intro)).getText().toString());
        assertEquals("Install", ((TextView) activity.findViewById(R.id.install)).getText().toString());
        activity.onBackPressed();
        // Back is swallowed, and the count of 1 at the end also shows that it did not fire the
        // callback.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.install).performClick();
        assertLinkOpened();
        assertTrue(activity.isFinishing());
        assertEquals(1, closed);
    }

    @Test
    public void closeButtonClosesAndReports() {
        GCActivity activity = open(1);
        activity.findViewById(R.id.ad_close).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, closed);
        // null shows that closing opened no link.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void typeThreeOpensTheLinkAtOnce() {
        GCActivity activity = open(3);
        assertLinkOpened();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownKeyClosesAtOnceWithoutReport() {
        // An intent naming a key with no slot behind it makes the page finish during setup, and
        // the counter stays at 0.
        Intent intent = new Intent(app(), GCActivity.class).putExtra("PARAMS1", "gone");
        assertTrue(Robolectric.buildActivity(GCActivity.class, intent).setup().get().isFinishing());
        assertEquals(0, closed);
    }
}
