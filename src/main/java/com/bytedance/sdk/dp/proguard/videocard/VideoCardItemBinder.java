/*
 * Builds and fills one video card cell for a RecyclerView list. getLayout inflates the card layout
 * and sizes it with calcWidth and calcHeight. bind later loads the cover at half that size, sets
 * the title and wires a dislike control. Card type, card params, channel and parent list are held
 * in fields filled by the setters, so the setters must run before the adapter asks for a layout or
 * binds. A confirmed dislike is reported and the item is posted on the EventBus.
 */
package com.bytedance.sdk.dp.proguard.videocard;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPVideoCardDislikeView;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.business.view.dislike.DPDislikeRelativeLayout;
import com.bytedance.sdk.dp.core.business.view.dislike.DislikeWindowManager;
import com.bytedance.sdk.dp.proguard.analytics.EventReporter;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.event.JobPair;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.model.ImageInfo;
import com.bytedance.sdk.dp.proguard.viewholder.AdapterItem;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.NumberFormatter;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.List;

/**
 * Adapter item that inflates and binds one video card. cardParams must be set before getLayout or
 * bind, since both read it without a null check.
 */
class VideoCardItemBinder extends AdapterItem {
    /**
     * Passed as the parent to inflate without attaching, so the root's layout params are built for
     * this list; the sizing step in getLayout runs only when those params exist.
     */
    private RecyclerView recyclerView;
    DPWidgetVideoCardParams cardParams;
    /**
     * Selects the sizing rule in calcWidth and calcHeight: 2 and 3 have their own branches and
     * every other value uses the default ratio; 1 also enables the extra-large title size in bind.
     */
    private int cardType;
    /**
     * Sent as the channel of the dislike report in onDislike.
     */
    private String channel;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public Object getLayout() {
        View view = ZeusTransformUtils.inflate(LayoutInflater.from((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")),
                ZeusTransformUtils.mapRes(R.layout.ttdp_video_card_item, "layout", "ttdp_video_card_item"), recyclerView, false, "com.byted.dpsdkx");
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            // The cell is sized by the same pair of helpers that bind uses for the image request,
            // so the cell and the decoded cover stay in proportion.
            lp.width = calcWidth(cardType, cardParams.mCardHeight);
            lp.height = calcHeight(cardType, cardParams.mCardHeight);
            view.setLayoutParams(lp);
        }
        return view;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Accepts any FeedItem, so this binder claims every feed entry offered to it.
        return ZeusTransformUtils.instanceOf(item, FeedItem.class);
    }

    @Override
    public void bind(ItemViewHolder holder, Object object, int position) {
        if (holder == null || !(ZeusTransformUtils.instanceOf(object, FeedItem.class))) {
            return;
        }
        FeedItem feedItem = (FeedItem) ZeusTransformUtils.preCheckCast(object, FeedItem.class, "com.byted.dpsdkx");
        List<ImageInfo> coverList = feedItem.getCoverList();
        String url = null;
        // Only the first cover is used; with no covers the url stays null and loadImage receives
        // null.
        if (coverList != null && !feedItem.getCoverList().isEmpty()) {
            url  = ((ImageInfo) ZeusTransformUtils.preCheckCast(feedItem.getCoverList().get(0), ImageInfo.class, "com.byted.dpsdkx")).getUrl();
        }
        // Requests the image at half the card's width and height: a 711 x 964 card asks for 355 x
        // 482.
        holder.loadImage(ZeusTransformUtils.mapRes(R.id.ttdp_video_card_item_iv, "id", "ttdp_video_card_item_iv"), url ,
                calcWidth(cardType, cardParams.mCardHeight) / 2, calcHeight(cardType, cardParams.mCardHeight) / 2);
        holder.setText2(ZeusTransformUtils.mapRes(R.id.ttdp_video_card_item_tv, "id", "ttdp_video_card_item_tv"), NumberFormatter.ellipsize(feedItem.getTitle(), 24));
        // The extra-large dimension replaces the layout's title size only for card type 1 under
        // the FONT_XL style; the unit is pixels because getDimension already returns pixels.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL && this.cardType == 1) {
            TextView title = (TextView) ZeusTransformUtils.preCheckCast(holder.itemView.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_video_card_item_tv, "id", "ttdp_video_card_item_tv")), TextView.class, "com.byted.dpsdkx");
            float mTitleSize = ZeusTransformUtils.getResources(holder.itemView,"com.byted.dpsdkx").getDimension(ZeusTransformUtils.mapRes(R.dimen.ttdp_video_card_text_size_xl, "dimen", "ttdp_video_card_text_size_xl"));
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
        }
        // Holds a dislike view supplied by the host; the code below shows either this container or
        // the built-in button, never both.
        final RelativeLayout dislikeContainer = (RelativeLayout) ZeusTransformUtils.preCheckCast(holder.getView(ZeusTransformUtils.mapRes(R.id.ttdp_rl_dislike_container, "id", "ttdp_rl_dislike_container")), RelativeLayout.class, "com.byted.dpsdkx");
        DPVideoCardDislikeView videoCardDislikeView = null;
        if (cardParams.mListener != null) {
            videoCardDislikeView = cardParams.mListener.getVideoCardDislikeView();
        }
        View dislikeContentView = null;
        if (videoCardDislikeView != null) {
            dislikeContentView = videoCardDislikeView.getDislikeView();
        }
        final View dislikeButton = holder.getView(ZeusTransformUtils.mapRes(R.id.ttdp_item_dislike, "id", "ttdp_item_dislike"));
        // Reports the dislike with the channel, scene and adapter position, then posts a JobPair
        // carrying the item so EventBus subscribers receive the disliked card.
        DPVideoCardDislikeView.DislikeCallback dislikeCallback = new DPVideoCardDislikeView.DislikeCallback() {

            @Override
            public void onDislike() {
                JobPair job = new JobPair();
                job.setFirst(feedItem);
                EventReporter.reportRtDislike(channel, cardParams.mScene, null, feedItem, 3, position, "list");
                EventBus.getInstance().post(job);
            }
        };
        final DPVideoCardDislikeView.DislikeCallback callback  = (DPVideoCardDislikeView.DislikeCallback) ZeusTransformUtils.wrapperContextForParams(dislikeCallback, DPVideoCardDislikeView.DislikeCallback.class, "com.byted.dpsdkx");
        final DPVideoCardDislikeView finalVideoCardDislikeView = videoCardDislikeView;
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fall back to the built-in dislike window when the custom view does not handle it
                boolean showDefaultDislike = true;
                // A custom view that returns true from showDislikeWindow has shown its own window,
                // so the built-in one is skipped.
                if (finalVideoCardDislikeView != null) {
                    if (finalVideoCardDislikeView.showDislikeWindow(v, callback)) {
                        showDefaultDislike = false;
                    }
                }
                if (!showDefaultDislike) {
                    return;
                }
                // The built-in window needs an Activity; without one, and without a custom view
                // that handled the click, the click does nothing.
                if (cardParams != null && cardParams.mActivity != null) {
                    DislikeWindowManager.getInstance().show(cardParams.mActivity, dislikeButton, new DPDislikeRelativeLayout.DislikeRelativeCallback() {
                        @Override
                        public void call() {
                            callback.onDislike();
                        }
                    });
                }
            }
        };
        if (dislikeContentView != null) {
            dislikeButton.setVisibility(View.GONE);
            dislikeContainer.setVisibility(View.VISIBLE);
            dislikeContainer.removeAllViews();
            // A View can have only one parent, so a view reused across binds is detached from its
            // previous container before addView.
            if (dislikeContentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) dislikeContentView.getParent()).removeView(dislikeContentView);
            }
            dislikeContainer.addView(dislikeContentView);
            dislikeContentView.setOnClickListener(onClickListener);
        } else {
            dislikeButton.setVisibility(View.VISIBLE);
            dislikeButton.setOnClickListener(onClickListener);
            dislikeContainer.setVisibility(View.GONE);
            // Widens the small button's touch target by 10 dp.
            ScreenUtils.expandTouchArea(dislikeButton, ScreenUtils.dp2px(10.0f));
        }
    }

    public void setCardParams(DPWidgetVideoCardParams cardParams) {
        this.cardParams = cardParams;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setCardType(int type) {
        cardType = type;
    }

    /**
     * Width is the screen width divided by a per-type ratio, except for type 3 with a positive
     * height, where it is derived from that height. Example: a 1080 px screen with type 1 gives
     * 1080 / 1.5182186 = 711 px. The two helpers call each other only in matching branches, so the
     * recursion stops after one hop.
     */
    public static int calcWidth(int cardType, int cardHeight) {
        float total;
        if (cardType == 2) {
            total = 2.586207f;
        } else {
            total = 1.5182186f;
        }
        int width;
        if (cardType == 3 && cardHeight > 0) {
            width = (int) (calcHeight(cardType, cardHeight) / 1.3562753f);
        } else {
            width = (int) (ScreenUtils.getScreenWidth((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")) / total);
        }
        return width;
    }

    /**
     * Type 3 with a positive height reads cardHeight as dp; every other case scales the width,
     * e.g. 711 px wide gives 711 * 1.3562753 = 964 px.
     */
    public static int calcHeight(int cardType, int cardHeight) {
        if (cardType == 3 && cardHeight > 0) {
            return ScreenUtils.dp2px(cardHeight);
        } else {
            return (int) (calcWidth(cardType, cardHeight) * 1.3562753f);
        }
    }
}
