package com.bytedance.sdk.dp.core.business.view.news;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The news feed's load-more footer (layout ttdp_news_loadmore_view: a spinner and ttdp_load_more_text).
 */
public class DPNewsLoadMoreView extends LinearLayout {

    public DPNewsLoadMoreView(Context context) {
        super(context);
    }

    public DPNewsLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
