/*
 * Implements LiveService plus extra query methods with fixed answers. Every boolean query returns
 * false, createLiveView returns null, and the attach, state, release and personal-recommendation
 * methods have empty bodies. The methods that take a context or listener pass it through
 * ZeusTransformUtils.wrapperContextForParams with the "com.byted.dpsdkx" package, and the wrapped
 * value lives only in a local variable.
 */
package com.bytedance.sdk.dp.proguard.live;

import android.content.Context;
import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.ILiveListener;

public class LiveServiceImpl implements LiveService {
    @Override
    public LiveView createLiveView(Context context, String partner, String token) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx");
        return null;
    }

    @Override
    public void attachView(View view) {

    }

    @Override
    public void setAttachedState(View view, boolean attached) {

    }

    @Override
    public void addLiveListener(ILiveListener listener) {
        // The wrapped listener is not kept in any field, so no later call here can reach it;
        // isReady and isEnabled still answer false.
        ILiveListener iLiveListener = (ILiveListener) ZeusTransformUtils.wrapperContextForParams(listener, ILiveListener.class, "com.byted.dpsdkx");
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void release() {

    }

    public boolean isFirstLaunch() {
        return false;
    }

    public boolean isLiveInited() {
        return false;
    }

    public void registerLiveListener(ILiveListener listener) {
        // This does the same as addLiveListener and also keeps no reference to the wrapped
        // listener.
        ILiveListener iLiveListener = (ILiveListener) ZeusTransformUtils.wrapperContextForParams(listener, ILiveListener.class, "com.byted.dpsdkx");
    }

    public void setPersonalRec(boolean useRealName) {

    }
}
