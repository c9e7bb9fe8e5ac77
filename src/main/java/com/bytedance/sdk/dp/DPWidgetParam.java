package com.bytedance.sdk.dp;

/**
 * The params of a widget that a widget factory builds from its type alone.
 */
public abstract class DPWidgetParam {
}
