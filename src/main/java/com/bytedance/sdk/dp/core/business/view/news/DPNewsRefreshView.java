/*
 * A DPDmtRefreshView whose background colour can be set from a colour resource.
 */
package com.bytedance.sdk.dp.core.business.view.news;

import android.content.Context;
import android.util.AttributeSet;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.business.view.refresh.DPDmtRefreshView;

/**
 * The news feed's pull-to-refresh header.
 */
public class DPNewsRefreshView extends DPDmtRefreshView {

    public DPNewsRefreshView(Context context) {
        super(context);
    }

    public DPNewsRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param colorRes colour resource of the header's background
     */
    public void setBgColor(int colorRes) {
        // colorRes is read through the resources ZeusTransformUtils returns for this context, so
        // it must be an id those resources hold.
        setBackgroundColor(ZeusTransformUtils.getResources(getContext(), "com.byted.dpsdkx").getColor(colorRes));
    }
}
