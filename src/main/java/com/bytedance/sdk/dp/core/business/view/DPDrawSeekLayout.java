/*
 * Wraps a SeekBar created in code, placed at the bottom of a touch area mTouchHeight tall, with a
 * thin track drawn in its middle. Its own change listener records drag state, updates the thumb
 * and forwards every event to the listener from setSeekBarChangeListener. The thumb is visible
 * while mBuffering or mDragging is true. setProgress is ignored during a drag so playback updates
 * do not fight the finger, and applyTrack rebuilds the track whenever the style or touch height
 * changes.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.utils.ScreenUtils;

/**
 * The draw item's progress bar. Dragging it reports through the seek listener; the thumb shows
 * while dragging and while the video is stopped (setBuffering(true)).
 */
public class DPDrawSeekLayout extends FrameLayout {

    /**
     * Track colour styles for setSeekBarStyle; STYLE_LIGHT is the default.
     */
    public static final int STYLE_LIGHT = 1;
    public static final int STYLE_DARK = 2;

    private SeekBar mSeekBar;
    private SeekBar.OnSeekBarChangeListener mListener;
    private boolean mBuffering;
    private boolean mDragging;
    private int mStyle = STYLE_LIGHT;
    /**
     * Touch area height in pixels; it starts at 24dp and setDragHeight replaces it.
     */
    private int mTouchHeight = ScreenUtils.dp2px(24);

    public DPDrawSeekLayout(Context context) {
        super(context);
        init();
    }

    public DPDrawSeekLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mSeekBar = new SeekBar(getContext());
        // Zero padding lets the track run the full width of the layout.
        mSeekBar.setPadding(0, 0, 0, 0);
        mSeekBar.setThumb(ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getDrawable(
                ZeusTransformUtils.mapRes(R.drawable.ttdp_seek_thumb, "drawable", "ttdp_seek_thumb")));
        // MATCH_PARENT width at the bottom of this layout, so a taller layout leaves free space
        // above the bar.
        addView(mSeekBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTouchHeight, Gravity.BOTTOM));
        // Must run after mSeekBar is created, since it reads and restores the bar's progress.
        applyTrack();
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mListener != null) {
                    mListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mDragging = true;
                updateThumb();
                if (mListener != null) {
                    mListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mDragging = false;
                updateThumb();
                if (mListener != null) {
                    mListener.onStopTrackingTouch(seekBar);
                }
            }
        });
        // Hides the thumb at first, because the bar is neither buffering nor dragging yet.
        updateThumb();
    }

    /**
     * STYLE_DARK draws a dark track for light videos; any other value the light one.
     */
    public void setSeekBarStyle(int style) {
        mStyle = style;
        applyTrack();
    }

    private void applyTrack() {
        Resources res = ZeusTransformUtils.getResources(this, "com.byted.dpsdkx");
        int bg;
        int progress;
        if (mStyle == STYLE_DARK) {
            bg = res.getColor(ZeusTransformUtils.mapRes(R.color.ttdp_seek_dark_bg, "color", "ttdp_seek_dark_bg"));
            progress = res.getColor(ZeusTransformUtils.mapRes(R.color.ttdp_seek_dark_progress, "color", "ttdp_seek_dark_progress"));
        } else {
            bg = res.getColor(ZeusTransformUtils.mapRes(R.color.ttdp_seek_light_bg, "color", "ttdp_seek_light_bg"));
            progress = res.getColor(ZeusTransformUtils.mapRes(R.color.ttdp_seek_light_progress, "color", "ttdp_seek_light_progress"));
        }
        // A background layer plus a clipped progress layer; the ids tell the SeekBar which layer
        // to clip as progress changes.
        LayerDrawable track = new LayerDrawable(new Drawable[]{
                new ColorDrawable(bg), new ClipDrawable(new ColorDrawable(progress), Gravity.START, ClipDrawable.HORIZONTAL)});
        track.setId(0, android.R.id.background);
        track.setId(1, android.R.id.progress);
        // Keeps the visible track 2dp high in the middle of the taller touch area.
        int inset = Math.max((mTouchHeight - ScreenUtils.dp2px(2)) / 2, 0);
        // Example: with the default 24dp touch area, the inset is about 11dp above and below,
        // leaving the 2dp track; a touch height under 2dp is clamped to an inset of 0.
        track.setLayerInset(0, 0, inset, 0, inset);
        track.setLayerInset(1, 0, inset, 0, inset);
        // Progress is read before the drawable is swapped and set again afterwards, so the new
        // track shows the same position.
        int value = mSeekBar.getProgress();
        mSeekBar.setProgressDrawable(track);
        mSeekBar.setProgress(value);
    }

    public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    /**
     * A disabled bar ignores touches, so no tracking events reach the listener.
     */
    public void setSeekEnabled(boolean enabled) {
        mSeekBar.setEnabled(enabled);
    }

    public void setBuffering(boolean buffering) {
        mBuffering = buffering;
        updateThumb();
    }

    /**
     * The touch area's height in dp; the track stays in its middle.
     */
    public void setDragHeight(int dp) {
        mTouchHeight = ScreenUtils.dp2px(dp);
        // Edits the existing LayoutParams and sets them back so layout runs again, then rebuilds
        // the track for the new inset.
        ViewGroup.LayoutParams params = mSeekBar.getLayoutParams();
        params.height = mTouchHeight;
        mSeekBar.setLayoutParams(params);
        applyTrack();
    }

    public void setMax(int max) {
        mSeekBar.setMax(max);
    }

    public void setProgress(int progress) {
        // A drag in progress owns the position until the finger lifts.
        if (!mDragging) {
            mSeekBar.setProgress(progress);
        }
    }

    /**
     * Reads the bar directly, so during a drag it returns the finger's position rather than the
     * last value passed to setProgress.
     */
    public int getProgress() {
        return mSeekBar.getProgress();
    }

    private void updateThumb() {
        if (mSeekBar.getThumb() != null) {
            // Changes alpha instead of removing the thumb, so hiding it does not change the bar's
            // layout.
            mSeekBar.getThumb().setAlpha(mBuffering || mDragging ? 255 : 0);
        }
    }
}
