/*
 * Drives the load-more footer cell shown for EndItem entries. bind looks up the text and progress
 * views, resets the label, and subscribes progressListener to the event bus. That listener turns
 * ScaleOptions events into progress and label changes. footerText, refreshView and boundView are
 * overwritten on each bind, so they always belong to the most recently bound view. An attach-state
 * listener ties the bus subscription to whether that view is in a window.
 */
package com.bytedance.sdk.dp.proguard.videocard;

import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.business.view.videocard.DPRVideoCardRefreshView;
import com.bytedance.sdk.dp.proguard.model.EndItem;
import com.bytedance.sdk.dp.proguard.base.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.event.ScaleOptions;
import com.bytedance.sdk.dp.proguard.viewholder.AdapterItem;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;

class FooterItemProvider extends AdapterItem {
    private int footerType;
    private TextView footerText;
    private DPRVideoCardRefreshView refreshView;
    /**
     * True once the refresh animation has run for the current pull past the halfway point. It is
     * reset when the scale drops back below it.
     */
    private boolean loadTriggered;
    private View boundView;

    private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            // Attach callbacks from any other view are ignored, so an older footer detaching
            // cannot cancel the current subscription.
            if (v == FooterItemProvider.this.boundView) {
                EventBus.getInstance().unregister(FooterItemProvider.this.progressListener);
                // Unregistering first means repeated attaches never leave the listener registered
                // twice.
                EventBus.getInstance().register(FooterItemProvider.this.progressListener);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (v == FooterItemProvider.this.boundView) {
                EventBus.getInstance().unregister(FooterItemProvider.this.progressListener);
            }
        }
    };

    FooterItemProvider() {
    }

    @Override // com.bytedance.sdk.dp.proguard.viewholder.AdapterItem
    public void bind(ItemViewHolder holder, Object item, int position) {
        if (holder == null) {
            return;
        }
        this.footerText = (TextView) ZeusTransformUtils.preCheckCast(holder.getView(ZeusTransformUtils.mapRes(R.id.ttdp_video_card_footer_text, "id", "ttdp_video_card_footer_text")), TextView.class, "com.byted.dpsdkx");
        this.refreshView = (DPRVideoCardRefreshView) ZeusTransformUtils.preCheckCast(holder.getView(ZeusTransformUtils.mapRes(R.id.ttdp_video_card_footer_load_view, "id", "ttdp_video_card_footer_load_view")), DPRVideoCardRefreshView.class, "com.byted.dpsdkx");
        this.footerText.setText(ZeusTransformUtils.mapRes(R.string.ttdp_video_card_load_text, "string", "ttdp_video_card_load_text"));
        this.loadTriggered = false;
        // The label is enlarged only for extra-large article font with footer type 1, to 1.3 times
        // the dimension resource value.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL && this.footerType == 1) {
            holder.setTextSize2(ZeusTransformUtils.mapRes(R.id.ttdp_video_card_footer_text, "id", "ttdp_video_card_footer_text"), 1.3f * ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(holder.itemView.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "com.byted.dpsdkx").getDimension(ZeusTransformUtils.mapRes(R.dimen.ttdp_video_card_load_text_size, "dimen", "ttdp_video_card_load_text_size")));
        }
        // Unregister-then-register keeps the listener registered only once, however often bind
        // runs.
        EventBus.getInstance().unregister(this.progressListener);
        EventBus.getInstance().register(this.progressListener);
        this.boundView = holder.itemView;
        // Removing first prevents the same listener from being added to a recycled view more than
        // once.
        holder.itemView.removeOnAttachStateChangeListener(this.attachListener);
        holder.itemView.addOnAttachStateChangeListener(this.attachListener);
    }

    @Override // com.bytedance.sdk.dp.proguard.viewholder.AdapterItem
    public Object getLayout() {
        return ZeusTransformUtils.mapRes(R.layout.ttdp_video_card_item_footer, "layout", "ttdp_video_card_item_footer");
    }

    @Override // com.bytedance.sdk.dp.proguard.viewholder.AdapterItem
    public boolean isForViewType(Object item, int position) {
        return ZeusTransformUtils.instanceOf(item, EndItem.class);
    }

    /**
     * Registered only from bind, which has already assigned footerText and refreshView before any
     * event can arrive.
     */
    private EventListener progressListener = new EventListener() {
        @Override // com.bytedance.sdk.dp.proguard.bus.EventListener
        public void onEvent(Event event) {
            if (ZeusTransformUtils.instanceOf(event, ScaleOptions.class)) {
                float scale = ((ScaleOptions) ZeusTransformUtils.preCheckCast(event, ScaleOptions.class, "com.byted.dpsdkx")).getScale();
                // Clamped so progress never exceeds 1. Values below 0 pass through unchanged.
                if (scale > 1.0f) {
                    scale = 1.0f;
                }
                FooterItemProvider.this.refreshView.setProgress(scale);
                // For the sequence 0.3, 0.6, 0.8, 0.4, 0.7: the label switches and the animation
                // plays at 0.6. It does not play again at 0.8, resets at 0.4, and plays again at
                // 0.7.
                if (scale >= 0.5f) {
                    FooterItemProvider.this.footerText.setText(ZeusTransformUtils.mapRes(R.string.ttdp_video_card_refresh_text, "string", "ttdp_video_card_refresh_text"));
                    if (FooterItemProvider.this.loadTriggered) {
                        return;
                    }
                    FooterItemProvider.this.startRefreshAnimation();
                    FooterItemProvider.this.loadTriggered = true;
                    return;
                }
                FooterItemProvider.this.footerText.setText(ZeusTransformUtils.mapRes(R.string.ttdp_video_card_load_text, "string", "ttdp_video_card_load_text"));
                FooterItemProvider.this.loadTriggered = false;
            }
        }
    };

    public void setFooterType(int type) {
        this.footerType = type;
    }

    private void startRefreshAnimation() {
        // The pivot is the label's centre, so it grows evenly from 1.0 to 1.1. Without fillAfter,
        // the view returns to normal size after the 200 ms run.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, this.footerText.getWidth() / 2.0f, this.footerText.getHeight() / 2.0f);
        scaleAnimation.setDuration(200L);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        this.footerText.startAnimation(scaleAnimation);
    }
}
