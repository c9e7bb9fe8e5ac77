package com.bytedance.sdk.dp.proguard.ad;

import java.util.HashMap;
import java.util.Map;

/**
 * Copies an ad SDK's extra-info map into one the SDK's callers own.
 */
public class ExtraInfoUtils {

    /**
     * Null stays null; otherwise a new map with the same entries, so later changes to the SDK's
     * map are not seen.
     */
    public static Map<String, Object> convert(Map<String, Object> extraInfo) {
        if (extraInfo == null) {
            return null;
        }
        return new HashMap<>(extraInfo);
    }
}
