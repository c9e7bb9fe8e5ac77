/*
 * Wraps a TTNtExpressObject template ad as a BaseAd, exposing its view, request id, extra info and
 * destroy call. It translates the ad's dislike and video callbacks into the SDK's AdActionCallback
 * and AdPlayListener. A display listener given to setListener is stored both in the base class and
 * in `listener`. The package-private innerListener forwards each display event to whatever
 * `listener` holds at that moment, so it can be handed out before setListener runs. Video progress
 * is cached in two fields so that later pause and complete events can report it.
 */
package com.bytedance.sdk.dp.core.business.ad.oppo3110;

import android.app.Activity;
import android.view.View;

import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTVfDislike;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdData.AdActionCallback;
import com.bytedance.sdk.dp.proguard.ad.AdData.AdDisplayListener;
import com.bytedance.sdk.dp.proguard.ad.AdData.AdPlayListener;
import com.bytedance.sdk.dp.proguard.ad.BaseAd;

import java.util.Map;

/**
 * 模板广告
 */
public class ExpressAdWrapper extends BaseAd {

    /**
     * Set once in the constructor and only read back by getExpressId.
     */
    private long expressId;
    // the latest position and duration from the video listener's onProgressUpdate
    private long currentPosition;
    /**
     * Both progress fields stay 0 until the first progress update, so a pause or completion before
     * any update reports 0.
     */
    private long totalDuration;
    /**
     * Protected so subclasses such as the interstitial wrapper can drive the ad directly; may be
     * null, and most methods here check for that.
     */
    protected TTNtExpressObject expressAd;
    protected AdDisplayListener listener;
    /**
     * Each event re-wraps the ad argument and is forwarded only if a listener has been set; with
     * none, the event is dropped. onAdDismiss carries no ad, so it forwards directly.
     */
    private final AdDisplayListener innerListener = new AdDisplayListener() {
        @Override
        public void onRenderFail(AdData ad, String msg, int code) {
            AdData data = (AdData) ZeusTransformUtils.wrapperContextForParams(ad, AdData.class, "com.byted.dpsdkx");
            if (listener != null) {
                listener.onRenderFail(data, msg, code);
            }
        }

        @Override
        public void onRenderSuccess(AdData ad, float width, float height) {
            AdData data = (AdData) ZeusTransformUtils.wrapperContextForParams(ad, AdData.class, "com.byted.dpsdkx");
            if (listener != null) {
                listener.onRenderSuccess(data, width, height);
            }
        }

        @Override
        public void onAdDismiss() {
            if (listener != null) {
                listener.onAdDismiss();
            }
        }

        @Override
        public void onAdClicked(View view, AdData ad) {
            AdData data = (AdData) ZeusTransformUtils.wrapperContextForParams(ad, AdData.class, "com.byted.dpsdkx");
            if (listener != null) {
                listener.onAdClicked(view, data);
            }
        }

        @Override
        public void onAdShow(View view, AdData ad) {
            AdData data = (AdData) ZeusTransformUtils.wrapperContextForParams(ad, AdData.class, "com.byted.dpsdkx");
            if (listener != null) {
                listener.onAdShow(view, data);
            }
        }

        @Override
        public void onAdComplete(AdData ad) {
            AdData data = (AdData) ZeusTransformUtils.wrapperContextForParams(ad, AdData.class, "com.byted.dpsdkx");
            if (listener != null) {
                listener.onAdComplete(data);
            }
        }
    };

    public ExpressAdWrapper(TTNtExpressObject ad, long expressId) {
        super();
        // The ad is stored transformed; a null ad is accepted and makes the view, destroy, dislike
        // and video-listener methods no-ops.
        this.expressAd = (TTNtExpressObject) ZeusTransformUtils.wrapperContextForParams(ad, TTNtExpressObject.class, "com.byted.dpsdkx");
        this.expressId = expressId;
    }

    @Override
    public long getExpressId() {
        return expressId;
    }

    @Override
    public View getExpressView() {
        if (expressAd == null) {
            return null;
        }
        // Returns the ad's own express view, or null when there is no ad.
        return expressAd.getExpressNtView();
    }

    @Override
    public String getRequestId() {
        // Request id and extra info are delegated to OppoVfUtils with the stored ad, without a
        // null check here.
        return OppoVfUtils.getRequestId(expressAd);
    }

    @Override
    public Map<String, Object> getExtraInfo() {
        return OppoVfUtils.getExtraInfo(expressAd);
    }

    @Override
    public void destroy() {
        if (expressAd != null) {
            // The field is not cleared after destroy, so later calls on this wrapper still reach
            // the same ad object.
            expressAd.destroy();
        }
    }

    @Override
    public void setListener(AdDisplayListener listener) {
        // The transformed listener goes to both the base class and this field, which keeps
        // innerListener's target in step with the base class.
        AdDisplayListener listener1 = (AdDisplayListener) ZeusTransformUtils.wrapperContextForParams(listener, AdDisplayListener.class, "com.byted.dpsdkx");
        super.setListener(listener1);
        this.listener = listener1;
    }

    /**
     * Returns the same forwarding instance on every call; because it reads `listener` per event, a
     * later setListener takes effect without fetching it again.
     */
    AdDisplayListener getInnerListener() {
        return innerListener;
    }

    @Override
    public void setDislikeCallback(Activity activity, AdActionCallback callback) {

        Activity activity1 = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdkx");
        AdActionCallback callback1 = (AdActionCallback) ZeusTransformUtils.wrapperContextForParams(callback, AdActionCallback.class, "com.byted.dpsdkx");
        if (expressAd == null) {
            return;
        }
        final AdActionCallback listener = (AdActionCallback) ZeusTransformUtils.wrapperContextForParams(callback1, AdActionCallback.class, "com.byted.dpsdkx");
        // Unlike showDislikeDialog, this only registers the callback with the ad for its own
        // dislike UI and shows nothing itself.
        expressAd.setDislikeCallback(activity1, new TTVfDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
                if (listener != null) {
                    listener.onShow();
                }
            }

            @Override
            public void onSelected(int i, String s) {
                if (listener != null) {
                    listener.onSelected(i, s);
                }
            }

            @Override
            public void onSelected(int i, String s, boolean b) {
                if (listener != null) {
                    listener.onSelected(i, s);
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onRefuse() {
                if (listener != null) {
                    listener.onRefuse();
                }
            }
        });
    }

    @Override
    public void showDislikeDialog(Activity activity, AdActionCallback callback) {
        Activity activity1 = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdkx");
        AdActionCallback callback1 = (AdActionCallback) ZeusTransformUtils.wrapperContextForParams(callback, AdActionCallback.class, "com.byted.dpsdkx");
        if (expressAd == null) {
            return;
        }
        // No dialog from the ad means nothing is shown and the callback is never invoked.
        TTVfDislike dialog = expressAd.getDislikeDialog(activity1);
        if (dialog != null) {
            final AdActionCallback listener = (AdActionCallback) ZeusTransformUtils.wrapperContextForParams(callback1, AdActionCallback.class, "com.byted.dpsdkx");
            dialog.setDislikeInteractionCallback(new TTVfDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {
                    if (listener != null) {
                        listener.onShow();
                    }
                }

                @Override
                public void onSelected(int i, String s, boolean b) {
                    if (listener != null) {
                        listener.onSelected(i, s);
                    }
                }

                @Override
                public void onSelected(int i, String s) {
                    if (listener != null) {
                        listener.onSelected(i, s);
                    }
                }

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }

                @Override
                public void onRefuse() {
                    if (listener != null) {
                        listener.onRefuse();
                    }
                }
            });
            // Shown only after the callback is attached, so this showing's events reach it.
            dialog.showDislikeDialog();
        }
    }

    @Override
    public void setExpressVideoListener(AdPlayListener callback) {
        AdPlayListener listener1 = (AdPlayListener) ZeusTransformUtils.wrapperContextForParams(callback, AdPlayListener.class, "com.byted.dpsdkx");
        // Registration is skipped when the ad or the callback is missing, leaving the ad's video
        // listener untouched.
        if (expressAd == null || listener1 == null) {
            return;
        }
        final AdPlayListener listener = (AdPlayListener) ZeusTransformUtils.wrapperContextForParams(listener1, AdPlayListener.class, "com.byted.dpsdkx");
        expressAd.setVideoListener(new TTNtExpressObject.ExpressVideoListener() {

            @Override
            public void onVideoLoad() {
                listener.onVideoLoad();
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                listener.onVideoError(errorCode, extraCode);
            }

            @Override
            public void onVideoStartPlay() {
                // The ad's start-play event is reported to the SDK as onVideoStart.
                listener.onVideoStart();
            }

            @Override
            public void onVideoPaused() {
                // Pause reports the last cached progress: after onProgressUpdate(3000, 15000), a
                // pause yields onVideoPause(3000, 15000).
                listener.onVideoPause(currentPosition, totalDuration);
            }

            @Override
            public void onVideoContinuePlay() {
                listener.onVideoContinue();
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
                // Progress is forwarded first and then cached; the cache is shared with the pause
                // and complete callbacks of this listener.
                listener.onProgressUpdate(current, duration);
                // remember progress for the paused and complete callbacks
                currentPosition = current;
                totalDuration = duration;
            }

            @Override
            public void onVideoComplete() {
                // Completion reports only the duration from the latest progress update, for
                // example 15000 after the update above.
                listener.onVideoComplete(totalDuration);
            }

            @Override
            public void onClickRetry() {
                listener.onClickRetry();
            }
        });
    }
}
