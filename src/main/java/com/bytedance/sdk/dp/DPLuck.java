package com.bytedance.sdk.dp;

/**
 * The places a reward-task (luck) view can be shown.
 */
public final class DPLuck {

    public static final String SCENE_GRID = "grid";
}
