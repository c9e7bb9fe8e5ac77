/*
 * Callback that receives a single success or failure flag for a token fetch.
 */
package com.bytedance.sdk.dp.proguard.dp;

public interface TokenListener {

    void onResult(boolean success);

}
