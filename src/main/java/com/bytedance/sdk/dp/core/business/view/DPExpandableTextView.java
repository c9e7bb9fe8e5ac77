package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A description text that shows at most CONTRACT_LINES lines, ending in "…", until expanded.
 * After each layout the listener hears the full line count and whether the text is cut.
 */
public class DPExpandableTextView extends TextView {

    private static final int CONTRACT_LINES = 2;

    public enum Status {
        EXPAND, CONTRACT
    }

    private Status mStatus = Status.CONTRACT;
    private String mRawContent = "";
    private int mLineCount;
    private int mMeasuredForWidth = -1;
    private OnLineCountListener mListener;

    public DPExpandableTextView(Context context) {
        super(context);
        init();
    }

    public DPExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(CONTRACT_LINES);
    }

    public void setRawContent(String content) {
        mRawContent = content == null ? "" : content;
        mMeasuredForWidth = -1;
        setText(mRawContent);
    }

    public void setOnLineCountListener(OnLineCountListener listener) {
        mListener = listener;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status status) {
        mStatus = status;
        setMaxLines(status == Status.EXPAND ? Integer.MAX_VALUE : CONTRACT_LINES);
    }

    /**
     * True when the whole text needs more lines than the contracted view shows.
     */
    public boolean isExpandable() {
        return mLineCount > CONTRACT_LINES;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width > 0 && width != mMeasuredForWidth) {
            mMeasuredForWidth = width;
            // The view's own layout stops at maxLines, so the full count comes from a separate one.
            StaticLayout full = new StaticLayout(mRawContent, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
            mLineCount = full.getLineCount();
            if (mListener != null) {
                mListener.onLineCount(mLineCount, isExpandable());
            }
        }
    }

    public interface OnLineCountListener {

        void onLineCount(int count, boolean ellipsizing);
    }
}
