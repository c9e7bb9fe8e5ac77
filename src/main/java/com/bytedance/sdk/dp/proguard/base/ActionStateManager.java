/*
 * Keeps read item ids in a synchronized set. init loads it from the "read_items" preference, and
 * markRead saves it back as one comma-joined string whenever it adds a new id.
 */
package com.bytedance.sdk.dp.proguard.base;

import com.bytedance.sdk.dp.utils.SpProvider;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * What the user has already done to items: which ones were read, kept across starts.
 */
public class ActionStateManager {

    private static final ActionStateManager INSTANCE = new ActionStateManager();

    private final Set<String> read = Collections.synchronizedSet(new HashSet<String>());

    public static ActionStateManager getInstance() {
        return INSTANCE;
    }

    public static void init() {
        String saved = SpProvider.getDefault().getString("read_items", "");
        // A saved "5,7" yields 5 and 7; empty pieces are skipped.
        for (String id : saved.split(",")) {
            if (!id.isEmpty()) {
                INSTANCE.read.add(id);
            }
        }
    }

    public boolean isRead(long groupId) {
        return read.contains(String.valueOf(groupId));
    }

    public void markRead(long groupId) {
        if (read.add(String.valueOf(groupId))) {
            // Only a newly added id rewrites the preference, and the set is locked while join
            // iterates over it.
            synchronized (read) {
                SpProvider.getDefault().put("read_items", android.text.TextUtils.join(",", read));
            }
        }
    }
}
