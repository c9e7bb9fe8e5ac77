/*
 * Main-thread half of the news filter: it carries the list returned by the host's filter callback
 * and asks the fragment to drop those entries from its feed.
 */
package com.bytedance.sdk.dp.proguard.newsitem;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.util.List;

class NewsFilterResultRunnable implements Runnable {
    final NewsFilterTask task;
    final List items;

    NewsFilterResultRunnable(NewsFilterTask task, List items) {
        items = (List) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdkx");
        this.task = task;
        this.items = items;
    }

    @Override
    public void run() {
        // The list is treated as group ids by removeNewsByIds, which matches each one against the
        // FeedItems in the adapter.
        task.fragment.removeNewsByIds(items);
    }
}
