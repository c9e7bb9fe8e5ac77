/*
 * Keeps AdapterItem delegates in a SparseArray keyed by viewType, which stays sorted by key, and
 * finds a row's delegate by asking each one through isForViewType. getViewType and bindItem both
 * scan from the highest key down and stop at the first delegate that accepts the row. So when
 * several accept it, the highest key wins, and the two methods agree as long as isForViewType
 * gives the same answer both times.
 */
package com.bytedance.sdk.dp.proguard.viewholder;

import android.util.SparseArray;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.util.List;

/**
 * 管理AdapterItem，添加item，判断数据属于哪个类型，并绑定对应的view
 *
 */
public class ItemDelegateManager {

    private SparseArray<AdapterItem> delegates;

    public ItemDelegateManager() {
        this.delegates = new SparseArray<>();
    }

    public ItemDelegateManager addDelegate(int viewType, AdapterItem delegate) {
        AdapterItem previous = delegates.get(viewType);
        if (previous != null) {
            // An existing key is never replaced: the call returns null and the first delegate
            // stays.
            return null;
        }
        delegates.put(viewType, delegate);
        return this;
    }

    public ItemDelegateManager addDelegates(List<AdapterItem> listAdapterItem) {
        List listAdapterItem2 = (List) ZeusTransformUtils.wrapperContextForParams(listAdapterItem, List.class, "com.byted.dpsdkx");
        if (listAdapterItem2 != null) {
            // Keys restart at 1 on every call, so 0 is never assigned here and -1 stays free to
            // mean that no delegate matched.
            int lessType = 1;
            for (Object delegate : listAdapterItem2) {
                AdapterItem adapterItem = (AdapterItem) ZeusTransformUtils.preCheckCast(delegate, AdapterItem.class, "com.byted.dpsdkx");
                addDelegate(lessType++, adapterItem);
            }
        }

        return this;
    }

    /**
     * 从后向前查找第一个匹配该数据的item类型
     *
     * @param item     数据
     * @param position 数据的位置
     * @return 匹配的viewType，没有匹配时返回-1
     */
    public int getViewType(Object item, int position) {
        for (int i = delegates.size() - 1; i >= 0; i--) {
            Object delegate = delegates.valueAt(i);
            AdapterItem adapterItem = (AdapterItem) ZeusTransformUtils.preCheckCast(delegate, AdapterItem.class, "com.byted.dpsdkx");
            if (adapterItem.isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        return -1;
    }

    public void bindItem(ItemViewHolder holder, Object item, int position) {
        int delegateCount = delegates.size();
        // Searches from the highest viewType down and binds only the first match. If none matches,
        // the holder is left unbound.
        for (int i = delegateCount - 1; i >= 0; i--) {
            Object delegate2 = delegates.valueAt(i);
            AdapterItem adapterItem = (AdapterItem) ZeusTransformUtils.preCheckCast(delegate2, AdapterItem.class, "com.byted.dpsdkx");
            if (adapterItem.isForViewType(item, position)) {
                adapterItem.bind(holder, item, position);
                return;
            }
        }
    }

    public AdapterItem getDelegate(int viewType) {
        // A viewType with no registered delegate gives null.
        Object adapterItem2 = delegates.get(viewType);
        return (AdapterItem) ZeusTransformUtils.preCheckCast(adapterItem2, AdapterItem.class, "com.byted.dpsdkx");
    }
}
