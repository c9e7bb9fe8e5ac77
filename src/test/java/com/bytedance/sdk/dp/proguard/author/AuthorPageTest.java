/*
 * Before each test, starts the SDK, opens a draw feed, and takes the author of the first shown
 * video. That author's user id is looked up by name in data.json. Each test opens the author page
 * by tapping the avatar, acts on the page, then checks the page, the feed behind it, and the
 * server's current answer for that author. Unfollow and unblock are posted after every test for
 * the same author id.
 */
package com.bytedance.sdk.dp.proguard.author;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.core.act.DPAuthor2Activity;
import com.bytedance.sdk.dp.example.HostExample;
import com.bytedance.sdk.dp.proguard.draw.DrawPager;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import java.time.Duration;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The author page as a person reaches it: from the draw feed's avatar, against the content
 * server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorPageTest {

    /**
     * The feed activity stays open behind the author page, so tests can check how it reacts to a
     * follow or a block.
     */
    private FragmentActivity feed;
    private String authorId;

    @Before
    public void start() throws Exception {
        assertEquals("start succeeded: sdk启动成功", HostExample.startDemoSdk(ApplicationProvider.getApplicationContext()));
        feed = HostExample.showFragment(DPSdk.factory().createDraw(DPWidgetDrawParams.obtain()).getFragment());
        assertEquals("ttdp_draw_item_name", HostExample.waitFor(feed, "ttdp_draw_item_name", "ttdp_draw_error_view"));
        // The item shows the name with an "@" prefix, which is dropped before the lookup.
        authorId = authorIdOf(text(feed, "ttdp_draw_item_name").replace("@", ""));
    }

    /** The server keeps its users' state between tests: this user neither follows nor blocks. */
    @After
    public void restore() throws Exception {
        HostExample.post("/relation/sdk/action/unfollow/v3/", "user_id=" + authorId);
        HostExample.post("/relation/sdk/action/unblock/v1/", "user_id=" + authorId);
    }

    @Test
    public void avatarOpensServerProfileAndWorks_followIsKeptByServerAndShownInFeed() throws Exception {
        Activity activity = openAuthorPage().get();
        // The expected values come from the server's own reply, so the assertions hold for
        // whatever data.json contains.
        JSONObject works = serverWorks();
        JSONObject author = works.getJSONArray("data").getJSONObject(0).getJSONObject("user_info");
        assertEquals(author.getString("name"), text(activity, "ttdp_author2_header_name"));
        assertEquals(author.getString("desc"), text(activity, "ttdp_author2_header_desc"));
        // The list must have one row per work, and the header must read 作品 followed by the same
        // count.
        assertEquals(works.getJSONArray("data").length(), worksList(activity).getAdapter().getItemCount());
        assertEquals("作品 " + works.getJSONArray("data").length(), text(activity, "ttdp_author2_header_works"));
        // The author starts unfollowed, which is why the feed shows a follow button.
        assertFalse(author.getBoolean("is_followed"));
        assertNotNull(HostExample.shownView(feed.getWindow().getDecorView(), "ttdp_draw_item_follow"));

        HostExample.shownView(activity.getWindow().getDecorView(), "ttdp_author2_header_btn_follow").performClick();
        // Polls up to 200 rounds of about 40 ms each until the feed's follow button hides, which
        // shows the follow reached the feed.
        for (int i = 0; i < 200 && HostExample.shownView(feed.getWindow().getDecorView(), "ttdp_draw_item_follow") != null; i++) {
            idle();
        }
        assertTrue(serverAuthor().getBoolean("is_followed"));
        // The page's button switches to its followed label.
        assertEquals("已关注", text(activity, "ttdp_author2_header_btn_follow"));
        assertNull(HostExample.shownView(feed.getWindow().getDecorView(), "ttdp_draw_item_follow"));
    }

    @Test
    public void blockRemovesTheAuthorsItemsFromTheFeed() throws Exception {
        // Precondition: the feed holds at least one item by this author before the block.
        assertTrue(feedHasItemsOf(authorId));
        ActivityController<DPAuthor2Activity> page = openAuthorPage();
        Activity activity = page.get();
        // The more sheet's block option.
        HostExample.shownView(activity.getWindow().getDecorView(), "ttdp_author2_title_menu").performClick();
        idle();
        // The sheet's options are rows in its recycler view, and the row titled 拉黑作者 is the one
        // clicked.
        android.view.ViewGroup options = (android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.byted.dpsdkx.R.id.ttdp_recycler_view);
        for (int i = 0; i < options.getChildCount(); i++) {
            if ("拉黑作者".equals(((TextView) options.getChildAt(i).findViewById(com.byted.dpsdkx.R.id.ttdp_tv_title)).getText().toString())) {
                options.getChildAt(i).performClick();
            }
        }
        ShadowDialog.getLatestDialog().findViewById(com.byted.dpsdkx.R.id.ttdp_author_follow_no).performClick();
        // Waits up to 200 idle rounds for the works list's adapter to become a WorksAdapter. After
        // that the block is checked on the server and through its toast.
        for (int i = 0; i < 200 && !(worksList(activity).getAdapter() instanceof WorksAdapter); i++) {
            idle();
        }
        assertTrue(serverAuthor().getBoolean("is_blocked"));
        assertEquals("已拉黑", ShadowToast.getTextOfLatestToast());

        // Pauses the page and idles. After that, no item by this author may remain in the feed.
        page.pause();
        idle();
        assertFalse(feedHasItemsOf(authorId));
    }

    @Test
    public void followWithoutNetworkShowsTheToastAndSendsNothing() throws Exception {
        Activity activity = openAuthorPage().get();
        Context context = ApplicationProvider.getApplicationContext();
        // Clearing the active network info makes ConnectivityManager report no network.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HostExample.shownView(activity.getWindow().getDecorView(), "ttdp_author2_header_btn_follow").performClick();
        idle();
        assertEquals("关注失败，请重试", ShadowToast.getTextOfLatestToast());
        // The button keeps its unfollowed label and the server still reports unfollowed, so
        // nothing reached it.
        assertEquals("+关注", text(activity, "ttdp_author2_header_btn_follow"));
        assertFalse(serverAuthor().getBoolean("is_followed"));
    }

    @Test
    public void pageStaysOpenWithTheAuthorAcrossAConfigurationChange() throws Exception {
        ActivityController<DPAuthor2Activity> page = openAuthorPage();
        String name = text(page.get(), "ttdp_author2_header_name");
        // recreate() destroys and rebuilds the activity, as a configuration change does. The page
        // must not finish and must show the same author again.
        page.recreate();
        assertFalse(page.get().isFinishing());
        assertEquals("ttdp_author2_header_name", HostExample.waitFor(page.get(), "ttdp_author2_header_name"));
        assertEquals(name, text(page.get(), "ttdp_author2_header_name"));
    }

    /** Taps the feed's avatar and opens the page the tap starts, once its works show. */
    private ActivityController<DPAuthor2Activity> openAuthorPage() throws Exception {
        HostExample.shownView(feed.getWindow().getDecorView(), "ttdp_draw_item_avatar").performClick();
        // Under Robolectric the avatar tap only records an intent. Building the activity from
        // getNextStartedActivity and calling setup() drives it through create, start and resume.
        ActivityController<DPAuthor2Activity> page = Robolectric.buildActivity(DPAuthor2Activity.class,
                shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity()).setup();
        // Returns once an author's like item shows. If the error view appears first, the test
        // fails.
        assertEquals("ttdp_item_author2_like", HostExample.waitFor(page.get(), "ttdp_item_author2_like", "ttdp_author2_error"));
        return page;
    }

    private static RecyclerView worksList(Activity activity) {
        return (RecyclerView) HostExample.shownView(activity.getWindow().getDecorView(), "ttdp_author2_recycler");
    }

    private boolean feedHasItemsOf(String userId) {
        DrawPager pager = (DrawPager) HostExample.shownView(feed.getWindow().getDecorView(), "ttdp_draw_pager");
        for (Object item : ((com.bytedance.sdk.dp.proguard.draw.DrawAdapter) pager.getAdapter()).getItems()) {
            // Only FeedItem entries are compared by author id, and other item types are passed
            // over.
            if (item instanceof FeedItem && userId.equals(((FeedItem) item).getAuthor().getUserId())) {
                return true;
            }
        }
        return false;
    }

    private static String text(Activity activity, String idName) {
        return ((TextView) HostExample.shownView(activity.getWindow().getDecorView(), idName)).getText().toString();
    }

    private static void idle() throws InterruptedException {
        // Runs main-looper tasks due within the next 20 ms, then sleeps 20 ms so work on other
        // threads can post its results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(20);
    }

    /**
     * Matches the exact name. If no author matches, it throws AssertionError with the name, which
     * fails the test.
     */
    private static String authorIdOf(String name) throws Exception {
        JSONArray authors = HostExample.serverData("data.json").getJSONArray("authors");
        for (int i = 0; i < authors.length(); i++) {
            if (name.equals(authors.getJSONObject(i).getString("name"))) {
                return authors.getJSONObject(i).getString("user_id");
            }
        }
        throw new AssertionError("no author " + name);
    }

    private JSONObject serverAuthor() throws Exception {
        // The author's info is taken from the first work in the server's reply.
        return serverWorks().getJSONArray("data").getJSONObject(0).getJSONObject("user_info");
    }

    /** The author's videos of the feed's category, as the server now gives them to this user. */
    private JSONObject serverWorks() throws Exception {
        return HostExample.post("/data/stream/v3/", "category=hotsoon_video&count=20&user_id=" + authorId);
    }
}
