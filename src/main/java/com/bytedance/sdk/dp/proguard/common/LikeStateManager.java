package com.bytedance.sdk.dp.proguard.common;

import java.util.HashSet;
import java.util.Set;

/**
 * The likes made in this process, by group id, and the like requests still out. An item's own
 * like flag comes from the server; this holds what changed since.
 */
public class LikeStateManager {

    private static final LikeStateManager INSTANCE = new LikeStateManager();

    private final Set<Long> liked = new HashSet<>();
    private final Set<Long> pending = new HashSet<>();

    public static LikeStateManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isLiked(long groupId) {
        return liked.contains(groupId);
    }

    public synchronized void setLiked(long groupId) {
        liked.add(groupId);
    }

    public synchronized void setUnliked(long groupId) {
        liked.remove(groupId);
    }

    /** True while a like or unlike request for the group id is out. */
    public synchronized boolean isPending(long groupId) {
        return pending.contains(groupId);
    }

    public synchronized void addPending(long groupId) {
        pending.add(groupId);
    }

    public synchronized void removePending(long groupId) {
        pending.remove(groupId);
    }
}
