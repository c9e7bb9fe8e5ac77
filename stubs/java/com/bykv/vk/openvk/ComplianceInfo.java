// Plain stand-in for the ad SDK (outside code, not served by any registry): see TTVfNative.
package com.bykv.vk.openvk;

import java.util.Map;

public interface ComplianceInfo {

    String getAppName();

    String getDeveloperName();

    String getAppVersion();

    String getPrivacyUrl();

    Map<String, String> getPermissionsMap();
}
