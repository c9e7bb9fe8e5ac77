/*
 * Generic callback type with no methods; LiveView.loadData uses it with a Void result.
 */
package com.bytedance.sdk.dp.proguard.live;

public interface ResultCallback<T> {
}
