package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager adapter whose pages are ItemHolders. A page leaving the pager is recycled and reused
 * for the next page of the same view type: a new holder gets bindHolder then
 * bindHolderWithReuse(false, ...), a reused one only bindHolderWithReuse(true, ...).
 */
public abstract class BaseViewAdapter extends PagerAdapter {

    protected final Context mContext;
    protected final List<Object> dataList = new ArrayList<>();
    private final SparseArray<List<ItemHolder>> mRecycled = new SparseArray<>();

    public BaseViewAdapter(Context context) {
        mContext = context;
    }

    public abstract ItemHolder createViewHolder(ViewGroup parent, int viewType, int position);

    /**
     * Called after the holder is bound, for adapters that bind more themselves.
     */
    public void bindHolder(ItemHolder holder, Object data, int position, boolean isPreLoad) {
    }

    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    public Object getItem(int position) {
        return getDataAt(position);
    }

    public Object getDataAt(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    /**
     * A copy of the items.
     */
    public List<Object> getItems() {
        return new ArrayList<>(dataList);
    }

    public void replaceItems(List datas) {
        dataList.clear();
        if (datas != null) {
            dataList.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void insertItems(int posStart, List datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        dataList.addAll(Math.max(0, Math.min(posStart, dataList.size())), datas);
        notifyDataSetChanged();
    }

    public void addItems(List datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        dataList.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * For subclasses that changed dataList themselves.
     */
    public void notifyItemsRemoved(int posStart, int count) {
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int viewType = getItemViewType(position);
        Object data = getItem(position);
        ItemHolder holder = null;
        List<ItemHolder> recycled = mRecycled.get(viewType);
        if (recycled != null && !recycled.isEmpty()) {
            holder = recycled.remove(recycled.size() - 1);
        }
        boolean reused = holder != null;
        if (!reused) {
            holder = createViewHolder(container, viewType, position);
            holder.create(container);
        }
        holder.mViewType = viewType;
        holder.mData = data;
        container.addView(holder.getItemView());
        if (!reused) {
            holder.bindHolder(data, position, holder.getItemView());
        }
        holder.bindHolderWithReuse(reused, data, position, holder.getItemView());
        bindHolder(holder, data, position, false);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ItemHolder holder = (ItemHolder) object;
        container.removeView(holder.getItemView());
        holder.onRecycle();
        holder.mData = null;
        List<ItemHolder> recycled = mRecycled.get(holder.mViewType);
        if (recycled == null) {
            recycled = new ArrayList<>();
            mRecycled.put(holder.mViewType, recycled);
        }
        recycled.add(holder);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object instanceof ItemHolder && ((ItemHolder) object).getItemView() == view;
    }

    /**
     * A page keeps its holder while its item is still in the list, at the item's new position.
     */
    @Override
    public int getItemPosition(Object object) {
        int index = dataList.indexOf(((ItemHolder) object).mData);
        return index >= 0 ? index : POSITION_NONE;
    }

    /**
     * One page: its view, made from getLayoutId, and the hooks that bind an item to it.
     */
    public abstract static class ItemHolder<DT> {

        private View mItemView;
        int mViewType;
        Object mData;

        /**
         * A layout resource id, or a ready View.
         */
        public abstract Object getLayoutId();

        /**
         * First bind of a new holder: look up views and set what does not depend on the item.
         */
        public void bindHolder(DT data, int position, View itemView) {
        }

        /**
         * Every bind: apply the item. isReused is true when the holder showed another item before.
         */
        public void bindHolderWithReuse(boolean isReused, DT data, int position, View itemView) {
        }

        /**
         * The page left the pager; the holder waits for reuse.
         */
        public void onRecycle() {
        }

        public View getItemView() {
            return mItemView;
        }

        public View findView(int id) {
            return mItemView == null ? null : mItemView.findViewById(id);
        }

        void create(ViewGroup parent) {
            Object layout = getLayoutId();
            if (layout instanceof View) {
                mItemView = (View) layout;
            } else {
                mItemView = ZeusTransformUtils.inflate(LayoutInflater.from(parent.getContext()), (Integer) layout, parent, false, "com.byted.dpsdkx");
            }
        }
    }
}
