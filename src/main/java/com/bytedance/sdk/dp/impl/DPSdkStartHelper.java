package com.bytedance.sdk.dp.impl;

/**
 * When the current start began (elapsed realtime), -1 once its result was reported.
 */
public class DPSdkStartHelper {

    public static volatile long sStartTime = -1L;
}
