package com.bytedance.sdk.dp;

/**
 * Who watches the draw feed: a plain viewer, or the host or a guest of a watch-together room.
 * Every role but NONE hides the interaction area.
 */
public enum DPRole {
    NONE, USER, HOST
}
