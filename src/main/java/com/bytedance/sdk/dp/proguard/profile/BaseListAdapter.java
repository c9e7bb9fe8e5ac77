package com.bytedance.sdk.dp.proguard.profile;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the profile pages' list adapters: the items they list.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final List<Object> items = new ArrayList<>();

    /**
     * Null out of range.
     */
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }
}
