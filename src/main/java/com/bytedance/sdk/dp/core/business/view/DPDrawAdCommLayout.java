package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.business.view.like.DPLikeButton;
import com.bytedance.sdk.dp.proguard.draw.DrawAdapter;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

/**
 * The side column of a draw ad, laid out like a video's: avatar, like, share and music disc,
 * with the music line at the bottom. The share button goes to the draw listener; like only
 * toggles here, since an ad has no like count.
 */
public class DPDrawAdCommLayout extends FrameLayout {

    private DPCircleImage mAvatarView;
    private DPLikeButton mLikeButton;
    private DPMusicLayout mMusicLayout;
    private DPMarqueeView mMarqueeView;
    private DrawAdapter.Listener mListener;

    public DPDrawAdCommLayout(Context context) {
        super(context);
        init();
    }

    public DPDrawAdCommLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ZeusTransformUtils.inflate(getContext(), ZeusTransformUtils.mapRes(R.layout.ttdp_view_ad_comm, "layout", "ttdp_view_ad_comm"), this, "com.byted.dpsdkx");
        mAvatarView = (DPCircleImage) findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_ad_comm_avatar, "id", "ttdp_ad_comm_avatar"));
        mLikeButton = (DPLikeButton) findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_ad_comm_like, "id", "ttdp_ad_comm_like"));
        mMusicLayout = (DPMusicLayout) findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_ad_comm_music, "id", "ttdp_ad_comm_music"));
        mMarqueeView = (DPMarqueeView) findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_ad_comm_marquee, "id", "ttdp_ad_comm_marquee"));
        findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_ad_comm_share, "id", "ttdp_ad_comm_share")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onShareClick(v, null);
                }
            }
        });
    }

    public DPCircleImage getAvatarView() {
        return mAvatarView;
    }

    public ImageView getMusicImgView() {
        return mMusicLayout.getIconView();
    }

    public void setClickDrawListener(DrawAdapter.Listener listener) {
        mListener = listener;
    }

    /**
     * The space kept under the column, in dp, at most half the screen height.
     */
    public void setBottomOffset(int offsetDp) {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), clampOffset(offsetDp));
    }

    /**
     * As setBottomOffset, plus room in dp for the compliance line shown under the ad.
     */
    public void setComplianceOffset(int offsetDp, int complianceDp) {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), clampOffset(offsetDp) + ScreenUtils.dp2px(complianceDp));
    }

    public void setMarqueeVisible(boolean visible) {
        mMarqueeView.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            mMarqueeView.startScroll();
            mMusicLayout.startAnim();
        } else {
            mMarqueeView.stopScroll();
        }
    }

    /**
     * The ad video is paused: the disc and the music line stop.
     */
    public void showPausedState() {
        mMusicLayout.pauseAnim();
        mMarqueeView.pauseScroll();
    }

    /**
     * Live-room ads have no music: the disc and the music line are hidden.
     */
    public void applyLiveStyle() {
        mMusicLayout.resetAnim();
        mMusicLayout.setVisibility(GONE);
        setMarqueeVisible(false);
    }

    /**
     * Back to the state of a fresh ad: not liked, music shown and still.
     */
    public void reset() {
        mLikeButton.reset();
        mMusicLayout.resetAnim();
        mMusicLayout.setVisibility(VISIBLE);
        mMarqueeView.stopScroll();
        mMarqueeView.setVisibility(VISIBLE);
    }

    public void release() {
        reset();
        mListener = null;
    }

    private static int clampOffset(int offsetDp) {
        int max = ScreenUtils.getScreenHeight(InnerManager.getContext()) / 2;
        return Math.min(Math.max(ScreenUtils.dp2px(offsetDp), 0), max);
    }
}
