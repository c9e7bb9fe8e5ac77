package com.bytedance.sdk.dp.utils;

/**
 * Whether the runtime's class verifier was turned off, and whether turning it back on crashed.
 */
public class VerifierSp {

    public static boolean isVerifierDisabled() {
        return SpProvider.getDefault().getBoolean("verifier_disabled", false);
    }

    public static void setVerifierDisabled(boolean disabled) {
        SpProvider.getDefault().put("verifier_disabled", disabled);
    }

    public static void markCrash() {
        SpProvider.getDefault().put("verifier_crash", true);
    }
}
