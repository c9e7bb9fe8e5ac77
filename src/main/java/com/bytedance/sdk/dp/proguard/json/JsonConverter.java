/*
 * Single-method contract that turns one JSONObject into another.
 */
package com.bytedance.sdk.dp.proguard.json;

import org.json.JSONObject;

public interface JsonConverter {

    JSONObject convert(JSONObject jsonObject);

}
