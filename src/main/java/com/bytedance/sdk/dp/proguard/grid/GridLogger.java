/*
 * Sends grid feed analytics events through EventBuilder from a single shared instance, created
 * lazily with double-checked locking on a volatile field. reportClientShow records how long an
 * item was shown. reportRefresh records a category refresh pull with a scene type derived from the
 * card style.
 */
package com.bytedance.sdk.dp.proguard.grid;

import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.proguard.analytics.EventReporter;
import com.bytedance.sdk.dp.proguard.eventlog.EventBuilder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.utils.LG;

class GridLogger {

    private static volatile GridLogger instance;

    private GridLogger() {
    }

    public static GridLogger getInstance() {
        if (instance == null) {
            synchronized (GridLogger.class) {
                if (instance == null) {
                    instance = new GridLogger();
                }
            }
        }
        return instance;
    }

    public void reportClientShow(String categoryName, FeedItem data, long enterFrom, long maxDuration, String position) {
        // Items with an empty category, no data or a group id of -1 are logged locally and not
        // sent.
        if (TextUtils.isEmpty(categoryName) || data == null || data.getGroupId() == -1L) {
            LG.d("GridLog", "grid client show category or groupId exception");
            return;
        }
        // The enterFrom argument is what goes out as the duration field.
        EventBuilder.create(categoryName, "client_show", position, null)
                .putString("category_name", categoryName)
                .putLong("group_id", data.getGroupId())
                .putObject("category_server", data.getCategoryServer())
                .putObject("item_id", data.getItemId())
                .putObject("group_source", data.getGroupSource())
                .putLong("duration", enterFrom)
                .putLong("max_duration", maxDuration)
                .send();

        LG.d("gridClientShow groupId = " + data.getGroupId() + ", duration = " + enterFrom + ", maxDuration = " + maxDuration);
    }

    public void reportRefresh(DPWidgetGridParams params, String scene) {
        if (params == null) {
            return;
        }
        // Card style 2 maps to 11, style 1 maps to 1, and any other value stays 0 before
        // resolveSceneType turns it into the scene type string.
        int style = 0;
        if (params.mCardStyle == 2) {
            style = 11;
        } else if (params.mCardStyle == 1) {
            style = 1;
        }
        EventBuilder.create(scene, "category_refresh_pull", params.mScene, null)
                .putString("category_name", scene)
                .putString("position", "detail")
                .putString("scene_type", EventReporter.resolveSceneType(style))
                .send();
    }
}
