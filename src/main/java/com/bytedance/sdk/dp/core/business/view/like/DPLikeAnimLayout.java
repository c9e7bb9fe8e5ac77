/*
 * Feeds every touch on this layout to one GestureDetector, whose callbacks forward single taps,
 * double taps and long presses to the Listener when one is set. On a double tap, if
 * mCanShowLikeAnim allows, it also adds an 80 dp heart ImageView centred on the touch. The heart
 * grows to 1.5 times, fades out over 600 ms and then removes itself. Hearts carry HEART_TAG so
 * reset can find and remove any still animating.
 */
package com.bytedance.sdk.dp.core.business.view.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.utils.ScreenUtils;

/**
 * The tap area over a draw item: reports single taps, double taps and long presses. On a double
 * tap, when allowed, a heart appears where the finger was and fades out.
 */
public class DPLikeAnimLayout extends FrameLayout {

    /**
     * Compared by identity, so only views tagged by showHeart match.
     */
    private static final Object HEART_TAG = new Object();

    private GestureDetector mDetector;
    private Listener mListener;
    private boolean mCanShowLikeAnim = true;

    public DPLikeAnimLayout(Context context) {
        super(context);
        init();
    }

    public DPLikeAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down lets the detector see the rest of the gesture; returning false
                // here would lose every tap.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Confirmed only once no second tap follows, so single taps arrive after a delay
                // and never fire for a double tap.
                if (mListener != null) {
                    mListener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The heart does not depend on a listener, and the listener still hears double
                // taps when the heart is turned off.
                if (mCanShowLikeAnim) {
                    showHeart(e.getX(), e.getY());
                }
                if (mListener != null) {
                    mListener.onDoubleTap();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mListener != null) {
                    mListener.onLongPress();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mDetector.onTouchEvent(event);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public Listener getListener() {
        return mListener;
    }

    public void setCanShowLikeAnim(boolean can) {
        mCanShowLikeAnim = can;
    }

    /**
     * Removes hearts still on screen.
     */
    public void reset() {
        // Walking from the end keeps indices valid as removeViewAt shifts later children down.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getTag() == HEART_TAG) {
                child.animate().cancel();
                removeViewAt(i);
            }
        }
    }

    private void showHeart(float x, float y) {
        int size = ScreenUtils.dp2px(80);
        final ImageView heart = new ImageView(getContext());
        heart.setTag(HEART_TAG);
        heart.setImageResource(ZeusTransformUtils.mapRes(R.drawable.ttdp_like_on, "drawable", "ttdp_like_on"));
        LayoutParams params = new LayoutParams(size, size);
        // The margins centre the heart on the touch; x 500 with a 200 px size gives a left margin
        // of 400.
        params.leftMargin = (int) x - size / 2;
        params.topMargin = (int) y - size / 2;
        addView(heart, params);
        heart.animate().alpha(0f).scaleX(1.5f).scaleY(1.5f).setDuration(600).withEndAction(new Runnable() {
            @Override
            public void run() {
                removeView(heart);
            }
        }).start();
    }

    public interface Listener {

        void onSingleTap();

        void onDoubleTap();

        void onLongPress();
    }
}
