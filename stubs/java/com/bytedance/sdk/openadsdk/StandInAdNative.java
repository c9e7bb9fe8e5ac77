// Plain stand-in for the second ad SDK (outside code, not served by any registry): see TTAdNative.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class StandInAdNative implements TTAdNative {

    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int sRequestCount;

    private final Context context;

    StandInAdNative(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static synchronized String nextRequestId(AdSlot slot) {
        sRequestCount++;
        // Locked so no two loads share a number: the third load overall, for code id x, gives x-3.
        return slot.getCodeId() + "-" + sRequestCount;
    }

    @Override
    public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (slot == null || TextUtils.isEmpty(slot.getCodeId())) {
                    listener.onError(-1, "code id is empty");
                    return;
                }
                String requestId = nextRequestId(slot);
                List<TTNativeExpressAd> ads = new ArrayList<>();
                // Counts below one still give one ad.
                for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                    ads.add(new StandInExpressAd(context, slot, requestId));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }
}
