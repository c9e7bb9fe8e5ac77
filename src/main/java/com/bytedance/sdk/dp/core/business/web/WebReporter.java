/*
 * Turns one Record into one "web_page_report" event. A caller gets a Record from newRecord, fills
 * its optional fields through chained setters, and passes it to the shared instance's report.
 * report copies the duration, background colour and load info into an EventBuilder, adds the feed
 * item's group id when there is one, and sends the event.
 */
package com.bytedance.sdk.dp.core.business.web;

import com.bytedance.sdk.dp.proguard.eventlog.EventBuilder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

import org.json.JSONObject;

import java.util.Map;

/**
 * Reports how a web page of the SDK was used: its load state, the time it was open and the item
 * it belonged to, as one event.
 */
public class WebReporter {

    private static final WebReporter INSTANCE = new WebReporter();

    public static WebReporter getInstance() {
        return INSTANCE;
    }

    public static Record newRecord(String traceId, Map<String, Object> extra) {
        return new Record(traceId, extra);
    }

    public void report(Record record) {
        // The colour becomes eight upper-case hex digits, alpha first, so opaque white 0xFFFFFFFF
        // gives "#FFFFFFFF" and an unset colour gives "#00000000".
        EventBuilder builder = EventBuilder.create(record.category, "web_page_report", record.traceId, record.extra)
                .putLong("duration", record.duration)
                .putString("background_color", String.format("#%08X", record.backgroundColor))
                .putAll(record.loadInfo);
        // With no feed item set, group_id is left out of the event rather than sent as zero.
        if (record.feedItem != null) {
            builder.putLong("group_id", record.feedItem.getGroupId());
        }
        builder.send();
    }

    /**
     * Mutable and not synchronised. traceId and extra are fixed when the record is made; every
     * other field stays null or 0 until its setter is called.
     */
    public static class Record {
        private final String traceId;
        private final Map<String, Object> extra;
        private JSONObject loadInfo;
        private String category;
        private int backgroundColor;
        private FeedItem feedItem;
        private long duration;

        private Record(String traceId, Map<String, Object> extra) {
            this.traceId = traceId;
            this.extra = extra;
        }

        public Record setLoadInfo(JSONObject loadInfo) {
            this.loadInfo = loadInfo;
            return this;
        }

        public Record setCategory(String category) {
            this.category = category;
            return this;
        }

        public Record setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Record setFeedItem(FeedItem feedItem) {
            this.feedItem = feedItem;
            return this;
        }

        public Record setDuration(long duration) {
            this.duration = duration;
            return this;
        }
    }
}
