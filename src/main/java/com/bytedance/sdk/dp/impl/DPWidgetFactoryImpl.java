package com.bytedance.sdk.dp.impl;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.proguard.draw.DrawFragment;

/**
 * The widget factory that {@link com.bytedance.sdk.dp.DPSdk#factory()} hands out.
 */
public class DPWidgetFactoryImpl implements IDPWidgetFactory {

    @Override
    public IDPWidget createDraw(DPWidgetDrawParams params) {
        DrawFragment fragment = new DrawFragment();
        fragment.setDrawParams(params);
        return fragment;
    }
}
