package com.bytedance.sdk.dp.proguard.viewholder;

/**
 * One item type of adapter.MultiTypeAdapter: its layout, which data it takes, how it binds, and its
 * click hooks.
 */
public abstract class AdapterItem<T> {

    /**
     * A ready View used as the row's root, or an Integer layout id inflated into the list.
     */
    public abstract Object getLayout();

    public abstract boolean isForViewType(Object item, int position);

    public abstract void bind(ItemViewHolder holder, T item, int position);

    public void onClick(ItemViewHolder holder, T item, int position) {
    }

    /**
     * True when the long click is consumed.
     */
    public boolean onLongClick(ItemViewHolder holder, T item, int position) {
        return false;
    }
}
