package com.bytedance.sdk.dp.proguard.params;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;

/**
 * Settings of a video card strip that sits in a news row: the feed around it owns the luck view.
 */
public class ParamsHelper {

    public static void apply(DPWidgetVideoCardParams params) {
        params.mDisableLuckView = true;
    }
}
