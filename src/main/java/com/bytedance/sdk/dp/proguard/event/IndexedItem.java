/*
 * Event carrying a single integer index supplied at construction.
 */
package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.base.Event;

public class IndexedItem extends Event {
    private int index;

    public IndexedItem(int index) {
        this.index = index;
    }
}
