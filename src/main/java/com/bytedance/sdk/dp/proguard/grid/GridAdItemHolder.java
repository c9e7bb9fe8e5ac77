/*
 * Places ad views into grid cells that hold AdPlaceholderItem data. The adapter injects the ad
 * slot, callback and RecyclerView through setters. getLayout inflates the cell and sizes it from
 * the list width. bind fetches an ad for the slot from AdManager, installs a dislike callback when
 * an Activity is found, and centers the ad view inside the cell's frame. A dislike selection is
 * reported back to the adapter's listener with the item position.
 */
package com.bytedance.sdk.dp.proguard.grid;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.model.AdPlaceholderItem;
import com.bytedance.sdk.dp.proguard.viewholder.AdapterItem;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;

/**
 * Delegate for AdPlaceholderItem cells in the non-card grid. setRecyclerView must be called before
 * getLayout, which reads recyclerView's context and width.
 */
class GridAdItemHolder extends AdapterItem {

    /**
     * Receives dislike selections from showAd; it may stay null, in which case selections are
     * dropped.
     */
    private GridAdAdapter.ItemClickListener callback;
    /**
     * This slot is passed to AdManager.getAd on every bind, and the adapter can replace it later
     * through setAdModel.
     */
    private AdSlot adModel;
    /**
     * Protected so GridAdCardHolder can inflate and size its own layout against the same list.
     */
    protected RecyclerView recyclerView;

    public void setCallback(GridAdAdapter.ItemClickListener callback) {
        this.callback = (GridAdAdapter.ItemClickListener) ZeusTransformUtils.wrapperContextForParams(callback, GridAdAdapter.ItemClickListener.class, "com.byted.dpsdkx");
    }

    public void setAdModel(AdSlot adModel) {
        this.adModel = adModel;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public Object getLayout() {
        View rootView = ZeusTransformUtils.inflate(LayoutInflater.from((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(recyclerView.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")),
                ZeusTransformUtils.mapRes(R.layout.ttdp_item_grid_ad, "layout", "ttdp_item_grid_ad"),
                recyclerView,
                false,
                "com.byted.dpsdkx");

        // Inflating with the list as parent but not attached gives the root view layout params
        // that can be resized here; if it has none, the view is returned unsized.
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        if (layoutParams != null) {
            int parentWidth = recyclerView.getWidth();
            if (parentWidth > 0) {
                // Size comes from GridVideoItemHolder's static helpers. It is skipped while the list
                // width is 0.
                layoutParams.width = GridVideoItemHolder.adCardWidth(parentWidth);
                layoutParams.height = GridVideoItemHolder.adCardHeight(parentWidth);
            }
            rootView.setLayoutParams(layoutParams);
        }
        return rootView;
    }

    @Override
    public boolean isForViewType(Object data, int position) {
        // Only placeholder items map to this delegate, so which ad appears depends on the slot,
        // not on the item data.
        return ZeusTransformUtils.instanceOf(data, AdPlaceholderItem.class);
    }

    @Override
    public void bind(ItemViewHolder holder, Object o, int position) {
        FrameLayout frame = (FrameLayout) ZeusTransformUtils.preCheckCast(holder.getView(ZeusTransformUtils.mapRes(R.id.ttdp_grid_item_ad_frame, "id", "ttdp_grid_item_ad_frame")), FrameLayout.class, "com.byted.dpsdkx");
        AdData adData = AdManager.getInstance().getAd(adModel);
        // When no ad comes back, the method ends early and the frame keeps whatever views it
        // already had.
        if (adData == null) {
            return;
        }
        // showAd runs before the view is attached, so the dislike callback is set even when the ad
        // has no view.
        showAd(holder, adData, position);

        final View adView = adData.getAdView();
        if (adView != null) {
            // Clearing first keeps a recycled cell from holding more than one ad view.
            frame.removeAllViews();

            FrameLayout.LayoutParams flp;
            // The ad view keeps its own size when it has layout params and otherwise wraps its
            // content; either way it is centered in the frame.
            if (adView.getLayoutParams() == null) {
                flp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            } else {
                flp = new FrameLayout.LayoutParams(adView.getLayoutParams());
            }
            flp.gravity = Gravity.CENTER;
            frame.addView(adView, flp);
        }
    }

    // Looks for a hosting activity, first from the item view, then from the RecyclerView.
    private void showAd(ItemViewHolder holder, AdData data, final int position) {
        data = (AdData) ZeusTransformUtils.wrapperContextForParams(data, AdData.class, "com.byted.dpsdkx");
        if (data == null || holder == null) {
            return;
        }
        Activity activity = null;
        if ((holder.getRootView() != null && ZeusTransformUtils.instanceOf((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(holder.getRootView().getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), Activity.class))) {
            activity = (Activity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(holder.getRootView().getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx");
        }
        if (activity == null && recyclerView != null && (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(recyclerView.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx") != null && ZeusTransformUtils.instanceOf((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(recyclerView.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), Activity.class)) {
            activity = (Activity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(recyclerView.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx");
        }
        // If neither source yields an Activity, no dislike callback is installed, so selections
        // cannot reach the listener.
        if (activity != null) {
            data.setDislikeCallback(activity, new AdData.AdActionCallback() {
                @Override
                public void onShow() {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onRefuse() {
                }

                @Override
                public void onSelected(int type, String msg) {
                    if (callback != null) {
                        callback.onItemClick(null, position, null);
                    }
                }
            });
        }
    }

}
