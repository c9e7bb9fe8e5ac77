/*
 * Builds a multi-type RecyclerView adapter for a grid feed that holds both video cells and ad
 * placeholder cells. The constructor stores the grid params and lets getItemDelegates create one
 * video delegate and one ad delegate, chosen by mCardStyle. It registers them, then hands each one
 * the click listener, RecyclerView, ad slot and scene. bindParams later pushes new params, scene
 * or ad slot into whichever pair was created, and the ad delegates report dislike selections back
 * through ItemClickListener.
 */
package com.bytedance.sdk.dp.proguard.grid;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.adapter.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.viewholder.AdapterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * mCardStyle 2 pairs GridVideoCardHolder with GridAdCardHolder. Any other value pairs
 * GridVideoItemHolder with GridAdItemHolder. Only the selected pair is created, so the other two
 * fields stay null.
 */
class GridAdAdapter extends MultiTypeAdapter {

    private final DPWidgetGridParams params;

    private GridVideoCardHolder cardHolder;
    private GridAdCardHolder adHolder;

    private GridVideoItemHolder gridCardHolder;
    private GridAdItemHolder adCardHolder;

    public GridAdAdapter(Context context, ItemClickListener clickListener, DPWidgetGridParams params, RecyclerView rv, AdSlot adSlot, String scene) {
        super();
        // Both arguments are wrapped for the com.byted.dpsdkx package before use, and this.context
        // keeps a further wrapped copy of the context.
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx");
        clickListener = (ItemClickListener) ZeusTransformUtils.wrapperContextForParams(clickListener, ItemClickListener.class, "com.byted.dpsdkx");
        this.context = ZeusTransformUtils.wrapperContext(context, "com.byted.dpsdkx");
        // params must be assigned before the next line, because getItemDelegates reads mCardStyle
        // from it.
        this.params = params;

        // Registration is what creates the holder fields, so the setup below has to follow it;
        // before this call all four fields are null.
        registerItemDelegates(getItemDelegates());

        if (params.mCardStyle == 2) {
            if (cardHolder != null) {
                cardHolder.setListener(clickListener);
                cardHolder.setRecyclerView(rv);
                cardHolder.setParams(params, scene);
            }
            if (adHolder != null) {
                adHolder.setAdModel(adSlot);
                adHolder.setRecyclerView(rv);
                adHolder.setCallback(clickListener);
            }
        } else {
            if (gridCardHolder != null) {
                gridCardHolder.setListener(clickListener);
                gridCardHolder.setRecyclerView(rv);
                gridCardHolder.setParams(params, scene);
            }
            if (adCardHolder != null) {
                adCardHolder.setAdModel(adSlot);
                adCardHolder.setRecyclerView(rv);
                adCardHolder.setCallback(clickListener);
            }
        }
    }

    /**
     * Returns without changes when scene is empty. The branch follows the card style fixed at
     * construction, not the style in the params passed here, and a null adSlot leaves the ad
     * delegate's current slot in place.
     */
    public void bindParams(DPWidgetGridParams params, String scene, AdSlot adSlot) {
        if (TextUtils.isEmpty(scene)) {
            return;
        }
        if (this.params.mCardStyle == 2) {
            if (cardHolder != null) {
                cardHolder.setParams(params, scene);
            }
            if (adHolder != null && adSlot != null) {
                adHolder.setAdModel(adSlot);
            }
        } else {
            if (gridCardHolder != null) {
                gridCardHolder.setParams(params, scene);
            }
            if (adCardHolder != null && adSlot != null) {
                adCardHolder.setAdModel(adSlot);
            }
        }
    }

    @Override
    public List<AdapterItem> getItemDelegates() {
        // Each call builds fresh delegates and overwrites the matching two fields.
        List<AdapterItem> list = new ArrayList<>();
        if (params.mCardStyle == 2) {
            cardHolder = new GridVideoCardHolder();
            adHolder = new GridAdCardHolder();

            list.add(cardHolder);
            list.add(adHolder);
        } else {
            gridCardHolder = new GridVideoItemHolder();
            adCardHolder = new GridAdItemHolder();

            list.add(gridCardHolder);
            list.add(adCardHolder);
        }

        return list;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * The ad delegates call onItemClick with a null view and null data when a dislike option is
     * selected, passing only the position.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position, FeedItem data);
    }

}
