/*
 * Drives the draw feed and the draw player under Robolectric and checks what they show and report
 * against the server's data. The cases cover an item's author and like count, the error view and
 * retry when the host does not answer, a mix's episode panel, and a ringtone card's link plus quiz
 * answers reported to the host's listener. The SDK is started before each case, and the cases run
 * in name order from a_ to d_. Item state is read back through serverItem, which finds a group id
 * by title in data.json and asks the server for that item as this user sees it.
 */
package com.bytedance.sdk.dp.proguard.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;
import com.bytedance.applog.IAppLogInstance;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.core.act.DPBrowserActivity;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.example.HostExample;
import java.time.Duration;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

/**
 * The draw widget from the host's start, against the content server's stand-in. The first case
 * takes the page preloaded at start, so the second one loads from the network.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DrawFeedTest {

    /**
     * Runs before each case; any start result other than this exact string fails the case.
     */
    @Before
    public void start() throws Exception {
        assertEquals("start succeeded: sdk启动成功", HostExample.startDemoSdk(ApplicationProvider.getApplicationContext()));
    }

    @Test
    public void a_feedShowsServerItemAndLikeIsKeptByServer() throws Exception {
        Activity activity = openFeed();
        // If the error view shows instead of the item name, the case fails here rather than
        // waiting on.
        assertEquals("ttdp_draw_item_name", HostExample.waitFor(activity, "ttdp_draw_item_name", "ttdp_draw_error_view"));
        View root = activity.getWindow().getDecorView();
        // The shown description is used as the item's title to find the same item on the server.
        String title = ((TextView) HostExample.shownView(root, "ttdp_draw_item_desc")).getText().toString();
        JSONObject before = serverItem(title);
        // The name is shown with an @ mark, which is removed before comparing it with the server's
        // user_info name.
        assertEquals(before.getJSONObject("user_info").getString("name"),
                ((TextView) HostExample.shownView(root, "ttdp_draw_item_name")).getText().toString().replace("@", ""));

        // The like reaches the server asynchronously. The loop re-reads the item up to 200 times,
        // with 20 ms of looper time and 20 ms of sleep per turn, until user_digg is true. The
        // final idle then runs whatever the reply queued on the main thread.
        HostExample.shownView(root, "ttdp_draw_item_like_button").performClick();
        JSONObject after = serverItem(title);
        for (int i = 0; i < 200 && !after.getBoolean("user_digg"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            after = serverItem(title);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(after.getBoolean("user_digg"));
        // The server's count must rise by exactly one, and the like label must show the new count;
        // for example, 41 before gives 42 on both.
        assertEquals(before.getInt("digg_count") + 1, after.getInt("digg_count"));
        assertEquals(String.valueOf(after.getInt("digg_count")),
                ((TextView) HostExample.shownView(root, "ttdp_draw_item_like")).getText().toString());
    }

    @Test
    public void b_failedLoadShowsErrorViewAndRetryLoads() throws Exception {
        // Points the SDK at an address where the case expects loading to fail; the old host is
        // saved so it can be put back.
        String host = System.getProperty("dpsdk.host");
        System.setProperty("dpsdk.host", "http://127.0.0.1:9");
        Activity activity = openFeed();
        assertEquals("ttdp_draw_error_view", HostExample.waitFor(activity, "ttdp_draw_item_name", "ttdp_draw_error_view"));
        // The host is restored before retry is tapped, so the retry reaches the server and the
        // item shows.
        System.setProperty("dpsdk.host", host);
        HostExample.shownView(activity.getWindow().getDecorView(), "ttdp_error_view_retry").performClick();
        assertEquals("ttdp_draw_item_name", HostExample.waitFor(activity, "ttdp_draw_item_name"));
    }

    @Test
    public void c_mixBarOpensPanelOfTheMixAndRowMovesPlayer() throws Exception {
        // Opens the draw player on one mix from the server's data; openStartedActivity returns the
        // activity this starts.
        DPDrawPlayActivity.startMix(7300000000000000002L, "Small experiments", 1, null);
        Activity player = HostExample.openStartedActivity();
        assertEquals("ttdp_draw_item_player", HostExample.waitFor(player, "ttdp_draw_item_player"));
        View root = player.getWindow().getDecorView();
        // swipeTo brings the mix bar on screen before it is tapped; the panel counts as open once
        // its video titles show.
        HostExample.swipeTo(root, "ttdp_draw_mix_inner_layout").performClick();
        assertEquals("ttdp_video_title", HostExample.waitFor(player, "ttdp_video_title"));
        RecyclerView panel = (RecyclerView) HostExample.shownView(root, "ttdp_draw_mix_list");
        // The panel must lay out exactly three rows, and the third row's title must join the
        // episode label and the video's title.
        assertEquals(3, panel.getChildCount());
        assertEquals("第3集 | Colours of a soap film",
                ((TextView) HostExample.shownView(panel.getChildAt(2), "ttdp_video_title")).getText().toString());

        // Tapping the third row (index 2) moves the pager to page 2 and closes the panel.
        panel.getChildAt(2).performClick();
        assertEquals(2, ((ViewPager) HostExample.shownView(root, "ttdp_draw_pager")).getCurrentItem());
        assertNull(HostExample.shownView(root, "ttdp_draw_mix_list"));
    }

    @Test
    public void d_ringtoneCardOpensItsPageAndQuizAnswersAreReported() throws Exception {
        // The ringtone data is read before any feed opens, so its title_url can be compared with
        // the intent the card's tap starts.
        JSONObject ringtone = serverItem("Night ride by the canal").getJSONObject("ringtone");
        Intent opened = null;
        View root = null;
        // The user's place in the feed moves on with each case, so feeds are opened (the server
        // starts over at the end) until the quiz shows; the ringtone card comes just before it.
        for (int feed = 0; feed < 5 && (root == null || HostExample.shownView(root, "ttdp_question_container") == null); feed++) {
            Activity activity = HostExample.showFragment(DPSdk.factory().createDraw(DPWidgetDrawParams.obtain()
                    .listener(HostExample.quizListener())).getFragment());
            HostExample.waitFor(activity, "ttdp_draw_item_name", "ttdp_question_container");
            root = activity.getWindow().getDecorView();
            ViewPager pager = (ViewPager) HostExample.shownView(root, "ttdp_draw_pager");
            // Each page is shown for 200 ms of looper time. When a ringtone title is on it,
            // tapping it records the started intent; the last card tapped is the one checked
            // below.
            for (int i = 0; i < pager.getAdapter().getCount() && HostExample.shownView(root, "ttdp_question_container") == null; i++) {
                pager.setCurrentItem(i, false);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                if (HostExample.shownView(root, "ttdp_draw_item_ringtone_title") != null) {
                    HostExample.shownView(root, "ttdp_draw_item_ringtone_title").performClick();
                    opened = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
                }
            }
        }
        // The card's tap must have started the browser activity with the ringtone's title_url as
        // its url extra.
        assertEquals(DPBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(ringtone.getString("title_url"), opened.getStringExtra("url"));

        // The host's view: the question, then the options; a wrong then the right option tapped.
        JSONObject quiz = serverItem("Lemon cake in a mug").getJSONObject("quiz");
        // The host's quiz view is the container's first child. Its child 0 is the question and
        // children 1 to n are the options, so option k is child k + 1.
        ViewGroup view = (ViewGroup) ((ViewGroup) HostExample.shownView(root, "ttdp_question_container")).getChildAt(0);
        assertEquals(quiz.getString("title"), ((TextView) view.getChildAt(0)).getText().toString());
        // Counts the results reported before this case, so only this case's two taps are checked,
        // in tap order.
        int logged = HostExample.quizResults().size();
        // Taps a wrong option: the one after the answer, wrapping around. With 4 options and
        // answer 2, (2 + 1) % 4 + 1 = 4, which is option 3; with answer 3, (3 + 1) % 4 + 1 = 1,
        // which is option 0.
        view.getChildAt((quiz.getInt("answer") + 1) % quiz.getJSONArray("options").length() + 1).performClick();
        view.getChildAt(quiz.getInt("answer") + 1).performClick();
        // Polls for up to 100 turns until both new results have been reported to the listener.
        for (int i = 0; i < 100 && HostExample.quizResults().size() < logged + 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        List<IAppLogInstance.Event> results = HostExample.quizResults();
        assertEquals(logged + 2, results.size());
        // The wrong tap is reported first with is_correct 0, then the right tap with is_correct 1.
        assertEquals(0, results.get(logged).params.getInt("is_correct"));
        assertEquals(1, results.get(logged + 1).params.getInt("is_correct"));
    }

    /**
     * Shows a new draw feed with default params in a new activity.
     */
    private static Activity openFeed() {
        return HostExample.showFragment(DPSdk.factory().createDraw(DPWidgetDrawParams.obtain()).getFragment());
    }

    /** The item with this title as the server now gives it to this user. */
    private static JSONObject serverItem(String title) throws Exception {
        // Scans every item in data.json. If several items share the title, the last one wins; if
        // none matches, groupId stays 0 and group 0 is asked for.
        JSONArray items = HostExample.serverData("data.json").getJSONArray("items");
        long groupId = 0;
        for (int i = 0; i < items.length(); i++) {
            if (title.equals(items.getJSONObject(i).getString("title"))) {
                groupId = items.getJSONObject(i).getLong("group_id");
            }
        }
        // The stream endpoint, given one group id, returns that item with this user's state, such
        // as user_digg and digg_count.
        return HostExample.post("/data/stream/v3/", "group_id=" + groupId).getJSONArray("data").getJSONObject(0);
    }
}
