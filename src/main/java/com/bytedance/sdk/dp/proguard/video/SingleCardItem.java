/*
 * Wraps one video feed item as a single-card element that builds its card view lazily and keeps it
 * in step with item updates from the shared EventBus. The constructor registers a listener on the
 * bus. That listener swaps in a replacement item and rebinds the view if it already exists. The
 * getters read from whatever item is current at the time. destroy unregisters the listener and
 * releases ad resources keyed by the params' hash code, so each constructed instance needs a
 * matching destroy call to leave the bus.
 */
package com.bytedance.sdk.dp.proguard.video;

import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.proguard.analytics.DaoliuCardReporter;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.base.ElementBase;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.base.Event;
import com.bytedance.sdk.dp.proguard.event.ItemHolder;
import com.bytedance.sdk.dp.proguard.event.JobPair;

class SingleCardItem extends ElementBase {

    private FeedItem item;
    private DPWidgetVideoSingleCardParams cardParams;

    private String channel;
    private SingleCardView cardView;
    /**
     * Style 0 selects the pop card and the "video_pop" report type; any other value selects
     * "video_single_card" here.
     */
    private int cardStyle = 0;

    public SingleCardItem(int cardStyle, FeedItem item, DPWidgetVideoSingleCardParams cardParams, String channel) {
        this.cardStyle = cardStyle;
        this.item = item;
        this.cardParams = cardParams;
        this.channel = channel;
        // Field initializers run before this body, so eventListener is already non-null when it is
        // registered; from here on the bus holds this item until destroy unregisters it.
        EventBus.getInstance().register(eventListener);
    }

    // Rebinds the card when its item is replaced or updated
    private EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // A JobPair carries (old, new) items and is applied only when the old item's group id
            // equals the current item's, e.g. current id 42 and pair (42, B) makes B current,
            // while pair (7, B) is ignored.
            if (ZeusTransformUtils.instanceOf(event, JobPair.class)) {
                FeedItem oldItem = ((JobPair) ZeusTransformUtils.preCheckCast(event, JobPair.class, "com.byted.dpsdkx")).getFirst();
                FeedItem newItem = ((JobPair) ZeusTransformUtils.preCheckCast(event, JobPair.class, "com.byted.dpsdkx")).getSecond();
                // Without an old item there is no group id to compare, so the event cannot match
                // this card.
                if (oldItem == null) {
                    return;
                }
                // A null replacement is accepted: item becomes null, the getters fall back to ""
                // or 0, and the view is rebound with a null item so it shows its empty
                // placeholder.
                if (item != null && oldItem.getGroupId() == item.getGroupId()) {
                    item = newItem;
                    // If the view has not been created yet, only the field changes; a later
                    // getView builds the view from the updated item.
                    if (cardView == null) {
                        return;
                    }
                    if (newItem == null) {
                        cardView.bind(cardStyle, null, cardParams, null);
                    } else {
                        cardView.bind(cardStyle, item, cardParams, item.getCategory());
                    }
                }
            } else if (ZeusTransformUtils.instanceOf(event, ItemHolder.class)) {
                // Unlike JobPair, an ItemHolder replaces the item with no group id check, but a
                // null item is ignored.
                FeedItem newItem = ((ItemHolder) ZeusTransformUtils.preCheckCast(event, ItemHolder.class, "com.byted.dpsdkx")).getItem();
                if (newItem == null) {
                    return;
                }
                item = newItem;
                if (cardView != null) {
                    cardView.bind(cardStyle, item, cardParams, item.getCategory());
                }
            }
        }
    };


    /**
     * Created once on first call and reused afterwards; later item changes reach it through bind
     * in the event listener, not through recreation.
     */
    public View getView() {
        if (cardView == null) {
            cardView = SingleCardView.create(cardParams, item, cardStyle, channel);
        }
        return cardView;
    }

    @Override
    public String getTitle() {
        if (item == null) {
            return "";
        }
        return item.getTitle();
    }

    @Override
    public String getUserName() {
        if (item == null || item.getAuthor() == null) {
            return "";
        }
        return item.getAuthor().getName();
    }

    @Override
    public int getCommentCount() {
        if (item == null) {
            return 0;
        }
        return item.getCommentCount();
    }

    @Override
    public long getPublishTime() {
        if (item == null) {
            return 0;
        }
        // Multiplied by 1000L so the product is computed as a long, e.g. 1500 becomes 1500000.
        return item.getPublishTime() * 1000L;
    }

    @Override
    public void reportShow() {
        super.reportShow();
        String innerType = "";
        // Same style-to-type mapping as the click report in SingleCardView, so show and click
        // events for one card share an inner type.
        if (cardStyle == 0) {
            innerType = "video_pop";
        } else {
            innerType = "video_single_card";
        }
        DaoliuCardReporter.reportCardShow(innerType, cardParams.mComponentPosition, cardParams.mScene, item, null);
    }

    @Override
    public void destroy() {
        if (cardParams != null) {
            // Ad resources are keyed by the params object's hashCode, so the release targets the
            // entry tied to this card's params.
            AdManager.getInstance().release(cardParams.hashCode());
        }
        EventBus.getInstance().unregister(eventListener);
    }
}
