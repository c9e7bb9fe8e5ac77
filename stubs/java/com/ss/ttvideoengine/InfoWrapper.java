// A plain stand-in for the video engine's environment check (outside code, not served by any
// registry).
package com.ss.ttvideoengine;

public class InfoWrapper {

    /**
     * Whether the host's common environment (com.pandora.common.env.Env) is on the class path.
     */
    public static boolean isCommonSDKExist() {
        try {
            Class.forName("com.pandora.common.env.Env");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
