/*
 * Adapter for option-key strings that uses a single ShareItemProvider delegate, created lazily in
 * getItemDelegates and reused on later calls. Click listeners reach the provider through
 * setListener.
 */
package com.bytedance.sdk.dp.proguard.menu;

import android.content.Context;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.adapter.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.viewholder.AdapterItem;

import java.util.ArrayList;
import java.util.List;

public class ShareItemAdapter extends MultiTypeAdapter {
    private ShareItemProvider itemProvider;

    /**
     * The listener is passed to the provider only when itemProvider already exists at this point;
     * otherwise this constructor does not store it.
     */
    public ShareItemAdapter(Context context, ShareItemListener listener) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx"));
        ShareItemListener wrappedListener = (ShareItemListener) ZeusTransformUtils.wrapperContextForParams(listener,
                ShareItemListener.class, "com.byted.dpsdkx");
        if (itemProvider != null) {
            itemProvider.setListener(wrappedListener);
        }
    }

    /**
     * Creates the provider once and returns that same instance on every call, so a listener set on
     * it stays in use.
     */
    @Override
    public List<AdapterItem> getItemDelegates() {
        List<AdapterItem> delegates = new ArrayList<>();
        if (itemProvider == null) {
            itemProvider = new ShareItemProvider();
        }
        delegates.add(itemProvider);
        return delegates;
    }

    public interface ShareItemListener {
        void onShareItemClick(String type);
    }
}
