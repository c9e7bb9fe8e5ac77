/*
 * Wraps one feed item as native data for the universal widget; opening its detail launches the
 * draw-play screen and records the click with two reporters.
 */
package com.bytedance.sdk.dp.proguard.universal;

import com.bytedance.sdk.dp.DPWidgetUniversalParams;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.bunative.BaseNativeData;
import com.bytedance.sdk.dp.proguard.analytics.DaoliuCardReporter;
import com.bytedance.sdk.dp.proguard.config.AppConfig;
import com.bytedance.sdk.dp.proguard.report.ClickReporter;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

public class UniversalNativeData extends BaseNativeData {
    private final DPWidgetUniversalParams params;
    private final ClickReporter reporter;

    public UniversalNativeData(FeedItem item,String cardType, DPWidgetUniversalParams params) {
        super(item, cardType);
        this.params = params;
        // Built once per item, using the category kept by the base class and a fixed
        // universal_interface tag.
        reporter = new ClickReporter(null, mCategory, "universal_interface", null);
    }

    @Override
    public void enterDetail() {
        // With no feed, no screen opens and no click is reported.
        if (mFeed==null){
           return;
        }
        // Ad code ids come from the shared app config, while scene, listeners, ad listener and the
        // luck-view flag come from the params.
        DPDrawPlayActivity.start(mFeed, AppConfig.getInstance().getDrawAdCodeId(),
                AppConfig.getInstance().getDrawNativeAdCodeId(),params.mScene,
                params.mListener, params.mAdListener,params.mDisableLuckView);
        DaoliuCardReporter.reportCardClick("video_universal_interface", params.mComponentPosition, params.mScene, mFeed, null);
        reporter.reportClick(params.mScene);
    }
}
