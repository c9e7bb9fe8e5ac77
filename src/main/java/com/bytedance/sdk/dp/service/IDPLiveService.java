package com.bytedance.sdk.dp.service;

/**
 * The live component as the host sees it.
 */
public interface IDPLiveService {
}
