/*
 * Contract for turning a widget parameter into an IDPWidget.
 */
package com.bytedance.sdk.dp.proguard.widget;

import com.bytedance.sdk.dp.DPWidgetParam;
import com.bytedance.sdk.dp.IDPWidget;

public interface WidgetFactory<Param extends DPWidgetParam> {
    IDPWidget create(Param params);
}
