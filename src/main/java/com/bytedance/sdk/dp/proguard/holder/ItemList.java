/*
 * Keeps an ordered, mutable list of ItemBinder entries that an adapter reads by position and edits
 * in place. The constructor copies the wrapped list into its own ArrayList, so later changes to
 * the caller's list don't show here; a null wrapped list gives an empty one.
 */
package com.bytedance.sdk.dp.proguard.holder;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemList {

    private final List<ItemBinder> items;

    public ItemList(List<? extends ItemBinder> items) {
        List list = (List) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdkx");
        if (list == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = new ArrayList<>(list);
        }
    }

    public ItemBinder get(int position) {
        return (ItemBinder) ZeusTransformUtils.preCheckCast(items.get(position), ItemBinder.class, "com.byted.dpsdkx");
    }

    /**
     * Returns the internal list itself, not a copy, so edits made through it change this ItemList.
     */
    public List<? extends ItemBinder> getItems() {
        return items;
    }

    public void insert(int position, ItemBinder item) {
        items.add(position, item);
    }

    /**
     * Entries go in at position in the given list's order; a position outside 0..size throws
     * IndexOutOfBoundsException.
     */
    public void insertAll(int position, List<? extends ItemBinder> items) {
        List list = (List) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdkx");
        this.items.addAll(position, list);
    }

    public void removeAt(int position) {
        items.remove(position);
    }

    public void clear() {
        items.clear();
    }

}
