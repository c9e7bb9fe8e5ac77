/*
 * Builds one analytics event as a JSON payload through chained put calls, then hands it to
 * EventLogger.EventSender when send() is called. Every put method returns this and swallows any
 * error, so a chain of calls never breaks partway. send() first adds the common fields: SDK
 * version, category, open scene and partner type worked out from category and source, the Integer,
 * Long and String entries of the params map, and end_type. The payload and the attachment list are
 * shared mutable state that is built up until send.
 */
package com.bytedance.sdk.dp.proguard.eventlog;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.json.EventLogger;
import com.bytedance.sdk.dp.proguard.json.JsonConverter;
import com.bytedance.sdk.dp.utils.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public final class EventBuilder {
    private final String category;
    private final String tag;
    private final String source;
    private final Map<String, Object> params;
    /**
     * Stays null until addAttachments gets a non-empty array, so send may pass null attachments to
     * the sender.
     */
    private List<JsonConverter> attachments;
    private JSONObject payload;

    private EventBuilder(String category, String tag, String source, Map<String, Object> params) {
        this.params = (Map) ZeusTransformUtils.wrapperContextForParams(params, Map.class, "com.byted.dpsdkx");
        this.payload = new JSONObject();
        this.category = category;
        this.tag = tag;
        this.source = source;
    }

    public static EventBuilder create(String category, String tag, String source, Map<String, Object> params) {
        return new EventBuilder(category, tag, source, (Map) ZeusTransformUtils.wrapperContextForParams(params, Map.class, "com.byted.dpsdkx"));
    }

    public EventBuilder addAttachments(JsonConverter... converters) {
        try {
            if (converters != null && converters.length > 0) {
                if (attachments == null) {
                    attachments = new ArrayList<>();
                }
                Collections.addAll(attachments, converters);
            }
        } catch (Throwable e) {

        }
        return this;
    }

    public EventBuilder putString(String key, String value) {
        try {
            // A null or empty value is dropped, not stored, so an unset string never shows up as a
            // key with an empty value.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                return this;
            }
            JSON.putObject(payload, key, value);
        } catch (Throwable e) {

        }
        return this;
    }

    public EventBuilder putLong(String key, long value) {
        try {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            JSON.putLong(payload, key, value);
        } catch (Throwable e) {

        }
        return this;
    }

    public EventBuilder putInt(String key, int value) {
        try {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            JSON.putInt(payload, key, value);
        } catch (Throwable e) {

        }
        return this;
    }

    public EventBuilder putObject(String key, Object value) {
        try {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            JSON.putObject(payload, key, value);
        } catch (Throwable e) {

        }
        return this;
    }

    public EventBuilder put(String key, Object value) {
        return putObject(key, value);
    }

    public EventBuilder putAll(JSONObject jsonObject) {
        try {
            if (jsonObject == null || jsonObject.length() <= 0) {
                return this;
            }

            // Each key goes through putObject, so the empty-key rule applies to copied entries as
            // well.
            Iterator<String> iterator = jsonObject.keys();
            if (iterator == null) {
                return this;
            }

            while (iterator.hasNext()) {
                String key = (String) ZeusTransformUtils.preCheckCast(iterator.next(), String.class, "com.byted.dpsdkx");
                putObject(key, JSON.getObject(jsonObject, key));
            }
        } catch (Throwable e) {

        }
        return this;
    }

    public void send() {
        // Common fields are added only here, at send time, after everything the caller put.
        addCommonParams();
        EventLogger.EventSender.send(tag, category, payload, attachments);
    }

    private void addCommonParams() {
        putString("sdk_version", "4.9.0.5");
        putString("category", category);
        // Both open_scene and partner_type are derived from the same category and source pair
        // given to create.
        putString("open_scene", PartnerEncoder.getOpenScene(category, source));
        putString("partner_type", PartnerEncoder.getPartnerType(category, source));
        // Caller params are added after the fixed fields, and before end_type is resolved.
        addParams(params);

        // "end_type" defaults to "inside" unless the params give it as a string
        String endType = "inside";
        if (params != null && ZeusTransformUtils.instanceOf(params.get("end_type"), String.class)) {
            endType = (String) ZeusTransformUtils.preCheckCast(params.get("end_type"), String.class, "com.byted.dpsdkx");
        }
        putString("end_type", endType);
    }

    private void addParams(Map<String, Object> params) {
        Map<String, Object> param = (Map) ZeusTransformUtils.wrapperContextForParams(params, Map.class, "com.byted.dpsdkx");
        if (param == null) {
            return;
        }

        // Integer is tested before Long. Values of other types, such as Double or Boolean, match
        // no branch and are dropped, and null values are skipped.
        for (Object it : param.keySet()) {
            String key = (String) ZeusTransformUtils.preCheckCast(it, String.class, "com.byted.dpsdkx");
            Object value = param.get(key);
            if (value == null) {
                continue;
            }

            // The catch is per entry, so one bad entry does not stop the remaining keys from being
            // added.
            try {
                if (ZeusTransformUtils.instanceOf(value, Integer.class)) {
                    putInt(key, (int) ZeusTransformUtils.preCheckCast(value, Integer.class, "com.byted.dpsdkx"));
                } else if (ZeusTransformUtils.instanceOf(value, Long.class)) {
                    putLong(key, (long) ZeusTransformUtils.preCheckCast(value, Long.class, "com.byted.dpsdkx"));
                } else if (ZeusTransformUtils.instanceOf(value, String.class)) {
                    putString(key, (String) ZeusTransformUtils.preCheckCast(value, String.class, "com.byted.dpsdkx"));
                }
            } catch (Exception e) {

            }
        }
    }
}
