package com.bytedance.sdk.dp;

/**
 * Hears the answer of a product search (IDPWidgetFactory.searchProducts), on the main thread.
 */
public interface IDPNativeCpsDataListener {

    /**
     * The server's reply as it came (JSON text), when it reports success.
     */
    void onDPNativeDataLoad(String data);

    void onDPError(int code, String msg);
}
