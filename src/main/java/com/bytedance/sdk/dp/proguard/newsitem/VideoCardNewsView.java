/*
 * Embeds a video card widget in a news list item. The first bind starts an asynchronous load
 * through VideoCardLoader, and later binds reuse the cached widget; attachCard moves the widget's
 * view into the current container and shows the title area. The recycled flag and the container
 * tag stop a late load result from being attached to a holder that no longer shows this item,
 * while pauseCard and resumeCard pass exposure control to the widget.
 */
package com.bytedance.sdk.dp.proguard.newsitem;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.proguard.analytics.ExposureTracker;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.params.ParamsHelper;
import com.bytedance.sdk.dp.proguard.holder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.videocard.VideoCardLoader;
import com.bytedance.sdk.dp.proguard.videocard.VideoCardWidget;
import com.bytedance.sdk.dp.utils.LG;

/**
 * Fun: 视频卡片
 * Desc: 视频卡片样式
 */
class VideoCardNewsView extends NewsItemView<FeedItem> {

    /**
     * Holds the loaded widget, kept for the life of this item so that later binds skip loading.
     */
    private VideoCardWidget videoCard;
    private FrameLayout container;
    private VideoCardLoader cardLoader;
    private View titleLayout;
    /**
     * Set by onUnbind and cleared at the start of bind; attachCard does nothing while it is true.
     */
    private boolean recycled = false;
    /**
     * True from the start of a load until either callback runs, so a bind during a pending load
     * does not start a second load.
     */
    private boolean loading = false;

    public VideoCardNewsView(FeedItem news) {
        super(news);
    }

    @Override
    public int getLayoutId() {
        return ZeusTransformUtils.mapRes(R.layout.ttdp_news_item_video_card, "layout", "ttdp_news_item_video_card");
    }

    @Override
    public void bind(ItemViewHolder vh) {
        LG.d("NewsVideoCardView", "load video card start");
        recycled = false;
        container = (FrameLayout) ZeusTransformUtils.preCheckCast(vh.findView(ZeusTransformUtils.mapRes(R.id.ttdp_container, "id", "ttdp_container")), FrameLayout.class, "com.byted.dpsdkx");
        titleLayout = vh.findView(ZeusTransformUtils.mapRes(R.id.ttdp_title_layout, "id", "ttdp_title_layout"));
        // The tag marks which item this container currently shows; attachCard compares it with
        // data to reject results meant for an earlier binding.
        container.setTag(data);
        container.removeAllViews();
        // Old children are cleared and the title is hidden until a card view is actually attached.
        titleLayout.setVisibility(View.GONE);
        if (videoCard == null && !loading) {
            DPWidgetVideoCardParams params = DPWidgetVideoCardParams.obtain()
                    .hideTitle(true);
            // The dislike hook is registered only when a listener exists, because the listener
            // supplies the Activity; the selection callback itself does nothing.
            if (listener != null) {
                params.dislikeListener((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(listener.getActivity(), "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx"), new DPWidgetVideoCardParams.IDislikeListener() {
                    @Override
                    public void onSelected(String tip) {
                    }
                });
            }
            ParamsHelper.apply(params);
            cardLoader = VideoCardLoader.newInstance();
            loading = true;
            cardLoader.loadCardList(category, params, new IDPWidgetFactory.Callback() {
                @Override
                public void onSuccess(IDPElement cardWidget) {
                    loading = false;
                    IDPElement cardWidget2 = (IDPElement) ZeusTransformUtils.wrapperContextForParams(cardWidget, IDPElement.class, "com.byted.dpsdkx");
                    LG.d("NewsVideoCardView", "load video card success");
                    // A result that is not a VideoCardWidget is dropped, which leaves videoCard
                    // null, so a later bind will load again.
                    if (ZeusTransformUtils.instanceOf(cardWidget2, VideoCardWidget.class)) {
                        videoCard = (VideoCardWidget) ZeusTransformUtils.preCheckCast(cardWidget2, VideoCardWidget.class, "com.byted.dpsdkx");
                        attachCard();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    // Clearing the flag lets the next bind retry the load.
                    loading = false;
                    LG.d("NewsVideoCardView", "load video card error");
                }
            }, ((FeedItem) ZeusTransformUtils.preCheckCast(data, FeedItem.class, "com.byted.dpsdkx")).getCardItems(), 4, new ExposureTracker.ExposureListener() {
                @Override
                public void onItemLoaded(Object data, int pos) {

                }

                @Override
                public void onItemHidden(Object data, int pos) {

                }

                @Override
                public void onCardExposed(FeedItem item, long firstExposeTime, long currentTime) {
                    // Exposure timing is forwarded to the list listener only when one is set.
                    if (listener != null) {
                        listener.onItemProgress(item, firstExposeTime, currentTime);
                    }
                }
            });
        } else {
            attachCard();
        }
    }

    @Override
    public void onUnbind(ItemViewHolder vh) {
        super.onUnbind(vh);
        // Stops a load that finishes after the holder is reused from attaching into it.
        recycled = true;
    }

    public void pauseCard() {
        if (videoCard != null) {
            videoCard.pauseExposure();
        }
    }

    public void resumeCard() {
        if (videoCard != null) {
            videoCard.resumeExposure();
        }
    }

    private void attachCard() {
        if (recycled) {
            return;
        }
        if (container.getTag() != data) {
            return;
        }
        if (videoCard == null) {
            return;
        }
        View cardView = videoCard.getView();
        // The same widget view is reused across binds, so it is detached from any previous
        // container before being added here.
        if (cardView.getParent() instanceof ViewGroup) {
            ((ViewGroup) cardView.getParent()).removeView(cardView);
        }
        container.addView(cardView);
        titleLayout.setVisibility(View.VISIBLE);
    }
}
