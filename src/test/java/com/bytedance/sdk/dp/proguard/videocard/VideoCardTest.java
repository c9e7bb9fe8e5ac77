/*
 * Checks the SDK's video-card strip and single card as a host loads and shows them, against the
 * items in the server's data.json. Each test starts the demo SDK first. The strip test compares
 * every card's title with the server item that has the same group id. It checks that the first
 * card's text is ellipsized at 24, then clicks the second card and builds the player activity from
 * the intent that the click started. A second test points dpsdk.host at a local port and expects
 * an error result. A third posts a strip dislike event twice for the single card's video and
 * expects the card to keep its view.
 */
package com.bytedance.sdk.dp.proguard.videocard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.example.HostExample;
import com.bytedance.sdk.dp.proguard.adapter.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.event.JobPair;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.utils.NumberFormatter;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The factory's video card strip from the host's start, against the content server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCardTest {

    @Before
    public void start() throws Exception {
        assertEquals("start succeeded: sdk启动成功", HostExample.startDemoSdk(ApplicationProvider.getApplicationContext()));
    }

    @Test
    public void stripShowsServerItemsAndClickOpensPlayerOnThatCard() throws Exception {
        HostExample.ElementResult result = HostExample.loadElement("videocard", 1);
        // errorMsg serves as the assertion message, so a failed load prints the SDK's reason.
        assertNotNull(result.errorMsg, result.element);
        Activity activity = HostExample.showElement(result.element);
        // Waits until the first card's text view is shown before the adapter and its views are
        // read.
        assertEquals("ttdp_video_card_item_tv", HostExample.waitFor(activity, "ttdp_video_card_item_tv"));
        View root = activity.getWindow().getDecorView();
        RecyclerView list = (RecyclerView) HostExample.shownView(root, "ttdp_video_card_rv");
        List<FeedItem> cards = new ArrayList<>();
        // The adapter also holds a header item, so only FeedItem entries are counted as cards.
        for (Object item : ((MultiTypeAdapter) list.getAdapter()).getItems()) {
            if (item instanceof FeedItem) {
                cards.add((FeedItem) item);
            }
        }
        JSONObject serverItems = serverVideos();
        // More than one card is needed because the test clicks the second one.
        assertTrue(cards.size() > 1);
        for (FeedItem card : cards) {
            // getJSONObject throws if a card's group id is not among the server's hotsoon_video
            // items, which fails the test.
            assertEquals(serverItems.getJSONObject(String.valueOf(card.getGroupId())).getString("title"), card.getTitle());
        }
        // The first shown ttdp_video_card_item_tv belongs to the first card, and its text is the
        // title cut by NumberFormatter.ellipsize at 24.
        assertEquals(NumberFormatter.ellipsize(cards.get(0).getTitle(), 24),
                ((TextView) HostExample.shownView(root, "ttdp_video_card_item_tv")).getText().toString());

        // the second card (adapter position 2, after the header)
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Robolectric records the intent instead of launching it, so the test builds the activity
        // itself from that intent.
        Intent intent = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        assertEquals(DPDrawPlayActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views can be waited
        // on.
        Activity player = Robolectric.buildActivity(DPDrawPlayActivity.class, intent).setup().get();
        assertEquals("ttdp_draw_item_desc", HostExample.waitFor(player, "ttdp_draw_item_desc"));
        // The description shows the second card's title, which proves that the player opened on
        // the clicked card and not on the first.
        assertEquals(cards.get(1).getTitle(), ((TextView) HostExample.shownView(player.getWindow().getDecorView(),
                "ttdp_draw_item_desc")).getText().toString());
    }

    @Test
    public void failedFeedLoadAnswersOnError() throws Exception {
        // The current host is saved and put back in finally, so later tests in the same process
        // reach the server again.
        String host = System.getProperty("dpsdk.host");
        // A loopback port where nothing is expected to listen, so the feed request fails.
        System.setProperty("dpsdk.host", "http://127.0.0.1:9");
        try {
            HostExample.ElementResult result = HostExample.loadElement("videocard", 1);
            assertNull(result.element);
            // A failed load must set both an error code and an error message, and no element.
            assertNotNull(result.errorCode);
            assertNotNull(result.errorMsg);
        } finally {
            System.setProperty("dpsdk.host", host);
        }
    }

    @Test
    public void singleCardNotYetShownOutlivesItsVideoBeingDislikedInTheStrip() throws Exception {
        HostExample.ElementResult result = HostExample.loadElement("singlecard", 0);
        assertNotNull(result.errorMsg, result.element);
        // Finds the card's group id by matching titles in data.json. When several items match, the
        // last one wins. When none matches, the id stays 0 and the assert below fails.
        JSONArray items = HostExample.serverData("data.json").getJSONArray("items");
        FeedItem video = new FeedItem();
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("title").equals(result.element.getTitle())) {
                video.setGroupId(items.getJSONObject(i).getLong("group_id"));
            }
        }
        assertTrue(video.getGroupId() != 0);
        // As the strip's dislike posts it; the second finds the card's video already gone.
        JobPair disliked = new JobPair();
        disliked.setFirst(video);
        EventBus.getInstance().post(disliked);
        // For this second post the card's video is already gone, and posting must not throw.
        EventBus.getInstance().post(disliked);
        // The element must still give its view after both events.
        assertNotNull(result.element.getView());
    }

    /** The server's videos of the strip's feed (category hotsoon_video), by group id. */
    private static JSONObject serverVideos() throws Exception {
        // Keyed by the group_id string. Only items in category hotsoon_video are kept, and a later
        // item with the same id replaces an earlier one.
        JSONArray items = HostExample.serverData("data.json").getJSONArray("items");
        JSONObject videos = new JSONObject();
        for (int i = 0; i < items.length(); i++) {
            if ("hotsoon_video".equals(items.getJSONObject(i).getString("category"))) {
                videos.put(items.getJSONObject(i).getString("group_id"), items.getJSONObject(i));
            }
        }
        return videos;
    }
}
