// Plain stand-in for the ad SDK (outside code, not served by any registry): see TTVfNative.
package com.bykv.vk.openvk;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

public interface TTVfObject extends TTNtObject {

    Map<String, Object> getMediaExtraInfo();

    String getTitle();

    String getDescription();

    String getSource();

    String getButtonText();

    Bitmap getAdLogo();

    TTImage getIcon();

    List<TTImage> getImageList();

    TTImage getVideoCoverImage();

    /** Seconds. */
    double getVideoDuration();

    /** The media view; blank in this stand-in. */
    View getAdView();

    /** Null when the ad has no video of its own to hand out (always here: no media). */
    CustomizeVideo getCustomVideo();

    /**
     * Clicks on clickViews report onClicked, on creativeViews onCreativeClick; onShow fires once
     * when the container is attached to a window.
     */
    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    AdInteractionListener listener);

    void setVideoListener(VideoVfListener listener);

    interface CustomizeVideo {
        String getVideoUrl();

        void reportVideoPause(long position);

        void reportVideoContinue(long position);

        void reportVideoFinish();

        void reportVideoBreak(long position);

        void reportVideoAutoStart();

        void reportVideoStartError(int errorCode, int extraCode);

        void reportVideoError(long position, int errorCode, int extraCode);
    }

    interface VideoVfListener {
        void onVideoLoad(TTVfObject ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoStartPlay(TTVfObject ad);

        void onVideoPaused(TTVfObject ad);

        void onVideoContinuePlay(TTVfObject ad);

        void onProgressUpdate(long current, long duration);

        void onVideoComplete(TTVfObject ad);
    }
}
