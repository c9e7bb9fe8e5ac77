/*
 * Collects the parameters for a draw feed load in public mutable fields. They are set through
 * chained setters that each return the same builder. New instances come only from obtain(),
 * because the constructor is private. Defaults of -1 for startTime, position and pageSize,
 * together with an empty from and a null current, mark values that were never set. The items list
 * is created lazily, and setItem and setItems replace its contents rather than appending to them.
 */
package com.bytedance.sdk.dp.proguard.draw;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DrawLoadParamsBuilder {
    public int type;
    public int offset;
    public int count;
    public long startTime = -1;
    public String channel;
    public List<FeedItem> items;
    public String title;
    public String subtitle;
    public String scene;
    public int tabIndex;
    public int position = -1;
    public int limit;
    public String from = "";
    public int pageSize = -1;
    public Map<String, Object> extras;
    public FeedItem current = null;

    private DrawLoadParamsBuilder() {
    }

    public static DrawLoadParamsBuilder obtain() {
        return new DrawLoadParamsBuilder();
    }

    public DrawLoadParamsBuilder setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public DrawLoadParamsBuilder setItem(FeedItem item) {
        // A null item leaves the existing list untouched rather than clearing it.
        if (item == null) {
            return this;
        }
        if (items == null) {
            // The LinkedList is created on first use. Later calls clear and refill that same list.
            items = new LinkedList<>();
        }
        // Example: setItems with three items followed by setItem(x) leaves a list holding only x.
        items.clear();
        items.add(item);
        return this;
    }

    public DrawLoadParamsBuilder setItems(List<FeedItem> items) {
        List<FeedItem> wrapperList = (List<FeedItem>) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdkx");
        // A null list is ignored, while an empty list clears any earlier items.
        if (wrapperList == null) {
            return this;
        }

        if (this.items == null) {
            this.items = new LinkedList<>();
        }
        this.items.clear();
        // The elements are copied into the builder's own list, so later adds or removes on the
        // argument list do not change it.
        this.items.addAll(wrapperList);
        return this;
    }

    public DrawLoadParamsBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public DrawLoadParamsBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DrawLoadParamsBuilder setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public DrawLoadParamsBuilder setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
        return this;
    }

    public boolean hasItems() {
        // Returns false both when no items were ever set and when setItems was given an empty
        // list.
        return items != null && !items.isEmpty();
    }

    public DrawLoadParamsBuilder setScene(String scene) {
        this.scene = scene;
        return this;
    }

    public DrawLoadParamsBuilder setExtras(Map<String, Object> extras) {
        this.extras = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extras, Map.class, "com.byted.dpsdkx");
        return this;
    }

    public DrawLoadParamsBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    public DrawLoadParamsBuilder setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public DrawLoadParamsBuilder setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public DrawLoadParamsBuilder setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public DrawLoadParamsBuilder setPosition(int position) {
        this.position = position;
        return this;
    }

    public DrawLoadParamsBuilder setFrom(String from) {
        this.from = from;
        return this;
    }

    public DrawLoadParamsBuilder setPageSize(int size) {
        this.pageSize = size;
        return this;
    }

    public DrawLoadParamsBuilder setCurrent(FeedItem item) {
        this.current = item;
        return this;
    }

}
