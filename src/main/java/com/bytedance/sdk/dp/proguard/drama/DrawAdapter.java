/*
 * Drives a paged list in which at most one holder is active at a time. Each holder is built from
 * the settings stored through the setters. onPageSelected stops the previous active holder and
 * plays the new one. Visibility changes and pauseCurrent act only on that active holder.
 * replaceItems stops and forgets it, and resets the selected position, before new data goes in.
 */
package com.bytedance.sdk.dp.proguard.drama;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.DPWidgetDramaDetailParams;
import com.bytedance.sdk.dp.core.business.view.BaseViewAdapter;
import com.bytedance.sdk.dp.proguard.model.ActionInfo;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.utils.LG;

import java.util.List;
import java.util.Map;

public class DrawAdapter extends BaseViewAdapter {

    /**
     * The active holder; it is set only in onPageSelected and is null before the first selection
     * or after replaceItems.
     */
    private DrawHolder holder;

    private DrawListener listener;
    private DPWidgetDramaDetailParams params;
    private String dramaId;
    private String source;
    private String scene;
    private String extra;
    private String channel;
    /**
     * A value of -1 means nothing is selected, so the next onPageSelected always passes the
     * position check; for example, after replaceItems, selecting page 0 again still starts
     * playback.
     */
    private int selectedPosition = -1;
    private Map<String, Object> extraMap;
    private String tag = "";
    private int preloadCount = 10;
    private int cacheCount = 2;

    /**
     * The map is kept by reference and handed to every holder built by createHolder.
     */
    public DrawAdapter(Context context, Map<String, Object> extraMap) {
        super(context);
        this.extraMap = extraMap;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setChannel(String channel) {
            this.channel = channel;
    }

    public void setDramaId(String dramaId) {
        this.dramaId = dramaId;
    }

    public void setListener(DrawListener listener) {
        this.listener = listener;
    }

    public void setParams(DPWidgetDramaDetailParams params) {
        this.params = params;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    // Forwards the base adapter's bind call to the typed overload.
    @Override
    public void bindHolder(BaseViewAdapter.ItemHolder holder, Object data, int position, boolean loadMore) {
        bindHolder((DrawHolder) holder, data, position, loadMore);
    }

    @Override
    public BaseViewAdapter.ItemHolder createViewHolder(ViewGroup parent, int viewType, int loadMoreLayoutId) {
        return createHolder(parent, viewType, loadMoreLayoutId);
    }

    public void bindHolder(DrawHolder holder, Object data, int position, boolean loadMore) {


    }

    /**
     * Field values are read only here, so a setter called after a holder exists does not reach
     * that holder.
     */
    public DrawHolder createHolder(ViewGroup parent, int viewType, int loadMoreLayoutId) {
            return new DrawItemHolder(dramaId, listener, params, source,
                    extraMap, tag, scene, extra, preloadCount, cacheCount);
    }


    @Override
    public void replaceItems(List list) {
        selectedPosition = -1;
        // The active holder belongs to the old items, so it is stopped and dropped before the base
        // adapter swaps the list.
        if (this.holder != null) {
            this.holder.stop();
            this.holder = null;
        }
        super.replaceItems(list);
    }


    public void onUserVisibilityChanged(boolean visible) {
        // With no active holder, the call does nothing.
        if (holder != null) {
            holder.setUserVisible(visible);
        }
    }


    public void pauseCurrent() {
        // The holder stays active after pausing, so a later onPageSelected for the same position
        // is ignored by the position check.
        if (holder != null) {
            holder.pause();
            LG.i("DrawAdapter2", "onUserInvisible holder pause");
        }
    }


    // Stops the previously active holder and starts the newly selected one.
    public void onPageSelected(int position, DrawHolder holder) {
        // Repeated calls for the current position do nothing.
        if (position != this.selectedPosition) {
            this.selectedPosition = position;
            // If the same holder is reported at a new position, only the position is updated and
            // playback is not restarted.
            if (this.holder != holder) {
                if (this.holder != null) {
                    this.holder.stop();
                    this.holder = null;
                }

                this.holder = holder;
                // A null holder simply leaves nothing active once the old holder has been stopped.
                if (holder != null) {
                    holder.play();
                    LG.i("DrawAdapter2", "DrawAdapter2 onPageSelected holder pause, pos = " + position + " , holder = " + holder);
                }
            }
        }
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


    public interface DrawListener {

        void onItemClicked(View view, FeedItem data);

        boolean isItemPlayable(FeedItem data);

        void onItemRemoved(FeedItem data);

        void onItemUpdated(Object data);

        void onPause();

        int getPosition();

        void onDataChanged(ActionInfo info);

        void onVisibilityChanged(boolean visibility);

        boolean isLoading();
    }

}
