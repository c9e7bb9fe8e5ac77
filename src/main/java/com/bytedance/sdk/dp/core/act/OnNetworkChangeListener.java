package com.bytedance.sdk.dp.core.act;

/**
 * Hears the network change; the types are those of NetworkUtils.getNetworkType.
 */
public interface OnNetworkChangeListener {

    void onNetworkChanged(int netType, int oldNetType);
}
