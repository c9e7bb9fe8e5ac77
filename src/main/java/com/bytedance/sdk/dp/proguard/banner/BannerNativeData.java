/*
 * Native data for one banner item. Its enterDetail opens the full-screen draw player with the draw
 * ad code ids from AppConfig and the params' scene and listeners, then records the card click and
 * a click statistic.
 */
package com.bytedance.sdk.dp.proguard.banner;

import com.bytedance.sdk.dp.DPWidgetBannerParams;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.bunative.BaseNativeData;
import com.bytedance.sdk.dp.proguard.analytics.DaoliuCardReporter;
import com.bytedance.sdk.dp.proguard.config.AppConfig;
import com.bytedance.sdk.dp.proguard.report.ClickReporter;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

public class BannerNativeData extends BaseNativeData {
    private final DPWidgetBannerParams params;
    private final ClickReporter statsReporter;

    public BannerNativeData(FeedItem feed, String category, DPWidgetBannerParams params) {
        super(feed, category);
        this.params = params;
        statsReporter = new ClickReporter(null, mCategory, "banner", null);
    }

    @Override
    public void enterDetail() {

        // With no item, nothing is opened and no click is reported.
        if (mFeed == null) return;

        DPDrawPlayActivity.start(mFeed, AppConfig.getInstance().getDrawAdCodeId(), AppConfig.getInstance().getDrawNativeAdCodeId(), params.mScene, params.mListener, params.mAdListener);
        DaoliuCardReporter.reportCardClick("video_banner", params.mComponentPosition, params.mScene, mFeed, null);
        statsReporter.reportClick(params.mScene);
    }

}
