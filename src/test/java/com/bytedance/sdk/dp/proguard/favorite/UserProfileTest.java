/*
 * Acts in the draw feed and on the profile widget, then checks that the profile's pages and the
 * server agree. The cases cover a liked video in the liked tab and in the player it opens, and a
 * followed author in the follow list who is gone after unfollowing. They also cover clearing
 * invalid favourites, the host's avatar and name in the header, and the tab count surviving a
 * detached and reattached view. Before each case the SDK is started, a draw feed is opened, and
 * the item on screen is kept in first; after each case restore undoes follows, blocks and likes,
 * because the server's state outlasts a case.
 */
package com.bytedance.sdk.dp.proguard.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.example.HostExample;
import com.bytedance.sdk.dp.proguard.draw.DrawAdapter;
import com.bytedance.sdk.dp.proguard.draw.DrawPager;
import com.bytedance.sdk.dp.proguard.dp.TokenManager;
import com.bytedance.sdk.dp.proguard.draw.UserInfoManager;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.profile.BaseListAdapter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The profile's pages against the content server's stand-in: what the user does in the draw feed
 * shows on them.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    /**
     * The draw feed shown before each case; cases tap the like and follow buttons of its current
     * item.
     */
    private FragmentActivity feed;
    /**
     * The feed item on screen when the case starts; expected group ids and author names are taken
     * from it.
     */
    private FeedItem first;

    /**
     * Starts the SDK, then waits for the feed's first item; if the error view shows instead, the
     * case fails here.
     */
    @Before
    public void start() throws Exception {
        assertEquals("start succeeded: sdk启动成功", HostExample.startDemoSdk(ApplicationProvider.getApplicationContext()));
        feed = HostExample.showFragment(DPSdk.factory().createDraw(DPWidgetDrawParams.obtain()).getFragment());
        assertEquals("ttdp_draw_item_name", HostExample.waitFor(feed, "ttdp_draw_item_name", "ttdp_draw_error_view"));
        DrawPager pager = (DrawPager) HostExample.shownView(feed.getWindow().getDecorView(), "ttdp_draw_pager");
        // The pager's adapter holds FeedItem objects in page order, so the item at getCurrentItem
        // is the one the buttons act on.
        first = (FeedItem) ((DrawAdapter) pager.getAdapter()).getItems().get(pager.getCurrentItem());
    }

    /** The server keeps its users' state between tests: this user likes, follows and blocks nobody. */
    @After
    public void restore() throws Exception {
        // Unfollows and unblocks each of these four author ids after every case, whether or not
        // the case touched them.
        for (String author : new String[]{"880001", "880002", "880003", "880004"}) {
            HostExample.post("/relation/sdk/action/unfollow/v3/", "user_id=" + author);
            HostExample.post("/relation/sdk/action/unblock/v1/", "user_id=" + author);
        }
        // Reads the liked list from cursor 0, up to 20 items, and undiggs each one so the next
        // case starts with none of them liked.
        JSONArray liked = HostExample.post("/data/stream/user/sdk/like/list/v3", "count=20&cursor=0").getJSONArray("data");
        for (int i = 0; i < liked.length(); i++) {
            HostExample.post("/data/stream/item_action/v1/", "action=undigg&group_id=" + liked.getJSONObject(i).getLong("group_id"));
        }
    }

    @Test
    public void videoLikedInTheDrawFeedShowsInTheLikedTab() throws Exception {
        // Likes the current item, then gives the request 200 ms to reach the server before the
        // liked page loads.
        HostExample.shownView(feed.getWindow().getDecorView(), "ttdp_draw_item_like_button").performClick();
        idle(200);
        FragmentActivity page = open(DPWidgetUserProfileParam.PageType.USER_FAVORITE_VIDEO_PAGE);
        // If the empty-list text shows instead of the like count, the case fails here.
        assertEquals("ttdp_like_count", HostExample.waitFor(page, "ttdp_like_count", "ttdp_profile_empty_text"));
        List<Long> ids = new ArrayList<>();
        for (Object item : adapter(page).getItems()) {
            ids.add(((FeedItem) item).getGroupId());
        }
        // The liked list must hold exactly the one item liked in this case, since restore left
        // none before.
        assertEquals(java.util.Collections.singletonList(first.getGroupId()), ids);

        // A liked video opens the draw player on the liked list.
        HostExample.shownView(page.getWindow().getDecorView(), "ttdp_grid_item_cover").performClick();
        // Tapping the cover starts the draw player, whose first page must be the liked video.
        Activity player = HostExample.openStartedActivity();
        assertTrue(player instanceof DPDrawPlayActivity);
        assertEquals("ttdp_draw_item_name", HostExample.waitFor(player, "ttdp_draw_item_name"));
        DrawPager pager = (DrawPager) HostExample.shownView(player.getWindow().getDecorView(), "ttdp_draw_pager");
        assertEquals(first.getGroupId(), ((FeedItem) ((DrawAdapter) pager.getAdapter()).getItems().get(0)).getGroupId());
    }

    @Test
    public void authorFollowedShowsInTheFollowList_unfollowingThereRemovesThem() throws Exception {
        // Follows the current item's author; the follow list must then show that author's name
        // with the followed label.
        HostExample.shownView(feed.getWindow().getDecorView(), "ttdp_draw_item_follow").performClick();
        idle(200);
        FragmentActivity page = open(DPWidgetUserProfileParam.PageType.USER_FOCUS_PAGE);
        assertEquals("ttdp_user_name", HostExample.waitFor(page, "ttdp_user_name", "ttdp_profile_empty_text"));
        assertEquals(first.getAuthor().getName(), text(page, "ttdp_user_name"));
        assertEquals("已关注", text(page, "ttdp_user_follow_text"));

        // Tapping the label on the follow list unfollows. The list empties and shows its empty
        // text, and the server's following list is empty too.
        HostExample.shownView(page.getWindow().getDecorView(), "ttdp_user_follow_text").performClick();
        assertEquals("ttdp_profile_empty_text", HostExample.waitFor(page, "ttdp_profile_empty_text"));
        assertTrue(adapter(page).getItems().isEmpty());
        assertEquals(0, HostExample.post("/relation/sdk/list/following/v1/", "count=20&cursor=0").getJSONArray("data").length());
    }

    @Test
    public void clearingInvalidFavouritesLeavesOnlyTheValidOnes() throws Exception {
        long valid = first.getGroupId();
        // A video (in data.json) by another author, whom the user then blocks.
        boolean other = "880002".equals(first.getAuthor().getUserId());
        long invalid = other ? 7100000000000000001L : 7100000000000000002L;
        String blocked = other ? "880001" : "880002";
        // Both videos are liked directly on the server, then the second one's author is blocked;
        // the page must count that like as one invalid video.
        HostExample.post("/data/stream/item_action/v1/", "action=digg&group_id=" + valid);
        HostExample.post("/data/stream/item_action/v1/", "action=digg&group_id=" + invalid);
        HostExample.post("/relation/sdk/action/block/v1/", "user_id=" + blocked);

        FragmentActivity page = open(DPWidgetUserProfileParam.PageType.USER_FAVORITE_VIDEO_PAGE);
        assertEquals("ttdp_like_count", HostExample.waitFor(page, "ttdp_like_count"));
        TextView footer = (TextView) HostExample.shownView(page.getWindow().getDecorView(), "ttdp_profile_footer_text");
        // The footer must report one invalid video. Calling onClick on its first clickable span
        // opens the confirm dialog, and the dialog's yes button confirms the clearing.
        assertEquals("1个视频已失效，清除", footer.getText().toString());
        Spanned text = (Spanned) footer.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(footer);
        ShadowDialog.getLatestDialog().findViewById(com.byted.dpsdkx.R.id.ttdp_fav_invalid_layout_yes).performClick();
        // Polls the server up to 200 times until its liked total is 1; the extra 200 ms afterwards
        // lets the page refresh.
        for (int i = 0; i < 200 && HostExample.post("/data/stream/user/sdk/like/list/v3", "count=20&cursor=0").getInt("total") != 1; i++) {
            idle(20);
        }
        idle(200);
        JSONArray liked = HostExample.post("/data/stream/user/sdk/like/list/v3", "count=20&cursor=0").getJSONArray("data");
        assertEquals(1, liked.length());
        assertEquals(valid, liked.getJSONObject(0).getLong("group_id"));
        // Both the page's adapter and the server must keep only the valid video, and the footer
        // must switch to its end-of-list text.
        assertEquals(1, adapter(page).getItems().size());
        assertEquals(valid, ((FeedItem) adapter(page).getItems().get(0)).getGroupId());
        assertEquals("没有更多了", ((TextView) HostExample.shownView(page.getWindow().getDecorView(), "ttdp_profile_footer_text")).getText().toString());
    }

    /** What the update API's setAvatarAndUserName hands over (DPUpdateImpl delegates to it). */
    @Test
    public void hostUserShowsInTheProfileHeaderUntilCleared() throws Exception {
        // Sets an 8×8 bitmap and a name as the host user's; the home page header must then show
        // that name.
        UserInfoManager.getInstance().setAvatarAndUserName(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "Host User");
        FragmentActivity page = open(DPWidgetUserProfileParam.PageType.USER_HOME_PAGE);
        HostExample.waitFor(page, "ttdp_user_home_page_name");
        assertEquals("Host User", text(page, "ttdp_user_home_page_name"));

        // After clearing, the header must fall back to a name made from a fixed prefix and the
        // token's user id.
        UserInfoManager.getInstance().clearAvatarAndUserName();
        page = open(DPWidgetUserProfileParam.PageType.USER_HOME_PAGE);
        HostExample.waitFor(page, "ttdp_user_home_page_name");
        assertEquals("用户" + TokenManager.getInstance().getUserId(), text(page, "ttdp_user_home_page_name"));
    }

    @Test
    public void profileKeepsItsTabsWhenItsViewIsCreatedAgain() throws Exception {
        // Counts the home page's tabs, then detaches and reattaches the profile fragment, which
        // destroys and recreates its view but keeps the fragment. The recreated pager must have
        // the same number of tabs.
        FragmentActivity page = open(DPWidgetUserProfileParam.PageType.USER_HOME_PAGE);
        HostExample.waitFor(page, "ttdp_user_home_page_name");
        View root = page.getWindow().getDecorView();
        int tabs = ((ViewPager) HostExample.shownView(root, "ttdp_user_home_page_view_pager")).getAdapter().getCount();
        FragmentManager manager = page.getSupportFragmentManager();
        Fragment profile = manager.findFragmentById(android.R.id.content);
        manager.beginTransaction().detach(profile).commitNow();
        manager.beginTransaction().attach(profile).commitNow();
        HostExample.waitFor(page, "ttdp_user_home_page_name");
        assertEquals(tabs, ((ViewPager) HostExample.shownView(root, "ttdp_user_home_page_view_pager")).getAdapter().getCount());
    }

    /**
     * Shows a new profile fragment of the given page type, with scene "test", in a new activity.
     */
    private static FragmentActivity open(DPWidgetUserProfileParam.PageType type) {
        return HostExample.showFragment(DPSdk.factory().createUserProfile(DPWidgetUserProfileParam.get()
                .pageType(type).scene("test")).getFragment());
    }

    /**
     * Returns the adapter of the list under this recycler id, failing the case if that list is not
     * on screen; the liked and follow pages both read it here.
     */
    private static BaseListAdapter<?> adapter(FragmentActivity page) {
        RecyclerView list = (RecyclerView) HostExample.shownView(page.getWindow().getDecorView(), "ttdp_favorite_video_recycler_view");
        assertNotNull(list);
        return (BaseListAdapter<?>) list.getAdapter();
    }

    /**
     * Throws if the view is not shown, because shownView's null is cast and then dereferenced.
     */
    private static String text(FragmentActivity activity, String idName) {
        return ((TextView) HostExample.shownView(activity.getWindow().getDecorView(), idName)).getText().toString();
    }

    /**
     * Advances the main looper and real time together in 20 ms steps, so work on other threads can
     * finish. A value below 20 does nothing, and 50 gives two steps (40 ms).
     */
    private static void idle(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
