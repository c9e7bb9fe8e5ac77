package com.bytedance.sdk.dp.proguard.skit;

import com.bytedance.sdk.dp.proguard.model.FeedItem;

/**
 * One episode of a drama as the play events report it.
 */
public class DramaItem {

    /**
     * Whether the episode was free or had to be unlocked.
     */
    public enum SkitClass {
        FREE("free"), LOCKED("lock");

        public final String type;

        SkitClass(String type) {
            this.type = type;
        }
    }

    private final FeedItem item;
    private final SkitClass skitClass;

    public DramaItem(FeedItem item, boolean free) {
        this.item = item;
        this.skitClass = free ? SkitClass.FREE : SkitClass.LOCKED;
    }

    public long getGroupId() {
        return item.getGroupId();
    }

    public String getReqId() {
        return item.getDrama() == null ? null : item.getDrama().reqId;
    }

    public long getSkitId() {
        return item.getDrama() == null ? 0 : item.getDrama().id;
    }

    public int getEpisode() {
        return item.getDrama() == null ? 0 : item.getDrama().index;
    }

    public SkitClass getSkitClass() {
        return skitClass;
    }
}
