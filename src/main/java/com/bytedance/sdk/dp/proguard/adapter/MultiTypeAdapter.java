/*
 * Backs a RecyclerView list whose rows can have different layouts, keeping the row objects in one
 * list and handing layout choice and binding to an ItemDelegateManager keyed by viewType.
 * RecyclerView first asks getItemViewType, then onCreateViewHolder, which builds the delegate's
 * layout and attaches click and long-click handlers, then onBindViewHolder, which lets the
 * matching delegate fill the row. The add, insert, remove and clear methods tell an optional
 * OnDataChangeListener before changing the list, then send the matching RecyclerView notify call
 * after the change.
 */
package com.bytedance.sdk.dp.proguard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.listener.OnViewClickListener;
import com.bytedance.sdk.dp.proguard.viewholder.AdapterItem;
import com.bytedance.sdk.dp.proguard.viewholder.ItemDelegateManager;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 多类型item展示，内部封装了设置了单击，longclick事件，增删改接口
 *
 */
public abstract class MultiTypeAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    protected Context context;
    /**
     * Row data in display order; a row's adapter position is its index here, and getItems returns
     * this same list rather than a copy.
     */
    private List<Object> items;
    /**
     * Maps viewType keys to AdapterItem delegates; filled from getItemDelegates in the Context
     * constructor and from registerItemDelegates.
     */
    private ItemDelegateManager delegateManager;
    private OnDataChangeListener dataChangeListener;
    private OnItemEventListener eventListener;

    public MultiTypeAdapter(Context context) {
        this.items = new ArrayList<>();
        Context wrapped = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx");
        this.context = ZeusTransformUtils.wrapperContext(wrapped, "com.byted.dpsdkx");
        this.delegateManager = new ItemDelegateManager();
        // Calls the subclass's abstract getItemDelegates while still constructing, so the override
        // runs before the subclass's own field initializers; the returned delegates get viewTypes
        // 1, 2, 3 and so on in list order.
        delegateManager.addDelegates(getItemDelegates());
    }

    public MultiTypeAdapter() {
        this.items = new ArrayList<>();
        // Registers no delegates and sets no context, so rows get layouts only once
        // registerItemDelegates has been called.
        this.delegateManager = new ItemDelegateManager();
    }

    public abstract List<AdapterItem> getItemDelegates();

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Gives the key of the highest-numbered delegate that accepts the row, or -1 when none
        // does.
        return delegateManager.getViewType(items.get(position), position);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Refer to ItemDelegateManager, if the viewType is Not find , return the first
        // item.
        if (viewType == -1) {
            viewType = 1;
        }
        // getLayout may return either a ready View or an Integer layout resource id, and the
        // branch below picks the matching ItemViewHolder factory.
        Object layoutResOrView = delegateManager.getDelegate(viewType).getLayout();
        ItemViewHolder itemViewHolder;
        if (ZeusTransformUtils.instanceOf(layoutResOrView, View.class)) {
            itemViewHolder = ItemViewHolder.create(context,
                    (View) ZeusTransformUtils.preCheckCast(layoutResOrView, View.class, "com.byted.dpsdkx"));
        } else {
            itemViewHolder = ItemViewHolder.create(context, parent,
                    ((Integer) ZeusTransformUtils.preCheckCast(layoutResOrView, Integer.class, "com.byted.dpsdkx")).intValue());
        }
        // Listeners are attached once per created holder rather than on each bind, so they look up
        // the row's current position when the event fires.
        setupClickListeners(parent, itemViewHolder, viewType);
        return itemViewHolder;
    }

    public void bindItemViewHolder(ItemViewHolder holder, int position) {
        dispatchBindItem(holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<Object> getItems() {
        return items;
    }

    public Object getItem(int position) {
        // Out-of-range positions, including -1, give null instead of throwing.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    public void setDataChangeListener(OnDataChangeListener dataChangeListener) {
        this.dataChangeListener = (OnDataChangeListener) ZeusTransformUtils.wrapperContextForParams(dataChangeListener,
                OnDataChangeListener.class, "com.byted.dpsdkx");
    }

    /**
     * 注册其他类型Item，根据viewType区分这些item，使用不同的layout
     */
    public void registerItemDelegates(List<AdapterItem> delegates) {
        List wrappedDelegates = (List) ZeusTransformUtils.wrapperContextForParams(delegates, List.class, "com.byted.dpsdkx");
        // Each call numbers its list from viewType 1 again, and a key that is already taken keeps
        // its first delegate, so delegates landing on used keys are not added.
        delegateManager.addDelegates(wrappedDelegates);
    }

    private void dispatchBindItem(ItemViewHolder holder, Object item) {
        // Binds with the holder's current adapter position, not the position RecyclerView passed
        // to onBindViewHolder.
        delegateManager.bindItem(holder, item, holder.getAdapterPosition());
    }

    public void onItemClick(View view, Object object, ItemViewHolder holder, int position) {

    }

    public boolean onItemLongClick(View view, Object object, ItemViewHolder holder, int position) {
        return false;
    }

    /**
     * Receives a viewType, not a position; returning false for a type leaves its rows without the
     * adapter's click and long-click handlers.
     */
    public boolean isPositionClickable(int viewType) {
        return true;
    }

    public void addAll(List<?> items) {
        List wrappedItems = (List) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdkx");
        // A null or empty list changes nothing and sends no notification.
        if (wrappedItems == null || wrappedItems.size() == 0) {
            return;
        }
        if (dataChangeListener != null) {
            // Listener and RecyclerView see the same range: with 3 rows and 2 new ones, both get
            // start 3 and count 2, since the later call computes 5 - 2 after the add.
            dataChangeListener.onInserted(this.items.size(), wrappedItems.size());
        }
        this.items.addAll(wrappedItems);
        notifyItemRangeInserted(this.items.size() - wrappedItems.size(), wrappedItems.size());
    }

    public void insert(int position, Object object) {
        if (dataChangeListener != null) {
            dataChangeListener.onInserted(position, 1);
        }
        items.add(position, object);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        if (dataChangeListener != null) {
            dataChangeListener.onRemoved(position, 1);
        }
        // Removes by index, because position is an int.
        items.remove(position);
        notifyItemRemoved(position);
        // When the removed row was not the last, the rows after it moved up, so that range is
        // marked changed to rebind them: removing position 1 of 5 leaves 4 rows and marks 3 rows
        // starting at 1.
        if (position != items.size()) {
            notifyItemRangeChanged(position, items.size() - position);
        }
    }

    public void clearItems() {
        if (dataChangeListener != null) {
            dataChangeListener.onCleared();
        }
        items.clear();
        notifyDataSetChanged();
    }

    public void setupClickListeners(final ViewGroup parent, final ItemViewHolder holder, int viewType) {
        // A null holder or a non-clickable viewType gets no listeners.
        if (!isPositionClickable(viewType) || holder == null) {
            return;
        }
        final AdapterItem delegate = delegateManager.getDelegate(viewType);
        holder.getRootView().setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                int position = holder.getAdapterPosition();
                // getAdapterPosition returns -1 while a row is being removed or has no position
                // yet, and the list may have shrunk, so taps outside the list are ignored.
                if (position < items.size() && position >= 0) {
                    final Object object = items.get(position);
                    // Every handler runs in turn: the external listener, the adapter's onItemClick
                    // override, the delegate's onClick, then the holder's onBind hook, and none of
                    // them can stop the rest.
                    if (eventListener != null) {
                        eventListener.onItemClick(view, object, holder, position);
                    }
                    onItemClick(view, object, holder, position);
                    delegate.onClick(holder, object, position);
                    holder.onBind(position, object);
                }
            }
        });
        holder.getRootView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int position = holder.getAdapterPosition();
                if (position < items.size() && position >= 0) {
                    final Object object = items.get(position);
                    // The first handler that consumes the long click stops the chain
                    return (eventListener != null && eventListener.onItemLongClick(view, object, holder, position))
                            || onItemLongClick(view, object, holder, position)
                            || delegate.onLongClick(holder, object, position)
                            || holder.onItemLongClick(position, object);
                } else {
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            }
        });
    }

    /**
     * 外部设置事件监听
     */
    public void setEventListener(OnItemEventListener eventListener) {
        this.eventListener = (OnItemEventListener) ZeusTransformUtils.wrapperContextForParams(eventListener,
                OnItemEventListener.class, "com.byted.dpsdkx");
    }

    /**
     * Called before the list changes, so getItemCount and getItems still show the old contents
     * inside these callbacks.
     */
    public interface OnDataChangeListener {
        void onInserted(int startPosition, int itemCount);

        void onRemoved(int startPosition, int itemCount);

        void onCleared();
    }

    public interface OnItemEventListener {
        void onItemClick(View view, Object object, ItemViewHolder holder, int position);

        boolean onItemLongClick(View view, Object object, ItemViewHolder holder, int position);
    }
}
