/*
 * Every public starter builds a Launch through launch(), which sets the channel type, the draw
 * params and, when one is given, the first item; the draw params are usually built by params().
 * The starter then fills in the fields its page needs, and open() parks the Launch with
 * ActivityLaunches. onCreate takes the Launch back, places the close button by its top padding,
 * passes each field to a new DrawFragment and commits it synchronously. The Launch is retained
 * across configuration changes, because ActivityLaunches hands it out only once; a page restored
 * after its process died finds no Launch and closes.
 */
package com.bytedance.sdk.dp.core.act;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.proguard.author.AuthorParams;
import com.bytedance.sdk.dp.proguard.draw.DrawFragment;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The full-screen player page: the draw feed opened on the items a widget hands over (a grid card,
 * a banner, an author's works, a mix, ...). Each start names where it was opened from, which
 * decides the feed's channel type and what is loaded after the given items.
 */
public class DPDrawPlayActivity extends FragmentActivity {

    private static final String TAG = "DPDrawPlayActivity";

    /**
     * Channel types of the pages this activity opens (EventReporter's names).
     */
    private static final int CHANNEL_GRID = 1;
    private static final int CHANNEL_WORKS = 2;
    private static final int CHANNEL_NEWS = 3;
    private static final int CHANNEL_INFLOW_CARD = 4;
    private static final int CHANNEL_BANNER = 8;
    private static final int CHANNEL_INNER_PUSH = 9;
    private static final int CHANNEL_POP_CARD = 10;
    private static final int CHANNEL_DOUBLE_FEED = 11;
    private static final int CHANNEL_VIDEO_CARD = 13;
    private static final int CHANNEL_UNIVERSAL = 14;
    private static final int CHANNEL_MY_LIKE = 16;
    private static final int CHANNEL_MIX = 19;
    private static final int CHANNEL_AUTHOR_MIX = 20;
    private static final int CHANNEL_LIVE = 100;

    /**
     * Everything a start hands to onCreate. Fields a starter leaves alone keep their defaults:
     * position 0, loadMore true (the feed loads more after the given items), mixId 0 (no mix is
     * set on the fragment) and topPaddingDp 0 (close button at the top edge); category, params and
     * extra stay null.
     */
    private static final class Launch {
        int channelType;
        /**
         * Where the page was entered from: for a mix, the channel type of the feed it was opened
         * from; for a video card strip, the card style; 0 otherwise.
         */
        int enterId;
        List<FeedItem> items = new ArrayList<>();
        int position;
        boolean loadMore = true;
        String category;
        long mixId;
        /**
         * The 0-based index of the mix episode to open at; only startMix sets it.
         */
        int mixCursor;
        float topPaddingDp;
        DPWidgetDrawParams params;
        Map<String, Object> extra;
    }

    /**
     * With an item, that item opens under the universal channel type; without one, the plain draw
     * channel is used and the item list starts empty.
     */
    public static void start(FeedItem item, String adCodeId, String nativeAdCodeId, String scene,
                             IDPDrawListener listener, IDPAdListener adListener, boolean disableLuckView) {
        open(launch(item == null ? DrawFragment.CHANNEL_DRAW : CHANNEL_UNIVERSAL, item,
                params(adCodeId, nativeAdCodeId, scene, listener, adListener, disableLuckView)));
    }

    /**
     * Same as the start above, except that an item opens under the liked-videos channel type.
     */
    public static void launch(FeedItem item, String adCodeId, String nativeAdCodeId, String scene,
                              IDPDrawListener listener, IDPAdListener adListener, boolean disableLuckView) {
        open(launch(item == null ? DrawFragment.CHANNEL_DRAW : CHANNEL_MY_LIKE, item,
                params(adCodeId, nativeAdCodeId, scene, listener, adListener, disableLuckView)));
    }

    /**
     * Opens the item under the banner channel type with the luck view enabled; it builds the same
     * launch as startFromBanner.
     */
    public static void start(FeedItem item, String adCodeId, String nativeAdCodeId, String scene,
                             IDPDrawListener listener, IDPAdListener adListener) {
        open(launch(CHANNEL_BANNER, item, params(adCodeId, nativeAdCodeId, scene, listener, adListener, false)));
    }

    /**
     * Opens the mix the item belongs to, from a feed of the given channel type.
     */
    public static void start(FeedItem item, int channelType, String adCodeId, String nativeAdCodeId, String scene,
                             IDPDrawListener listener, IDPAdListener adListener, boolean disableLuckView) {
        // The item itself is not put into the list; the page gets only the mix id, with cursor 0.
        Launch launch = launch(CHANNEL_MIX, null, params(adCodeId, nativeAdCodeId, scene, listener, adListener, disableLuckView));
        launch.enterId = channelType;
        // mixId stays 0 when the item or its mix is null, and onCreate then sets no mix on the
        // fragment.
        if (item != null && item.getMix() != null) {
            launch.mixId = item.getMix().getMixId();
        }
        open(launch);
    }

    /**
     * A video card's strip: its videos from the one opened on (the strip passes them from that
     * card), then the recommended feed. fromIndex is that card's index in the strip, 16 when the
     * strip was pulled past its end.
     */
    public static void start(List<?> items, String adCodeId, String nativeAdCodeId, int fromIndex, String scene,
                             IDPDrawListener listener, IDPAdListener adListener, float reportTopPadding,
                             int cardStyle, boolean disableLuckView) {
        Launch launch = launch(CHANNEL_VIDEO_CARD, null, params(adCodeId, nativeAdCodeId, scene, listener, adListener, disableLuckView));
        // Entries that are not FeedItem are skipped, so the page can open on fewer videos than the
        // strip held.
        if (items != null) {
            for (Object item : items) {
                if (item instanceof FeedItem) {
                    launch.items.add((FeedItem) item);
                }
            }
        }
        // For this channel, enterId carries the card style rather than a channel type.
        launch.enterId = cardStyle;
        launch.topPaddingDp = reportTopPadding;
        open(launch);
    }

    public static void start(FeedItem item, String adCodeId, String nativeAdCodeId, String scene,
                             IDPDrawListener listener, IDPAdListener adListener, float reportTopPadding,
                             Map<String, Object> extra, boolean disableLuckView) {
        Launch launch = launch(CHANNEL_NEWS, item, params(adCodeId, nativeAdCodeId, scene, listener, adListener, disableLuckView));
        launch.topPaddingDp = reportTopPadding;
        // The news feed also passes its extra map, which reaches the fragment through setExtra.
        launch.extra = extra;
        open(launch);
    }

    public static void startFromBanner(FeedItem item, String adCodeId, String nativeAdCodeId, String scene,
                                       IDPDrawListener listener, IDPAdListener adListener) {
        open(launch(CHANNEL_BANNER, item, params(adCodeId, nativeAdCodeId, scene, listener, adListener, false)));
    }

    public static void startFromInnerPush(FeedItem item, String adCodeId, String nativeAdCodeId, String scene,
                                          IDPDrawListener listener, IDPAdListener adListener) {
        open(launch(CHANNEL_INNER_PUSH, item, params(adCodeId, nativeAdCodeId, scene, listener, adListener, false)));
    }

    public static void startFromPopCard(FeedItem item, String adCodeId, String nativeAdCodeId, String scene,
                                        IDPDrawListener listener, IDPAdListener adListener, float reportTopPadding,
                                        boolean disableLuckView) {
        Launch launch = launch(CHANNEL_POP_CARD, item, params(adCodeId, nativeAdCodeId, scene, listener, adListener, disableLuckView));
        launch.topPaddingDp = reportTopPadding;
        open(launch);
    }

    public static void startFromInflowCard(FeedItem item, String adCodeId, String nativeAdCodeId, String scene,
                                           IDPDrawListener listener, IDPAdListener adListener, float reportTopPadding,
                                           boolean disableLuckView) {
        Launch launch = launch(CHANNEL_INFLOW_CARD, item, params(adCodeId, nativeAdCodeId, scene, listener, adListener, disableLuckView));
        launch.topPaddingDp = reportTopPadding;
        open(launch);
    }

    public static void startForGrid(FeedItem item, String adCodeId, String nativeAdCodeId, String scene,
                                    IDPDrawListener listener, IDPAdListener adListener, float reportTopPadding,
                                    boolean disableLuckView) {
        Launch launch = launch(CHANNEL_GRID, item, params(adCodeId, nativeAdCodeId, scene, listener, adListener, disableLuckView));
        launch.topPaddingDp = reportTopPadding;
        open(launch);
    }

    public static void startForDoubleFeed(FeedItem item, String adCodeId, String nativeAdCodeId, String scene,
                                          IDPDrawListener listener, IDPAdListener adListener, float reportTopPadding,
                                          boolean disableLuckView) {
        Launch launch = launch(CHANNEL_DOUBLE_FEED, item, params(adCodeId, nativeAdCodeId, scene, listener, adListener, disableLuckView));
        launch.topPaddingDp = reportTopPadding;
        open(launch);
    }

    /**
     * The user's liked videos (the profile's list; pageIndex is how far it was paged), opened at
     * position; nothing is loaded after them.
     */
    public static void start(List<?> items, DPWidgetUserProfileParam profileParams, int position, int pageIndex,
                             Map<String, Object> extra) {
        // Without profile params the fragment gets null draw params. With them, only the scene,
        // listener and luck-view flag are taken; the ad ids and ad listener are passed as null.
        Launch launch = launch(CHANNEL_MY_LIKE, null, profileParams == null ? null : params(null, null,
                profileParams.mScene, profileParams.mIDPDrawListener, null, profileParams.mDisableLuckView));
        for (Object item : items) {
            if (item instanceof FeedItem) {
                launch.items.add((FeedItem) item);
            }
        }
        // A negative position is clamped to 0, so -1 opens the first video.
        launch.position = Math.max(position, 0);
        launch.loadMore = false;
        launch.extra = extra;
        // pageIndex is only logged; it does not reach the fragment.
        LG.d(TAG, "liked videos, page " + pageIndex);
        open(launch);
    }

    /**
     * An author's works, opened at position; nothing is loaded after them.
     */
    public static void startWorks(List<FeedItem> works, String authorId, AuthorParams authorParams, int position,
                                  FeedItem item, Map<String, Object> extra) {
        // The fragment gets the author page's own draw params, or null when there are no author
        // params.
        Launch launch = launch(CHANNEL_WORKS, null, authorParams == null ? null : authorParams.drawParams);
        if (works != null) {
            launch.items.addAll(works);
        }
        // Unlike the liked list, the position is passed on as given.
        launch.position = position;
        launch.loadMore = false;
        launch.extra = extra;
        // authorId and the opening item are only logged.
        LG.d(TAG, "works of " + authorId + " from " + (item == null ? "-" : item.getGroupId()));
        open(launch);
    }

    /**
     * A mix from the author page, from its given (1-based) episode on.
     */
    public static void startMix(long mixId, String mixName, int episode, AuthorParams authorParams) {
        // The mix reaches the fragment only when mixId is above 0 (see onCreate).
        Launch launch = launch(CHANNEL_AUTHOR_MIX, null, authorParams == null ? null : authorParams.drawParams);
        launch.mixId = mixId;
        // Episodes count from 1 and the cursor from 0: episode 3 gives cursor 2, and episode 0 or
        // below gives 0.
        launch.mixCursor = Math.max(episode - 1, 0);
        LG.d(TAG, "mix " + mixId + " " + mixName);
        open(launch);
    }

    /**
     * The live rooms' feed, entered from a video's live icon.
     */
    public static void startLive(DPWidgetDrawParams params, Map<String, Object> extra) {
        Launch launch = launch(CHANNEL_LIVE, null, params);
        // The live feed is the only launch with a category; every other launch leaves it null.
        launch.category = "live_channel";
        launch.extra = extra;
        open(launch);
    }

    /**
     * Collects a starter's ad ids, scene, listeners and luck-view flag into DPWidgetDrawParams
     * through its builder calls; every other value on the params is whatever obtain() gives it.
     */
    private static DPWidgetDrawParams params(String adCodeId, String nativeAdCodeId, String scene,
                                             IDPDrawListener listener, IDPAdListener adListener,
                                             boolean disableLuckView) {
        return DPWidgetDrawParams.obtain()
                .adCodeId(adCodeId)
                .nativeAdCodeId(nativeAdCodeId)
                .scene(scene)
                .listener(listener)
                .adListener(adListener)
                .disableLuckView(disableLuckView);
    }

    /**
     * The shared first step of every start: it sets the channel type and params and, for a
     * non-null item, makes that item the first entry of the list. position stays 0, pointing at
     * that item.
     */
    private static Launch launch(int channelType, FeedItem item, DPWidgetDrawParams params) {
        Launch launch = new Launch();
        launch.channelType = channelType;
        launch.params = params;
        if (item != null) {
            launch.items.add(item);
        }
        return launch;
    }

    private Launch mLaunch;

    /**
     * Every starter ends here, so each page of this class is opened through ActivityLaunches with
     * its Launch.
     */
    private static void open(Launch launch) {
        ActivityLaunches.start(DPDrawPlayActivity.class, launch);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Launch launch = ActivityLaunches.take(this);
        // A page restored after its process died has no launch to show.
        if (launch == null) {
            finish();
            return;
        }
        mLaunch = launch;
        setContentView(ZeusTransformUtils.mapRes(R.layout.ttdp_act_draw_play, "layout", "ttdp_act_draw_play"));
        View close = findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_play_close, "id", "ttdp_draw_play_close"));
        // The cast requires the close button's parent to give it margin layout params. The top
        // margin is the launch's top padding converted from dp to pixels, or 0 when the starter
        // set none.
        ViewGroup.MarginLayoutParams closeParams = (ViewGroup.MarginLayoutParams) close.getLayoutParams();
        closeParams.topMargin = ScreenUtils.dp2px(launch.topPaddingDp);
        close.setLayoutParams(closeParams);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        DrawFragment fragment = new DrawFragment();
        // All of these setters run before the commit below, so the fragment has every value before
        // it is attached.
        fragment.setDrawParams(launch.params);
        fragment.setItems(launch.channelType, launch.items, launch.position, launch.loadMore);
        fragment.setEnterId(launch.enterId);
        fragment.setCategory(launch.category);
        fragment.setExtra(launch.extra);
        // Only a positive mixId sets the mix; launches from starters other than the mix ones keep
        // 0 and skip this.
        if (launch.mixId > 0) {
            fragment.setMixId(launch.mixId, launch.mixCursor);
        }
        // commitNow adds the fragment synchronously, before onCreate returns.
        getSupportFragmentManager().beginTransaction()
                .replace(ZeusTransformUtils.mapRes(R.id.ttdp_draw_play_container, "id", "ttdp_draw_play_container"), fragment)
                .commitNow();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // ActivityLaunches.take returns this on recreation, because the launch map no longer holds
        // this page's entry after the first take.
        return mLaunch;
    }
}
