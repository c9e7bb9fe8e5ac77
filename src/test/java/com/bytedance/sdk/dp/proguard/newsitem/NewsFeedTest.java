/*
 * Covers the news tabs widget and the single-feed widget, each shown for the "news" scene after
 * the demo SDK boots. Expected titles and group ids are computed from the server's news.json
 * through item(), which ranks a category's items by publish_time, so no content is hard-coded.
 * Server-side effects are checked by calling the related-items endpoint with the SDK's current
 * access token. Activities started by clicks are launched with HostExample.openStartedActivity,
 * and tests that break the network swap dpsdk.host and restore it in finally.
 */
package com.bytedance.sdk.dp.proguard.newsitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.example.HostExample;
import com.bytedance.sdk.dp.proguard.dp.TokenManager;
import com.bytedance.sdk.dp.proguard.event.TaskHolder;
import com.bytedance.sdk.dp.proguard.settings.SettingsManager;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The news widgets from the host's start, against the content server's stand-in (the "news"
 * scene's channels and news.json's items).
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

    @Before
    public void start() throws Exception {
        assertEquals("start succeeded: sdk启动成功", HostExample.startDemoSdk(ApplicationProvider.getApplicationContext()));
    }

    @Test
    public void tabsShowChannelsAndEachTabsItemsFromServer() throws Exception {
        Activity activity = HostExample.showFragment(DPSdk.factory()
                .createNewsTabs(DPWidgetNewsParams.obtain().scene("news")).getFragment());
        assertEquals("ttdp_news_title", HostExample.waitFor(activity, "ttdp_news_title", "ttdp_news_error_view"));
        View root = activity.getWindow().getDecorView();
        // The channel view's first child holds one TextView per tab, read in on-screen order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) HostExample.shownView(root, "ttdp_news_tab_channel")).getChildAt(0);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            tabs.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        assertEquals("[推荐, Local, Science]", tabs.toString());
        // The first tab's first row is compared with the newest item of the headline category.
        assertEquals(newest("news_headline"), titleOfFirstRow(root));
        // With personal recommendation off the recommend tab is the home tab.
        SettingsManager.getInstance().setPersonalRecStatus(0);
        assertEquals("首页", ((TextView) strip.getChildAt(0)).getText().toString());
        // Set back to 1 so later steps and tests see personal recommendation on.
        SettingsManager.getInstance().setPersonalRecStatus(1);

        ((ViewPager) HostExample.shownView(root, "ttdp_news_vp_content")).setCurrentItem(1, false);
        // Tab 1's page loads asynchronously after the switch, so the first shown row is polled up
        // to 500 times until it is the newest local item.
        for (int i = 0; i < 500 && !newest("news_local").equals(titleOfFirstRow(root)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals(newest("news_local"), titleOfFirstRow(root));
    }

    @Test
    public void dislikeWithLabelRemovesRowAndReachesServer() throws Exception {
        Activity activity = showFeed(DPWidgetNewsParams.obtain()
                .scene("news").channelCategory("news_local").roundCornerStyle(true));
        View root = activity.getWindow().getDecorView();
        RecyclerView list = (RecyclerView) HostExample.shownView(root, "ttdp_news_rv");
        // Counted before the dislike so removal shows up as exactly one fewer row.
        int rows = list.getAdapter().getItemCount();
        String title = titleOfFirstRow(root);

        HostExample.shownView(root, "ttdp_news_item_dislike").performClick();
        // Runs pending main-looper tasks so the dislike dialog exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The reason label is found by exact text anywhere in the dialog's view tree.
        View label = findText(dialog.getWindow().getDecorView(), "Seen it before");
        assertNotNull(label);
        label.performClick();
        // The row leaves after the request completes, so the count is polled until it changes.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() == rows; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals(rows - 1, list.getAdapter().getItemCount());
        assertFalse(dialog.isShowing());
        // A null result means no view under the window still shows the removed title.
        assertNull(findText(root, title));
        // The server keeps the dislike: the item leaves the related items of its category.
        JSONArray related = get("/data/stream/related/v1/" + gid("news_local", 1) + "/" + gid("news_local", 1) + "/")
                .getJSONArray("data");
        // The related list is requested for the category's newest item, and the removed title must
        // not appear in it.
        for (int i = 0; i < related.length(); i++) {
            assertFalse(title.equals(related.getJSONObject(i).getString("title")));
        }
        // Without this check, an empty related list would pass the loop above without testing
        // anything.
        assertTrue(related.length() > 0);
    }

    @Test
    public void failedDislikeKeepsRow() throws Exception {
        Activity activity = showFeed(DPWidgetNewsParams.obtain()
                .scene("news").channelCategory("news_science").roundCornerStyle(true));
        View root = activity.getWindow().getDecorView();
        RecyclerView list = (RecyclerView) HostExample.shownView(root, "ttdp_news_rv");
        int rows = list.getAdapter().getItemCount();
        HostExample.shownView(root, "ttdp_news_item_dislike").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The host is swapped only after the dialog is open, so the feed loaded normally and only
        // the dislike request fails.
        String host = System.getProperty("dpsdk.host");
        System.setProperty("dpsdk.host", "http://127.0.0.1:9");
        try {
            findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Not interested").performClick();
            for (int i = 0; i < 500 && !"请求失败，请稍后重试".equals(String.valueOf(ShadowToast.getTextOfLatestToast())); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
        } finally {
            System.setProperty("dpsdk.host", host);
        }
        assertEquals("请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        // A failed dislike must leave the row count unchanged.
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    @Test
    public void rowOpensDetailOnThatItem() throws Exception {
        Activity activity = HostExample.showFragment(DPSdk.factory()
                .createNewsTabs(DPWidgetNewsParams.obtain().scene("news")).getFragment());
        assertEquals("ttdp_news_title", HostExample.waitFor(activity, "ttdp_news_title", "ttdp_news_error_view"));
        RecyclerView list = (RecyclerView) HostExample.shownView(activity.getWindow().getDecorView(), "ttdp_news_rv");
        // The second laid-out row is used; its title is read before the click so the detail page
        // can be checked against it.
        View row = list.getChildAt(1);
        String title = ((TextView) HostExample.shownView(row, "ttdp_news_title")).getText().toString();
        row.performClick();
        Activity detail = HostExample.openStartedActivity();
        assertTrue(detail instanceof DPNewsDetailActivity);
        assertEquals("ttdp_news_detail_related_title", HostExample.waitFor(detail, "ttdp_news_detail_related_title"));
        View page = detail.getWindow().getDecorView();
        assertEquals(title, ((TextView) HostExample.shownView(page, "ttdp_news_detail_title")).getText().toString());
        // The opened item must not appear among its own related items.
        assertNull(findText(HostExample.shownView(page, "ttdp_news_detail_related"), title));
    }

    @Test
    public void relatedVideoOpensPlayer() throws Exception {
        Activity activity = showFeed(DPWidgetNewsParams.obtain()
                .scene("news").channelCategory("news_science"));
        ((RecyclerView) HostExample.shownView(activity.getWindow().getDecorView(), "ttdp_news_rv")).getChildAt(0).performClick();
        Activity detail = HostExample.openStartedActivity();
        assertEquals("ttdp_news_detail_related_title", HostExample.waitFor(detail, "ttdp_news_detail_related_title"));
        View page = detail.getWindow().getDecorView();
        // The first row of the science feed is that category's newest item, so the detail must
        // show it.
        assertEquals(newest("news_science"), ((TextView) HostExample.shownView(page, "ttdp_news_detail_title")).getText().toString());
        // The related items of a news item include the videos of its author.
        JSONArray related = get("/data/stream/related/v1/" + gid("news_science", 1) + "/" + gid("news_science", 1) + "/")
                .getJSONArray("data");
        String video = null;
        // The first related entry whose feed_type is "video" is picked; the loop stops as soon as
        // one is found.
        for (int i = 0; i < related.length() && video == null; i++) {
            if ("video".equals(related.getJSONObject(i).getString("feed_type"))) {
                video = related.getJSONObject(i).getString("title");
            }
        }
        assertNotNull(video);
        findText(HostExample.shownView(page, "ttdp_news_detail_related"), video).performClick();
        Activity player = HostExample.openStartedActivity();
        // Clicking a related video must open the player, showing that video's title as its
        // description.
        assertTrue(player instanceof DPDrawPlayActivity);
        assertEquals("ttdp_draw_item_desc", HostExample.waitFor(player, "ttdp_draw_item_desc"));
        assertEquals(video, ((TextView) HostExample.shownView(player.getWindow().getDecorView(), "ttdp_draw_item_desc"))
                .getText().toString());
    }

    @Test
    public void detailStaysOpenOnItsItemAcrossAConfigurationChange() throws Exception {
        Activity activity = showFeed(DPWidgetNewsParams.obtain()
                .scene("news").channelCategory("news_science"));
        ((RecyclerView) HostExample.shownView(activity.getWindow().getDecorView(), "ttdp_news_rv")).getChildAt(0).performClick();
        // Builds the detail activity from the intent the row click started, so the controller can
        // recreate it; setup() takes it through create, start and resume.
        ActivityController<DPNewsDetailActivity> detail = Robolectric.buildActivity(DPNewsDetailActivity.class,
                shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity()).setup();
        // recreate() destroys and rebuilds the activity as a configuration change does; the detail
        // must stay open and show the same item.
        detail.recreate();
        assertFalse(detail.get().isFinishing());
        assertEquals("ttdp_news_detail_title", HostExample.waitFor(detail.get(), "ttdp_news_detail_title"));
        assertEquals(newest("news_science"), ((TextView) HostExample.shownView(detail.get().getWindow().getDecorView(),
                "ttdp_news_detail_title")).getText().toString());
    }

    @Test
    public void feedWithoutInterstitialIgnoresAnAdHolderOnTheBus() throws Exception {
        Activity activity = showFeed(DPWidgetNewsParams.obtain()
                .scene("news").channelCategory("news_science"));
        // A holder with an arbitrary payload and priority 1 is posted; a feed created without
        // interstitial parameters must ignore it, leaving the list and its first row in place.
        TaskHolder holder = new TaskHolder();
        holder.setPayload(new Object());
        holder.setPriority(1);
        holder.post();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(HostExample.shownView(activity.getWindow().getDecorView(), "ttdp_news_rv"));
        assertEquals(newest("news_science"), titleOfFirstRow(activity.getWindow().getDecorView()));
    }

    /** One news feed shown, once its first rows came from the server. */
    private static Activity showFeed(DPWidgetNewsParams params) throws Exception {
        Activity activity = HostExample.showFragment(DPSdk.factory().createNewsOneTab(params).getFragment());
        assertEquals("ttdp_news_title", HostExample.waitFor(activity, "ttdp_news_title", "ttdp_news_error_view"));
        return activity;
    }

    private static String titleOfFirstRow(View root) {
        // Returns null when no title view is shown, for example before any row has loaded.
        View title = HostExample.shownView(root, "ttdp_news_title");
        return title == null ? null : ((TextView) title).getText().toString();
    }

    /** The first view under root with exactly this text, or null. */
    private static View findText(View view, String text) {
        // The search is depth-first with a view checked before its children, so the first match in
        // child order wins; the comparison is exact, not a substring.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The title of the category's newest item in news.json. */
    private static String newest(String category) throws Exception {
        return item(category, 1).getString("title");
    }

    private static long gid(String category, int rank) throws Exception {
        // Uses the same ranking as newest(), so rank 1 gives the group id of the title newest()
        // returns.
        return item(category, rank).getLong("group_id");
    }

    /** The category's rank-th newest item of news.json (1 = newest). */
    private static JSONObject item(String category, int rank) throws Exception {
        JSONArray items = HostExample.serverData("news.json")
                .getJSONArray("items");
        List<JSONObject> inCategory = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            if (category.equals(items.getJSONObject(i).getString("category"))) {
                inCategory.add(items.getJSONObject(i));
            }
        }
        // Newest first by publish_time, with a missing time counted as 0; rank 1 maps to index 0,
        // and a rank beyond the category's size throws.
        inCategory.sort((a, b) -> Long.compare(b.optLong("publish_time"), a.optLong("publish_time")));
        return inCategory.get(rank - 1);
    }

    private static JSONObject get(String path) throws Exception {
        // Appends the SDK's current token as access_token, so the server answers with the same
        // token the SDK used for its requests.
        return new JSONObject(HostExample.get(HostExample.server().baseUrl() + path + "?access_token=" + TokenManager.getInstance().getToken()));
    }
}
