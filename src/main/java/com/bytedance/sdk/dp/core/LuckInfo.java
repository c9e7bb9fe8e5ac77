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
    /**
     * The host's reward-task hooks; null when the host has none.
     */
    public static Object sCallback;

    /**
     * The reward-task view of a scene (DPLuck); none without the host's hooks.
     */
    public static View createLuckView(Context context, String scene) {
        return null;
    }
}
