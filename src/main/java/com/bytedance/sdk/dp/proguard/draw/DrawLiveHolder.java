/*
 * Shows a live stream inside a draw feed page and reports how long it was watched. bindItem
 * creates a DrawLiveHelper when the holder has none, picks a channel and scene from the entrance
 * type and the item, adds the live view to the item frame and starts it. onRecycle releases the
 * helper and empties the frame, so the next bind creates a new helper. The show, hide, stop and
 * adapter pause/resume calls make the helper resume or pause. showStartTime and resumeTime record
 * when watching began, so that hide or stop reports the elapsed time once and then clears the
 * stamp.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.proguard.eventlog.EventBuilder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.live.LiveView;
import com.bytedance.sdk.dp.proguard.live.ResultCallback;
import com.bytedance.sdk.dp.utils.LG;

import java.util.Map;

class DrawLiveHolder extends BaseDrawHolder {

    private FeedItem item;
    private FrameLayout container;
    private DrawLiveHelper liveManager;
    /**
     * A value of 100 means entry from the live entrance. It selects both the live view's channel
     * and the reported show_scene.
     */
    private int entranceType = 0;

    // 直播数据上报
    private int index;
    private DrawAdapter.Listener drawListener;
    private DPWidgetDrawParams drawParams;
    private String category, source;
    private Map<String, Object> extraParams;
    /**
     * These are wall-clock milliseconds, and 0 means nothing is pending. When both are set,
     * showStartTime takes precedence.
     */
    private long showStartTime = 0;
    private long resumeTime = 0;
    private int position;

    DrawLiveHolder(
            int entranceType,
            DrawAdapter.Listener drawListener,
            DPWidgetDrawParams drawParams,
            int index,
            String source,
            String category,
            Map<String, Object> extraParams) {
        DrawAdapter.Listener wrappedListener = (DrawAdapter.Listener) ZeusTransformUtils.wrapperContextForParams(drawListener, DrawAdapter.Listener.class, "com.byted.dpsdkx");
        Map<String, Object> wrappedParams = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extraParams, Map.class, "com.byted.dpsdkx");
        this.entranceType = entranceType;
        this.index = index;
        this.drawListener = wrappedListener;
        this.drawParams = drawParams;
        this.source = source;
        this.category = category;
        this.extraParams = wrappedParams;
    }

    @Override
    public Object getLayoutId() {
        return ZeusTransformUtils.mapRes(R.layout.ttdp_item_draw_video_live, "layout", "ttdp_item_draw_video_live");
    }

    @Override
    public void bindHolder(Object obj, int position, View root) {
        initViews((FeedItem) ZeusTransformUtils.preCheckCast(obj, FeedItem.class, "com.byted.dpsdkx"), position, root);
    }

    public void initViews(FeedItem item, int position, View root) {
        this.position = position;
        this.item = item;
        // Only the frame is looked up here. The live view is added to it later, in bindItem.
        container = (FrameLayout) ZeusTransformUtils.preCheckCast(root.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_live_frame, "id", "ttdp_draw_item_live_frame")), FrameLayout.class, "com.byted.dpsdkx");
    }

    @Override
    public void bindHolderWithReuse(boolean forceBind, Object data, int position, View view) {
        bindItem(forceBind, (FeedItem) ZeusTransformUtils.preCheckCast(data, FeedItem.class, "com.byted.dpsdkx"), position, view);
    }

    public void bindItem(boolean forceBind, FeedItem item, int position, View root) {
        this.position = position;
        this.item = item;

        Context context = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(root.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx");
        initLiveManager(context, this.item);
        // initLiveManager creates a helper only when none exists, so a rebind without onRecycle
        // reuses the existing helper.
        if (liveManager != null) {
            LiveView view = null;
            if (entranceType == 100) {
                // 从直播入口进来
                LG.d("DrawHolderLive", "from live entrance: live_channel");
                view = liveManager.getOrCreateLiveView("live_channel", "live_cell");
            } else {
                // 默认播放
                String channel = this.item.getCategory();
                // Any category other than homepage_hot_task falls back to homepage_hot. For
                // example, a null category gives homepage_hot.
                if (!"homepage_hot_task".equals(channel)) {
                    channel = "homepage_hot";
                }
                String scene = "live_cell";
                if (!"live_cell".equals(this.item.getCellType())) {
                    scene = "live_cell";
                }
                LG.d("DrawHolderLive", "from default: " + channel + ", " + scene);
                view = liveManager.getOrCreateLiveView(channel, scene);
            }

            if (view != null) {
                view.loadData(new ResultCallback<Void>() {
                });
                // The live view is added to the frame on every bind that produces one. The earlier
                // views are removed only by onRecycle.
                container.addView(view.getView());
                liveManager.start();
            }
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        if (liveManager != null) {
            liveManager.resume();
            // The item-change notification is sent only when a helper exists.
            if (drawListener != null) {
                drawListener.onItemsChanged(item);
            }
        }

        showStartTime = System.currentTimeMillis();
        LG.d("DrawHolderLive", "show");
    }

    @Override
    public void onHide() {
        super.onHide();
        if (liveManager != null) {
            liveManager.pause();
        }
        // Example: shown at t=1000 and hidden at t=6000, the holder reports 5000 ms and clears
        // showStartTime. A following onStop with no resume stamp then reports nothing.
        if (showStartTime != 0) {
            reportWatchDuration(System.currentTimeMillis() - showStartTime);
            showStartTime = 0;
        } else if (resumeTime != 0) {
            reportWatchDuration(System.currentTimeMillis() - resumeTime);
            resumeTime = 0;
        }
        LG.d("DrawHolderLive", "pause");
    }

    @Override
    public void onStop() {
        super.onStop();
        if (liveManager != null) {
            liveManager.pause();
        }
        if (showStartTime != 0) {
            reportWatchDuration(System.currentTimeMillis() - showStartTime);
            showStartTime = 0;
        } else if (resumeTime != 0) {
            reportWatchDuration(System.currentTimeMillis() - resumeTime);
            resumeTime = 0;
        }
        LG.d("DrawHolderLive", "stop");
    }

    /**
     * The adapter calls this when the host comes back (DrawAdapter.onHostResume).
     */
    @Override
    public void onPause() {
        super.onPause();
        if (liveManager != null) {
            liveManager.resume();
        }
        // This stamps the resume time, so the next hide or stop measures from here, unless
        // showStartTime is still set.
        resumeTime = System.currentTimeMillis();
        LG.d("DrawHolderLive", "resume");
    }

    /**
     * The adapter calls this on the page it leaves (DrawAdapter.onPageSelected).
     */
    @Override
    public void onResume() {
        super.onResume();
        // Delegates to onStop, so leaving a page pauses the helper and reports any pending watch
        // time.
        onStop();
    }

    private void initLiveManager(Context context, FeedItem item) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx");

        if (liveManager == null) {
            liveManager = DrawLiveHelper.create(context, item);
        }
    }

    @Override
    public void onRecycle() {
        if (liveManager != null) {
            liveManager.release();
            liveManager = null;
        }
        if (container != null) {
            container.removeAllViews();
        }
    }

    /**
     * 上报观看时长
     */
    private void reportWatchDuration(long duration) {
        // Durations under 10 ms are dropped, so a hide right after a show sends no event.
        if (duration < 10) {
            // 小于 10ms 不记录
            return;
        }
        // The duration is sent in milliseconds as a string, with the scene chosen by entranceType
        // and the item's server category.
        EventBuilder.create(category, "live_preview_over", source, extraParams)
                .putString("duration", String.valueOf(duration))
                .putString("show_scene", entranceType == 100 ? "live_preview_feed" : "live_video_feed")
                .putString("category_server", item.getCategoryServer())
                .send();
    }
}
