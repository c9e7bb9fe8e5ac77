package com.bytedance.sdk.dp.proguard.draw;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The comments this user liked on the comment pages, per group id, for this process; the page
 * asks for them when it shows an item's comments again.
 */
public class DiggedCommentStore {

    private static final DiggedCommentStore INSTANCE = new DiggedCommentStore();

    private final Map<String, Set<String>> digged = new HashMap<>();

    public static DiggedCommentStore getInstance() {
        return INSTANCE;
    }

    public synchronized void setDigged(String groupId, String commentId, boolean isDigged) {
        Set<String> ids = digged.get(groupId);
        if (ids == null) {
            ids = new LinkedHashSet<>();
            digged.put(groupId, ids);
        }
        if (isDigged) {
            ids.add(commentId);
        } else {
            ids.remove(commentId);
        }
    }

    /**
     * The liked comment ids of the group, or null when none was ever liked there.
     */
    public synchronized List<String> getDiggedList(String groupId) {
        Set<String> ids = digged.get(groupId);
        return ids == null ? null : new ArrayList<>(ids);
    }
}
