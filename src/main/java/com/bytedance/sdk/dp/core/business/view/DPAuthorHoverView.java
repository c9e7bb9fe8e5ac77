/*
 * Shows a title bar with close, more and follow buttons, the author's name and a works count. Each
 * tap is forwarded to the one Listener set by setListener, and taps before then are dropped. The
 * follow button is visible only while the last showFollow call asked for it and bindAuthor's
 * hideFollow is false, so those two calls can come in either order.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.model.Author;
import com.bytedance.sdk.dp.proguard.helper.FollowHelper;

/**
 * The author page's title bar once the header has scrolled away: close, the author's name and
 * number of works, follow and more. It stays invisible (but laid out) until showTitle(true).
 */
public class DPAuthorHoverView extends FrameLayout {

    private TextView mTitleView;
    private TextView mWorksView;
    private TextView mFollowView;
    private Listener mListener;
    /**
     * Set by bindAuthor; while true the follow button stays gone, whatever showFollow asks.
     */
    private boolean mHideFollow;
    /**
     * The last showFollow request, kept so bindAuthor can apply a new hideFollow without losing
     * it.
     */
    private boolean mFollowShown;

    public DPAuthorHoverView(Context context) {
        super(context);
        init();
    }

    public DPAuthorHoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflates the layout into this view, so the ids below are found among its children.
        ZeusTransformUtils.inflate(getContext(), ZeusTransformUtils.mapRes(R.layout.ttdp_view_author_hover, "layout", "ttdp_view_author_hover"), this, "com.byted.dpsdkx");
        mTitleView = (TextView) findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_author_hover_title, "id", "ttdp_author_hover_title"));
        mWorksView = (TextView) findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_author_hover_works, "id", "ttdp_author_hover_works"));
        mFollowView = (TextView) findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_author_hover_follow, "id", "ttdp_author_hover_follow"));
        findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_author_hover_close, "id", "ttdp_author_hover_close")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClose(v);
                }
            }
        });
        findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_author_hover_more, "id", "ttdp_author_hover_more")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onMore(v);
                }
            }
        });
        mFollowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFollow(v);
                }
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void showTitle(boolean show) {
        // INVISIBLE, not GONE, keeps the bar measured and laid out, so getTitleHeight stays valid
        // while it is hidden.
        setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void showFollow(boolean show) {
        mFollowShown = show;
        // For example, showFollow(true) after bindAuthor(author, true) still leaves the button
        // gone.
        mFollowView.setVisibility(show && !mHideFollow ? VISIBLE : GONE);
    }

    /**
     * The name and follow state of the author; hideFollow keeps the follow button away.
     */
    public void bindAuthor(Author author, boolean hideFollow) {
        // mHideFollow must be set before the showFollow call below reads it.
        mHideFollow = hideFollow;
        mTitleView.setText(author == null ? "" : author.getName());
        // A null author gets an empty name; the label text is chosen by FollowHelper.isFollowed.
        mFollowView.setText(FollowHelper.isFollowed(author) ? "已关注" : "+关注");
        showFollow(mFollowShown);
    }

    public void setWorksCount(int count) {
        // The count is passed as a string into the ttdp_author_works_count format resource.
        mWorksView.setText(ZeusTransformUtils.getResources(getContext(), "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_author_works_count, "string", "ttdp_author_works_count"), String.valueOf(count)));
    }

    public int getTitleHeight() {
        // This is the whole view's height, which is 0 until the view has been laid out.
        return getHeight();
    }

    public interface Listener {

        void onClose(View v);

        void onFollow(View v);

        void onMore(View v);
    }
}
