/*
 * Inflates the follow tip layout into itself and turns taps into listener calls. init looks up the
 * text, button and close views once, and setTip and setButtonVisible change them afterwards.
 * setListener can be called before or after a tap, because each click reads mListener at the
 * moment it happens.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;

/**
 * The tip shown on the follow feed's last item: a message, an optional button and a close mark.
 * A tap on the tip reports onContentClick; the close mark and the button report onCloseClick.
 */
public class DPDrawFollowTip1 extends FrameLayout {

    private TextView mTipView;
    private TextView mButtonView;
    private Listener mListener;

    public DPDrawFollowTip1(Context context) {
        super(context);
        init();
    }

    public DPDrawFollowTip1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ZeusTransformUtils.inflate(getContext(), ZeusTransformUtils.mapRes(R.layout.ttdp_view_follow_tip1, "layout", "ttdp_view_follow_tip1"), this, "com.byted.dpsdkx");
        mTipView = (TextView) findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_follow_tip_text, "id", "ttdp_follow_tip_text"));
        mButtonView = (TextView) findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_follow_tip_button, "id", "ttdp_follow_tip_button"));
        View closeView = findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_follow_tip_close, "id", "ttdp_follow_tip_close"));
        // The whole tip is clickable; taps on the close mark or the button are handled by their
        // own listeners instead.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onContentClick(v);
                }
            }
        });
        // One listener is shared by the close mark and the button, so both report onCloseClick and
        // pass the view that was tapped.
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCloseClick(v);
                }
            }
        };
        closeView.setOnClickListener(closeListener);
        mButtonView.setOnClickListener(closeListener);
    }

    public void setTip(String tip, String button) {
        // Both texts are always set together; an empty button text does not hide the button, only
        // setButtonVisible does.
        mTipView.setText(tip);
        mButtonView.setText(button);
    }

    public void setButtonVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden button takes no space.
        mButtonView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {

        /**
         * Receives the tip view itself.
         */
        void onContentClick(View view);

        void onCloseClick(View view);
    }
}
