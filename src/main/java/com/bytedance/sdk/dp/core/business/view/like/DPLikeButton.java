/*
 * An ImageView that keeps a liked flag and swaps between the on and off drawables in setLiked. Its
 * own click handler asks the listener's canLike first, flips the flag and then reports the new
 * state.
 */
package com.bytedance.sdk.dp.core.business.view.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;

/**
 * The like button: a tap toggles liked and reports onLike or onUnlike, when the listener's
 * canLike allows it. setLiked changes the state without reporting.
 */
public class DPLikeButton extends ImageView {

    private boolean mLiked;
    private OnLikeListener mListener;

    public DPLikeButton(Context context) {
        super(context);
        init();
    }

    public DPLikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap still toggles; a listener whose canLike returns false
                // stops it.
                if (mListener != null && !mListener.canLike(DPLikeButton.this)) {
                    return;
                }
                setLiked(!mLiked);
                if (mListener != null) {
                    // The state is read after the toggle, so a tap from not liked reports onLike.
                    if (mLiked) {
                        mListener.onLike(DPLikeButton.this);
                    } else {
                        mListener.onUnlike(DPLikeButton.this);
                    }
                }
            }
        });
        // Starts unliked, with the off image shown.
        setLiked(false);
    }

    public void setOnLikeListener(OnLikeListener listener) {
        mListener = listener;
    }

    public boolean isLiked() {
        return mLiked;
    }

    public void setLiked(boolean liked) {
        mLiked = liked;
        setImageResource(liked
                ? ZeusTransformUtils.mapRes(R.drawable.ttdp_like_on, "drawable", "ttdp_like_on")
                : ZeusTransformUtils.mapRes(R.drawable.ttdp_like_off, "drawable", "ttdp_like_off"));
    }

    /**
     * Back to not liked, for a holder that is rebound or recycled.
     */
    public void reset() {
        setLiked(false);
    }
}
