package com.bytedance.sdk.dp.core.business.ad.oppo3110;

import android.content.Context;

import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.VfSlot;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.proguard.ad.AdLoader;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.utils.InnerManager;

/**
 * Shared part of the openvk loaders: the SDK request built from the slot.
 */
abstract class OppoAdLoader extends AdLoader {

    OppoAdLoader(AdSlot adSlot) {
        super(adSlot);
    }

    /**
     * The host's listener registered for the slot's code id; null when there is none.
     */
    IDPAdListener hostListener() {
        return AdManager.getInstance().listenerMap.get(adSlot.getCodeId());
    }

    TTVfNative createVfNative() {
        Context context = InnerManager.getContext();
        return TTVfSdk.getVfManager().createVfNative(context);
    }

    /**
     * Code id, ad count and the accepted size (dp) come from the slot; a height of 0 lets the ad
     * choose its height.
     */
    VfSlot buildSlot() {
        return OppoVfUtils.createSlotBuilder(adSlot)
                .setCodeId(adSlot.getCodeId())
                .setAdCount(Math.max(1, adSlot.getAdCount()))
                .setExpressViewAcceptedSize(adSlot.getWidth(), adSlot.getHeight())
                .build();
    }
}
