package com.bytedance.sdk.dp;

/**
 * Given with a quiz's data; the host's quiz view reports the chosen option through it.
 */
public interface IDPQuizHandler {

    void reportResult(int selectedItem);
}
