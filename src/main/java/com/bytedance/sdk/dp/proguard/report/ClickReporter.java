package com.bytedance.sdk.dp.proguard.report;

import android.os.SystemClock;

import com.bytedance.sdk.dp.proguard.eventlog.EventBuilder;
import com.bytedance.sdk.dp.utils.LG;

import java.util.HashMap;
import java.util.Map;

/**
 * Category-level events of one widget: enter on show, stay time on hide, the first scroll of each
 * show, and clicks on the widget.
 */
public class ClickReporter {

    private final String category;
    private final String from;
    private final Map<String, Object> params = new HashMap<>();
    private long showTime = -1;
    private boolean scrolled;

    /**
     * @param owner the view, context or key the reporter belongs to; only logged
     */
    public ClickReporter(Object owner, String category, String from, Map<String, Object> params) {
        this.category = category;
        this.from = from;
        if (params != null) {
            this.params.putAll(params);
        }
        LG.d("ClickReporter", "created for " + owner + ", category = " + category + ", from = " + from);
    }

    /**
     * Extra field sent with every later event.
     */
    public void putParam(String key, Object value) {
        params.put(key, value);
    }

    public void onShow(String scene) {
        if (showTime >= 0) {
            return;
        }
        showTime = SystemClock.elapsedRealtime();
        scrolled = false;
        event("enter_category", scene).send();
    }

    /**
     * Sends the stay time since onShow; does nothing when not shown.
     */
    public void onHide() {
        if (showTime < 0) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - showTime;
        showTime = -1;
        event("stay_category", null).putLong("duration", duration).send();
    }

    /**
     * Only the first scroll of each show is sent.
     */
    public void onScroll(String scene) {
        if (scrolled) {
            return;
        }
        scrolled = true;
        event("category_slide", scene).send();
    }

    public void reportClick(String scene) {
        event("widget_click", scene).send();
    }

    private EventBuilder event(String tag, String scene) {
        return EventBuilder.create(category, tag, from, params)
                .putString("category_name", category)
                .putString("enter_from", from)
                .putString("scene", scene);
    }
}
