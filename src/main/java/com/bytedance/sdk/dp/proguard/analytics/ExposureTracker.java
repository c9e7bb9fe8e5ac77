/*
 * Times how long each adapter position of a RecyclerView stays on screen and reports loads, hides
 * and exposures to an ExposureListener. A ScrollTracker hooked up in attach() sends per-position
 * visibility changes to onItemVisible and onItemInvisible. start() and stop() run the same two
 * paths over the whole visible range taken from the layout manager. Three position-keyed maps hold
 * the shared state: the enter time, the stored exposure duration and the item captured on first
 * visibility. stop() clears all three maps. attach() must come first, since start() and stop() do
 * nothing without a RecyclerView.
 */
package com.bytedance.sdk.dp.proguard.analytics;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.business.view.rv.ScrollTracker;
import com.bytedance.sdk.dp.proguard.adapter.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

import java.util.HashMap;
import java.util.Map;

public class ExposureTracker {
    /**
     * Turns scroll events on the attached view into per-position visibility changes, which it
     * delivers to scrollListener.
     */
    private final ScrollTracker scrollHelper = new ScrollTracker();
    /**
     * Maps a position to the wall-clock milliseconds when it became visible; 0 marks a position
     * with no running timer, the value written after each hide.
     */
    private final Map<Integer, Long> enterTimes = new HashMap<>();
    /**
     * Maps a position to its stored exposure; the first hide stores that hide's duration, and
     * later hides above the threshold raise it to the maximum seen.
     */
    private final Map<Integer, Long> exposureDurations = new HashMap<>();
    /**
     * Maps a position to the adapter item captured when it first became visible; it is kept until
     * stop(), so hide and exposure callbacks report that captured item.
     */
    private final Map<Integer, Object> boundItems = new HashMap<>();
    private RecyclerView recyclerView;
    private ExposureListener listener;
    /**
     * Milliseconds on screen that a hide must strictly exceed before an exposure is reported; with
     * the default 10 000, exactly 10 s is not enough.
     */
    private int durationThreshold = 10 * 1000;
    /**
     * Routes each visibility change either to starting a position's timer or to ending it.
     */
    private final ScrollTracker.VisibilityCallback scrollListener = new ScrollTracker.VisibilityCallback() {
        @Override
        public void onVisibilityChanged(boolean isVisible, int position) {
            if (isVisible) {
                onItemVisible(position);
            } else {
                onItemInvisible(position);
            }
        }
    };

    /**
     * Keeps the view and listener for later calls and hooks the scroll tracker to the view; call
     * before start().
     */
    public void attach(RecyclerView recyclerView, ExposureListener listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
        attachScrollListener(recyclerView);
    }

    /**
     * Forwards scroll deltas to the tracker's own scroll listener; it is skipped for a null view
     * or when the tracker has no listener.
     */
    public void onScrolled2(RecyclerView recyclerView, int dx, int dy) {
        if (recyclerView == null) {
            return;
        }
        if (scrollHelper.getScrollListener() != null) {
            scrollHelper.getScrollListener().onScrolled(recyclerView, dx, dy);
        }
    }


    /**
     * Value is in milliseconds and applies to hides processed after the change.
     */
    public void setDurationThreshold(int durationThreshold) {
        this.durationThreshold = durationThreshold;
    }

    /**
     * Treats every visible position as newly visible; positions whose timer is already running
     * keep their earlier start time.
     */
    public void start() {
        showVisibleItems();
    }

    /**
     * Hides the visible range first, so exposures are reported from the current enter times before
     * all state is cleared.
     */
    public void stop() {
        hideVisibleItems();
        boundItems.clear();
        enterTimes.clear();
        exposureDurations.clear();
    }

    private void attachScrollListener(RecyclerView recyclerView) {
        scrollHelper.attach(recyclerView, scrollListener);

    }

    /**
     * A range of [3, 7] calls onItemVisible for 3 to 7; -1 is clamped to 0, and the {-1, -2} range
     * for other layout managers gives no iterations.
     */
    private void showVisibleItems() {
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            int[] visibleRange = getVisibleRange();
            int start = visibleRange[0];
            int end = visibleRange[1];
            for (int i = Math.max(start, 0); i <= end; i++) {
                onItemVisible(i);
            }
        }
    }

    /**
     * Walks the same range as showVisibleItems, but ends each position's timer.
     */
    private void hideVisibleItems() {
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            int[] visibleRange = getVisibleRange();
            int start = visibleRange[0];
            int end = visibleRange[1];
            for (int i = Math.max(start, 0); i <= end; i++) {
                onItemInvisible(i);
            }
        }
    }

    /**
     * Item不可见
     *
     * @param position 位置
     */
    private void onItemInvisible(int position) {
        // 记录可见开始时间
        Long enterTime = (Long) ZeusTransformUtils.preCheckCast(enterTimes.get(position), Long.class,
                "com.byted.dpsdkx");
        // A missing entry is read as 0, the no-timer marker.
        if (enterTime == null) {
            enterTime = 0L;
        }
        // A hide with no running timer starts one now, so currDuration comes out as 0 and this
        // hide reports no exposure.
        if (enterTime == 0) {
            enterTime = System.currentTimeMillis();
            enterTimes.put(position, enterTime);
        }
        // Example: entered at 1 000 and hidden at 13 500 gives currDuration 12 500 ms.
        long currDuration = System.currentTimeMillis() - enterTime;
        Long exposeDuration = (Long) ZeusTransformUtils.preCheckCast(exposureDurations.get(position), Long.class,
                "com.byted.dpsdkx");
        // The first hide of a position stores its duration even when it is below the threshold.
        if (exposeDuration == null) {
            exposeDuration = currDuration;
            exposureDurations.put(position, exposeDuration);
        }
        // The item is the one captured on first visibility, or null when none was captured.
        Object data = getBoundItem(position);
        // 回调离开回调
        if (listener != null) {
            listener.onItemHidden(data, position);
        }
        // With the default threshold, 12 500 ms passes, and the stored value becomes max(12 500,
        // previous), so exposeDuration reports the longest time seen for that position.
        if (currDuration > durationThreshold) {
            exposeDuration = Math.max(currDuration, exposeDuration);
            exposureDurations.put(position, exposeDuration);
            if (listener != null) {
                // FeedItem data goes to onCardExposed unless it is ignored or filtered, and then
                // nothing is reported; any other data goes to onItemExposed.
                if (ZeusTransformUtils.instanceOf(data, FeedItem.class)) {
                    FeedItem feedItem = (FeedItem) ZeusTransformUtils.preCheckCast(data, FeedItem.class,
                            "com.byted.dpsdkx");
                    if (!feedItem.isIgnored() && !feedItem.isFiltered()) {
                        listener.onCardExposed(feedItem, currDuration, exposeDuration);
                    }
                } else {
                    listener.onItemExposed(data, currDuration, exposeDuration);
                }
            }
        }
        // Resets the marker so the next visibility starts a fresh timer.
        enterTimes.put(position, 0L);
    }

    /**
     * Item可见
     *
     * @param position 位置
     */
    private void onItemVisible(int position) {
        // 记录可见开始时间
        Long startTime = (Long) ZeusTransformUtils.preCheckCast(enterTimes.get(position), Long.class,
                "com.byted.dpsdkx");
        // Same 0-as-no-timer rule; a timer that is already running is kept, so repeated visible
        // events do not restart it.
        if (startTime == null) {
            startTime = 0L;
        }
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            enterTimes.put(position, startTime);
        }
        loadItem(position);
    }

    /**
     * Fetches the adapter item once per position and fires onItemLoaded only when it was fetched
     * now; a cached null is fetched again, since the check tests the value.
     */
    private void loadItem(int position) {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        if (boundItems.get(position) != null) {
            return;
        }
        Object data = getItemData(position);
        boundItems.put(position, data);

        if (listener != null) {
            listener.onItemLoaded(data, position);
        }
    }

    /**
     * Reads items from two MultiTypeAdapter classes in different packages, checked in order; any
     * other adapter gives null.
     */
    private Object getItemData(int position) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (ZeusTransformUtils.instanceOf(adapter, com.bytedance.sdk.dp.proguard.adapter2.MultiTypeAdapter.class)) {
            return ((com.bytedance.sdk.dp.proguard.adapter2.MultiTypeAdapter) ZeusTransformUtils.preCheckCast(adapter, com.bytedance.sdk.dp.proguard.adapter2.MultiTypeAdapter.class,
                    "com.byted.dpsdkx")).getItem(position);
        } else if (ZeusTransformUtils.instanceOf(adapter, MultiTypeAdapter.class)) {
            return ((MultiTypeAdapter) ZeusTransformUtils.preCheckCast(adapter, MultiTypeAdapter.class,
                    "com.byted.dpsdkx"))
                .getItem(position);
        }
        // The user profile's lists (profile.BaseListAdapter) are not in the build yet:
        /* else if (ZeusTransformUtils.instanceOf(adapter, BaseListAdapter.class)) {
            return ((BaseListAdapter) ZeusTransformUtils.preCheckCast(adapter, BaseListAdapter.class,
                    "com.byted.dpsdkx")).getItem(position);
        } */
        return null;
    }

    private Object getBoundItem(int position) {
        return boundItems.get(position);
    }

    /**
     * Returns {first, last} visible positions; GridLayoutManager is tested before its superclass
     * LinearLayoutManager, and any other layout manager leaves {-1, -2}.
     */
    private int[] getVisibleRange() {
        int start = -1;
        int end = -2;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();

        if (ZeusTransformUtils.instanceOf(lm, GridLayoutManager.class)) {
            GridLayoutManager glm = (GridLayoutManager) ZeusTransformUtils.preCheckCast(lm,
                    GridLayoutManager.class, "com.byted.dpsdkx");
            start = glm.findFirstVisibleItemPosition();
            end = glm.findLastVisibleItemPosition();
        } else if (ZeusTransformUtils.instanceOf(lm, LinearLayoutManager.class)) {
            LinearLayoutManager llm = (LinearLayoutManager) ZeusTransformUtils.preCheckCast(lm,
                    LinearLayoutManager.class, "com.byted.dpsdkx");
            start = llm.findFirstVisibleItemPosition();
            end = llm.findLastVisibleItemPosition();
        } else if (ZeusTransformUtils.instanceOf(lm, StaggeredGridLayoutManager.class)) {
            StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) ZeusTransformUtils.preCheckCast(lm,
                    StaggeredGridLayoutManager.class, "com.byted.dpsdkx");
            int[] poss = ScrollTracker.findVisibleRange(sglm);
            start = poss[0];
            end = poss[1];
        }

        return new int[]{start, end};
    }

    /**
     * Every callback defaults to doing nothing: onItemLoaded fires on first fetch, onItemHidden on
     * every hide, and the two exposed callbacks fire with the current duration and the longest
     * stored one.
     */
    public static abstract class ExposureListener {
        public void onItemLoaded(Object data, int position) {
        }

        public void onItemExposed(Object data, long currDuration, long exposeDuration) {
        }

        public void onCardExposed(FeedItem feedItem, long currDuration, long exposeDuration) {
        }

        public void onItemHidden(Object data, int position) {
        }
    }
}
