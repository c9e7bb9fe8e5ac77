package com.bytedance.sdk.dp.proguard.network;

/**
 * The video engine's version, read from its BuildConfig when the engine carries one; "" otherwise.
 */
public class VersionUtils {

    public static String getVodVersion() {
        try {
            Object version = Class.forName("com.ss.ttvideoengine.BuildConfig").getField("VERSION_NAME").get(null);
            return version == null ? "" : version.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
