/*
 * Produces request-signing values: hex nonces and salts cut from random UUIDs, and a signature
 * that is the lowercase hex SHA-1 of its sorted, joined parts.
 */
package com.bytedance.sdk.dp.utils;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.UUID;

/**
 * Request signing: the signature is the hex SHA-1 of the sorted, concatenated parts.
 */
public class SignUtils {

    public static final String SIGN_SECRET = "dpsdk_register";
    public static final String SIGN_KEY = "dpsdk_settings";

    private static volatile String sSecureKey;

    public static void setSecureKey(String secureKey) {
        sSecureKey = secureKey;
    }

    /**
     * Takes the UUID's 32 hex digits without dashes and keeps the first 16.
     */
    public static String generateNonce() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    public static String getSalt() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String sign(String... parts) {
        String[] sorted = new String[parts.length];
        for (int i = 0; i < parts.length; i++) {
            sorted[i] = parts[i] == null ? "" : parts[i];
        }
        // Sorting makes the signature independent of argument order: sign("b", "a") hashes "ab",
        // the same as sign("a", "b"), with nulls already turned into "".
        Arrays.sort(sorted);
        StringBuilder joined = new StringBuilder();
        for (String part : sorted) {
            joined.append(part);
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(joined.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0-255 makes each byte exactly two hex digits, so the result is 40
                // characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
