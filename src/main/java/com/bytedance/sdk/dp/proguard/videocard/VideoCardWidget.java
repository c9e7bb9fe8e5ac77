/*
 * Wraps one video card as a feed element. The constructor stores the items, parameters, ad slot
 * and exposure listener, and getView builds the VideoCardView from them on first use. The other
 * methods forward exposure control, report the card's display and release its ads. pauseExposure
 * and resumeExposure do nothing until getView has created the view. reportShow dereferences
 * cardParams, so reporting needs non-null parameters.
 */
package com.bytedance.sdk.dp.proguard.videocard;

import android.content.Context;
import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPComponentPosition;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.proguard.analytics.DaoliuCardReporter;
import com.bytedance.sdk.dp.proguard.analytics.ExposureTracker;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.base.ElementBase;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.utils.InnerManager;

import java.util.List;

public class VideoCardWidget extends ElementBase {
    private String sceneName;
    private List<Object> itemList;
    private List<Object> dataList;
    private AdSlot adRequest;
    private VideoCardView videoCardView;
    private ExposureTracker.ExposureListener dataListener;
    private int cardPosition;
    private DPWidgetVideoCardParams cardParams;

    public VideoCardWidget(List<Object> itemList, List<Object> dataList, DPWidgetVideoCardParams param, int itemPosition, AdSlot adRequest, String sceneName, ExposureTracker.ExposureListener listener) {
        List list = (List) ZeusTransformUtils.wrapperContextForParams(itemList, List.class, "com.byted.dpsdkx");
        List list2 = (List) ZeusTransformUtils.wrapperContextForParams(dataList, List.class, "com.byted.dpsdkx");
        this.itemList = list;
        this.dataList = list2;
        this.adRequest = adRequest;
        this.cardPosition = itemPosition;
        this.cardParams = param;
        this.sceneName = sceneName;
        this.dataListener = listener;
    }

    public View getView() {
        // Created once and reused, so later changes to the stored lists or parameters do not
        // rebuild the view.
        if (this.videoCardView == null) {
            this.videoCardView = VideoCardView.create((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), this.cardParams, this.itemList, this.dataList, this.cardPosition, this.adRequest, this.sceneName, this.dataListener);
        }
        return this.videoCardView;
    }

    @Override // com.bytedance.sdk.dp.proguard.base.ElementBase
    public void reportShow() {
        super.reportShow();
        DPComponentPosition componentPosition = this.cardParams.mComponentPosition;
        String scene = this.cardParams.mScene;
        FeedItem firstItem = null;
        // An empty or null item list reports with no first item. Otherwise the first entry must be
        // a FeedItem, because it is cast directly.
        if (this.itemList != null && !this.itemList.isEmpty()) {
            firstItem = (FeedItem) ZeusTransformUtils.preCheckCast(this.itemList.get(0), FeedItem.class, "com.byted.dpsdkx");
        }
        DaoliuCardReporter.reportCardShow("video_short_card", componentPosition, scene, firstItem, null);
    }

    @Override // com.bytedance.sdk.dp.proguard.base.ElementBase
    public void destroy() {
        if (this.cardParams != null) {
            // Releases ads by the parameters' hash, the value VideoCardLoader sets as the widget
            // hash on both of its slots. With null parameters nothing is released.
            AdManager.getInstance().release(this.cardParams.hashCode());
        }
    }

    public void pauseExposure() {
        if (this.videoCardView != null) {
            this.videoCardView.pauseExposure();
        }
    }

    public void resumeExposure() {
        if (this.videoCardView != null) {
            this.videoCardView.resumeExposure();
        }
    }

    /**
     * A card element has no title, author, comment count or publish time, so these getters return
     * empty, null and zero values.
     */
    @Override // com.bytedance.sdk.dp.proguard.base.ElementBase
    public String getTitle() {
        return "";
    }

    @Override // com.bytedance.sdk.dp.proguard.base.ElementBase
    public String getUserName() {
        return null;
    }

    @Override // com.bytedance.sdk.dp.proguard.base.ElementBase
    public int getCommentCount() {
        return 0;
    }

    @Override // com.bytedance.sdk.dp.proguard.base.ElementBase
    public long getPublishTime() {
        return 0L;
    }
}
