/*
 * Holds the view a presenter reports to: attach stores it in target through the plugin wrapper,
 * and detach sets it to null, so subclasses must null-check target before use.
 */
package com.bytedance.sdk.dp.proguard.base;

import com.bytedance.pangle.transform.ZeusTransformUtils;

public abstract class AttachablePresenter<T extends ElementContracts.ContextProvider> implements ElementContracts.LifecycleListener<T> {
    protected T target;

    @Override
    public void attach(T context) {
        this.target = (T) ZeusTransformUtils.wrapperContextForParams(context, ElementContracts.ContextProvider.class, "com.byted.dpsdkx");
    }

    @Override
    public void detach() {
        this.target = null;
    }
}
