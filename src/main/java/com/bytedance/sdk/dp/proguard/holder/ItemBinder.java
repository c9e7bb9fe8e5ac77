/*
 * Base for one list item: it holds a data object, names its layout id, and fills an
 * ItemViewHolder. Subclasses implement getLayoutId and bind(holder). The payload overload clears
 * the unbound flag and then delegates to bind(holder).
 */
package com.bytedance.sdk.dp.proguard.holder;

import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.util.List;

public abstract class ItemBinder<T> {

    /**
     * Set by onUnbind and cleared by the payload bind, so subclass code can check whether its
     * holder has been released.
     */
    protected boolean unbound = false;
    protected T data;

    public ItemBinder(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void bind(ItemViewHolder holder, List<Object> data) {
        List list = (List) ZeusTransformUtils.wrapperContextForParams(data, List.class, "com.byted.dpsdkx");
        unbound = false;

        bind(holder);
    }

    public void onUnbind(ItemViewHolder holder) {
        unbound = true;
    }

    public abstract int getLayoutId();

    public void onViewAttached(View view) {
    }

    public abstract void bind(ItemViewHolder holder);

    public void onBindPosition(ItemViewHolder holder, int position) {
    }

    public boolean onItemLongClick(ItemViewHolder holder, int position) {
        return false;
    }
}
