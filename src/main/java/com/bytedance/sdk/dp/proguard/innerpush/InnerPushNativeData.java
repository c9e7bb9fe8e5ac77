/*
 * Native-data form of an inner-push item. enterDetail opens the draw player at the held feed item
 * and reports the click to both DaoliuCardReporter and a ClickReporter.
 */
package com.bytedance.sdk.dp.proguard.innerpush;

import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.bunative.BaseNativeData;
import com.bytedance.sdk.dp.proguard.analytics.DaoliuCardReporter;
import com.bytedance.sdk.dp.proguard.config.AppConfig;
import com.bytedance.sdk.dp.proguard.report.ClickReporter;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

public class InnerPushNativeData extends BaseNativeData {
    private final DPWidgetInnerPushParams params;
    private final ClickReporter tracker;

    public InnerPushNativeData(FeedItem feedItem, String category, DPWidgetInnerPushParams params) {
        super(feedItem, category);
        this.params = params;
        // mCategory is set by the superclass constructor, which runs first, so the tracker gets
        // the category passed in.
        tracker = new ClickReporter(null, mCategory, "inapp_push", null);
    }

    @Override
    public void enterDetail() {
        // Without a feed item, nothing opens and no click is reported.
        if (mFeed == null) {
            return;
        }
        DPDrawPlayActivity.startFromInnerPush(mFeed, AppConfig.getInstance().getDrawAdCodeId(), AppConfig.getInstance().getDrawNativeAdCodeId(),
                params.mScene, params.mListener, params.mAdListener);
        DaoliuCardReporter.reportCardClick("video_inner_push", params.mComponentPosition, params.mScene, mFeed, null);
        tracker.reportClick(params.mScene);
    }
}
