/*
 * Pairs a lifecycle listener, attached to and detached from a view, with the view's Context
 * supplier.
 */
package com.bytedance.sdk.dp.proguard.base;

import android.content.Context;

public interface ElementContracts {

    interface LifecycleListener<T extends ContextProvider> {
        void attach(T view);
        void detach();
    }

    interface ContextProvider {
        Context getContext();
    }
}
