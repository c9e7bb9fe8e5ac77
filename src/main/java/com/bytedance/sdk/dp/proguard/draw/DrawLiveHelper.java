/*
 * Keeps one live-stream view for a feed item and drives its playback. getOrCreateLiveView() must
 * run first: it builds the view through LiveService. start() then sets the URL from the item's
 * live data only once per play cycle. resume() starts and plays. pause() releases the player and
 * clears the started flag, so the next resume() sets the URL again. release() pauses and drops
 * every reference.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.content.Context;

import com.bytedance.sdk.dp.proguard.live.LiveService;
import com.bytedance.sdk.dp.proguard.live.LiveView;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

public class DrawLiveHelper {
    private FeedItem item;
    private Context context;
    private boolean started;
    private LiveView liveView;

    private DrawLiveHelper(Context context, FeedItem item) {
        this.started = false;
        this.context = context;
        this.item = item;
    }

    public static DrawLiveHelper create(Context context, FeedItem item) {
        return new DrawLiveHelper(context, item);
    }

    private Context getContext() {
        // Falls back to the application-wide context when none was given, or after release() has
        // cleared it.
        return context == null ? InnerManager.getContext() : context;
    }

    public LiveView getOrCreateLiveView(String liveId, String liveType) {
        if (liveView == null) {
            // Resetting the flag means a newly built view always gets its URL set on the next
            // start().
            started = false;
            liveView = createLiveView(liveId, liveType);
        }
        return liveView;
    }

    public void start() {
        if (!started) {
            // Without a view, start() only logs an error, so resume() would then play nothing.
            if (liveView == null) {
                LG.e("DrawLiveHelper", "stream() failed, mLiveView is null");
                return;
            }
            // An item with no live data gets an empty URL.
            liveView.setUrl(item.getLiveData() != null ? item.getLiveData().toString() : "");
            started = true;
        }
    }

    public void resume() {
        start();
        if (liveView != null) {
            liveView.play();
        }
    }

    public void pause() {
        if (liveView != null) {
            liveView.release();
        }
        // Cleared even when there is no view, so the next resume() calls setUrl() again on the
        // released view.
        started = false;
    }

    public void release() {
        pause();
        context = null;
        item = null;
        started = false;
        liveView = null;
    }

    private LiveView createLiveView(String liveId, String liveType) {
        return ServiceManager.getInstance()
                .getService(LiveService.class)
                .createLiveView(getContext(), liveId, liveType);
    }
}
