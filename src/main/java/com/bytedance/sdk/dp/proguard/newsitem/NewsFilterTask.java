/*
 * Background job that hands summaries of freshly loaded news to the host's filter callback. When
 * the host returns entries to drop, it posts them to the fragment's main-thread handler.
 */
package com.bytedance.sdk.dp.proguard.newsitem;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.task.BackgroundTask;

import java.util.List;

class NewsFilterTask extends BackgroundTask {
    final NewsOneTabFragment fragment;
    final List items;

    NewsFilterTask(NewsOneTabFragment fragment, List items) {
        items = (List) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdkx");
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void run() {
        // This runs off the main thread, so the result is not applied to views here; a null or
        // empty result means nothing to remove and nothing is posted.
        final List filtered = fragment.newsParams.mListener.onDPNewsFilter(items);
        if (filtered == null || filtered.isEmpty()) {
            return;
        }

        // Posting through uiHandler lets onDetach cancel a pending removal by clearing that
        // handler's queue.
        fragment.uiHandler.post(new NewsFilterResultRunnable(this, filtered));
    }
}
