package com.bytedance.sdk.dp.core.business.view.news;

import android.content.Context;
import android.util.AttributeSet;

import com.bytedance.sdk.dp.core.business.view.DPErrorView;

/**
 * The news feed's error view: the tip and the retry button; with no data the retry stays.
 */
public class DPNewsErrorView extends DPErrorView {

    private boolean mNoData;

    public DPNewsErrorView(Context context) {
        super(context);
    }

    public DPNewsErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True when the list is empty with the network up (the tip says "no data").
     */
    public void setNoData(boolean noData) {
        mNoData = noData;
    }

    public boolean isNoData() {
        return mNoData;
    }
}
