// Plain stand-in for the ad SDK (outside code, not served by any registry): see TTVfNative.
package com.bykv.vk.openvk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A template ad: a placeholder view sized to the request. */
class StandInExpressObject extends StandInAdBase implements TTNtExpressObject {

    private FrameLayout expressView;
    private ExpressNtInteractionListener interactionListener;
    private TTVfDislike.DislikeInteractionCallback dislikeCallback;
    private boolean destroyed;
    // the interstitial's dialog; found by callers that dismiss it by reflection
    private Dialog dialog;

    StandInExpressObject(Context context, VfSlot slot, int index, String requestId) {
        super(context, slot, index, requestId);
    }

    private int widthPx() {
        float w = slot.getExpressViewAcceptedWidth();
        return w > 0 ? Math.round(w * context.getResources().getDisplayMetrics().density) : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    private int heightPx() {
        float h = slot.getExpressViewAcceptedHeight();
        return h > 0 ? Math.round(h * context.getResources().getDisplayMetrics().density) : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public View getExpressNtView() {
        if (destroyed) {
            return null;
        }
        if (expressView == null) {
            expressView = createBlankView();
            expressView.setLayoutParams(new ViewGroup.LayoutParams(widthPx(), heightPx()));
            expressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interactionListener != null) {
                        interactionListener.onClicked(v, 0);
                    }
                }
            });
        }
        return expressView;
    }

    @Override
    public void setExpressInteractionListener(ExpressNtInteractionListener listener) {
        this.interactionListener = listener;
    }

    /**
     * Reports success on the next main-thread turn at the requested size without rendering
     * anything, while the ad SDK builds its view from a downloaded template and can fail for other
     * reasons than destroy.
     */
    @Override
    public void render() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (interactionListener == null) {
                    return;
                }
                if (destroyed) {
                    interactionListener.onRenderFail(null, "ad destroyed", -1);
                } else {
                    interactionListener.onRenderSuccess(getExpressNtView(), slot.getExpressViewAcceptedWidth(),
                            slot.getExpressViewAcceptedHeight());
                }
            }
        });
    }

    @Override
    void onShow(View marker) {
        if (interactionListener != null) {
            interactionListener.onShow(expressView, 0);
        }
    }

    @Override
    public void destroy() {
        destroyed = true;
        if (expressView != null && expressView.getParent() instanceof ViewGroup) {
            ((ViewGroup) expressView.getParent()).removeView(expressView);
        }
        expressView = null;
    }

    @Override
    public void setDislikeCallback(Activity activity, TTVfDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    @Override
    public TTVfDislike getDislikeDialog(Activity activity) {
        return new StandInDislike(dislikeCallback);
    }

    @Override
    public void setVideoListener(ExpressVideoListener listener) {
        // no media, so there is no playback to report
    }

    @Override
    public void showInteractionExpressAd(Activity activity) {
        View view = getExpressNtView();
        if (activity == null || view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (interactionListener != null) {
                    interactionListener.onAdDismiss();
                }
            }
        });
        dialog.show();
    }
}
