package com.bytedance.sdk.dp.core;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPLuckListener;

/**
 * The host's reward-task (luck) listeners. The feeds tell them about plays and ads unless a
 * widget's params disable the luck view; feeds opened from the grid use the grid ones.
 */
public class LuckInfo {

    public static IDPLuckListener sDrawListener;
    public static IDPLuckListener sGridListener;
    public static IDPAdListener sDrawAdListener;
    public static IDPAdListener sGridAdListener;
    public static IDPLuckListener sNewsListener;
    /**
     * The host's maker of the luck view; null when the host has none.
     */
    public static Callback sCallback;

    /**
     * The host's luck view for a scene (DPLuck.SCENE_*), or null.
     */
    public static View createLuckView(Context context, String scene) {
        return sCallback == null ? null : sCallback.createLuckView(context, scene);
    }

    public interface Callback {
        View createLuckView(Context context, String scene);
    }
}
