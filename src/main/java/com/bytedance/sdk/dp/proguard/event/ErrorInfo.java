/*
 * Event pairing an integer code with a message, both fixed at construction; only the code has a
 * getter.
 */
package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.base.Event;

public class ErrorInfo extends Event {
    private int code;
    private String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }
}
