package com.bytedance.sdk.dp.proguard.json;

import android.text.TextUtils;

import com.bytedance.sdk.dp.utils.AppLogHelper;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;

import org.json.JSONObject;

import java.util.List;

/**
 * Hands the SDK's events to the analytics instance.
 */
public class EventLogger {

    private static final String TAG = "EventLogger";

    public static class EventSender {

        /**
         * Each attachment converts the payload in turn (a null result keeps the payload as it was);
         * the category is added when given and the payload has none.
         */
        public static void send(String tag, String category, JSONObject payload, List<JsonConverter> attachments) {
            if (TextUtils.isEmpty(tag)) {
                return;
            }
            JSONObject params = payload == null ? new JSONObject() : payload;
            if (attachments != null) {
                for (JsonConverter converter : attachments) {
                    JSONObject converted = converter == null ? null : converter.convert(params);
                    if (converted != null) {
                        params = converted;
                    }
                }
            }
            if (!TextUtils.isEmpty(category) && !params.has("category")) {
                JSON.putObject(params, "category", category);
            }
            LG.d(TAG, tag + " " + params);
            AppLogHelper.getAppLog().onEvent(tag, params);
        }
    }
}
