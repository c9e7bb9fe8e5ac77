package com.bytedance.sdk.dp.proguard.common;

import java.util.HashSet;
import java.util.Set;

/**
 * The author ids followed in this process, by user id. A follow is added before its request goes
 * out and taken back if the request fails.
 */
public class FollowStore {

    private static final FollowStore INSTANCE = new FollowStore();

    private final Set<String> followed = new HashSet<>();

    public static FollowStore getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isFollowing(String authorId) {
        return authorId != null && followed.contains(authorId);
    }

    public synchronized void addFollow(String authorId) {
        if (authorId != null) {
            followed.add(authorId);
        }
    }

    public synchronized void removeFollow(String authorId) {
        followed.remove(authorId);
    }
}
