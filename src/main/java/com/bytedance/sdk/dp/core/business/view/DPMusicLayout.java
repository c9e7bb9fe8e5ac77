/*
 * Inflates the disc layout and rotates only the disc view with one ObjectAnimator built on first
 * use. startAnim starts the animator or resumes it, pauseAnim holds the current angle, and
 * resetAnim cancels it and sets the disc back to 0 degrees. getIconView hands the icon view to
 * callers.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;

/**
 * The music disc: the music (or author) avatar in a disc that turns while the video plays.
 */
public class DPMusicLayout extends FrameLayout {

    private View mDiscView;
    private ImageView mIconView;
    private ObjectAnimator mAnimator;

    public DPMusicLayout(Context context) {
        super(context);
        init();
    }

    public DPMusicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ZeusTransformUtils.inflate(getContext(), ZeusTransformUtils.mapRes(R.layout.ttdp_view_music, "layout", "ttdp_view_music"), this, "com.byted.dpsdkx");
        mDiscView = findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_music_disc, "id", "ttdp_music_disc"));
        mIconView = (ImageView) findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_music_icon, "id", "ttdp_music_icon"));
    }

    public ImageView getIconView() {
        return mIconView;
    }

    public void startAnim() {
        if (mAnimator == null) {
            // One full turn every 4 seconds at constant speed, repeating until cancelled.
            mAnimator = ObjectAnimator.ofFloat(mDiscView, "rotation", 0f, 360f);
            mAnimator.setDuration(4000);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
        }
        // A paused animator resumes from its current angle instead of restarting at 0; start is
        // called only when it is not running.
        if (mAnimator.isPaused()) {
            mAnimator.resume();
        } else if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    public void pauseAnim() {
        // Does nothing before the first startAnim.
        if (mAnimator != null && mAnimator.isStarted()) {
            mAnimator.pause();
        }
    }

    public void resetAnim() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Cancelling leaves the disc at its current angle, so the rotation is set back to 0 here.
        mDiscView.setRotation(0f);
    }
}
