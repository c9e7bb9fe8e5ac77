package com.bytedance.sdk.dp.proguard.nativeexpress;

import android.content.Context;

import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.openadsdk.AdSlot.Builder;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Template ads of the second ad SDK for the ad types the in-tree adapter does not serve.
 * preload fills AdManager's pool through NativeExpressLoadListener; load serves one caller through
 * FeedAdLoader.
 */
public class NativeExpressAdLoader extends com.bytedance.sdk.dp.proguard.ad.AdLoader {

    /** The first ad's request id of the latest batch; requestIdSet marks it taken. */
    String requestId;
    boolean requestIdSet;
    /** The latest progress of any ad of this loader (ms). */
    long currentPosition;
    long duration;

    public NativeExpressAdLoader(AdSlot adSlot) {
        super(adSlot);
    }

    static TTAdNative createAdNative() {
        Context context = InnerManager.getContext();
        return TTAdSdk.getAdManager().createAdNative(context);
    }

    /**
     * The SDK request: code id, ad count and accepted size (dp) from the slot.
     */
    static com.bytedance.sdk.openadsdk.AdSlot buildSlot(AdSlot adSlot) {
        return new Builder()
                .setCodeId(adSlot.getCodeId())
                .setAdCount(Math.max(1, adSlot.getAdCount()))
                .setExpressViewAcceptedSize(adSlot.getWidth(), adSlot.getHeight())
                .build();
    }

    @Override
    public void preload() {
        loading = true;
        createAdNative().loadNativeExpressAd(buildSlot(adSlot), new NativeExpressLoadListener(this));
    }

    @Override
    public void load(Callback callback) {
        new FeedAdLoader(adSlot).load(callback);
    }
}
