package com.bytedance.sdk.dp.impl;

import com.bytedance.sdk.dp.IDPWidgetFactory;

/**
 * The widget factory that {@link com.bytedance.sdk.dp.DPSdk#factory()} hands out.
 */
public class DPWidgetFactoryImpl implements IDPWidgetFactory {
}
