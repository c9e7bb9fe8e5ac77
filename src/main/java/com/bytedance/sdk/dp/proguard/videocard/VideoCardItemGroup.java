/*
 * Builds the multi-type adapter for a video card list from five providers and gives each the card
 * parameters, card type, ad slot, listener and scene key it needs. getItemDelegates creates the
 * providers, and the constructor configures them afterwards. Configuration therefore takes effect
 * only if getItemDelegates has already run during super(). ItemActionListener is the callback the
 * ad provider uses when an ad is disliked.
 */
package com.bytedance.sdk.dp.proguard.videocard;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.proguard.adapter.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.viewholder.AdapterItem;

import java.util.ArrayList;
import java.util.List;

class VideoCardItemGroup extends MultiTypeAdapter {
    private EmptyItemProvider emptyItemProvider;
    private FooterItemProvider footerItemProvider;
    private HeaderItemProvider headerItemProvider;
    private VideoCardItemBinder firstItemProvider;
    private AdItemProvider adItemProvider;

    public VideoCardItemGroup(Context context, DPWidgetVideoCardParams params, AdSlot adSlot, ItemActionListener listener, RecyclerView recyclerView, int cardType, String sceneKey) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx"));
        ItemActionListener listener2 = (ItemActionListener) ZeusTransformUtils.wrapperContextForParams(listener, ItemActionListener.class, "com.byted.dpsdkx");
        // The provider fields have no initializers, so values assigned by getItemDelegates during
        // super() survive. If it has not been called, these checks skip configuration instead of
        // failing.
        if (this.adItemProvider != null) {
            this.adItemProvider.setRecyclerView(recyclerView);
            this.adItemProvider.setCardParams(params);
            // setPosition on the ad provider writes the shared static card type used to size every
            // ad cell.
            this.adItemProvider.setPosition(cardType);
            this.adItemProvider.setItemListener(listener2);
            this.adItemProvider.setAdRequest(adSlot);
        }
        if (this.firstItemProvider != null) {
            this.firstItemProvider.setRecyclerView(recyclerView);
            this.firstItemProvider.setCardType(cardType);
            this.firstItemProvider.setCardParams(params);
            this.firstItemProvider.setChannel(sceneKey);
        }
        if (this.emptyItemProvider != null) {
            this.emptyItemProvider.setRecyclerView(recyclerView);
            this.emptyItemProvider.setPosition(cardType);
            this.emptyItemProvider.setCardParams(params);
        }
        if (this.footerItemProvider != null) {
            // The footer only needs the card type, which decides whether the large-font label size
            // applies.
            this.footerItemProvider.setFooterType(cardType);
        }
    }

    @Override // com.bytedance.sdk.dp.proguard.adapter.MultiTypeAdapter
    public List<AdapterItem> getItemDelegates() {
        // Each call replaces all five providers, so the constructor's settings apply only to the
        // instances present when it ran.
        this.firstItemProvider = new VideoCardItemBinder();
        this.adItemProvider = new AdItemProvider();
        this.footerItemProvider = new FooterItemProvider();
        this.headerItemProvider = new HeaderItemProvider();
        this.emptyItemProvider = new EmptyItemProvider();
        List<AdapterItem> list = new ArrayList<>(2);
        list.add(this.firstItemProvider);
        list.add(this.adItemProvider);
        list.add(this.footerItemProvider);
        list.add(this.headerItemProvider);
        list.add(this.emptyItemProvider);
        return list;
    }

    public interface ItemActionListener {
        void onItemAttached(View view, int i);
    }
}
