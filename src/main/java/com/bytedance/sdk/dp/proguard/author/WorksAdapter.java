package com.bytedance.sdk.dp.proguard.author;

import com.bytedance.sdk.dp.proguard.adapter2.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.holder.ItemBinder;
import com.bytedance.sdk.dp.proguard.holder.ItemTypeFactory;

/**
 * What the works grid shows instead of the works while the author is blocked: one
 * AuthorBlockItemHolder.
 */
class WorksAdapter extends MultiTypeAdapter {

    WorksAdapter() {
        super(new ItemTypeFactory() {
            @Override
            public ItemBinder<?> createBinder(Object item) {
                return new AuthorBlockItemHolder(item);
            }
        });
        addItem(new Object());
    }
}
