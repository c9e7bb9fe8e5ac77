/*
 * Sends the drama home's analytics events through EventBuilder: each public method creates a
 * builder with the category and an event name, adds fields and calls send at once. Card exposure
 * and click share the drama helper, which adds the category, tab, mode, drama id, request id and
 * the two episode counts. Page show and stay instead add the category, the fixed mode and an
 * interface type taken from the caller's mode.
 */
package com.bytedance.sdk.dp.proguard.analytics;

import com.bytedance.sdk.dp.proguard.eventlog.EventBuilder;
import com.bytedance.sdk.dp.proguard.model.DramaEntity;

/**
 * Events of the drama home: a drama card's exposure and click, and the page's show and stay.
 */
public class ExposureReporter {

    public static void reportExposure(String category, String tab, long duration, long maxDuration, DramaEntity drama,
                                      int freeSet, int lockSet) {
        // The helper's drama fields go in first, then the exposure's duration and maxDuration are
        // added unchanged.
        drama(EventBuilder.create(category, "client_show", null, null), category, tab, drama, freeSet, lockSet)
                .putLong("duration", duration)
                .putLong("max_duration", maxDuration)
                .send();
    }

    public static void reportClick(String category, String tab, DramaEntity drama, int freeSet, int lockSet) {
        drama(EventBuilder.create(category, "skit_click", null, null), category, tab, drama, freeSet, lockSet)
                .send();
    }

    public static void reportPageShow(String category, String mode) {
        // interface_type is "sdk" only for a mode of exactly "common"; any other mode, null
        // included, gives "api", and calling equals on the literal keeps a null mode from
        // throwing.
        EventBuilder.create(category, "enter_category", null, null)
                .putString("category_name", category)
                .putString("mode", "playlet")
                .putString("interface_type", "common".equals(mode) ? "sdk" : "api")
                .send();
    }

    public static void reportPageStay(String category, String mode, long duration) {
        EventBuilder.create(category, "stay_category", null, null)
                .putString("category_name", category)
                .putString("mode", "playlet")
                .putString("interface_type", "common".equals(mode) ? "sdk" : "api")
                .putLong("stay_time", duration)
                .send();
    }

    /**
     * drama must not be null, since its id and reqId are read directly; reqId is the value
     * parseDrama stores from the feed's "req_id".
     */
    private static EventBuilder drama(EventBuilder builder, String category, String tab, DramaEntity drama,
                                      int freeSet, int lockSet) {
        return builder.putString("category_name", category)
                .putString("tab_name", tab)
                .putString("mode", "playlet")
                .putObject("skit_id", drama.id)
                .putObject("req_id", drama.reqId)
                .putInt("N_episode", freeSet)
                .putInt("M_episode", lockSet);
    }
}
