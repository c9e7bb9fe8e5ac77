package com.bytedance.sdk.dp;

import java.util.Map;

/**
 * The host's listener on the ads a widget shows. Each callback does nothing unless overridden.
 */
public interface IDPAdListener {

    default void onDPAdRequestSuccess(Map<String, Object> map) {
    }

    default void onDPAdRequestFail(int code, String msg, Map<String, Object> map) {
    }

    default void onDPAdFillFail(Map<String, Object> map) {
    }

    default void onDPAdShow(Map<String, Object> map) {
    }

    default void onDPAdClicked(Map<String, Object> map) {
    }

    default void onDPAdPlayStart(Map<String, Object> map) {
    }

    default void onDPAdPlayPause(Map<String, Object> map) {
    }

    default void onDPAdPlayContinue(Map<String, Object> map) {
    }

    default void onDPAdPlayComplete(Map<String, Object> map) {
    }
}
