/*
 * Extends IDPLiveService with these operations: building a live view from a context plus partner
 * and token strings, attaching views and toggling their attached state, registering listeners,
 * querying readiness and enablement, and releasing.
 */
package com.bytedance.sdk.dp.proguard.live;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.dp.ILiveListener;
import com.bytedance.sdk.dp.service.IDPLiveService;

public interface LiveService extends IDPLiveService {
    LiveView createLiveView(Context context, String partner, String token);

    void attachView(View view);

    void setAttachedState(View view, boolean attach);

    void addLiveListener(ILiveListener listener);

    boolean isReady();

    boolean isEnabled();

    void release();
}
