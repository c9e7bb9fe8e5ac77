/*
 * An ad loaded from the second ad SDK is adapted to BaseAd, with its view, request id and extras
 * read from the wrapped ad on each call.
 */
package com.bytedance.sdk.dp.proguard.nativeexpress;

import android.view.View;

import com.bytedance.sdk.dp.proguard.ad.BaseAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.Map;

/**
 * A template ad of the second ad SDK, with the time it was loaded. Its display listener hears the
 * events NativeExpressInteractionListener forwards.
 */
class TimedAdEntry extends BaseAd {

    final TTNativeExpressAd ad;
    private final long loadTime;

    TimedAdEntry(TTNativeExpressAd ad, long loadTime) {
        this.ad = ad;
        this.loadTime = loadTime;
    }

    AdDisplayListener getDisplayListener() {
        return displayListener;
    }

    @Override
    public long getCreateTime() {
        return loadTime;
    }

    /**
     * The id is the load time in milliseconds, the same value getCreateTime returns.
     */
    @Override
    public long getExpressId() {
        return loadTime;
    }

    @Override
    public View getExpressView() {
        // With no wrapped ad there is no view to show.
        return ad == null ? null : ad.getExpressAdView();
    }

    @Override
    public String getRequestId() {
        return AdInfoHelper.getRequestId(ad);
    }

    /**
     * A new map is built from the ad's extras on each call.
     */
    @Override
    public Map<String, Object> getExtraInfo() {
        return AdInfoHelper.buildAdInfo(ad);
    }

    @Override
    public void destroy() {
        // destroy releases the SDK ad, and with no ad it does nothing.
        if (ad != null) {
            ad.destroy();
        }
    }
}
