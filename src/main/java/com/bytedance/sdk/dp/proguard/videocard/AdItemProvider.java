/*
 * Supplies the ad cell for a video card list. isForViewType claims AdPlaceholderItem entries, and
 * getLayout inflates a cell sized from the card type and card height. bind fetches an ad for the
 * configured slot and puts its view into the cell's frame. The sizing helpers are static and share
 * the static sPosition with setPosition, so all instances and VideoCardLoader read and change the
 * same type value. The setters must run before getLayout and bind, because both dereference
 * cardParams and bind also needs adRequest.
 */
package com.bytedance.sdk.dp.proguard.videocard;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.ad.AdViewUtils;
import com.bytedance.sdk.dp.proguard.model.AdPlaceholderItem;
import com.bytedance.sdk.dp.proguard.viewholder.AdapterItem;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

class AdItemProvider extends AdapterItem {
    private AdSlot adRequest;
    private DPWidgetVideoCardParams cardParams;
    /**
     * Static, so setPosition on any instance and both static size helpers read and change one
     * shared card type.
     */
    private static int sPosition;
    private RecyclerView recyclerView;
    private VideoCardItemGroup.ItemActionListener itemListener;

    AdItemProvider() {
    }

    @Override // com.bytedance.sdk.dp.proguard.viewholder.AdapterItem
    public void bind(ItemViewHolder holder, Object item, int position) {
        FrameLayout frameLayout = (FrameLayout) ZeusTransformUtils.preCheckCast(holder.getView(ZeusTransformUtils.mapRes(R.id.ttdp_video_card_item_ad_frame, "id", "ttdp_video_card_item_ad_frame")), FrameLayout.class, "com.byted.dpsdkx");
        // setClipToOutline exists only from API 21, so older devices skip clipping the frame to
        // its outline.
        if (Build.VERSION.SDK_INT >= 21) {
            frameLayout.setClipToOutline(true);
        }
        AdData adData = AdManager.getInstance().getAd(this.adRequest);
        // With no ad ready, the frame is left as it was, including any view added by an earlier
        // bind of this holder.
        if (adData == null) {
            return;
        }
        bindAdView(holder, adData, position);
        View adView = adData.getAdView();
        if (adView != null) {
            // Clearing first keeps a recycled frame from holding two ad views at once.
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            AdViewUtils.adjustAdView(frameLayout);
        }
    }

    @Override // com.bytedance.sdk.dp.proguard.viewholder.AdapterItem
    public Object getLayout() {
        View itemView = ZeusTransformUtils.inflate(LayoutInflater.from((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")), ZeusTransformUtils.mapRes(R.layout.ttdp_item_video_card_ad, "layout", "ttdp_item_video_card_ad"), this.recyclerView, false, "com.byted.dpsdkx");
        ViewGroup.LayoutParams p = itemView.getLayoutParams();
        if (p != null) {
            // The helpers return dp, so each value is converted back to pixels for the layout
            // params.
            p.height = ScreenUtils.dp2px(getAdHeight(sPosition, this.cardParams.mCardHeight));
            p.width = ScreenUtils.dp2px(getAdWidth(sPosition, this.cardParams.mCardHeight));
            itemView.setLayoutParams(p);
        }
        return itemView;
    }

    @Override // com.bytedance.sdk.dp.proguard.viewholder.AdapterItem
    public boolean isForViewType(Object item, int position) {
        return ZeusTransformUtils.instanceOf(item, AdPlaceholderItem.class);
    }

    public void setCardParams(DPWidgetVideoCardParams params) {
        this.cardParams = params;
    }

    public void setAdRequest(AdSlot adRequest) {
        this.adRequest = adRequest;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setItemListener(VideoCardItemGroup.ItemActionListener listener) {
        this.itemListener = (VideoCardItemGroup.ItemActionListener) ZeusTransformUtils.wrapperContextForParams(listener, VideoCardItemGroup.ItemActionListener.class, "com.byted.dpsdkx");
    }

    public void setPosition(int position) {
        sPosition = position;
    }

    private void bindAdView(ItemViewHolder holder, AdData adData, final int position) {
        AdData adData2 = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdkx");
        // Without an Activity no dislike callback is attached, but bind still shows the ad view.
        if (adData2 == null || holder == null || this.cardParams.mActivity == null) {
            return;
        }
        adData2.setDislikeCallback(this.cardParams.mActivity, new AdData.AdActionCallback() {
            @Override // com.bytedance.sdk.dp.proguard.ad.AdData.AdActionCallback
            public void onShow() {
            }

            @Override // com.bytedance.sdk.dp.proguard.ad.AdData.AdActionCallback
            public void onSelected(int code, String message) {
                // A dislike selection reports back through onItemAttached with a null view and the
                // position captured when bind ran.
                if (AdItemProvider.this.itemListener != null) {
                    AdItemProvider.this.itemListener.onItemAttached(null, position);
                }
            }

            @Override // com.bytedance.sdk.dp.proguard.ad.AdData.AdActionCallback
            public void onCancel() {
            }

            @Override // com.bytedance.sdk.dp.proguard.ad.AdData.AdActionCallback
            public void onRefuse() {
            }
        });
    }

    public static int getAdWidth(int type, int cardHeight) {
        // A nonzero type that differs from sPosition replaces it, so calling either helper also
        // changes the type getLayout uses later. Type 0 keeps the stored value.
        if (sPosition != type && type != 0) {
            sPosition = type;
        }
        // Width is 0.56 of the dp height, truncated. For example, a height of 250 gives (int)(250
        // × 0.56) = 140.
        return (int) (getAdHeight(sPosition, cardHeight) * 0.56d);
    }

    public static int getAdHeight(int type, int cardHeight) {
        // Same rule as getAdWidth: a nonzero, different type overwrites the shared sPosition
        // before the height is computed.
        if (sPosition != type && type != 0) {
            sPosition = type;
        }
        // calcHeight's pixel result is converted to dp, so both helpers return dp.
        int height = VideoCardItemBinder.calcHeight(sPosition, cardHeight);
        return ScreenUtils.px2dp(height);
    }
}
