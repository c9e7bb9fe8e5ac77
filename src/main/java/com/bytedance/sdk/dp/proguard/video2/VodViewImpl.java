/*
 * A TextureView that shows video: MeasureHelper turns the video size into this view's measured
 * size and gravity. The view wraps its SurfaceTexture in a Surface and hands that Surface to one
 * SurfaceListener. The listener and the texture may arrive in either order, and the listener is
 * given the surface as soon as both exist. On teardown the listener is told first, and only then
 * is the surface released and cleared.
 */
package com.bytedance.sdk.dp.proguard.video2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.bytedance.sdk.dp.core.vod.VodView;

/**
 * A texture view sized by MeasureHelper; it hands its surface to the player.
 */
public class VodViewImpl extends TextureView implements VodView, TextureView.SurfaceTextureListener {

    private final MeasureHelper mMeasureHelper = new MeasureHelper();
    private SurfaceListener mSurfaceListener;
    private Surface mSurface;

    public VodViewImpl(Context context) {
        super(context);
        // Without registering itself here, none of the texture callbacks below would run and
        // mSurface would never be set.
        setSurfaceTextureListener(this);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setVideoSize(int width, int height) {
        mMeasureHelper.setVideoSize(width, height);
        // Layout params are null until the view has a parent, so gravity can only be applied once
        // it has been added.
        if (getLayoutParams() != null) {
            setLayoutParams(mMeasureHelper.applyGravity(getLayoutParams()));
        }
        // Runs onMeasure again so the new video size changes the view's size.
        requestLayout();
    }

    @Override
    public void setSurfaceListener(SurfaceListener listener) {
        mSurfaceListener = listener;
        // Replays a surface that already exists, since onSurfaceTextureAvailable will not fire
        // again for a listener set late.
        if (listener != null && mSurface != null) {
            listener.onSurfaceAvailable(mSurface);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = mMeasureHelper.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mSurfaceListener != null) {
            mSurfaceListener.onSurfaceAvailable(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The listener hears of the loss before release(), so the player can stop drawing into a
        // surface that is still valid.
        if (mSurfaceListener != null) {
            mSurfaceListener.onSurfaceDestroyed();
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself after this
        // returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
