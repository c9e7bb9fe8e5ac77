// Plain stand-in for the second ad SDK (outside code, not served by any registry): see TTAdNative.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/** A template ad: a blank view sized to the request that reports show, click and render. */
class StandInExpressAd implements TTNativeExpressAd {

    private final Context context;
    private final AdSlot slot;
    private final String requestId;
    private FrameLayout view;
    private ExpressAdInteractionListener listener;
    private boolean shown;
    private boolean destroyed;

    StandInExpressAd(Context context, AdSlot slot, String requestId) {
        this.context = context;
        this.slot = slot;
        this.requestId = requestId;
    }

    private int px(float dp, int fallback) {
        // Positive dp is scaled by screen density, e.g. 300 dp at density 2.0 gives 600 px; 0 or
        // less takes the fallback, so an unset width fills the parent.
        return dp > 0 ? Math.round(dp * context.getResources().getDisplayMetrics().density) : fallback;
    }

    @Override
    public View getExpressAdView() {
        if (destroyed) {
            return null;
        }
        if (view == null) {
            view = new FrameLayout(context) {
                @Override
                protected void onAttachedToWindow() {
                    super.onAttachedToWindow();
                    // shown limits onAdShow to once per ad, even across reattachment; with no
                    // listener at attach time, nothing fires then.
                    if (!shown && listener != null) {
                        shown = true;
                        listener.onAdShow(this, 0);
                    }
                }
            };
            view.setLayoutParams(new ViewGroup.LayoutParams(px(slot.getExpressViewAcceptedWidth(), ViewGroup.LayoutParams.MATCH_PARENT),
                    px(slot.getExpressViewAcceptedHeight(), ViewGroup.LayoutParams.WRAP_CONTENT)));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(v, 0);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("request_id", requestId);
        return extra;
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void render() {
        StandInAdNative.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (destroyed) {
                    listener.onRenderFail(null, "ad destroyed", -1);
                } else {
                    listener.onRenderSuccess(getExpressAdView(), slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight());
                }
            }
        });
    }

    @Override
    public void setVideoAdListener(ExpressVideoAdListener listener) {
        // no media, so there is no playback to report
    }

    @Override
    public void destroy() {
        destroyed = true;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
