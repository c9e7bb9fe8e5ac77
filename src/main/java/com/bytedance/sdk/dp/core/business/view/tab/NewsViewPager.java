/*
 * A ViewPager subclass that adds no behaviour; its two constructors let it be built from code or
 * inflated from layout XML.
 */
package com.bytedance.sdk.dp.core.business.view.tab;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The news tabs' pager: one page per channel.
 */
public class NewsViewPager extends ViewPager {

    public NewsViewPager(Context context) {
        super(context);
    }

    public NewsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
