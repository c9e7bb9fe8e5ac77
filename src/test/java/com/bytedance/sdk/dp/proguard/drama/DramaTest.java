/*
 * Drives the drama widgets under Robolectric and checks each screen against what the server
 * returns for the same request: the home's hot cards, the detail page opened from one, playback,
 * watch history, and locking and unlocking episodes. Widgets are built through DPSdk.factory() and
 * shown with HostExample.showFragment. HostExample.waitFor blocks until a given view id appears,
 * and views are then read with HostExample.shownView. The server keeps history and unlocks from
 * one request to the next, so later assertions in a case depend on what earlier steps sent to it.
 */
package com.bytedance.sdk.dp.proguard.drama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.bytedance.sdk.dp.DPDramaDetailConfig;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams;
import com.bytedance.sdk.dp.DPWidgetDramaHomeParams;
import com.bytedance.sdk.dp.core.act.DPDramaDetailActivity;
import com.bytedance.sdk.dp.core.vod.DPPlayerView;
import com.bytedance.sdk.dp.example.HostExample;
import java.time.Duration;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The drama home and a drama's detail page as a person uses them, against the content server's
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DramaTest {

    /**
     * Runs before each case and compares the whole status string startDemoSdk returns, so any
     * other start result fails the case before a widget is built.
     */
    @Before
    public void start() throws Exception {
        assertEquals("start succeeded: sdk启动成功", HostExample.startDemoSdk(ApplicationProvider.getApplicationContext()));
    }

    @Test
    public void homeListsServerDramas_openingOnePlaysItsFirstEpisode_historyRecordsIt() throws Exception {
        // waitFor gets two ids and returns the one it found, so the hot list's network error hint
        // fails this assertion instead of leaving the test waiting for the title.
        FragmentActivity home = HostExample.showFragment(DPSdk.factory().createDramaHome(DPWidgetDramaHomeParams.obtain()).getFragment());
        assertEquals("ttdp_drama_title", HostExample.waitFor(home, "ttdp_drama_title", "ttdp_network_error_hint_drama_hot"));
        // Asks the server for the same first page of three hot dramas, so the expected titles come
        // from the server and are not fixed in the test.
        JSONArray hot = HostExample.post("/data/video/skit/list", "category=hot_skits&page=1&count=3").getJSONArray("data");
        View hotLayout = HostExample.shownView(home.getWindow().getDecorView(), "ttdp_hot_drama_layout");
        // Card ids are numbered from 1, so the loop's i = 0 matches card1 and the server's first
        // entry.
        for (int i = 0; i < 3; i++) {
            View card = HostExample.shownView(hotLayout, "ttdp_hot_drama_card" + (i + 1));
            assertEquals(hot.getJSONObject(i).getString("title"), text(card, "ttdp_drama_title"));
        }

        // Tapping the first card starts a new activity, and openStartedActivity returns it; it
        // must be the detail activity.
        HostExample.shownView(hotLayout, "ttdp_hot_drama_card1").performClick();
        Activity detail = HostExample.openStartedActivity();
        assertTrue(detail instanceof DPDramaDetailActivity);
        assertEquals("ttdp_drama_draw_episode", HostExample.waitFor(detail, "ttdp_drama_draw_episode"));
        View page = detail.getWindow().getDecorView();
        assertEquals(hot.getJSONObject(0).getString("title"), text(page, "ttdp_drama_draw_title"));
        assertEquals("第1集", text(page, "ttdp_drama_draw_episode"));
        // Gives the main looper a second of clock time so playback has had time to start before
        // isPlaying is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((DPPlayerView) HostExample.shownView(page, "ttdp_drama_draw_player")).isPlaying());

        // The first history entry must be the drama just opened, at index 1, which shows that
        // opening it was recorded on the server.
        JSONObject recent = HostExample.post("/data/video/skit/recent", "page=0&count=0").getJSONArray("data").getJSONObject(0);
        assertEquals(hot.getJSONObject(0).getLong("id"), recent.getLong("id"));
        assertEquals(1, recent.getInt("index"));
    }

    @Test
    public void lockedEpisodeStaysLockedUntilUnlocked_unlockIsKeptByServer() throws Exception {
        long id = 9100005;
        // Episode 3 opens with the unlock prompt shown and the player stopped.
        View page = showDetail(id, 3);
        assertNotNull(HostExample.shownView(page, "ttdp_drama_draw_unlock"));
        assertFalse(player(page).isPlaying());
        // Opened again, the episode is still locked: nothing was unlocked on the server.
        page = showDetail(id, 3);
        assertEquals("第3集未解锁，点击解锁1集", text(page, "ttdp_drama_draw_unlock"));
        // The server's unlock list for this drama is still empty, so neither opening unlocked
        // anything.
        assertEquals(0, HostExample.post("/data/video/skit/unlock", "id=" + id + "&index=0&count=0").getJSONArray("data").length());

        // After the tap, the loop polls up to 100 times while the prompt is still shown. Each turn
        // advances the main looper by 50 ms and sleeps 20 ms of real time, so work outside the
        // main looper can also finish.
        HostExample.shownView(page, "ttdp_drama_draw_unlock").performClick();
        for (int i = 0; i < 100 && HostExample.shownView(page, "ttdp_drama_draw_unlock") != null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertNull(HostExample.shownView(page, "ttdp_drama_draw_unlock"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(player(page).isPlaying());
        // The server now lists exactly one unlocked episode, and its index is 3.
        JSONArray unlocked = HostExample.post("/data/video/skit/unlock", "id=" + id + "&index=0&count=0").getJSONArray("data");
        assertEquals(1, unlocked.length());
        assertEquals(3, unlocked.getJSONObject(0).getInt("index"));

        // The next episode is still locked; the unlocked one stays open.
        page = showDetail(id, 4);
        // Episode 4 still shows the prompt, so the single unlock opened only episode 3.
        assertNotNull(HostExample.shownView(page, "ttdp_drama_draw_unlock"));
        page = showDetail(id, 3);
        assertNull(HostExample.shownView(page, "ttdp_drama_draw_unlock"));

        // The episode grid marks the locked episodes; taking one from it opens that episode.
        HostExample.shownView(page, "ttdp_drama_draw_episodes").performClick();
        // The episodes button opens a grid; 200 ms of looper time lets it lay out before its
        // children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        RecyclerView grid = (RecyclerView) HostExample.shownView(page, "ttdp_drama_detail_episodes");
        // At least four cells must be laid out, because the loop below reads children 0 to 3.
        assertTrue(grid.getChildCount() >= 4);
        for (int i = 0; i < 4; i++) {
            View cell = grid.getChildAt(i);
            assertEquals("第" + (i + 1) + "集", text(cell, "ttdp_drama_title"));
            // The expected lock for cell i is i + 1 > 3. That is false for episodes 1 to 3 and
            // true for episode 4 (i = 3).
            assertEquals(i + 1 > 3, HostExample.shownView(cell, "ttdp_drama_lock_view") != null);
        }
        // Child 1 is episode 2; after a second of looper time the page must show and play that
        // episode.
        grid.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("第2集", text(page, "ttdp_drama_draw_episode"));
        assertTrue(player(page).isPlaying());
    }

    /**
     * Opens the detail widget for one drama at one episode in a new activity and waits for the
     * episode label. It checks that the label names the requested index, then returns the window's
     * root view for lookups.
     */
    private static View showDetail(long id, int index) throws Exception {
        FragmentActivity activity = HostExample.showFragment(DPSdk.factory().createDramaDetail(DPWidgetDramaDetailParams.obtain()
                .id(id).index(index).detailConfig(DPDramaDetailConfig.obtain().freeSet(2).lockSet(1))).getFragment());
        assertEquals("ttdp_drama_draw_episode", HostExample.waitFor(activity, "ttdp_drama_draw_episode"));
        View page = activity.getWindow().getDecorView();
        assertEquals("第" + index + "集", text(page, "ttdp_drama_draw_episode"));
        return page;
    }

    /**
     * Casts whatever shownView finds under the player id; when the player is not shown, this
     * returns null.
     */
    private static DPPlayerView player(View page) {
        return (DPPlayerView) HostExample.shownView(page, "ttdp_drama_draw_player");
    }

    /**
     * Returns null when the view is not shown, so callers can compare against null as well as
     * against text; a shown view that is not a TextView throws ClassCastException.
     */
    private static String text(View root, String idName) {
        View view = HostExample.shownView(root, idName);
        return view == null ? null : ((TextView) view).getText().toString();
    }
}
