/*
 * A RecyclerView adapter that chooses each row by position: positions below the item count are
 * item rows, the position equal to the count is the footer, and an empty list shows only the empty
 * cell. onCreateViewHolder hands item types to the subclass and inflates the footer and empty
 * cells itself. onBindViewHolder routes by holder class. setItems, addItem and removeItem each
 * refresh the whole list whenever they change it.
 */
package com.bytedance.sdk.dp.proguard.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.proguard.feed.FeedViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the profile pages' list adapters: the items they list, then a footer; without items, one
 * empty-state cell. Subclasses make and bind the item rows.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_EMPTY = 2;

    protected final List<Object> items = new ArrayList<>();
    protected final FeedViewModel viewModel;
    private final DPWidgetUserProfileParam.PageType pageType;
    /**
     * Shown inside the profile page: the empty cell offers its action (go and watch videos).
     */
    private boolean embedded;
    /**
     * The drama history shows its footer only once enabled (in the draw scene).
     */
    private boolean footerEnabled;
    private View.OnClickListener emptyClickListener;

    public BaseListAdapter(FeedViewModel viewModel, DPWidgetUserProfileParam.PageType pageType) {
        this.viewModel = viewModel;
        this.pageType = pageType;
        // Every page type starts with the footer on except the drama history page, which counts no
        // footer row until enableFooter is called.
        this.footerEnabled = pageType != DPWidgetUserProfileParam.PageType.USER_DRAMA_HISTORY_PAGE;
    }

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position);

    public void bindFooter(FooterHolder holder) {
    }

    public void bindVideo(VideoViewHolder holder) {
    }

    /**
     * Null out of range.
     */
    public Object getItem(int position) {
        // The footer position, equal to items.size(), also gives null.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public List<T> getItems() {
        // This is the same backing list under an unchecked cast, so edits made through it are not
        // followed by a refresh unless the caller notifies.
        return (List<T>) items;
    }

    public boolean isDataEmpty() {
        return items.isEmpty();
    }

    /**
     * Adds a page of items after those listed.
     */
    public void setItems(List<T> list) {
        // A null page adds nothing but still triggers the refresh.
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds one item first in the list (the newest).
     */
    public void addItem(T item) {
        if (item == null) {
            return;
        }
        // Inserting at index 0 shifts every existing row down by one position, and the full
        // refresh rebinds them all.
        items.add(0, item);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Out-of-range positions, including 0 on an empty list, are ignored without a refresh.
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    public void markEmbedded() {
        embedded = true;
    }

    public void enableFooter() {
        footerEnabled = true;
    }

    public void setOnEmptyClickListener(View.OnClickListener listener) {
        emptyClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // With 3 items this gives 4 rows when the footer is on and 3 when it is off. With no items
        // it gives 1, the empty cell, whatever footerEnabled is.
        return items.isEmpty() ? 1 : items.size() + (footerEnabled ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (items.isEmpty()) {
            return TYPE_EMPTY;
        }
        // With 3 items, position 3 is the footer, and that position exists only when footerEnabled
        // added it to the count.
        return position == items.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The subclass always receives TYPE_ITEM (0) here.
        if (viewType == TYPE_ITEM) {
            return onCreateItemViewHolder(parent, viewType);
        }
        Context context = (Context) ZeusTransformUtils.wrapperContext(parent.getContext(), "com.byted.dpsdkx");
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(ZeusTransformUtils.inflate(LayoutInflater.from(context), ZeusTransformUtils.mapRes(R.layout.ttdp_item_profile_footer, "layout", "ttdp_item_profile_footer"), parent, false, "com.byted.dpsdkx"));
        }
        return new EmptyHolder(ZeusTransformUtils.inflate(LayoutInflater.from(context), ZeusTransformUtils.mapRes(R.layout.ttdp_item_profile_empty, "layout", "ttdp_item_profile_empty"), parent, false, "com.byted.dpsdkx"));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Routing goes by holder class, not by view type, so any holder that is neither footer nor
        // empty is bound as an item.
        if (ZeusTransformUtils.instanceOf(holder, FooterHolder.class)) {
            bindFooter((FooterHolder) holder);
        } else if (ZeusTransformUtils.instanceOf(holder, EmptyHolder.class)) {
            EmptyHolder empty = (EmptyHolder) holder;
            // The follow page and the drama history page get their own empty text, and every other
            // page type falls back to the likes text.
            empty.textView.setText(pageType == DPWidgetUserProfileParam.PageType.USER_FOCUS_PAGE
                    ? ZeusTransformUtils.mapRes(R.string.ttdp_profile_empty_follow, "string", "ttdp_profile_empty_follow")
                    : pageType == DPWidgetUserProfileParam.PageType.USER_DRAMA_HISTORY_PAGE
                    ? ZeusTransformUtils.mapRes(R.string.ttdp_profile_empty_drama, "string", "ttdp_profile_empty_drama")
                    : ZeusTransformUtils.mapRes(R.string.ttdp_profile_empty_like, "string", "ttdp_profile_empty_like"));
            // The action shows only after markEmbedded. The listener is set even when the action
            // is hidden, and a null listener clears an earlier one.
            empty.actionView.setVisibility(embedded ? View.VISIBLE : View.GONE);
            empty.actionView.setOnClickListener(emptyClickListener);
        } else {
            onBindItemViewHolder(holder, position);
            // bindVideo runs after the subclass binding, so it sees what onBindItemViewHolder set
            // on a VideoViewHolder.
            if (ZeusTransformUtils.instanceOf(holder, VideoViewHolder.class)) {
                bindVideo((VideoViewHolder) holder);
            }
        }
    }

    /**
     * bindFooter does nothing by default, so the footer keeps its inflated layout unless a
     * subclass fills textView and extraView.
     */
    public static class FooterHolder extends RecyclerView.ViewHolder {
        public final TextView textView;
        public final View extraView;

        FooterHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_profile_footer_text, "id", "ttdp_profile_footer_text"));
            extraView = itemView.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_profile_footer_extra, "id", "ttdp_profile_footer_extra"));
        }
    }

    /**
     * A listed row; drawTag marks rows shown from the draw feed.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public final View drawTag;

        public VideoViewHolder(View itemView) {
            super(itemView);
            drawTag = itemView.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_tag, "id", "ttdp_draw_tag"));
        }
    }

    private static class EmptyHolder extends RecyclerView.ViewHolder {
        final TextView textView;
        final View actionView;

        EmptyHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_profile_empty_text, "id", "ttdp_profile_empty_text"));
            actionView = itemView.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_profile_empty_action, "id", "ttdp_profile_empty_action"));
        }
    }
}
