package com.bytedance.sdk.dp;

/**
 * Makes the SDK's widgets. Element widgets arrive through {@link Callback}.
 */
public interface IDPWidgetFactory {

    /**
     * The full-screen vertical video feed, as a fragment.
     */
    IDPWidget createDraw(DPWidgetDrawParams params);

    interface Callback {
        void onError(int code, String msg);

        void onSuccess(IDPElement element);
    }
}
