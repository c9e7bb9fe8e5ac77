/*
 * Recycler adapter for a vertical drama list that registers a single DramaVerticalCardDelegate and
 * gives it the parent RecyclerView, whose width sizes the cards.
 */
package com.bytedance.sdk.dp.proguard.drama;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.adapter.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.viewholder.AdapterItem;

import java.util.ArrayList;
import java.util.List;

public class DramaVerticalAdapter extends MultiTypeAdapter {

    private DramaVerticalCardDelegate cardDelegate;

    public DramaVerticalAdapter(Context context, RecyclerView parentView) {
        super();
        this.context = ZeusTransformUtils.wrapperContext(
                (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx"),
                "com.byted.dpsdkx");
        // registerItemDelegates takes the list built by getItemDelegates, which creates
        // cardDelegate. setParentView therefore has to come after this call, or cardDelegate would
        // still be null.
        registerItemDelegates(getItemDelegates());
        cardDelegate.setParentView(parentView);
    }

    @Override
    public List<AdapterItem> getItemDelegates() {
        List<AdapterItem> itemList = new ArrayList<>();
        // Each call creates a new delegate, and the field keeps the most recent one.
        cardDelegate = new DramaVerticalCardDelegate();
        itemList.add(cardDelegate);
        return itemList;
    }

}
