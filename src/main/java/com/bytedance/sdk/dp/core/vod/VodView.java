package com.bytedance.sdk.dp.core.vod;

import android.view.Surface;
import android.view.View;

/**
 * The view the player draws into; made by VodViewCreator.
 */
public interface VodView {

    View getView();

    /**
     * Resizes and places the view for a video of this size.
     */
    void setVideoSize(int width, int height);

    void setSurfaceListener(SurfaceListener listener);

    interface SurfaceListener {
        void onSurfaceAvailable(Surface surface);

        void onSurfaceDestroyed();
    }
}
