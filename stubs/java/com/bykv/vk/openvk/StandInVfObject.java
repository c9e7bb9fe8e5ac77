// Plain stand-in for the ad SDK (outside code, not served by any registry): see TTVfNative.
package com.bykv.vk.openvk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** A native ad (feed or draw) with no media: a blank ad view, no images, no video. */
class StandInVfObject extends StandInAdBase implements TTDrawVfObject {

    private View adView;
    private ViewGroup container;
    private AdInteractionListener interactionListener;

    StandInVfObject(Context context, VfSlot slot, int index, String requestId) {
        super(context, slot, index, requestId);
    }

    @Override
    public String getSource() {
        return slot.getCodeId();
    }

    @Override
    public String getButtonText() {
        return "Details";
    }

    /**
     * Logo, icon, images, cover and duration are always empty here, while the ad SDK gives the
     * served ad's assets.
     */
    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public TTImage getIcon() {
        return null;
    }

    @Override
    public List<TTImage> getImageList() {
        return new ArrayList<>();
    }

    @Override
    public TTImage getVideoCoverImage() {
        return null;
    }

    @Override
    public double getVideoDuration() {
        return 0;
    }

    @Override
    public View getAdView() {
        if (adView == null) {
            adView = createBlankView();
        }
        return adView;
    }

    @Override
    public CustomizeVideo getCustomVideo() {
        return null;
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        this.container = container;
        this.interactionListener = listener;
        bindClicks(clickViews, false);
        bindClicks(creativeViews, true);
        if (container != null) {
            addEmptyView(container);
        }
    }

    private void bindClicks(List<View> views, final boolean creative) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interactionListener == null) {
                        return;
                    }
                    if (creative) {
                        interactionListener.onCreativeClick(v, StandInVfObject.this);
                    } else {
                        interactionListener.onClicked(v, StandInVfObject.this);
                    }
                }
            });
        }
    }

    @Override
    void onShow(View marker) {
        if (interactionListener != null) {
            interactionListener.onShow(this);
        }
    }

    @Override
    public void setVideoListener(VideoVfListener listener) {
        // no media, so there is no playback to report
    }

    @Override
    public void setDrawVideoListener(DrawVideoListener listener) {
        // no media, so there is no player to click or retry
    }

    @Override
    public TTVfDislike getDislikeDialog(Activity activity) {
        return new StandInDislike(null);
    }

    @Override
    public ComplianceInfo getComplianceInfo() {
        return null;
    }
}
