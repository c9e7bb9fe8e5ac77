package com.bytedance.sdk.dp;

/**
 * One item of an element as data, for a host that draws the item itself.
 */
public interface IDPNativeData {

    String getTitle();

    String getCoverImageUrl();

    String getUserName();

    /**
     * Opens the item in the SDK's player, as a click on the SDK's own card would.
     */
    void enterDetail();
}
