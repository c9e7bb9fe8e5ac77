// Plain stand-in for the second ad SDK (outside code, not served by any registry). It serves no
// ads from a network: a load answers, on the main thread, with plain template ads built from the
// request (a blank view sized to the request, no media, a request id in the media extras), and a
// load for an empty code id fails through onError. Each ad reports render when rendered, show when
// its view is attached to a window, and click when its view is clicked.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface TTAdNative {

    void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener);

    interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
