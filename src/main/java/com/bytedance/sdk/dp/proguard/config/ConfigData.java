package com.bytedance.sdk.dp.proguard.config;

/**
 * The values of the host's config file.
 */
public class ConfigData {

    public String siteId;
    public String partner;
    public String secureKey;
    public String appId;

    @Override
    public String toString() {
        return "ConfigData{siteId='" + siteId + "', partner='" + partner + "', appId='" + appId + "'}";
    }
}
