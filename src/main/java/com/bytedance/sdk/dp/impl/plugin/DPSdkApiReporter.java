/*
 * Queues JSON params per event name in one shared instance; add, get and clear all lock the
 * instance, so callers on different threads see one consistent map.
 */
package com.bytedance.sdk.dp.impl.plugin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Events about the SDK's registration, queued until the start can send them.
 */
public class DPSdkApiReporter {

    private static final DPSdkApiReporter INSTANCE = new DPSdkApiReporter();

    private final Map<String, JSONArray> queued = new HashMap<>();

    public static DPSdkApiReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void addEventParams(String eventName, JSONObject params) {
        JSONArray array = queued.get(eventName);
        if (array == null) {
            array = new JSONArray();
            queued.put(eventName, array);
        }
        // Stores the params' text rather than the object, so later edits to params do not reach
        // the queue; a null params throws here.
        array.put(params.toString());
    }

    public synchronized JSONArray getEventParams(String eventName) {
        JSONArray array = queued.get(eventName);
        // An unknown name gets a new empty array that is not stored; a known name gets the queued
        // array itself.
        return array == null ? new JSONArray() : array;
    }

    public synchronized void clear(String eventName) {
        queued.remove(eventName);
    }
}
