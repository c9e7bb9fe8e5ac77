/*
 * Adapts one full-screen video ad to BaseAd. The creation time is the load time passed in, and the
 * request id and extras come from OppoVfUtils. Each SDK playback callback is forwarded to the
 * listener with this wrapper as the ad.
 */
package com.bytedance.sdk.dp.core.business.ad.oppo3110;

import android.app.Activity;
import android.content.Context;

import com.bykv.vk.openvk.TTFullVideoObject;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.BaseAd;

import java.util.Map;

/**
 * Wraps a full-screen video ad; its events reach the listener set with setInteractionListener.
 */
class FullVideoAdData extends BaseAd {

    private final TTFullVideoObject fullVideo;
    /**
     * Time the loader created the wrapper, returned by getCreateTime.
     */
    private final long loadTimestamp;

    FullVideoAdData(TTFullVideoObject fullVideo, long loadTs) {
        this.fullVideo = fullVideo;
        this.loadTimestamp = loadTs;
    }

    @Override
    public long getCreateTime() {
        return loadTimestamp;
    }

    @Override
    public String getRequestId() {
        return OppoVfUtils.getRequestId(fullVideo);
    }

    @Override
    public Map<String, Object> getExtraInfo() {
        return OppoVfUtils.getExtraInfo(fullVideo);
    }

    @Override
    public void setInteractionListener(final AdInteractionListener listener) {
        // BaseAd stores the listener even when no SDK listener can be installed; with a null ad or
        // a null listener nothing is forwarded.
        super.setInteractionListener(listener);
        if (fullVideo == null || listener == null) {
            return;
        }
        // Each callback passes FullVideoAdData.this, not the SDK object, so listeners see the same
        // AdData the loader returned.
        fullVideo.setFullScreenVideoAdInteractionListener(new TTFullVideoObject.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                listener.onAdShow(FullVideoAdData.this);
            }

            @Override
            public void onAdVideoBarClick() {
                listener.onAdVideoBarClick(FullVideoAdData.this);
            }

            @Override
            public void onAdClose() {
                listener.onAdClose(FullVideoAdData.this);
            }

            @Override
            public void onVideoComplete() {
                listener.onVideoComplete(FullVideoAdData.this);
            }

            @Override
            public void onSkippedVideo() {
                listener.onSkippedVideo(FullVideoAdData.this);
            }
        });
    }

    /**
     * Only an Activity can show it; other contexts are ignored.
     */
    @Override
    public void showInteraction(Context context) {
        // A null ad also makes this a no-op; instanceOf checks the type before preCheckCast casts
        // it.
        if (fullVideo != null && ZeusTransformUtils.instanceOf(context, Activity.class)) {
            fullVideo.showFullScreenVideoAd((Activity) ZeusTransformUtils.preCheckCast(context, Activity.class, "com.byted.dpsdkx"));
        }
    }
}
