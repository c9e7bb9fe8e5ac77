package com.bytedance.sdk.dp.proguard.config;

/**
 * The values of the host's config file.
 */
public class ConfigData {

    public String siteId;
    public String partner;
    public String secureKey;
    public String appId;
    /**
     * The live component's key and secret (config keys live_key, live_secret); null when absent.
     */
    public String liveKey;
    public String liveSecret;
    /**
     * The ad code ids of the player that cards open (config keys draw_ad_code_id,
     * draw_native_ad_code_id); null when absent.
     */
    public String drawAdCodeId;
    public String drawNativeAdCodeId;

    @Override
    public String toString() {
        return "ConfigData{siteId='" + siteId + "', partner='" + partner + "', appId='" + appId + "'}";
    }
}
