package com.bytedance.sdk.dp.core.business.ad.oppo3110;

import com.bykv.vk.openvk.TTVfObject;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.VideoReporter;

/**
 * 将视频播放事件转给 CustomizeVideo 上报
 */
public class CustomizeVideoReporter extends VideoReporter {

    /**
     * Null makes every report call below a no-op.
     */
    private TTVfObject.CustomizeVideo customizeVideo;

    /**
     * Wrapped once here, so the report methods can call it without casting again.
     */
    public CustomizeVideoReporter(TTVfObject.CustomizeVideo customizeVideo) {
        this.customizeVideo = (TTVfObject.CustomizeVideo) ZeusTransformUtils.wrapperContextForParams(customizeVideo, TTVfObject.CustomizeVideo.class, "com.byted.dpsdkx");
    }

    @Override
    public String getVideoUrl() {
        // Without a custom video, the URL comes from the base reporter.
        if (customizeVideo != null) {
            return customizeVideo.getVideoUrl();
        }
        return super.getVideoUrl();
    }

    /**
     * Each report method forwards its position and error codes unchanged to the matching
     * CustomizeVideo call.
     */
    @Override
    public void reportPause(long position) {
        if (customizeVideo != null) {
            customizeVideo.reportVideoPause(position);
        }
    }

    @Override
    public void reportContinue(long position) {
        if (customizeVideo != null) {
            customizeVideo.reportVideoContinue(position);
        }
    }

    @Override
    public void reportFinish() {
        if (customizeVideo != null) {
            customizeVideo.reportVideoFinish();
        }
    }

    @Override
    public void reportBreak(long position) {
        if (customizeVideo != null) {
            customizeVideo.reportVideoBreak(position);
        }
    }

    @Override
    public void reportAutoStart() {
        if (customizeVideo != null) {
            customizeVideo.reportVideoAutoStart();
        }
    }

    @Override
    public void reportStartError(int errCode, int extraCode) {
        if (customizeVideo != null) {
            customizeVideo.reportVideoStartError(errCode, extraCode);
        }
    }

    @Override
    public void reportError(long position, int errCode, int extraCode) {
        if (customizeVideo != null) {
            customizeVideo.reportVideoError(position, errCode, extraCode);
        }
    }

}
