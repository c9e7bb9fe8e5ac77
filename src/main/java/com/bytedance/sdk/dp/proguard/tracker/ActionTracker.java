package com.bytedance.sdk.dp.proguard.tracker;

import org.json.JSONObject;

/**
 * The reader's labels (age, gender...) given by the host, sent to the server as the client
 * extra.
 */
public class ActionTracker {

    private static final ActionTracker INSTANCE = new ActionTracker();

    private final JSONObject extra = new JSONObject();

    public static ActionTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, Object value) {
        try {
            extra.put(key, value);
        } catch (Exception ignored) {
            // A null key or a non-finite number is not stored.
        }
    }

    /** The labels as a JSON object text, e.g. {"age":2,"gender":1}. */
    public synchronized String getClientExtra() {
        return extra.toString();
    }
}
