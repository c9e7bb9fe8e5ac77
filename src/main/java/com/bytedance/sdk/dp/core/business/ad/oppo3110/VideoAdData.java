/*
 * Adapts a TTVfObject video ad to BaseAd so callers can read its text, images, cover, duration and
 * view, and can attach click and playback listeners. Getters read from the wrapped object on every
 * call. Most of them fall back to empty or null values when the object is null. Registration
 * installs anonymous adapters that turn each SDK callback object into a NativeAdData or a fresh
 * VideoAdData before forwarding it. Progress updates are cached in fields so that later pause and
 * complete callbacks can report the last known position and duration.
 */
package com.bytedance.sdk.dp.core.business.ad.oppo3110;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bykv.vk.openvk.TTImage;
import com.bykv.vk.openvk.TTNtObject;
import com.bykv.vk.openvk.TTVfObject;
import com.bytedance.sdk.dp.proguard.ad.BaseAd;
import com.bytedance.sdk.dp.proguard.ad.AdData.AdClickListener;
import com.bytedance.sdk.dp.proguard.ad.api.AdCustomVideo;
import com.bytedance.sdk.dp.proguard.ad.api.AdImage;
import com.bytedance.sdk.dp.proguard.ad.AdData.AdPlayListener2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoAdData extends BaseAd {

    /**
     * Most getters check this for null before use; getRequestId and getExtraInfo pass it to
     * OppoVfUtils as it is.
     */
    private TTVfObject vfObject;
    /**
     * Set by the creator and returned unchanged by getCreateTime; the copies built inside video
     * callbacks get the event time instead.
     */
    private long loadTimestamp;
    // the latest position and duration from onProgressUpdate
    private long lastPosition;
    private long lastDuration;

    public VideoAdData(TTVfObject vfObject, long loadTs) {
        vfObject = (com.bykv.vk.openvk.TTVfObject) com.bytedance.pangle.transform.ZeusTransformUtils.wrapperContextForParams(vfObject, com.bykv.vk.openvk.TTVfObject.class, "com.byted.dpsdkx");
        this.vfObject = vfObject;
        this.loadTimestamp = loadTs;
    }

    /**
     * Title, source and button text return an empty string when no ad is held, whereas logo, view,
     * icon and description return null.
     */
    @Override
    public String getTitle() {
        return vfObject == null ? "" : vfObject.getTitle();
    }

    @Override
    public String getSource() {
        return vfObject == null ? "" : vfObject.getSource();
    }

    @Override
    public String getButtonText() {
        return vfObject == null ? "" : vfObject.getButtonText();
    }

    @Override
    public Bitmap getAdLogo() {
        return vfObject == null ? null : vfObject.getAdLogo();
    }

    @Override
    public long getCreateTime() {
        return loadTimestamp;
    }

    @Override
    public View getAdView() {
        return vfObject == null ? null : vfObject.getAdView();
    }

    @Override
    public String getRequestId() {
        return OppoVfUtils.getRequestId(vfObject);
    }

    /**
     * Null when there is no ad or no icon object; otherwise whatever URL the icon holds.
     */
    @Override
    public String getIconUrl() {
        return vfObject == null || vfObject.getIcon() == null ? null : vfObject.getIcon().getImageUrl();
    }

    @Override
    public String getDescription() {
        return vfObject == null ? null : vfObject.getDescription();
    }

    /**
     * Returns null rather than an empty list when there are no images. Each call builds a new list
     * of new ImageAdData wrappers, so results from separate calls are distinct objects.
     */
    @Override
    public List<AdImage> getImageList() {
        if (vfObject == null || vfObject.getImageList() == null || vfObject.getImageList().isEmpty()) {
            return null;
        }

        List<AdImage> images = new ArrayList<>();
        for (TTImage image : vfObject.getImageList()) {
            image = (com.bykv.vk.openvk.TTImage) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(image, com.bykv.vk.openvk.TTImage.class, "com.byted.dpsdkx");
            images.add(new ImageAdData(image));
        }
        return images;
    }

    /**
     * Prefers the cover image's URL; if that URL is empty, it falls back to the first image-list
     * entry whose URL is non-empty. When there is no cover image object at all, it returns null at
     * once without consulting the image list.
     */
    @Override
    public String getCoverUrl() {
        if (vfObject == null || vfObject.getVideoCoverImage() == null) {
            return null;
        }
        if (!TextUtils.isEmpty(vfObject.getVideoCoverImage().getImageUrl())) {
            return vfObject.getVideoCoverImage().getImageUrl();
        }

        List<AdImage> images = getImageList();
        if (images != null && !images.isEmpty()) {
            for (AdImage image : images) {
                image = (AdImage) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(image, AdImage.class, "com.byted.dpsdkx");
                if (image != null && !TextUtils.isEmpty(image.getImageUrl())) {
                    return image.getImageUrl();
                }
            }
        }
        return null;
    }

    @Override
    public long getVideoDuration() {
        if (vfObject == null) {
            return 0;
        }
        // Example: a raw 15 becomes 15000 ms, while 1000 or 15000 is returned as it is, and 0
        // stays 0. A fractional raw value is truncated by the cast before the check.
        long duration = (long) vfObject.getVideoDuration();
        // values below 1000 are treated as seconds and converted to milliseconds
        if (duration < 1000) {
            return duration * 1000;
        }
        return duration;
    }

    /**
     * Builds a new CustomizeVideoReporter around the SDK's custom video object on every call, or
     * returns null when either the ad or that object is missing.
     */
    @Override
    public AdCustomVideo getCustomVideo() {
        if (vfObject == null || vfObject.getCustomVideo() == null) {
            return null;
        }

        return new CustomizeVideoReporter(vfObject.getCustomVideo());
    }

    @Override
    public Map<String, Object> getExtraInfo() {
        return OppoVfUtils.getExtraInfo(vfObject);
    }

    /**
     * The arguments are wrapped before the null check, so with no ad the method still wraps them
     * and then returns without registering. Each show, click or creative-click event forwards a
     * new NativeAdData built around the TTNtObject the SDK passes back, not this instance.
     */
    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdClickListener clickListener) {
        clickViews = (java.util.List<android.view.View>) com.bytedance.pangle.transform.ZeusTransformUtils.wrapperContextForParams(clickViews, java.util.List.class, "com.byted.dpsdkx");
        creativeViews = (java.util.List<android.view.View>) com.bytedance.pangle.transform.ZeusTransformUtils.wrapperContextForParams(creativeViews, java.util.List.class, "com.byted.dpsdkx");
        final AdClickListener listener = (com.bytedance.sdk.dp.proguard.ad.AdData.AdClickListener) com.bytedance.pangle.transform.ZeusTransformUtils.wrapperContextForParams(clickListener, com.bytedance.sdk.dp.proguard.ad.AdData.AdClickListener.class, "com.byted.dpsdkx");
        if (vfObject == null) {
            return;
        }
        vfObject.registerViewForInteraction(container, clickViews, creativeViews, new TTNtObject.AdInteractionListener() {
            @Override
            public void onShow(TTNtObject ad) {
                ad = (com.bykv.vk.openvk.TTNtObject) com.bytedance.pangle.transform.ZeusTransformUtils.wrapperContextForParams(ad, com.bykv.vk.openvk.TTNtObject.class, "com.byted.dpsdkx");
                listener.onAdShow(new NativeAdData(ad));
            }

            @Override
            public void onClicked(View view, TTNtObject ad) {
                ad = (com.bykv.vk.openvk.TTNtObject) com.bytedance.pangle.transform.ZeusTransformUtils.wrapperContextForParams(ad, com.bykv.vk.openvk.TTNtObject.class, "com.byted.dpsdkx");
                listener.onAdClicked(view, new NativeAdData(ad));
            }

            @Override
            public void onCreativeClick(View view, TTNtObject ad) {
                ad = (com.bykv.vk.openvk.TTNtObject) com.bytedance.pangle.transform.ZeusTransformUtils.wrapperContextForParams(ad, com.bykv.vk.openvk.TTNtObject.class, "com.byted.dpsdkx");
                listener.onAdCreativeClick(view, new NativeAdData(ad));
            }

        });
    }

    /**
     * Returns without effect if there is no ad or the wrapped listener is null. Each callback that
     * receives a TTVfObject forwards a fresh VideoAdData stamped with the current time, so its
     * create time reflects the event rather than the original load.
     */
    @Override
    public void setVideoListener(AdPlayListener2 listener) {
        final AdPlayListener2 playListener = (com.bytedance.sdk.dp.proguard.ad.AdData.AdPlayListener2) com.bytedance.pangle.transform.ZeusTransformUtils.wrapperContextForParams(listener, com.bytedance.sdk.dp.proguard.ad.AdData.AdPlayListener2.class, "com.byted.dpsdkx");
        if (vfObject == null || playListener == null) {
            return;
        }
        vfObject.setVideoListener(new TTVfObject.VideoVfListener() {

            @Override
            public void onVideoLoad(TTVfObject ad) {
                ad = (com.bykv.vk.openvk.TTVfObject) com.bytedance.pangle.transform.ZeusTransformUtils.wrapperContextForParams(ad, com.bykv.vk.openvk.TTVfObject.class, "com.byted.dpsdkx");
                playListener.onVideoLoad(new VideoAdData(ad, System.currentTimeMillis()));
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                playListener.onVideoError(errorCode, extraCode);
            }

            @Override
            public void onVideoStartPlay(TTVfObject ad) {
                ad = (com.bykv.vk.openvk.TTVfObject) com.bytedance.pangle.transform.ZeusTransformUtils.wrapperContextForParams(ad, com.bykv.vk.openvk.TTVfObject.class, "com.byted.dpsdkx");
                playListener.onVideoStart(new VideoAdData(ad, System.currentTimeMillis()));
            }

            @Override
            public void onVideoPaused(TTVfObject ad) {
                ad = (com.bykv.vk.openvk.TTVfObject) com.bytedance.pangle.transform.ZeusTransformUtils.wrapperContextForParams(ad, com.bykv.vk.openvk.TTVfObject.class, "com.byted.dpsdkx");
                // Reports the position and duration from the most recent progress update, or 0 for
                // both if none arrived yet. Example: progress (4200, 15000) followed by a pause
                // forwards 4200 and 15000.
                playListener.onVideoPause(new VideoAdData(ad, System.currentTimeMillis()), lastPosition, lastDuration);
            }

            @Override
            public void onVideoContinuePlay(TTVfObject ad) {
                ad = (com.bykv.vk.openvk.TTVfObject) com.bytedance.pangle.transform.ZeusTransformUtils.wrapperContextForParams(ad, com.bykv.vk.openvk.TTVfObject.class, "com.byted.dpsdkx");
                playListener.onVideoContinue(new VideoAdData(ad, System.currentTimeMillis()));
            }

            // Forwards first and then records. The values live on the outer VideoAdData, so they
            // persist between callbacks and are shared by any later listener installed through
            // this instance.
            @Override
            public void onProgressUpdate(long current, long duration) {
                playListener.onProgressUpdate(current, duration);
                lastPosition = current;
                lastDuration = duration;
            }

            // Completion passes the cached duration, which is 0 if no progress update came before
            // completion.
            @Override
            public void onVideoComplete(TTVfObject ad) {
                ad = (com.bykv.vk.openvk.TTVfObject) com.bytedance.pangle.transform.ZeusTransformUtils.wrapperContextForParams(ad, com.bykv.vk.openvk.TTVfObject.class, "com.byted.dpsdkx");
                playListener.onVideoComplete(new VideoAdData(ad, System.currentTimeMillis()), lastDuration);
            }
        });
    }
}
