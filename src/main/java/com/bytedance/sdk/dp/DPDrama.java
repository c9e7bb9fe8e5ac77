package com.bytedance.sdk.dp;

/**
 * A drama (short series) as the host sees it.
 */
public class DPDrama {
}
