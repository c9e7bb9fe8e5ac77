/*
 * Coordinates fetching remote settings and fanning them out to listeners. The singleton's
 * constructor loads SettingCache first, so a cached config can be replayed as soon as a listener
 * is added. requestSettings throttles calls, asks SettingRequester for a response, and accepts a
 * config only when its update time is later than the cached one. It then stores the config through
 * SettingCache and passes the JSON to every registered listener. setConfig must be called before
 * any request, because SettingRequester reads the partner and extra params from getConfig.
 */
package com.bytedance.sdk.dp.proguard.setting;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.List;

public class SettingPresenter {

    private volatile static SettingPresenter instance;
    /**
     * Plain ArrayList with no locking; notification iterates it inside the network callback.
     */
    private List<SettingListener> listeners = new ArrayList<>();
    private SettingProvider config;
    /**
     * Set before the request starts and cleared in both callbacks, so only one request is in
     * flight at a time.
     */
    private boolean requesting = false;
    /**
     * -1 means no request has been made yet, so the first call is never throttled by time.
     */
    private long lastRequestTime = -1;
    /**
     * Becomes true after the first non-null response, even when that config is not newer. From
     * then on, the throttle window is 20 minutes instead of 1 second.
     */
    private boolean loaded = false;

    private SettingPresenter() {
        // Restores the persisted config before any listener can be added, so addListener can
        // replay it immediately.
        SettingCache.getInstance().load();
    }

    public static SettingPresenter getInstance() {
        if (instance == null) {
            synchronized (SettingPresenter.class) {
                if (instance == null) {
                    instance = new SettingPresenter();
                }
            }
        }
        return instance;
    }

    public void addListener(SettingListener listener) {
        SettingListener settingListener = (SettingListener) ZeusTransformUtils.wrapperContextForParams(listener, SettingListener.class, "com.byted.dpsdkx");
        //检查是否已经被添加过了,添加到listeners,如果有缓存的SettingConfig,对这个新加的监听者进行第一次的回调
        if (!listeners.contains(settingListener)) {
            listeners.add(settingListener);
        }
        // The replay happens on every call, so adding the same listener twice gives it the cached
        // JSON twice, but it is stored only once.
        if (SettingCache.getInstance().getConfig() != null) {
            settingListener.onSettingUpdate(SettingCache.getInstance().getConfig().getJson());
        }
    }

    public void setConfig(SettingProvider config) {
        this.config = (SettingProvider) ZeusTransformUtils.wrapperContextForParams(config, SettingProvider.class, "com.byted.dpsdkx");
    }

    public SettingProvider getConfig() {
        return config;
    }


    public void requestSettings() {
        if (requesting) {
            return;
        }
        // The window is in milliseconds: 1000 before loaded, and 1000*60*20 = 1,200,000 after. For
        // example, once loaded, a call made 600,000 ms after the last request returns without
        // fetching.
        int einterval = 1000;
        if (loaded) {
            einterval = 1000 * 60 * 20;
        }
        if (lastRequestTime > 0 && System.currentTimeMillis() - lastRequestTime < einterval) {
            return;
        }
        requesting = true;
        // The request time is recorded when the request starts, not when it finishes, so a failed
        // request still counts toward the window.
        lastRequestTime = System.currentTimeMillis();

        SettingRequester.requestSettings(new ResponseCallback() {
            @Override
            public void onFailure(int code, String msg, Object data) {
                onFailure(code, msg, (SettingResponse) ZeusTransformUtils.preCheckCast(data, SettingResponse.class, "com.byted.dpsdkx"));
            }

            @Override
            public void onSuccess(Object data) {
                onSuccess((SettingResponse) ZeusTransformUtils.preCheckCast(data, SettingResponse.class, "com.byted.dpsdkx"));
            }


            public void onSuccess(SettingResponse resp) {
                requesting = false;
                // requesting is cleared above this check, so a null response still lets the next
                // call go through, although loaded stays false.
                if (resp == null) {
                    LG.d("SettingPresenter", "setting req error1");
                    return;
                }
                loaded = true;
                SettingConfig newConfig = (SettingConfig) ZeusTransformUtils.preCheckCast(resp.getData(), SettingConfig.class, "com.byted.dpsdkx");
                if (newConfig == null) {
                    LG.d("SettingPresenter", "setting req error2");
                    return;
                }
                // 设置是否更新
                if (newConfig.getUpdateTime() <= SettingCache.getInstance().getUpdateTime()) {
                    LG.d("SettingPresenter", "setting unchanged no need to update");
                    return;
                }
                LG.d("SettingPresenter", "setting change then update");
                // persist=true, so the new JSON is also written to preferences on a background
                // task before listeners are told.
                SettingCache.getInstance().updateConfig(true, newConfig.getJson(), newConfig);
                for (Object l : listeners) {
                    ((SettingListener) ZeusTransformUtils.preCheckCast(l, SettingListener.class, "com.byted.dpsdkx")).onSettingUpdate(newConfig.getJson());
                }
            }

            public void onFailure(int code, String message, SettingResponse response) {
                LG.d("SettingPresenter", "setting error: " + code + ", " + message);
                // Failure only clears the flag. The cached config and loaded stay as they were,
                // and lastRequestTime still throttles the next call.
                requesting = false;
            }
        });
    }
}
