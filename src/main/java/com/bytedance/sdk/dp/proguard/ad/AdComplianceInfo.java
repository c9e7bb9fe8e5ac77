package com.bytedance.sdk.dp.proguard.ad;

import java.util.Map;

/**
 * What an ad that promotes an app must show: the app, its developer and version, and where its
 * privacy policy, permissions and functions are described.
 */
public class AdComplianceInfo {
    public String appName;
    public String developerName;
    public String appVersion;
    public String privacyUrl;
    public String permissionUrl;
    public String functionDescUrl;
    /** Permission name to its description. */
    public Map<String, String> permissionsMap;
}
