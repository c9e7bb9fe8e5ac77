/*
 * Callback that receives the settings JSON whenever SettingManager caches or replays it.
 */
package com.bytedance.sdk.dp.proguard.settings;

import org.json.JSONObject;

public interface UpdateListener {
  void onUpdated(JSONObject settings);
}
