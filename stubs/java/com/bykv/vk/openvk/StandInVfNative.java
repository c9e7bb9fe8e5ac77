// Plain stand-in for the ad SDK (outside code, not served by any registry): see TTVfNative.
package com.bykv.vk.openvk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every load answers on the next main-thread turn with ads built locally, and no network request
 * is made, while the ad SDK fetches ads from its server. So the only failure here is a null slot
 * or an empty code id.
 */
class StandInVfNative implements TTVfNative {

    static final int ERROR_CODE_ID = -1;
    private static int sRequestCount;

    private final Context context;

    StandInVfNative(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static synchronized String nextRequestId(VfSlot slot) {
        sRequestCount++;
        return slot.getCodeId() + "-" + sRequestCount;
    }

    /** Null when the slot may be served, else the error text. */
    private static String check(VfSlot slot) {
        return slot == null || TextUtils.isEmpty(slot.getCodeId()) ? "code id is empty" : null;
    }

    private static int count(VfSlot slot) {
        return Math.max(1, slot.getAdCount());
    }

    @Override
    public void loadDrawVfList(final VfSlot slot, final DrawVfListener listener) {
        final String error = check(slot);
        StandInAdBase.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(ERROR_CODE_ID, error);
                    return;
                }
                String requestId = nextRequestId(slot);
                List<TTDrawVfObject> ads = new ArrayList<>();
                for (int i = 0; i < count(slot); i++) {
                    ads.add(new StandInVfObject(context, slot, i, requestId));
                }
                listener.onDrawVfLoad(ads);
            }
        });
    }

    @Override
    public void loadVfList(final VfSlot slot, final VfListener listener) {
        final String error = check(slot);
        StandInAdBase.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(ERROR_CODE_ID, error);
                    return;
                }
                String requestId = nextRequestId(slot);
                List<TTVfObject> ads = new ArrayList<>();
                for (int i = 0; i < count(slot); i++) {
                    ads.add(new StandInVfObject(context, slot, i, requestId));
                }
                listener.onVfListLoad(ads);
            }
        });
    }

    @Override
    public void loadNtExpressVn(final VfSlot slot, final NtExpressVfListener listener) {
        final String error = check(slot);
        StandInAdBase.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(ERROR_CODE_ID, error);
                    return;
                }
                String requestId = nextRequestId(slot);
                List<TTNtExpressObject> ads = new ArrayList<>();
                for (int i = 0; i < count(slot); i++) {
                    ads.add(new StandInExpressObject(context, slot, i, requestId));
                }
                listener.onNtExpressVnLoad(ads);
            }
        });
    }

    @Override
    public void loadFullVideoVs(final VfSlot slot, final FullVideoVfListener listener) {
        final String error = check(slot);
        StandInAdBase.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(ERROR_CODE_ID, error);
                    return;
                }
                listener.onFullVideoVsLoad(new StandInFullVideoObject(context, slot, 0, nextRequestId(slot)));
                listener.onFullVideoCached();
            }
        });
    }
}
