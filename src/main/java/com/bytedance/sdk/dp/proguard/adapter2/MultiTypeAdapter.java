/*
 * Drives a RecyclerView over mixed model objects by pairing each model with an ItemBinder that the
 * ItemTypeFactory makes for it. Every insert, remove and clear changes the model list and the
 * binder registry at the same indexes, tells the optional count listener, then sends the matching
 * RecyclerView change notification. The binder's layout id serves as the view type, so
 * onCreateViewHolder inflates that layout and lets a binder with that id attach to the view.
 * Binding looks up the binder by position, reinstalls click handlers and hands off to the holder.
 * Clicks and long clicks go to the external listener, then the overridable hooks, then the binder.
 */
package com.bytedance.sdk.dp.proguard.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.dp.proguard.holder.ItemBinder;
import com.bytedance.sdk.dp.proguard.holder.ItemList;
import com.bytedance.sdk.dp.proguard.holder.ItemTypeFactory;
import com.bytedance.sdk.dp.proguard.holder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.listener.OnViewClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 多类型列表适配器
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    /**
     * Models in adapter order; every insert, remove and clear path below changes this list and
     * typeRegistry at the same index, so position n in one matches position n in the other.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * One ItemBinder per model, looked up by adapter position for the view type, binding and click
     * handling.
     */
    private final ItemList typeRegistry;
    /**
     * Maps each model to its binder; a model it returns null for is never added.
     */
    private final ItemTypeFactory typeFactory;
    private ItemCountListener itemCountListener;
    private ItemEventListener itemEventListener;

    public MultiTypeAdapter(ItemTypeFactory typeFactory) {
        this(typeFactory, null);
    }

    /**
     * A null list gives an empty adapter; models the factory gives no binder for are dropped, so
     * getItemCount can be smaller than the size of the list passed in.
     */
    public MultiTypeAdapter(ItemTypeFactory typeFactory, List<Object> items) {
        this.typeFactory = typeFactory;
        ItemsAndTypes pair = createItemPair(items);
        this.items.addAll(pair.items);
        typeRegistry = new ItemList(pair.types);
    }

    public void setItemEventListener(ItemEventListener itemEventListener) {
        this.itemEventListener = itemEventListener;
    }

    public void setItemCountListener(ItemCountListener itemCountListener) {
        this.itemCountListener = itemCountListener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    /**
     * Inflates without attaching to the parent, since RecyclerView adds holder views itself. Only
     * the first registered binder with a matching layout id gets onViewAttached, even when several
     * items share that layout; if none matches, a holder is still returned with the bare view.
     */
    public ItemViewHolder createItemViewHolder(ViewGroup viewGroup, int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(layoutId, viewGroup, false);
        for (ItemBinder itemView : typeRegistry.getItems()) {
            ItemBinder viewBinder = (ItemBinder) itemView;
            if (viewBinder.getLayoutId() == layoutId) {
                viewBinder.onViewAttached(view);
                break;
            }
        }
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder viewHolder, int position) {
        bindItem(viewHolder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder viewHolder, int position, List<Object> payloads) {
        bindItem(viewHolder, position, payloads);
    }

    public void bindItem(ItemViewHolder viewHolder, int position) {
        bindItem(viewHolder, position, Collections.emptyList());
    }

    /**
     * Does nothing when the registry gives no binder for this position. Listeners are reinstalled
     * on every bind so they capture the binder for the position now being bound.
     */
    public void bindItem(ItemViewHolder viewHolder, int position, List<Object> payloads) {
        ItemBinder target = typeRegistry.get(position);
        if (target == null) {
            return;
        }
        bindClickListeners(viewHolder, target, position);
        viewHolder.bind(target, position, payloads);
    }

    /**
     * Handlers resolve the model from holder.getAdapterPosition() at click time rather than from
     * the bound position, so a holder that moved after binding reports its current model; the
     * range check drops events while that position is negative or past the end of the list.
     */
    public void bindClickListeners(final ItemViewHolder holder, final ItemBinder<?> target, int position) {
        if (holder == null) {
            return;
        }
        holder.itemView.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                int adapterPos = holder.getAdapterPosition();
                if (adapterPos >= items.size() || adapterPos < 0) {
                    return;
                }
                Object item = items.get(adapterPos);
                // A click reaches all three handlers in turn (the external listener, the
                // onItemClick hook, then the binder), and none of them can stop the others.
                if (itemEventListener != null) {
                    itemEventListener.onItemClick(view, item, holder, adapterPos);
                }

                onItemClick(view, item, holder, adapterPos);

                target.onBindPosition(holder, adapterPos);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int adapterPos = holder.getAdapterPosition();
                if (adapterPos >= items.size() || adapterPos < 0) {
                    return false;
                }

                // The first handler returning true consumes the event and the rest are skipped.
                // Example: if the external listener returns false and onItemLongClick returns
                // true, the binder is not asked and true goes back to the view.
                boolean consumed = false;
                Object item = items.get(adapterPos);
                // 通知外部事件监听
                if (itemEventListener != null) {
                    // 消费了不通知内部了
                    if (itemEventListener.onItemLongClick(v, item, holder, adapterPos)) {
                        consumed = true;
                    }
                }
                // 如果没有消费，通知内部
                if (!consumed) {
                    if (onItemLongClick(v, item, holder, adapterPos)) {
                        consumed = true;
                    }
                }
                // 没有消费，交给 ItemBinder 处理
                if (!consumed) {
                    consumed = target.onItemLongClick(holder, adapterPos);
                }
                return consumed;
            }
        });
    }

    /**
     * Empty hook for subclasses, run after the external listener on every click.
     */
    public void onItemClick(View view, Object model, ItemViewHolder holder, int position) {

    }

    /**
     * Subclass hook for long clicks; returning true keeps the event from reaching the binder.
     */
    public boolean onItemLongClick(View view, Object model, ItemViewHolder holder, int position) {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // The binder's layout id doubles as the view type, so items that share a layout share
        // recycled holders.
        ItemBinder type = typeRegistry.get(position);
        return type.getLayoutId();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewRecycled(@NonNull ItemViewHolder holder) {
        recycleHolder(holder);
    }

    /**
     * Runs the base adapter step before the holder releases its bound state.
     */
    public void recycleHolder(@NonNull ItemViewHolder holder) {
        super.onViewRecycled(holder);
        holder.unbind();
    }

    /**
     * Returns a new list copied from the registry, so changing it does not change the adapter.
     */
    public List<? extends ItemBinder> getItemTypes() {
        return new ArrayList<>(typeRegistry.getItems());
    }

    /**
     * Returns the backing list itself; adding or removing through it skips the binder registry and
     * the change notifications, so the insert and remove methods here are the way to change
     * contents.
     */
    public List<Object> getItems() {
        return items;
    }

    /**
     * Out-of-range positions give null instead of throwing.
     */
    public Object getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Matches with equals and returns the first hit, or -1 when absent.
     */
    public int getItemPosition(Object model) {
        return items.indexOf(model);
    }

    public void addItem(Object item) {
        insertItem(items.size(), item);
    }

    /**
     * Returns quietly for a position outside 0..size, a null model, or a model the factory gives
     * no binder for. The count listener hears of the insert before the lists change, then the
     * model and its binder go in at the same index and RecyclerView is told.
     */
    public void insertItem(int position, Object item) {
        if (position < 0 || position > items.size()) {
            return;
        }
        if (item == null) {
            return;
        }
        ItemBinder itemType = typeFactory.createBinder(item);
        if (itemType == null) {
            return;
        }

        if (itemCountListener != null) {
            itemCountListener.onItemInserted(position, 1);
        }

        items.add(position, item);
        typeRegistry.insert(position, itemType);
        notifyItemInserted(position);
    }

    public int addItems(List<Object> items) {
        // Appends after the current last model.
        return insertItems(this.items.size(), items);
    }

    /**
     * @return 成功插入的个数，如果 position 非法，返回 -1
     */
    public int insertItems(int position, List<Object> list) {
        // Only models with a binder are inserted, and the return value counts those. Example:
        // inserting three models where the factory returns null for one adds two, notifies a range
        // of two starting at position, and returns 2.
        if (position < 0 || position > items.size()) {
            return -1;
        }
        // A null or empty list returns 0 without notifying anyone.
        if (list == null || list.isEmpty()) {
            return 0;
        }

        ItemsAndTypes pair = createItemPair(list);
        if (itemCountListener != null) {
            itemCountListener.onItemInserted(position, pair.types.size());
        }

        items.addAll(position, pair.items);
        typeRegistry.insertAll(position, pair.types);
        notifyItemRangeInserted(position, pair.types.size());
        return pair.items.size();
    }

    public void removeItem(Object item) {
        // Removes only the first model equal to item; an item not in the list changes nothing.
        int position = getItemPosition(item);
        if (position < 0 || position >= items.size()) {
            return;
        }

        if (itemCountListener != null) {
            itemCountListener.onItemRemoved(position, 1);
        }

        items.remove(position);
        typeRegistry.removeAt(position);
        notifyItemRemoved(position);
    }

    public void clearItems() {
        // Notifies both the listener and RecyclerView even when the list is already empty, with a
        // count of zero.
        int count = items.size();

        if (itemCountListener != null) {
            itemCountListener.onItemRemoved(0, count);
        }

        this.items.clear();
        this.typeRegistry.clear();
        notifyItemRangeRemoved(0, count);
    }

    /**
     * Calls the factory once per model and collects the accepted models and their binders into two
     * lists of equal length and matching order; skipped models leave no gap.
     */
    private ItemsAndTypes createItemPair(List<Object> items) {
        if (items == null) {
            return new ItemsAndTypes(new ArrayList<Object>(), new ArrayList<ItemBinder>());
        }
        List<Object> typeItems = new ArrayList<>();
        List<ItemBinder> itemTypes = new ArrayList<>();
        for (Object item : items) {
            ItemBinder type = typeFactory.createBinder(item);
            if (type == null) {
                continue;
            }
            typeItems.add(item);
            itemTypes.add(type);
        }
        return new ItemsAndTypes(typeItems, itemTypes);
    }


    /**
     * Carries the filtered models with their binders so callers can insert both at the same index.
     */
    private static class ItemsAndTypes {
        List<Object> items;
        List<? extends ItemBinder> types;

        public ItemsAndTypes(List<Object> items, List<? extends ItemBinder> types) {
            this.items = items;
            this.types = types;
        }
    }

    /**
     * Callbacks from outside the adapter; onItemLongClick returns true to consume the event.
     */
    public interface ItemEventListener {
        void onItemClick(View view, Object model, ItemViewHolder holder, int position);

        boolean onItemLongClick(View view, Object model, ItemViewHolder holder, int position);
    }

    /**
     * Told of each insert and remove range before the adapter's own lists are changed.
     */
    public interface ItemCountListener {
        void onItemInserted(int positionStart, int itemCount);

        void onItemRemoved(int positionStart, int itemCount);
    }
}
